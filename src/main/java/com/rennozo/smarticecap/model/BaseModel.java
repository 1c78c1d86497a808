/*
 * Posts runnables to a Handler bound to the constructing thread's Looper.
 */
package com.rennozo.smarticecap.model;

import android.os.Handler;

/**
 * 
 * 所有modle的基类
 */
public abstract class BaseModel {
	Handler mHandler = new Handler();

	protected void doInUiThread(Runnable t) {
		mHandler.post(t);
	}
}
