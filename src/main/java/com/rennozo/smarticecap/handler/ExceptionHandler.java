package com.rennozo.smarticecap.handler;

import com.rennozo.smarticecap.util.LogUtil;

/**
 * Writes the throwable through LogUtil, then hands it on to the default handler that was set when
 * this one was created (the system's, which ends the app).
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.writeExcep(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

}
