package com.rennozo.smarticecap;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.rennozo.smarticecap.model.BTModel;
import com.rennozo.smarticecap.services.MonitorService;
import com.rennozo.stub.Cap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class TempLiveTest extends AppTest {
	static final String MAC = "00:15:83:00:12:34";

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Login starts the monitor service; here the system runs it. */
	static MonitorService runService() {
		Application app = RuntimeEnvironment.getApplication();
		return Robolectric.buildService(MonitorService.class, Shadows.shadowOf(app).getNextStartedService()).create().get();
	}

	@Test
	public void readingFromLastCapReachesDial() throws Exception {
		AppDriver.startServer();
		AppDriver.register("amy", "pw1234", "amy@example.cn");
		new BTModel(RuntimeEnvironment.getApplication()).setLastTimeConnectedMac(MAC);
		final Cap cap = new Cap("IceCap", MAC);
		final Activity main = AppDriver.login("amy", "pw1234");
		runService();
		AppDriver.waitFor(cap::isLinked);
		cap.send(37.5, 5.2);
		AppDriver.waitFor(() -> "37.5".equals(text(main, R.id.temp_text)));
		assertEquals("5.2", text(main, R.id.ice_temp_text));
		cap.drop();
		AppDriver.waitFor(() -> main.findViewById(R.id.temp_connect_big_btn).isShown());
		AppDriver.show(main);
	}
}
