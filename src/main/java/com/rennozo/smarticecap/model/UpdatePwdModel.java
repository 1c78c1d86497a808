/*
 * Changes the user's password on a background thread through UserWsImpl and reports the outcome to
 * an UpdateListener.
 */
package com.rennozo.smarticecap.model;

import android.content.Context;
import android.os.Handler;

import com.rennozo.smarticecap.bean.BaseBean;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.model.interfaces.IUpdatePasswordModel;
import com.rennozo.smarticecap.ws.IUserWs;
import com.rennozo.smarticecap.ws.WSException;
import com.rennozo.smarticecap.ws.impl.UserWsImpl;

public class UpdatePwdModel implements IUpdatePasswordModel {

	Context mContext;
	/**
	 * Bound to the looper of the thread that constructs the model, so listener callbacks run
	 * there; that thread must have a Looper.
	 */
	Handler mHandler = new Handler();
	UpdateListener mListener;

	public UpdatePwdModel(Context context, UpdateListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void updatePwd(final String oldPwd, final String uPwd) {

		new Thread() {
			public void run() {
				UserDao dao = new UserDao(mContext);
				IUserWs iUserWs = new UserWsImpl();
				try {
					final String update = iUserWs.upUserPassword(oldPwd, uPwd,
							dao.getUser().getUserId());
					mHandler.post(new Runnable() {
						public void run() {
							BaseBean bean = (BaseBean) new BaseBean().toObject(update);
							if (bean != null) {
								// A code of "1" is treated as failure with the server's message;
								// any other code counts as success.
								if ("1".equals(bean.getCode())) {
									if (mListener != null) {
										mListener.error(bean.getMsg());
									}
								} else {
									if (mListener != null) {
										mListener.success();
									}
								}
							} else {
								// A response that could not be turned into a bean gives the
								// generic failure message.
								if (mListener != null) {
									mListener.error("修改失败");
								}
							}
						};
					});
				} catch (WSException e) {
					// Here the listener is checked before posting, not inside the runnable as in
					// the success path.
					if (mListener != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mListener.error("修改失败");
							}
						});
					}
				}
			}
		}.start();
	}
}
