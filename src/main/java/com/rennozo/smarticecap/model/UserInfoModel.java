/*
 * Keeps the signed-in user's profile and pushes edits to the web service. Each up* method starts a
 * new thread that reads the user id from UserDao, calls the matching IUserWs method and parses the
 * reply into a BaseBean. It then hands a runnable to doInUiThread. There, a reply code of "0"
 * saves the value locally through UserDao and reports success to every registered observer. Any
 * other reply, or a caught exception, reports an error message to them instead. Observers must be
 * added before an update starts to hear its result, and the read methods build a fresh UserDao on
 * each call.
 */
package com.rennozo.smarticecap.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.rennozo.smarticecap.bean.BaseBean;
import com.rennozo.smarticecap.bean.UserBean;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.model.interfaces.IUserInfoModel;
import com.rennozo.smarticecap.model.observer.IUserInfoObserver;
import com.rennozo.smarticecap.util.BitmapUtils;
import com.rennozo.smarticecap.util.FileUtils;
import com.rennozo.smarticecap.ws.IUserWs;
import com.rennozo.smarticecap.ws.WSException;
import com.rennozo.smarticecap.ws.impl.UserWsImpl;

import java.util.ArrayList;
import java.util.UUID;

public class UserInfoModel extends BaseModel implements IUserInfoModel {

	/**
	 * Passed to every UserDao this class creates, including those built inside worker threads.
	 */
	Context mContext;
	String mName;
	String mBirthday;
	String mSex;
	String mPhone;
	String mEmail;

	/**
	 * Read inside the runnables handed to doInUiThread; every observer in it hears every update's
	 * outcome.
	 */
	ArrayList<IUserInfoObserver> mObservers = new ArrayList<IUserInfoObserver>();

	public UserInfoModel(Context context) {
		mContext = context;
	}

	/**
	 * Duplicates are not filtered, so an observer added twice receives each callback twice.
	 */
	@Override
	public void addObserver(IUserInfoObserver obs) {
		mObservers.add(obs);
	}
	@Override
	public void upNickName(final String name) {
		// Set before the request starts. The success callback reports the argument, the value this
		// request saved, even when two updates overlap.
		mName = name;
		// The network call runs on this new thread; the user id is also looked up here, after the
		// method has returned.
		new Thread() {
			public void run() {
				final UserDao dao = new UserDao(mContext);
				IUserWs ws = new UserWsImpl();
				try {
					String str =  ws.upUserNick(name, dao.getUser().getUserId());
					// A null bean is treated as failure and reported with the fixed fallback
					// message rather than a server message.
					final BaseBean bean = (BaseBean) new BaseBean().toObject(str);
					doInUiThread(new Runnable() {
						@Override
						public void run() {
							// Only the exact code "0" counts as success; a null or any other code
							// takes the error branch with the server's message.
							if(bean != null && "0".equals(bean.getCode())){
								// The local copy is written only after the server accepts the
								// change, so a rejected edit leaves stored data as it was.
								dao.saveUserName(name, dao.getUser().getUserId());
								for(IUserInfoObserver obs : mObservers){
									obs.onNickNameUpSuccess(name);
								}
							}else{
								for(IUserInfoObserver obs : mObservers){
									obs.onNickNameUpError(bean == null ? "上传失败" : bean.getMsg());
								}
							}
						}
					});
					
				} catch (WSException e) {
					// A WSException never reaches the success branch, so nothing is saved and all
					// observers get the fixed fallback message.
					doInUiThread(new Runnable() {
						@Override
						public void run() {
							for(IUserInfoObserver obs : mObservers){
								obs.onNickNameUpError("上传失败");
							}
						}
					});
				}
			};
		}.start();
	}
	

	/**
	 * Reads through a new UserDao each time, so the result reflects any save made by a finished
	 * update.
	 */
	@Override
	public UserBean getUser() {
		UserDao dao = new UserDao(mContext);
		return dao.getUser();
	}

	/**
	 * Joins the DAO's base from getImgUrl and the user's stored image path as two strings, with no
	 * separator added between them.
	 */
	@Override
	public String getUserImgURL() {
		UserDao dao = new UserDao(mContext);
		return dao.getImgUrl() + dao.getUser().getUserImgUrl();
	}

	/**
	 * Same flow as upNickName; both failure paths report through onSexNameUpError.
	 */
	@Override
	public void upSex(final String sex) {
		mSex = sex;
		new Thread() {
			public void run() {
				final UserDao dao = new UserDao(mContext);
				IUserWs ws = new UserWsImpl();
				try {
					String str =  ws.upUserSex(sex, dao.getUser().getUserId());
					final BaseBean bean = (BaseBean) new BaseBean().toObject(str);
					doInUiThread(new Runnable() {
						@Override
						public void run() {
							if(bean != null && "0".equals(bean.getCode())){
								dao.saveUserSex(sex, dao.getUser().getUserId());
								for(IUserInfoObserver obs : mObservers){
									obs.onSexUpSuccess(sex);
								}
							}else{
								for(IUserInfoObserver obs : mObservers){
									obs.onSexNameUpError(bean == null ? "上传失败" : bean.getMsg());
								}
							}
						}
					});
				} catch (WSException e) {
					doInUiThread(new Runnable() {
						@Override
						public void run() {
							for(IUserInfoObserver obs : mObservers){
								obs.onSexNameUpError("上传失败");
							}
						}
					});
				}
			};
		}.start();
	}

	/**
	 * The birthday string is sent and stored exactly as given; no format check happens here.
	 */
	@Override
	public void upBirthday(final String birthday) {
		mBirthday = birthday;
		new Thread() {
			public void run() {
				final UserDao dao = new UserDao(mContext);
				IUserWs ws = new UserWsImpl();
				try {
					String str =  ws.upUserBirthday(birthday, dao.getUser().getUserId());
					final BaseBean bean = (BaseBean) new BaseBean().toObject(str);
					doInUiThread(new Runnable() {
						@Override
						public void run() {
							if(bean != null && "0".equals(bean.getCode())){
								dao.saveUserBirthday(birthday, dao.getUser().getUserId());
								for(IUserInfoObserver obs : mObservers){
									obs.onBirthdayUpSuccess(birthday);
								}
							}else{
								for(IUserInfoObserver obs : mObservers){
									obs.onBirthdayUpError(bean == null ? "上传失败" : bean.getMsg());
								}
							}
						}
					});
				} catch (WSException e) {
					doInUiThread(new Runnable() {
						@Override
						public void run() {
							for(IUserInfoObserver obs : mObservers){
								obs.onBirthdayUpError("上传失败");
							}
						}
					});
				}
			};
		}.start();
	}

	/**
	 * Unlike the other updates, no field is set, and scaling and encoding happen inside the try on
	 * the worker thread.
	 */
	@Override
	public void upImg(final Bitmap bitmap) {
		new Thread() {
			public void run() {
				try {
					final UserDao dao = new UserDao(mContext);
					// Passes 800 by 800 to BitmapUtils.getScaleBitmap, then sends the result as a
					// Base64 string.
					Bitmap scaledBitmap = BitmapUtils.getScaleBitmap(800, 800, bitmap);
					IUserWs ws = new UserWsImpl();
					String str =  ws.upUserImg(BitmapUtils.bitmapToBase64(scaledBitmap), dao.getUser().getUserId());
					final BaseBean bean = (BaseBean) new BaseBean().toObject(str);
					doInUiThread(new Runnable() {
						@Override
						public void run() {
							if(bean != null && "0".equals(bean.getCode())){
								// On success the reply's msg holds the stored image path; it is
								// saved, then joined with getImgUrl for the observers.
								dao.saveUserImg(bean.getMsg(), dao.getUser().getUserId());
								for(IUserInfoObserver obs : mObservers){
									obs.onImgUpSuccess(dao.getImgUrl() + bean.getMsg());
								}
							}else{
								for(IUserInfoObserver obs : mObservers){
									obs.onImgUpError(bean == null ? "上传失败" : bean.getMsg());
								}
							}
						}
					});
				} catch (Exception e) {
					// Catches any Exception, not only WSException, and posts one runnable per
					// observer rather than a single loop.
					for(final IUserInfoObserver obs : mObservers){
						doInUiThread(new Runnable() {
							@Override
							public void run() {
								obs.onImgUpError("上传失败");
							}
						});
					}
				}
			};
		}.start();
	}

	/**
	 * Same flow as upNickName, with UserWsImpl.upPhone and saveUserPhone.
	 */
	@Override
	public void upPhone(final String phone) {
		mPhone = phone;
		new Thread() {
			public void run() {
				final UserDao dao = new UserDao(mContext);
				IUserWs ws = new UserWsImpl();
				try {
					String str =  ws.upPhone(phone, dao.getUser().getUserId());
					final BaseBean bean = (BaseBean) new BaseBean().toObject(str);
					doInUiThread(new Runnable() {
						@Override
						public void run() {
							if(bean != null && "0".equals(bean.getCode())){
								dao.saveUserPhone(phone, dao.getUser().getUserId());
								for(IUserInfoObserver obs : mObservers){
									obs.onPhoneUpSuccess(phone);
								}
							}else{
								for(IUserInfoObserver obs : mObservers){
									obs.onPhoneUpError(bean == null ? "上传失败" : bean.getMsg());
								}
							}
						}
					});
				} catch (WSException e) {
					doInUiThread(new Runnable() {
						@Override
						public void run() {
							for(IUserInfoObserver obs : mObservers){
								obs.onPhoneUpError("上传失败");
							}
						}
					});
				}
			};
		}.start();
		}

	/**
	 * Same flow as upNickName, with UserWsImpl.upEmail and saveUserEmail.
	 */
	@Override
	public void upEmail(final String email) {
		mEmail = email;
		new Thread() {
			public void run() {
				final UserDao dao = new UserDao(mContext);
				IUserWs ws = new UserWsImpl();
				try {
					String str =  ws.upEmail(email, dao.getUser().getUserId());
					final BaseBean bean = (BaseBean) new BaseBean().toObject(str);
					doInUiThread(new Runnable() {
						@Override
						public void run() {
							if(bean != null && "0".equals(bean.getCode())){
								dao.saveUserEmail(email, dao.getUser().getUserId());
								for(IUserInfoObserver obs : mObservers){
									obs.onEmailUpSuccess(email);
								}
							}else{
								for(IUserInfoObserver obs : mObservers){
									obs.onEmailUpError(bean == null ? "上传失败" : bean.getMsg());
								}
							}
						}
					});
				} catch (WSException e) {
					doInUiThread(new Runnable() {
						@Override
						public void run() {
							for(IUserInfoObserver obs : mObservers){
								obs.onEmailUpError("上传失败");
							}
						}
					});
				}
			};
		}.start();
	}

	/**
	 * Returns 0 only when the stored sex equals the literal 男; any other value, including null,
	 * gives 1.
	 */
	@Override
	public int getUserSexIndex() {
		UserDao dao = new UserDao(mContext);
		if("男".equals(dao.getUser().getSex())){
			return 0;
		}else{
			return 1;
		}
	}

	@Override
	public String getPath() {
		return getPictureName();
	}
	
	private String getPictureName() {
		// The TempImage directory under FileUtils.getRootPath() is created first if it does not
		// exist.
		String rootDir = FileUtils.getRootPath() + "/TempImage/";
		if (!FileUtils.isFileExist(rootDir)) {
			FileUtils.createDir(rootDir);
		}
		// A random UUID keeps names from colliding; only the path is built here, the file itself
		// is not created.
		return rootDir + UUID.randomUUID().toString() + ".jpg";
	}
	

}
