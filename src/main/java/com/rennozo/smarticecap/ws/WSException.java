/*
 * Checked exception for failed service calls. Each constructor that takes a message or a cause
 * also writes a log line under the SmartIce tag, so a log line is written as soon as one is
 * created, even if it is never thrown. The no-argument constructor logs nothing.
 */
package com.rennozo.smarticecap.ws;

import com.rennozo.smarticecap.util.CommonUtils;

/**
 * Ws调用异常
 * 
 */
public class WSException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public WSException() {
		super();
	}

	public WSException(String message) {
		super(message);
		CommonUtils.writeLog("SmartIce","WSException:"+message);
	}

	public WSException(String message, Throwable throwable) {
		super(message, throwable);
		CommonUtils.writeLog("SmartIce","WSException:" + "message"+ message+"throwable"+ throwable.toString());
	}
	
	public WSException(Throwable throwable) {
		super(throwable);
		CommonUtils.writeLog("SmartIce","WSException:"+"throwable"+ throwable.toString());
	}

}
