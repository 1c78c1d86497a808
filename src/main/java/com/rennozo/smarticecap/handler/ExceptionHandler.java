package com.rennozo.smarticecap.handler;

import com.rennozo.smarticecap.util.LogUtil;

/**
 * Only writes the throwable through LogUtil. No other handler is invoked.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.writeExcep(ex);
		
	}

}
