/*
 * Starts activities by target class, by class with a NoteBean attached, or from a prebuilt Intent.
 * The result variants pass a request code that comes back to the caller's onActivityResult.
 */
package com.rennozo.smarticecap.activity.jumper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rennozo.smarticecap.bean.NoteBean;

public interface IActivityJumper {
	void jump(Activity activity, Class<? extends Activity> clazz);
	void jump(Context context, Class<? extends Activity> clazz);
	void jump(Activity activity, Class<? extends Activity> clazz, NoteBean bean);
	void jump(Activity activity,Intent intent);
	
	void jumpForResult(Activity activity, Class<? extends Activity> clazz, int requestCode);
	void jumpForResult(Activity activity,Intent intent, int requestCode);
}
