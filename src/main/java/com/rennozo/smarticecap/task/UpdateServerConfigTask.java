/*
 * Downloads the server configuration for the stored account on a background thread, saves its list
 * through UserDao, and reports the list or an error message to an optional listener on the main
 * thread. Each start launches a new thread that runs this same object, so the listener field is
 * shared by every run.
 */
package com.rennozo.smarticecap.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rennozo.smarticecap.bean.ServerConfigBean;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.ws.IWs;
import com.rennozo.smarticecap.ws.WSException;
import com.rennozo.smarticecap.ws.impl.WsImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置更新
 * 
 */
public class UpdateServerConfigTask implements Runnable {

    Context mContext;
    UpdateServerConfigTaskListener listener;


    public UpdateServerConfigTask(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void run() {
        // This run's listener, kept even if start is called again meanwhile.
        final UpdateServerConfigTaskListener listener = this.listener;
        // Each run makes its own WsImpl and a Handler on the main looper, so every callback is
        // delivered on the main thread.
        IWs ws = new WsImpl();
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            UserDao dao = new UserDao(mContext);
            String rst = ws.serverConfig(dao.getAccount(), dao.getPwd());
            // toObject parses the response; a null result is reported with the same
            // download-failed message as a service exception.
            ServerConfigBean bean=(ServerConfigBean) new ServerConfigBean().toObject(rst);
            if(bean != null){
                final ArrayList<ServerConfigBean> list = bean.getList();
                // The list is saved before the success callback is posted.
                dao.saveServerConfig(list);
                if(listener!= null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(list);
                        }
                    });
                }
            }else{
                if(listener!= null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError("下载失败");
                        }
                    });
                }
            }

        } catch (WSException e) {
            // Only WSException is caught here; any other exception ends the thread with no
            // callback.
            if(listener!=null){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError("下载失败");
                    }
                });
            }
        }
    }

    public void start(){
        // Clears any earlier listener so this run reports to no one.
        listener=null;
        new Thread(this).start();
    }
    public void start(UpdateServerConfigTaskListener listener) {
        // The listener is a shared field, so calling start again before an earlier run has begun
        // also replaces the callback for that earlier run.
        this.listener = listener;
        new Thread(this).start();
    }

    public interface UpdateServerConfigTaskListener {
        public void onSuccess(List<ServerConfigBean> list);
        public void onError(String msg);
    }
}
