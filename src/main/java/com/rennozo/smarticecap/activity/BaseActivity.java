/*
 * Base for the app's activities: typed access to IceCapApplication, short toasts, fragment
 * replacement and one wait dialog slot. Every replaceFragment overload ends in the five-argument
 * one, and the two shortest default to the left_right_in and left_right_out animations. showDialog
 * stores its new ProgressDialog in mWaitDialog, which subclasses dismiss in their model callbacks.
 */
package com.rennozo.smarticecap.activity;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.rennozo.smarticecap.IceCapApplication;
import com.rennozo.smarticecap.R;

/**
 * Activity 基类
 * 
 * 
 */
public abstract class BaseActivity extends FragmentActivity {
	public IceCapApplication getApp() {
		return (IceCapApplication) getApplication();
	}

	/**
	 * Holds only the most recently shown dialog; a second showDialog replaces the reference
	 * without dismissing the first.
	 */
	protected ProgressDialog mWaitDialog;

	protected void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 替换fragment
	 * 
	 * @param fragment
	 * @param container
	 */
	protected void replaceFragment(Fragment fragment, int container) {
		replaceFragment(fragment, R.anim.left_right_in, R.anim.left_right_out,
				container);
	}

	protected void replaceFragment(Fragment fragment, int container,
			boolean isAnim) {
		replaceFragment(fragment, container, isAnim, R.anim.left_right_in,
				R.anim.left_right_out);
	}

	/**
	 * 替换fragment
	 * 
	 * @param fragment
	 * @param container
	 */
	protected void replaceFragment(Fragment fragment, int enter, int exit,
			int container) {
		replaceFragment(fragment, container, true, enter, exit);
	}

	/**
	 * 替换fragment
	 * 
	 * @param fragment
	 * @param container
	 * @param isInAnim
	 *            是否需要加入动画
	 * @param enter
	 *            动画一
	 * @param exit
	 *            动画二
	 */
	protected void replaceFragment(Fragment fragment, int container,
			boolean isInAnim, int enter, int exit) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (isInAnim) {
			ft.setCustomAnimations(enter, exit);
		}
		ft.replace(container, fragment);
		// commitAllowingStateLoss lets the replace run even after the activity state is saved,
		// though the change can then be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void finish() {
		super.finish();

		// Runs after super.finish so the same slide animations also play when leaving.
		overridePendingTransition(R.anim.left_right_in, R.anim.left_right_out);
	}

	protected void showDialog(String message, String title) {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		mWaitDialog = progressDialog;
	}

	protected void dialogDismiss() {
		// The null check covers activities that never called showDialog.
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}
}
