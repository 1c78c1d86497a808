/*
 * Logs a user in over the web service and, once the server configuration is also fetched, stores
 * the whole session locally. login runs both requests in sequence on one background thread. The
 * login reply fills the user, baby and device fields; downloadServerConfig then saves them with
 * the account and password, and posts success through the handler, which also starts
 * MonitorService. Errors reach listeners as onLoginError, posted separately for each listener.
 * prepare must be called before any jump method.
 */
package com.rennozo.smarticecap.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.rennozo.smarticecap.activity.FindPasswordActivity_;
import com.rennozo.smarticecap.activity.MainActivity_;
import com.rennozo.smarticecap.activity.RegisterActivity_;
import com.rennozo.smarticecap.activity.jumper.ActivityJumperFactory;
import com.rennozo.smarticecap.activity.jumper.IActivityJumper;
import com.rennozo.smarticecap.bean.BabyBean;
import com.rennozo.smarticecap.bean.LoginDataBean;
import com.rennozo.smarticecap.bean.ServerConfigBean;
import com.rennozo.smarticecap.bean.UserBean;
import com.rennozo.smarticecap.bean.UserDeviceBean;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.json.JsonDecodeFactory;
import com.rennozo.smarticecap.json.TaskProxyJsonDecode;
import com.rennozo.smarticecap.json.UserDeviceJson;
import com.rennozo.smarticecap.model.interfaces.ILoginModel;
import com.rennozo.smarticecap.services.MonitorService;
import com.rennozo.smarticecap.util.DeviceUtils;
import com.rennozo.smarticecap.ws.IWs;
import com.rennozo.smarticecap.ws.WSException;
import com.rennozo.smarticecap.ws.impl.WsImpl;

import java.util.ArrayList;
import java.util.List;

public class LoginModel extends BaseModel implements ILoginModel {
	
	Activity mActivity;
	Context mContext;
	

	IActivityJumper mJumper;
	Handler mHandler;
	
	/**
	 * Held between the two requests so downloadServerConfig can save them. They are written on the
	 * worker thread and read again in the posted success callback.
	 */
	UserBean mUser;
	BabyBean mBaby;
	List<UserDeviceBean> mDevices;
	
	ArrayList<LoginListener> mListeners =  new ArrayList<ILoginModel.LoginListener>();
	
	public LoginModel(Context context){
		this.mHandler = new Handler();
		mContext = context;
	}
	
	@Override
	public void prepare(Activity activity) {
		mActivity  = activity;
		mJumper = ActivityJumperFactory.createLeftRightJumper();
	}

	@Override
	public void jumpRegisterActivity() {
		mJumper.jump(mActivity, RegisterActivity_.class);
	}

	@Override
	public void jumpFindPasswordActivity() {
		mJumper.jump(mActivity, FindPasswordActivity_.class);
	}

	@Override
	public void jumpMainActivity() {
		mJumper.jump(mActivity, MainActivity_.class);
	}

	@Override
	public void login(final String uKey, final String uPwd) {
		new Thread(){

			@Override
			public void run() {
				IWs ws = new WsImpl();
				String loginStr;
				try {
					loginStr = ws.login(uKey, uPwd, DeviceUtils.getAndroidSDKVersion());
					// The task proxy gets no context, and its doTask reports to listeners directly
					// rather than through mHandler.
					LoginDataBean dataBean = (LoginDataBean) JsonDecodeFactory.createTaskProxyJsonDecode(new LoginDataBean(), null, new TaskProxyJsonDecode.Task() {
						
						@Override
						public void doTask(String msg) {
							for (LoginListener loginListener : mListeners) {
								loginListener.onLoginError(msg);
							}
						}
					}).toObject(loginStr);
					if (dataBean != null) {
						UserBean user = (UserBean) (new UserBean()).toObject(dataBean.getUser());
						// Keeps only the date part of a timestamp, e.g. "2015-03-02T08:00:00"
						// becomes "2015-03-02"; a value without "T" is kept whole.
						user.setBirthday(user.getBirthday().split("T")[0]);
						BabyBean baby = (BabyBean) (new BabyBean()).toObject(dataBean.getBaby());
						baby.setBirthday(baby.getBirthday().split("T")[0]);
						mUser = user;
						mBaby = baby;
						mDevices = new UserDeviceJson().getList(dataBean.getDevice());
						// Runs only after all three fields are set, on this same thread.
						downloadServerConfig(uKey, uPwd);
					}
				} catch (WSException e) {
					for (final LoginListener loginListener : mListeners) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								loginListener.onLoginError("网络错误");
							}
						});
					}
				}
				
			}
			
		}.start();
	}

	/**
	 * Runs on the login thread. Nothing is saved unless the config reply parses. If it does, the
	 * account, password, config, baby, user, login flag and device MACs are all written before the
	 * success post, so a listener that reads UserDao in onLogin finds the session.
	 */
	private void downloadServerConfig(String uKey, String uPwd) {
		IWs ws = new WsImpl();
		try {
			String config =  ws.serverConfig(uKey, uPwd);
			ServerConfigBean configs = (ServerConfigBean) (new ServerConfigBean()).toObject(config);
			
			if (configs != null) {
				ArrayList<ServerConfigBean> list = configs.getList();
				UserDao dao = new UserDao(mContext);
				dao.saveAccount(uKey);
				dao.savePwd(uPwd);
				dao.saveServerConfig(list);
				dao.saveBaby(mBaby);
				dao.saveUser(mUser);
				dao.setLogin(true);
				dao.saveUserMac(mDevices);
				
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The monitor service is started before any listener hears onLogin.
						mContext.getApplicationContext().startService(new Intent(mContext.getApplicationContext(), MonitorService.class));
						for (LoginListener loginListener : mListeners) {
							loginListener.onLogin(mUser, mBaby);
						}
					}
				});
				
				
			}else {
				// A config failure leaves the user logged out locally, because setLogin(true) is
				// never reached.
				for (final LoginListener loginListener : mListeners) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							loginListener.onLoginError("下载服务配置错误");
						}
					});
				}
			}
		} catch (WSException e) {
			e.printStackTrace();
			for (final LoginListener loginListener : mListeners) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						loginListener.onLoginError("网络错误");
					}
				});
			}
		}
		
	}
	

	@Override
	public void addListener(LoginListener listener) {
		mListeners.add(listener);
	}

}
