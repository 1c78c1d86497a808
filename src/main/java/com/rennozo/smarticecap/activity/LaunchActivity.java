/*
 * Splash screen that hands the login check to the launch model and closes once the model reports
 * it has jumped to another activity.
 */
package com.rennozo.smarticecap.activity;

import android.os.Bundle;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.ILaunchModel;
import com.rennozo.smarticecap.model.observer.ILaunchObserver;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_launch)
public class LaunchActivity extends BaseActivity implements ILaunchObserver {
	ILaunchModel mLaunchModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	public void init() {
		IModelFactory f = new NormalModelFactory();
		mLaunchModel = f.createLaunchModel();
		// prepare gets this activity before the check starts; the observer is registered after
		// startToCheckLogin and removed again in onDestroy.
		mLaunchModel.prepare(this);
		mLaunchModel.startToCheckLogin();
		mLaunchModel.registerObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLaunchModel.removerObserver(this);
	}

	@Override
	public void onActivityJumped() {
		finish();
	}
}
