/*
 * Application subclass that prepares the Bluetooth manager when the process starts. It then
 * configures the image loader, installs a crash handler, and starts MonitorService only when
 * UserDao reports a logged-in user. It also keeps two temperature readings in memory: the latest,
 * set by setLastTemp, and a noted one that onNoteClick takes from the latest. Activities reach it
 * through BaseActivity.getApp.
 */
package com.rennozo.smarticecap;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.bluetooth.BTManager;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.handler.ExceptionHandler;
import com.rennozo.smarticecap.services.MonitorService;

/**
 * app 基类
 */
public class IceCapApplication extends Application {
	TempBean mLastTemp;
	/**
	 * Set by onNoteClick to the same object held in mLastTemp, not a copy; it stays null until the
	 * first note.
	 */
	TempBean mNoteTemp;

	/**
	 * 获取最新温度记录
	 * 
	 * @return
	 */
	public TempBean getLastTemp() {
		return mLastTemp;
	}

	/**
	 * 设置最新温度记录
	 * 
	 * @param mLastTemp
	 */
	public void setLastTemp(TempBean mLastTemp) {
		this.mLastTemp = mLastTemp;
	}

	public TempBean getNoteTemp() {
		return mNoteTemp;
	}

	public void onNoteClick() {
		mNoteTemp = getLastTemp();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before init, so BTManager is already prepared when MonitorService may be started.
		BTManager.get().prepare(getApplicationContext());
		init();
	}

	private void initExceptionRecord() {
		// 用于记录crash原因
		ExceptionHandler handler = new ExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/**
	 * 初始化图片下载框架
	 * 
	 * @param context
	 */
	private void initImageLoader(Context context) {
		// Threads run below normal priority, memory keeps one size per image, disc cache files are
		// named by MD5, and the most recently queued task is served first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	private void init() {
		initImageLoader(getApplicationContext());
		initExceptionRecord();
		UserDao dao = new UserDao(this);
		// The monitor service is started only for a logged-in user; otherwise nothing runs in the
		// background until it is started elsewhere.
		if (dao.isLogin()) {
			Intent intent = new Intent(this, MonitorService.class);
			startService(intent);
		}
	}
}
