/*
 * Sends a quick registration request on a background thread and reports the outcome to a
 * RegisterListener on the thread that created the model.
 */
package com.rennozo.smarticecap.model;

import android.os.Handler;

import com.rennozo.smarticecap.bean.BaseBean;
import com.rennozo.smarticecap.model.interfaces.IRegisterModel;
import com.rennozo.smarticecap.ws.IWs;
import com.rennozo.smarticecap.ws.WSException;
import com.rennozo.smarticecap.ws.impl.WsImpl;

public class RegisterModel implements IRegisterModel {
	
	RegisterListener mListener;
	/**
	 * The no-argument Handler binds to the constructing thread's looper, so the model must be
	 * built on a thread that has one, normally the UI thread.
	 */
	Handler mHandler = new Handler();
	public RegisterModel(RegisterListener mListener) {
		super();
		this.mListener = mListener;
	}

	@Override
	public void register(final String pwd,final String id,final String email) {
		new Thread() {
			public void run() {
				IWs iWs = new WsImpl();
				try {
					// The arguments are reordered to id, pwd, email for fastRegister.
					final String register = iWs.fastRegister(id, pwd, email);
					
					mHandler.post(new Runnable() {
						public void run() {
							BaseBean baseBean = (BaseBean) new BaseBean().toObject(register); 
							if(baseBean != null){
								// Code "1" is the only failure code checked; any other code counts
								// as success, while an unreadable reply reports the fixed failure
								// message.
								if("1".equals(baseBean.getCode())){
									if(mListener != null)
										mListener.error(baseBean.getMsg());
								}else{
									if(mListener != null)
										mListener.success();
								}
							}else{
								if(mListener != null)
									mListener.error("注册失败");
							}
						}
					});
				} catch (WSException e) {
					if(mListener != null)
						mHandler.post(new Runnable() {
							public void run() {
								mListener.error("注册失败");
							}
						});
				}
			}
		}.start();

	}

}
