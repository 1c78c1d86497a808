/*
 * Three no-argument web-service test hooks, implemented by TestWs.
 */
package com.test.ws;

public interface ITestWs {
	
	public void test();
	
	public void helloWorld();
	
	public void testForPhone();
	
}
