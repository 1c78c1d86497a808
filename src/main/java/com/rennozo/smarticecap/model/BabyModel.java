/*
 * Reads the stored baby profile and sends nickname, sex, birthday and photo edits to the baby web
 * service. Each upload runs on its own new thread, parses the reply into a BaseBean and posts the
 * outcome through doInUiThread, so observers are called on the handler's thread. A reply whose
 * code is "0" counts as success: the new value is written to UserDao and each observer gets the
 * success callback. A null bean, any other code or a thrown exception leads to the error callback,
 * carrying either the server's msg or a fixed text. Separate uploads are not ordered, so their
 * replies may arrive in any order.
 */
package com.rennozo.smarticecap.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.rennozo.smarticecap.bean.BabyBean;
import com.rennozo.smarticecap.bean.BaseBean;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.model.interfaces.IBabyInfoModel;
import com.rennozo.smarticecap.model.observer.IBabyInfoObserver;
import com.rennozo.smarticecap.util.BitmapUtils;
import com.rennozo.smarticecap.util.FileUtils;
import com.rennozo.smarticecap.ws.IBabyWs;
import com.rennozo.smarticecap.ws.WSException;
import com.rennozo.smarticecap.ws.impl.BabyWsImpl;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 
 * 查看宝宝详情的数据Model类
 */
public class BabyModel extends BaseModel implements IBabyInfoModel {

	Context mContext;
	String mBirthday;
	String mName;
	String mSex;
	/**
	 * Listeners told of each upload result; add does no duplicate check, so a listener added twice
	 * receives each callback twice.
	 */
	ArrayList<IBabyInfoObserver> mObservers = new ArrayList<IBabyInfoObserver>();

	public BabyModel(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public BabyBean getBaby() {
		UserDao userDao = new UserDao(mContext);
		return userDao.getBaby();
	}

	@Override
	public String getBabyImgUrl() {
		UserDao userDao = new UserDao(mContext);
		// Joins the stored image base URL and the baby's relative image path with no separator
		// added, the same form onImgUpSuccess reports.
		return userDao.getImgUrl() + userDao.getBaby().getBabyImgUrl();
	}

	@Override
	public void addObserver(IBabyInfoObserver o) {
		mObservers.add(o);
	}

	@Override
	public void upNickName(final String name) {
		// Kept in a field; the success callback saves and reports the parameter, the value this
		// request sent, even when a later call is made before the reply arrives.
		mName = name;
		new Thread() {
			public void run() {
				final UserDao dao = new UserDao(mContext);
				IBabyWs ws = new BabyWsImpl();
				try {
					// The baby id is read from local storage on the worker thread, so the request
					// targets whichever baby is saved at that moment.
					String json = ws.upBabyNick(name, dao.getBaby().getId());
					final BaseBean bean = (BaseBean) new BaseBean()
							.toObject(json);
					doInUiThread(new Runnable() {

						@Override
						public void run() {
							// Success needs a bean whose code is exactly "0"; a null bean falls to
							// the else branch and gets the fixed failure text instead of a server
							// message.
							if (bean != null && "0".equals(bean.getCode())) {
								// Local storage is written only after the server accepted the
								// change, so a rejected value is not stored locally.
								dao.saveBabyName(name, dao.getBaby().getId());
								for (IBabyInfoObserver o : mObservers) {
									o.onNickNameUpSuccess(name);
								}
							} else {
								for (IBabyInfoObserver o : mObservers) {
									o.onNickNameUpError(bean == null ? "上传失败" : bean.getMsg());
								}
							}
						}
					});
				} catch (WSException e) {
					// Network failures are posted through the handler too, so observers see errors
					// on the same thread as successes.
					doInUiThread(new Runnable() {

						@Override
						public void run() {
							for (IBabyInfoObserver o : mObservers) {
								o.onNickNameUpError("上传失败");
							}
						}
					});
				}
			};
		}.start();
	}

	@Override
	public void upSex(final String sex) {
		mSex = sex;
		new Thread() {
			public void run() {
				final UserDao dao = new UserDao(mContext);
				IBabyWs ws = new BabyWsImpl();
				try {
					String json = ws.upBabySex(sex, dao.getBaby()
							.getId());
					final BaseBean bean = (BaseBean) new BaseBean()
							.toObject(json);
					doInUiThread(new Runnable() {

						@Override
						public void run() {
							if (bean != null && "0".equals(bean.getCode())) {
								dao.saveBabySex(sex, dao
										.getBaby().getId());
								for (IBabyInfoObserver o : mObservers) {
									o.onSexUpSuccess(sex);
								}
							} else {
								for (IBabyInfoObserver o : mObservers) {
									o.onSexNameUpError(bean == null ? "上传失败" : bean.getMsg());
								}
							}
						}
					});
				} catch (WSException e) {
					doInUiThread(new Runnable() {

						@Override
						public void run() {
							for (IBabyInfoObserver o : mObservers) {
								o.onSexNameUpError("上传失败");
							}
						}
					});
				}
			};
		}.start();
	}

	@Override
	public void upBirthday(final String birthday) {
		mBirthday = birthday;
		new Thread() {
			public void run() {
				final UserDao dao = new UserDao(mContext);
				IBabyWs ws = new BabyWsImpl();
				try {
					String json = ws.upBabyBirthday(birthday,
							dao.getBaby().getId());
					final BaseBean bean = (BaseBean) new BaseBean()
							.toObject(json);
					doInUiThread(new Runnable() {

						@Override
						public void run() {
							if (bean != null && "0".equals(bean.getCode())) {
								// The birthday is saved from the parameter and observers get
								// the same value.
								dao.saveBabyBirthday(birthday, dao
										.getBaby().getId());
								for (IBabyInfoObserver o : mObservers) {
									o.onBirthdayUpSuccess(birthday);
								}
							} else {
								for (IBabyInfoObserver o : mObservers) {
									o.onBirthdayUpError(bean == null ? "上传失败" : bean.getMsg());
								}
							}
						}
					});
				} catch (WSException e) {
					doInUiThread(new Runnable() {

						@Override
						public void run() {
							for (IBabyInfoObserver o : mObservers) {
								o.onBirthdayUpError("上传失败");
							}
						}
					});
				}
			};
		}.start();
	}

	@Override
	public void upImg(final Bitmap bitmap) {
		new Thread() {
			public void run() {
				try {
					final UserDao dao = new UserDao(mContext);
					// The image is scaled with an 800 by 800 target before Base64 encoding, and
					// both steps sit inside the try, so any exception they throw also ends in
					// onImgUpError.
					Bitmap scaledBitmap = BitmapUtils.getScaleBitmap(800, 800,
							bitmap);
					IBabyWs ws = new BabyWsImpl();
					String json = ws.upBabyImg(
							BitmapUtils.bitmapToBase64(scaledBitmap),
							dao.getBaby().getId());
					final BaseBean bean = (BaseBean) new BaseBean()
							.toObject(json);
					doInUiThread(new Runnable() {

						@Override
						public void run() {
							if (bean != null && "0".equals(bean.getCode())) {
								// On success the reply's msg carries the stored image path; it is
								// saved as the baby's image, and observers receive it prefixed
								// with the image base URL.
								dao.saveBabyImg(bean.getMsg(),
										dao.getBaby().getId());
								for (IBabyInfoObserver o : mObservers) {
									o.onImgUpSuccess(dao.getImgUrl()
											+ bean.getMsg());
								}
							} else {
								for (IBabyInfoObserver o : mObservers) {
									o.onImgUpError(bean == null ? "上传失败" : bean.getMsg());
								}
							}
						}
					});
				} catch (Exception e) {
					// Unlike the other uploads, this path catches every Exception, and it posts
					// one runnable per observer rather than one for all.
					for (final IBabyInfoObserver o : mObservers) {
						doInUiThread(new Runnable() {
							@Override
							public void run() {
								o.onImgUpError("上传失败");
							}
						});
					}
				}
			};
		}.start();
	}

	@Override
	public int getBabySexIndex() {
		UserDao dao = new UserDao(mContext);
		// Trimming lets padded values match; the value "男" maps to index 0 and every other value
		// maps to 1.
		String sex = dao.getBaby().getSex().trim();
		if ("男".equals(sex)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public String getPath() {
		return getPictureName();
	}

	private String getPictureName() {
		// Temporary images go in a TempImage folder under FileUtils.getRootPath(), which is
		// created first if it does not exist.
		String filepath = FileUtils.getRootPath() + "/" + "TempImage/";
		if (!FileUtils.isFileExist(filepath)) {
			FileUtils.createDir(filepath);
		}
		// A random UUID name makes each call's path distinct; only the path is returned, and no
		// file is created here.
		return filepath + UUID.randomUUID().toString() + ".jpg";
	}
}
