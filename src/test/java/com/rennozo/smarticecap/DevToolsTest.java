/*
 * Runs the developer tools in com.test inside the app's process and compares what they print with
 * what the app's own classes return. capture tees System.out into printed before each test, and
 * release restores it after. lines splits what was printed since the last reset. run builds one
 * AndroidTestCase by method name, hands it the application context and runs it, collecting
 * failures in a TestResult.
 */
package com.rennozo.smarticecap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.test.AndroidTestCase;
import android.view.ViewGroup;

import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.ws.impl.TempWs;
import com.rennozo.smarticecap.ws.impl.WsImpl;
import com.rennozo.stub.Cap;
import com.test.BTTest;
import com.test.WsTest;
import com.test.activity.BTTestActivity;

import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/**
 * The developer tools of com.test as their users ran them: BTTestActivity started by an explicit intent,
 * WsTest and BTTest as android.test cases in the app's process with the app's context handed in, as
 * android.test's runner does. What they print is compared with what the stand-ins produced.
 */
public class DevToolsTest extends AppTest {
	static final String MAC = "10:14:07:10:10:86";
	/**
	 * Kept so that release can put it back and the tee still echoes to the console.
	 */
	final PrintStream stdout = System.out;
	final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void capture() throws Exception {
		// Every byte goes both to the console and to printed; write(int) is routed through the
		// array form so there is one path. The UTF-8 encoding matches the decoding in lines, so ℃
		// and Chinese text round-trip.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) {
				stdout.write(b, off, len);
				printed.write(b, off, len);
			}
		}, true, "UTF-8"));
	}

	@After
	public void release() {
		System.setOut(stdout);
	}

	List<String> lines() throws Exception {
		String s = printed.toString("UTF-8");
		// Splitting an empty string would give one empty line, so no output becomes an empty list.
		return s.isEmpty() ? Arrays.<String>asList() : Arrays.asList(s.split("\r?\n"));
	}

	/** One case by its method name, the app's context handed in, as android.test's runner runs it. */
	static TestResult run(Class<? extends AndroidTestCase> c, String method) {
		AndroidTestCase t = (AndroidTestCase) TestSuite.createTest(c, method);
		t.setContext(RuntimeEnvironment.getApplication());
		TestResult r = new TestResult();
		t.run(r);
		return r;
	}

	@Test
	public void btTestActivityPrintsReadingsAndReconnects() throws Exception {
		// The cap exists before the activity opens, and the wait below needs it linked.
		final Cap cap = new Cap("IceCap", MAC);
		Activity a = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), BTTestActivity.class));
		AppDriver.waitFor(() -> cap.isLinked() && "蓝牙设备已连接".equals(ShadowToast.getTextOfLatestToast()));
		// Cleared once linked, so only the two readings are counted.
		printed.reset();
		// send's first value prints as body and the second as ice; for example, (37.5, 5.2) gives
		// "ice = 5.2℃ , body = 37.5℃".
		cap.send(37.5, 5.2);
		cap.send(-2.0, 36.9);
		AppDriver.waitFor(() -> lines().size() == 2);
		// The id is empty and the time is a yyyy-MM-dd HH:mm:ss stamp.
		String time = " id =  time= \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
		assertTrue(lines().get(0), lines().get(0).matches("ice = 5\\.2℃ , body = 37\\.5℃" + time));
		assertTrue(lines().get(1), lines().get(1).matches("ice = 36\\.9℃ , body = -2\\.0℃" + time));
		cap.drop();
		AppDriver.waitFor(() -> "蓝牙设备失去连接".equals(ShadowToast.getTextOfLatestToast()));
		((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		AppDriver.waitFor(() -> cap.isLinked() && "蓝牙设备已连接".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void wsTestPrintsServiceReplies() throws Exception {
		AppDriver.startServer();
		// Logging in first stores the user and baby locally, the same ones read back below.
		AppDriver.register("demo_user", "<password>", "demo@example.cn");
		AppDriver.login("demo_user", "<password>");
		// Output of the login itself is dropped.
		printed.reset();
		for (String m : new String[] { "testWs", "loginTest", "yearAnalysisTest", "monthNoteTest" }) {
			assertTrue(m, run(WsTest.class, m).wasSuccessful());
		}
		UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
		String uid = dao.getUser().getUserId(), baby = dao.getBaby().getBabyName();
		// The four cases print three lines: the login reply, then the 2015 year analysis and the
		// January 2015 note, each prefixed "json= "; testWs prints nothing.
		assertEquals(Arrays.asList(new WsImpl().login("demo_user", "<password>", "15"),
				"json= " + new TempWs().getAnalysisByYear(uid, baby, "2015"),
				"json= " + new TempWs().getNoteByYearAndMonth(uid, baby, "2015", "1")), lines());
		assertTrue(lines().get(0), lines().get(0).contains("\"UserID\":\"" + uid + "\""));
	}

	/** In the app's process IceCapApplication has prepared BTManager already: a second prepare throws. */
	@Test
	public void btTestStopsAtSecondPrepare() {
		new Cap("IceCap", MAC);
		TestResult r = run(BTTest.class, "testForBT");
		// Exactly one error: BTManager's prepare called again after the application prepared it.
		assertEquals(1, r.errorCount());
		assertEquals("you has been called prepare,do not call again",
				r.errors().nextElement().thrownException().getMessage());
		// The failed case leaves the adapter not discovering.
		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
	}
}
