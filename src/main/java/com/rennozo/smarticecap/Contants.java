/*
 * Holds shared string keys; TEMP_RECORD is the only one.
 */
package com.rennozo.smarticecap;

/**
 * 静态变量管理类
 * 
 * 
 */
public class Contants {
	public static final String TEMP_RECORD = "TempRecord";

}
