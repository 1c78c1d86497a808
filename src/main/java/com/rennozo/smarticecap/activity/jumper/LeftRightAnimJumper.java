/*
 * Starts activities with a right-to-left slide. Each Activity-based method builds or takes an
 * Intent, starts it, then calls overridePendingTransition with right_left_in and right_left_out.
 * The Context overload cannot set a transition.
 */
package com.rennozo.smarticecap.activity.jumper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.bean.NoteBean;

public class LeftRightAnimJumper implements IActivityJumper {

	@Override
	public void jump(Activity activity, Class<? extends Activity> clazz, NoteBean bean) {
		Intent intent = new Intent(activity, clazz);
		// The receiving activity must read the bean under the same "object" key.
		intent.putExtra("object", bean);
		jump(activity, intent);
	}

	@Override
	public void jump(Activity activity, Class<? extends Activity> clazz) {
		Intent intent = new Intent(activity, clazz);
		jump(activity, intent);
	}

	@Override
	public void jump(Activity activity, Intent intent) {
		activity.startActivity(intent);
		// overridePendingTransition must follow startActivity so that it replaces the default
		// animation for this launch.
		activity.overridePendingTransition(R.anim.right_left_in,
				R.anim.right_left_out);	
	}

	@Override
	public void jumpForResult(Activity activity,
			Class<? extends Activity> clazz, int requestCode) {
		Intent intent = new Intent(activity, clazz);
		jumpForResult(activity, intent, requestCode);
	}

	@Override
	public void jumpForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.right_left_in,
				R.anim.right_left_out);	
	}

	/**
	 * A Context has no overridePendingTransition, so this overload starts the activity with the
	 * default transition.
	 */
	@Override
	public void jump(Context context, Class<? extends Activity> clazz) {
		Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
	}
	
	
	
}
