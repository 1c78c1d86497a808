/*
 * Stand-in for android.test.AndroidTestCase (Android's JUnit 3 test base), written for this project: the
 * served android-test jar only throws "Stub!", so this plain class takes its place on the test class path
 * (test classes come before dependency jars, also in Robolectric's sandbox). Only the members com.test's
 * cases call: the context the test runner hands in (setContext) and reads back (getContext); the rest is
 * JUnit's TestCase.
 */
package android.test;

import android.content.Context;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {
	protected Context mContext;

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
