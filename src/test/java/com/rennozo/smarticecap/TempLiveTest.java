/*
 * Tests live monitoring end to end: a Cap object named IceCap sends readings that the app decodes
 * and puts on the temperature dial, the local temp table, the server and the day chart. start
 * registers and logs in, optionally records the cap's address as the last connected one, creates
 * the Cap, then runs the service that login started. editServerConfig must come before start,
 * because start's server reads the data directory named by the wsserver.dir property, and start
 * clears that property afterwards. saved, uploaded, chartTimes and tapPoint read back what each
 * destination received.
 */
package com.rennozo.smarticecap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rennozo.smarticecap.activity.DeviceManagerActivity_;
import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.bluetooth.BTManager;
import com.rennozo.smarticecap.dao.BTDao;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.dialogs.CheckUpdateDialog;
import com.rennozo.smarticecap.json.TempDataJson;
import com.rennozo.smarticecap.model.BTModel;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.util.TimeUtil;
import com.rennozo.smarticecap.ws.impl.TempWs;
import com.rennozo.smarticecap.ws.impl.UserWsImpl;
import com.rennozo.smarticecap.ws.impl.WsImpl;
import com.rennozo.stub.Cap;

import org.achartengine.GraphicalView;
import org.achartengine.model.Point;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The temperature page, live monitoring from the cap stand-in and the server config check.
 */
public class TempLiveTest extends AppTest {
	/**
	 * The one address shared by the Cap, the remembered last device, the server's device record
	 * and the day queries; they must all match.
	 */
	static final String MAC = "00:15:83:00:12:34";

	final Application app = RuntimeEnvironment.getApplication();
	Cap cap;
	Activity main;

	/** amy logs in (her phone used the cap before if rememberCap); the system runs the service login starts. */
	void start(boolean rememberCap) throws Exception {
		try {
			AppDriver.startServer();
		} finally {
			// Cleared even when the start fails, so an edited data directory serves only this one
			// start.
			System.clearProperty("wsserver.dir");
		}
		AppDriver.register("amy", "pw1234", "amy@example.cn");
		// With the address remembered, the service links to the cap without the device manager.
		// Without it, the connect button opens the manager, as
		// droppedLinkShowsConnectButtonAndReconnects shows.
		if (rememberCap) {
			new BTModel(app).setLastTimeConnectedMac(MAC);
		}
		cap = new Cap("IceCap", MAC);
		main = AppDriver.login("amy", "pw1234");
		AppDriver.runStartedService();
	}

	/** The next server start reads a copy of its data with one text of config.json replaced. */
	static void editServerConfig(String from, String to) throws Exception {
		File dir = Files.createTempDirectory("ws").toFile();
		// All four data files are copied so the server finds a complete directory. The replacement
		// is applied in every file, not just config.json.
		for (String name : new String[] {"symptoms.txt", "pathogeny.txt", "therapy.txt", "config.json"}) {
			// Reading and writing both use UTF-8, so non-ASCII text in the data survives the copy.
			String data = new String(Files.readAllBytes(new File("stubs/server", name).toPath()), "UTF-8");
			Files.write(new File(dir, name).toPath(), data.replace(from, to).getBytes("UTF-8"));
		}
		System.setProperty("wsserver.dir", dir.getPath());
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	boolean shown(int id) {
		return main.findViewById(id).isShown();
	}

	void idle(long seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/** The reading reaches the dial (the service has it too: both are called in the same pass). */
	void reading(double body, double ice) throws Exception {
		cap.send(body, ice);
		// The expected dial text is the double as Java prints it: 37.5 gives "37.5" and 37.0 gives
		// "37.0". The ice value is not waited on.
		final String shown = "" + body;
		AppDriver.waitFor(() -> shown.equals(text(R.id.temp_text)));
	}

	/** Body temperatures in the phone's temp table. */
	List<String> saved() {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = new BTDao(app).getReadableDatabase();
		// Values are read as text, which keeps the ℃ sign that saved shows.
		Cursor c = db.rawQuery("select body from temp", null);
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		// The cursor and the database are closed each call, so repeated polling leaves nothing
		// open.
		c.close();
		db.close();
		return list;
	}

	/** Body temperatures of the server's day for amy's baby. */
	List<String> uploaded() throws Exception {
		UserDao dao = new UserDao(app);
		List<String> list = new ArrayList<String>();
		// Today's readings for the stored user, the baby's name and the cap's address are fetched
		// from the server and parsed by TempDataJson.
		for (TempBean t : new TempDataJson().getTemps(new TempWs().getTmpByday(dao.getUser().getUserId(),
				dao.getBaby().getBabyName(), MAC, TimeUtil.getTodayDate()))) {
			list.add(t.getBodyTemp());
		}
		return list;
	}

	GraphicalView chart() {
		// The chart is the first child of linear_container; any other child type throws
		// ClassCastException.
		return (GraphicalView) ((ViewGroup) main.findViewById(R.id.linear_container)).getChildAt(0);
	}

	/** The time labels the chart draws (its texts with a colon). */
	List<String> chartTimes() {
		final List<String> times = new ArrayList<String>();
		GraphicalView chart = chart();
		// A Canvas subclass records texts instead of drawing them. The bitmap only gives the draw
		// a target. Labels containing a colon are times, while values such as 37.5 have none.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (text.contains(":")) {
					times.add(text);
				}
			}
		});
		return times;
	}

	/** Taps chart point i; returns the popup's text. */
	String tapPoint(int i) {
		GraphicalView chart = chart();
		// The chart supplies point i's screen position, and the tap lands there. The popup is then
		// read from the application's latest popup window.
		Point p = chart.getCurrentPoint(i);
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.getX(), p.getY(), 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.getX(), p.getY(), 0));
		AppDriver.waitFor(() -> true);
		View popup = Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
		return ((TextView) popup.findViewById(R.id.popup_tv)).getText().toString();
	}

	@Test
	public void readingFromLastCapReachesDialTableServerAndChart() throws Exception {
		start(true);
		AppDriver.waitFor(() -> cap.isLinked() && !shown(R.id.temp_connect_big_btn));
		reading(37.5, 5.2);
		assertEquals("5.2", text(R.id.ice_temp_text));
		// The local table stores the reading with ℃ appended, while the server holds the bare
		// 37.5.
		assertEquals("[37.5℃]", saved().toString());
		// the "TempRecord" broadcast a second later reloads today's chart from the server
		idle(1);
		// One second of idling lets the delayed broadcast fire. The wait then lasts until the
		// reloaded chart draws its single time label.
		AppDriver.waitFor(() -> chartTimes().size() == 1);
		assertEquals("[37.5]", uploaded().toString());
		// The popup joins the point's time label and its body temperature.
		assertEquals("时间：" + chartTimes().get(0) + "\n体温：37.5℃", tapPoint(0));
		// the centre shows the last reading
		main.findViewById(R.id.rl_center).performClick();
		assertEquals("当前体温:37.5℃", ShadowToast.getTextOfLatestToast());
		// server version 1.0: no update offer
		assertFalse(ShadowDialog.getLatestDialog() instanceof CheckUpdateDialog);
		AppDriver.show(main);
	}

	/** A finger held on the view past the long-press time, then lifted. */
	void hold(int id) {
		View v = main.findViewById(id);
		long t = SystemClock.uptimeMillis();
		// The view gets DOWN, one idle second with the finger still down (long enough to trigger
		// the long press), then UP.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle(1);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void beforeAnyReadingCentreTapShowsNothingAndLongPressOpensDeviceManagerOnce() throws Exception {
		start(false);
		// Earlier toasts are cleared so the null check reflects only the centre tap.
		ShadowToast.reset();
		main.findViewById(R.id.rl_center).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		hold(R.id.temp_connect_big_btn);
		assertTrue(AppDriver.follow(main) instanceof DeviceManagerActivity_);
		// Exactly one screen is started, so the long press does not also count as a click.
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void saveIntervalIsTheLargerOfServerIntervalAndLocalCycle() throws Exception {
		// the app times saves by the wall clock: a server interval of 2 s
		editServerConfig("\"60\"", "\"2\"");
		start(true);
		AppDriver.waitFor(cap::isLinked);
		// Worked timeline: 37.1 is saved first. 37.2 comes within the 2 s and is dropped. After
		// 2.1 s, 37.3 is saved.
		reading(37.1, 5.0);
		reading(37.2, 5.0);
		// Real sleeps are used because the saves follow the wall clock, which looper idling does
		// not move.
		Thread.sleep(2100);
		reading(37.3, 5.0);
		// a local cycle of 30 minutes outlasts the server's interval
		new NormalModelFactory().createSettingModel(app).saveCheckCycle(0);
		Thread.sleep(2100);
		// The 30-minute cycle now outweighs the 2 s that passed, so 37.4 is dropped from both the
		// table and the server.
		reading(37.4, 5.0);
		assertEquals("[37.1℃, 37.3℃]", saved().toString());
		AppDriver.waitFor(() -> uploaded().size() == 2);
		assertEquals("[37.1, 37.3]", uploaded().toString());
	}

	@Test
	public void droppedLinkShowsConnectButtonAndReconnects() throws Exception {
		start(false);
		UserDao dao = new UserDao(app);
		// Registers the cap for this baby on the server, so the device manager's list contains it.
		new UserWsImpl().upDevice(dao.getUser().getUserId(), dao.getBaby().getId(), MAC, MAC, "冰帽");
		// no cap used yet: the connect button opens the device manager, where the cap is tapped
		main.findViewById(R.id.temp_connect_big_btn).performClick();
		Activity devices = AppDriver.follow(main);
		assertTrue(devices instanceof DeviceManagerActivity_);
		final ListView list = (ListView) devices.findViewById(R.id.refreshable_view);
		// The list is tapped only once it holds more than one item; position 1 is then taken as
		// the cap's row.
		AppDriver.waitFor(() -> list.getAdapter().getCount() > 1);
		list.performItemClick(null, 1, 0);
		AppDriver.waitFor(() -> cap.isLinked() && !shown(R.id.temp_connect_big_btn));
		// The manager is finished here so Main alone remains to react to the later drops.
		devices.finish();

		cap.drop();
		AppDriver.waitFor(() -> shown(R.id.temp_connect_big_btn));
		// the connect button reconnects to the last cap
		main.findViewById(R.id.temp_connect_big_btn).performClick();
		AppDriver.waitFor(() -> cap.isLinked() && !shown(R.id.temp_connect_big_btn));
		reading(36.9, 4.0);

		// dropped again: the reconnect task tries every 5 minutes
		cap.drop();
		AppDriver.waitFor(() -> shown(R.id.temp_connect_big_btn));
		// Worked numbers: at 240 s the cap is still unlinked. Another 60 s reaches the 300-second
		// retry, which links it again.
		idle(4 * 60);
		assertFalse(cap.isLinked());
		idle(60);
		AppDriver.waitFor(() -> cap.isLinked() && !shown(R.id.temp_connect_big_btn));
		reading(37.0, 4.0);
	}

	@Test
	public void capFoundAgainWhileLinkedStartsNoSecondConnection() throws Exception {
		start(true);
		AppDriver.waitFor(() -> cap.isLinked() && !shown(R.id.temp_connect_big_btn));
		ShadowToast.reset();
		// a discovery reports the linked cap once more
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
		found.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC));
		app.sendBroadcast(found);
		ShadowLooper.idleMainLooper();
		// A real 300 ms pause between idles gives any background connect work time to run and post
		// back before counting toasts.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		// no second "connected" toast, and the one link still brings readings
		assertEquals(0, ShadowToast.shownToastCount());
		reading(36.8, 4.0);
	}

	@Test
	public void dayChartPagesBackAndForwardButNotPastToday() throws Exception {
		start(false);
		UserDao dao = new UserDao(app);
		for (int i = 0; i < 7; i++) {
			// Seven readings go straight to the server, "37.0℃" through "37.6℃", with i as the
			// decimal digit.
			new WsImpl().upTemp(dao.getUser().getUserId(), dao.getBaby().getBabyName(), MAC, "37." + i + "℃", "5.0℃");
		}
		String today = TimeUtil.getTodayDate(), yesterday = TimeUtil.getTimeAfter(-1);
		// the date text reloads the day
		main.findViewById(R.id.time_text).performClick();
		// seven readings: four time labels (first, a third, two thirds, last)
		AppDriver.waitFor(() -> chartTimes().size() == 4);
		// Point 6 is the last reading, so its popup shares the last time label (index 3) and shows
		// 37.6.
		assertEquals("时间：" + chartTimes().get(3) + "\n体温：37.6℃", tapPoint(6));

		main.findViewById(R.id.previous_day_temp_btn).performClick();
		AppDriver.waitFor(() -> !shown(R.id.progress));
		// The previous day has no readings, so its chart draws no time labels.
		assertEquals(yesterday, text(R.id.time_text));
		assertEquals(0, chartTimes().size());

		main.findViewById(R.id.next_day_temp_btn).performClick();
		AppDriver.waitFor(() -> !shown(R.id.progress));
		assertEquals(today, text(R.id.time_text));
		assertEquals(4, chartTimes().size());
		// A second next from today keeps today's date and chart.
		main.findViewById(R.id.next_day_temp_btn).performClick();
		AppDriver.waitFor(() -> !shown(R.id.progress));
		assertEquals(today, text(R.id.time_text));
		assertEquals(4, chartTimes().size());
	}

	@Test
	public void netBarShowsWithoutNetworkAndOpensWifiSettings() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network state is kept so it can be restored after the offline part.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The disconnected Wi-Fi state is set before start, so the bar already shows when Main
		// first appears.
		Shadows.shadowOf(cm).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		start(false);
		assertTrue(shown(R.id.net_bar));
		main.findViewById(R.id.net_bar).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, Shadows.shadowOf(main).getNextStartedActivity().getAction());

		Shadows.shadowOf(cm).setActiveNetworkInfo(online);
		// Restoring the network alone does not hide the bar. The connectivity broadcast is what
		// makes Main check again.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppDriver.waitFor(() -> !shown(R.id.net_bar));
	}

	@Test
	public void newerServerVersionOffersTheUpdate() throws Exception {
		editServerConfig("\"1.0\"", "\"1.1\"");
		start(false);
		// The 1.1 version in the copied config makes the check after login open the update dialog
		// without any tap.
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckUpdateDialog);
		final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		AppDriver.waitFor(() -> dialog.findViewById(R.id.update_container).isShown());
		assertEquals("最新版本：1.1", ((TextView) dialog.findViewById(R.id.updeate_version_text)).getText().toString());
	}

	@Test
	public void decoderTakesWholeFramesSkipsBrokenOnesAndJoinsSplitOnes() throws Exception {
		final List<String> got = new ArrayList<String>();
		// The receiver is registered on the BTManager singleton directly, with no login or screen,
		// so it sees the decoder's output alone.
		BTManager.get().registerReceiver(t -> got.add(t.getBodyTemp() + "/" + t.getIceTemp()));
		cap = new Cap("IceCap", MAC);
		BTManager.get().startConnect(MAC);
		AppDriver.waitFor(cap::isLinked);
		byte[] broken = Cap.frame(39.0, 5.0);
		// One byte of a valid frame is altered so that frame must be dropped.
		broken[6]++;
		// Three loose bytes come before a whole frame; the decoder must not let them spoil the
		// frame after them.
		cap.write((byte) 0x13, (byte) 0, (byte) 0xAA);
		cap.send(37.5, 5.2);
		cap.write(broken);
		byte[] split = Cap.frame(36.6, -2.0);
		// Only indexes 0 to 2 of the split frame are sent first. The wait then proves the whole
		// frame before them was already delivered.
		cap.write(split[0], split[1], split[2]);
		AppDriver.waitFor(() -> got.size() == 1);
		// The pause leaves the first part alone in the buffer before the rest, indexes 3 to 6,
		// completes it.
		Thread.sleep(100);
		cap.write(split[3], split[4], split[5], split[6]);
		AppDriver.waitFor(() -> got.size() == 2);
		// Neither the loose bytes nor the altered frame produce a reading, and the negative ice
		// value keeps its sign.
		assertEquals("[37.5℃/5.2℃, 36.6℃/-2.0℃]", got.toString());
	}
}
