/*
 * Runs the launch screen's delayed decision. After Config.LAUNCH_TIME it jumps to the main screen
 * if UserDao reports a login, or to the login screen otherwise, then tells registered observers
 * the jump happened. prepare must be called before startToCheckLogin or the test jump, because it
 * supplies the activity and the left-right jumper both use.
 */
package com.rennozo.smarticecap.model;

import android.app.Activity;
import android.os.Handler;

import com.rennozo.smarticecap.Config;
import com.rennozo.smarticecap.activity.LoginActivity_;
import com.rennozo.smarticecap.activity.MainActivity_;
import com.rennozo.smarticecap.activity.jumper.ActivityJumperFactory;
import com.rennozo.smarticecap.activity.jumper.IActivityJumper;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.model.interfaces.ILaunchModel;
import com.rennozo.smarticecap.model.observer.ILaunchObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LaunchModel extends BaseModel implements ILaunchModel {
	static final boolean DEBUG = false;
	
	List<ILaunchObserver> observers = new ArrayList<ILaunchObserver>();
	IActivityJumper mJumper;
	Activity mActivity;
	/**
	 * Created in the constructor, so the delayed check runs on the constructing thread's looper.
	 */
	Handler mHandler;
	
	public LaunchModel() {
		mHandler = new Handler();
	}
	
	@Override
	public boolean isLogin() {
		// Reads the login flag through a UserDao built on the prepared activity.
		UserDao dao = new UserDao(mActivity);
		return dao.isLogin();
	}
	
	@Override
	public void registerObserver(ILaunchObserver o) {
		observers.add(o);
	}

	@Override
	public void removerObserver(ILaunchObserver o) {
		observers.remove(o);
	}

	@Override
	public void prepare(Activity activity) {
		this.mActivity = activity;
		this.mJumper = ActivityJumperFactory.createLeftRightJumper();
	}
	
	private void checkLogin() {
		// The launch screen was closed within the delay: no jump.
		if (mActivity.isFinishing()) {
			return;
		}
		if (isLogin()) {
			mJumper.jump(mActivity, MainActivity_.class);
		} else {
			mJumper.jump(mActivity, LoginActivity_.class);
		}
		notifyObserverActivityJumped();
	}
	
	private void notifyObserverActivityJumped() {
		Iterator<ILaunchObserver> iterator = observers.iterator();
		while(iterator.hasNext()) {
			ILaunchObserver observer = iterator.next();
			observer.onActivityJumped();
		}
	}

	@Override
	public void startToCheckLogin() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkLogin();
			}
		}, Config.LAUNCH_TIME);
	}

	@Override
	public void jumpToTestActivity(Class<? extends Activity> c) {
		// Skips the login check and jumps straight to the given class, still notifying observers.
		mJumper.jump(mActivity, c);
		notifyObserverActivityJumped();
	}

	

}
