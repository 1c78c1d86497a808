/*
 * Drives a three-step password reset against the web service: request an email code for a user,
 * check the code, then set a new password. Each step runs on its own thread and posts the parsed
 * reply to the handler made in the constructor. There, a reply code of "1" counts as failure and
 * any other code as success. The steps share state through fields, so they must be called in
 * order: the user from the first step is sent with the code, and the ID returned by the check is
 * sent with the new password.
 */
package com.rennozo.smarticecap.model;

import android.os.Handler;

import com.rennozo.smarticecap.bean.BaseBean;
import com.rennozo.smarticecap.model.interfaces.IFindPasswordModel;
import com.rennozo.smarticecap.ws.IWs;
import com.rennozo.smarticecap.ws.WSException;
import com.rennozo.smarticecap.ws.impl.WsImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordModel implements IFindPasswordModel {

	/**
	 * Created with no looper argument, so it is bound to the looper of the thread that builds the
	 * model; build it on the main thread to get UI-thread callbacks.
	 */
	Handler mHandler;

	String user;

	String codeId;
	
	FindPasswordListener mListener;

	public FindPasswordModel(FindPasswordListener listener) {
		mHandler = new Handler();
		this.mListener = listener;
	}

	@Override
	public void setUserAndEmail(final String user, final String email) {
		// Stored before the thread starts, so setEmailCode can use it even if this request fails.
		this.user = user;
		new Thread() {
			@Override
			public void run() {
				IWs ws = new WsImpl();
				String emailJson;
				try {
					emailJson = ws.resetPwdByEmailCode(user, email);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Parsing happens on the handler's thread, not the worker. A null
							// parse result is reported as a send failure.
							BaseBean bean = (BaseBean) (new BaseBean()).toObject(emailJson);
							if (bean != null) {
								if ("1".equals(bean.getCode())) {
									if (mListener != null) {
										mListener.onEmailSendedError(bean.getMsg());
									}
								} else {
									if (mListener != null) {
										mListener.onEmailSended();
									}
								}
							} else {
								if (mListener != null) {
									mListener.onEmailSendedError("发送email失败");
								}
							}

						}
					});
				} catch (WSException e) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mListener.onEmailSendedError("发送email失败");

						}
					});
				}

			}
		}.start();
	}

	@Override
	public void setEmailCode(String code) {
		new Thread() {

			@Override
			public void run() {
				IWs ws = new WsImpl();
				String emailJson;
				try {
					// Reads the user stored by setUserAndEmail, which is null if that step never
					// ran.
					emailJson = ws.checkVerCode(user, code);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							BaseBean bean = (BaseBean) (new BaseBean()).toObject(emailJson);
							if (bean != null) {
								if ("1".equals(bean.getCode())) {
									if (mListener != null) {
										mListener.onEmailCodeCheckError(bean.getMsg());
									}
								} else {
									if (mListener != null) {
										mListener.onEmailCodeCheck(bean.getMsg());
										try {
											// The success message is itself JSON, and its "ID"
											// becomes the token for setNewPassword. It is stored
											// only when a listener is set, and a parse failure
											// leaves the previous codeId in place.
											codeId = (new JSONObject(bean.getMsg())).getString("ID");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							} else {
								if (mListener != null) {
									mListener.onEmailCodeCheckError("验证失败");
								}
							}

						}
					});
				} catch (WSException e) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mListener.onEmailCodeCheckError("验证失败");
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void setNewPassword(final String password) {
		new Thread() {
			@Override
			public void run() {
				IWs ws = new WsImpl();
				String emailJson;
				try {
					// Sends the ID saved by setEmailCode instead of the user name, so a successful
					// code check must come first.
					emailJson = ws.resetPassword(codeId, password);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							BaseBean bean = (BaseBean) (new BaseBean()).toObject(emailJson);
							if (bean != null) {
								if ("1".equals(bean.getCode())) {
									if (mListener != null) {
										mListener.onPasswordResetedError(bean.getMsg());
									}
								} else {
									if (mListener != null) {
										mListener.onPasswordReseted();
									}
								}
							} else {
								if (mListener != null) {
									mListener.onPasswordResetedError("验证失败");
								}
							}

						}
					});
				} catch (WSException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mListener.onPasswordResetedError("验证失败");
						}
					});
				}
			}
		}.start();
	}

}
