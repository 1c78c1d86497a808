/*
 * Drives the device manager of a logged-in user against the local web service, with Cap objects as
 * Bluetooth caps nearby or paired. account registers the test user and uploads caps, and main logs
 * in. fromSettings, or a long press on Main, opens DeviceManagerActivity_, and list waits until
 * its rows appear. Results are checked three ways: rows of the on-screen list, the server's list
 * from getDeviceList, and the local table from UserDao. Toast waits come after ShadowToast.reset
 * wherever the same text could already be the latest.
 */
package com.rennozo.smarticecap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennozo.smarticecap.activity.DeviceManagerActivity_;
import com.rennozo.smarticecap.bean.BabyBean;
import com.rennozo.smarticecap.bean.LoginDataBean;
import com.rennozo.smarticecap.bean.UserBean;
import com.rennozo.smarticecap.bean.UserDeviceBean;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.json.UserDeviceJson;
import com.rennozo.smarticecap.ws.impl.UserWsImpl;
import com.rennozo.smarticecap.ws.impl.WsImpl;
import com.rennozo.stub.Cap;
import com.rennozo.stub.WsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Devices: the user's caps listed, refreshed, connected, renamed, deleted and added. */
public class DeviceTest extends AppTest {
	/**
	 * Three MACs; A is registered in most tests, while B and C are paired or added during them.
	 */
	static final String A = "00:15:83:00:00:0A", B = "00:15:83:00:00:0B", C = "00:15:83:00:00:0C";

	/** Registers amy with the caps (mac, name, ...) on the server; returns her user id. */
	static String account(String... caps) throws Exception {
		AppDriver.startServer();
		AppDriver.register("amy", "pw1234", "amy@example.cn");
		// Caps come as (MAC, name) pairs.
		return add(caps);
	}

	/** Amy adds caps (mac, name, ...) elsewhere, as the app does (the MAC as deviceID). */
	static String add(String... caps) throws Exception {
		// Logs in through the web service, not the UI, so caps can be added while the app is
		// already running; the user and baby ids come from the login reply.
		LoginDataBean d = (LoginDataBean) new LoginDataBean().toObject(new WsImpl().login("amy", "pw1234", ""));
		String uid = ((UserBean) new UserBean().toObject(d.getUser())).getUserId();
		String bid = ((BabyBean) new BabyBean().toObject(d.getBaby())).getId();
		for (int i = 0; i < caps.length; i += 2) {
			// The MAC is sent both as deviceID and as MAC.
			new UserWsImpl().upDevice(uid, bid, caps[i], caps[i], caps[i + 1]);
		}
		return uid;
	}

	/** The server's list of amy's caps: "deviceID name". */
	static List<String> server(String uid) throws Exception {
		List<String> l = new ArrayList<String>();
		for (UserDeviceBean b : new UserDeviceJson().getList(new UserWsImpl().getDeviceList(uid))) {
			// deviceID, a space, then the name.
			l.add(b.getDeviceId() + " " + b.getDeviceDesc());
		}
		return l;
	}

	/** The local device table: deviceID and name. */
	static List<String> local() {
		List<String> l = new ArrayList<String>();
		for (UserDeviceBean b : new UserDao(RuntimeEnvironment.getApplication()).getUserDevices()) {
			l.add(b.getDeviceId() + " " + b.getDeviceDesc());
		}
		return l;
	}

	/** Login and Main, whose background work has settled. */
	static Activity main() {
		Activity main = AppDriver.login("amy", "pw1234");
		// The condition holds at once; waitFor then runs the main looper until idle, settling what
		// the login started.
		AppDriver.waitFor(() -> true);
		return main;
	}

	/** The settings page's device entry: Main's third bottom button, then the device manager row. */
	static ActivityController<DeviceManagerActivity_> fromSettings(Activity main) {
		main.findViewById(R.id.bottom_bar_btn_3).performClick();
		// Lets the settings page show before its device row is clicked.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.device_manager).performClick();
		return manager(main);
	}

	static ActivityController<DeviceManagerActivity_> manager(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		// The started intent must target DeviceManagerActivity_, which is then built and brought
		// to resumed.
		assertEquals(DeviceManagerActivity_.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DeviceManagerActivity_.class, intent).setup();
	}

	/** The manager's list once it shows n caps. */
	static ListView list(Activity a, int n) {
		ListView l = (ListView) a.findViewById(R.id.refreshable_view);
		// Rows are polled because the list fills after a background load.
		AppDriver.waitFor(() -> rows(l).size() == n);
		return l;
	}

	/** The rows of a device list: "name mac state". */
	static List<String> rows(ListView l) {
		// Idling first lets pending list updates land before the children are read.
		ShadowLooper.idleMainLooper();
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < l.getChildCount(); i++) {
			View v = l.getChildAt(i);
			// Only children with a name view are cap rows; this skips others, such as the header
			// before the first cap.
			if (v.findViewById(R.id.name) != null) {
				r.add(text(v, R.id.name) + " " + text(v, R.id.mac) + " " + text(v, R.id.state));
			}
		}
		return r;
	}

	/** The rows of the phone's paired devices, whose order is the adapter's. */
	static String paired(ListView l) {
		// Sorted and de-duplicated, so the assertion does not depend on the adapter's order.
		return new TreeSet<String>(rows(l)).toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the row of the cap with that MAC. */
	static void tap(ListView l, String mac) {
		// Searches only the children on screen, so a cap that has scrolled away counts as not
		// listed.
		for (int i = 0; i < l.getChildCount(); i++) {
			if (l.getChildAt(i).findViewById(R.id.mac) != null && mac.equals(text(l.getChildAt(i), R.id.mac))) {
				// The position comes from the view, so header rows ahead of it are taken into
				// account.
				l.performItemClick(l.getChildAt(i), l.getPositionForView(l.getChildAt(i)), 0);
				return;
			}
		}
		throw new AssertionError(mac + " not listed");
	}

	static void toast(String text) {
		AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The user's pull: down on the list, drawn well past the header, let go. */
	static void pull(ListView l) {
		// Clears toasts first, so a later wait cannot be met by an earlier refresh's toast.
		ShadowToast.reset();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Down at y 0, moves to 50 then 1000, up at 1000, each event 50 ms after the last, at x
		// 10.
		float[] ys = { 0, 50, 1000, 1000 };
		for (int i = 0; i < 4; i++) {
			l.onTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 10, ys[i], 0));
		}
	}

	static Dialog dialog() {
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/** Long press on the list's first cap; returns the dialog it opens. */
	static Dialog longPress(ListView l) {
		// Child 0 is the list's header, so child 1 is the first cap.
		l.getChildAt(1).performLongClick();
		return dialog();
	}

	/** Types the name into a name dialog and taps its done button. */
	static void type(Dialog d, String text) {
		((TextView) d.findViewById(R.id.nick)).setText(text);
		// Reset so that a repeated message, such as a second empty-name refusal, still counts as
		// new.
		ShadowToast.reset();
		d.findViewById(R.id.complate).performClick();
	}

	@Test
	public void listFromServerSavedLocallyPullRefreshesLocalCopyWhenServerFails() throws Exception {
		// One cap is on the server before login; B is added server-side afterwards, and only a
		// pull brings it in.
		account(A, "卧室");
		Activity main = main();
		ListView l = list(fromSettings(main).get(), 1);
		add(B, "客厅");
		pull(l);
		toast("刷新成功!");
		assertEquals("[卧室 " + A + " 状态：未连接, 客厅 " + B + " 状态：未连接]", rows(l).toString());
		assertEquals("[" + A + " 卧室, " + B + " 客厅]", local().toString());
		// With the server stopped, a pull still reports success. Reopening the manager then shows
		// the same two rows, taken from the local table.
		WsServer.stop();
		pull(l);
		toast("刷新成功!");
		DeviceManagerActivity_ again = fromSettings(main).get();
		assertEquals(rows(l), rows(list(again, 2)));
		AppDriver.show(again);
	}

	@Test
	public void tapConnectsThenDisconnects() throws Exception {
		account(A, "卧室");
		Cap cap = new Cap("IceCap", A);
		// another cap switched on nearby answers the same search
		Cap other = new Cap("IceCap-B", B);
		Activity main = main();
		// Runs the service the app asked to start, as the device would.
		AppDriver.runStartedService();
		// A long press on Main's centre area is another way into the manager.
		main.findViewById(R.id.rl_center).performLongClick();
		DeviceManagerActivity_ m = manager(main).get();
		ListView l = list(m, 1);
		// Tapping the registered cap links only that cap; the unregistered cap nearby stays
		// unlinked.
		tapWaits(l, "正在连接设备，请稍等...");
		assertTrue(cap.isLinked());
		assertFalse(other.isLinked());
		assertEquals("[卧室 " + A + " 状态：已连接]", rows(l).toString());
		assertEquals(R.drawable.device_cell_img_connected, icon(l));
		AppDriver.show(m);
		// A second tap on the connected cap disconnects it and restores the plain icon.
		tapWaits(l, "正在断开设备，请稍等...");
		assertFalse(cap.isLinked());
		assertEquals("[卧室 " + A + " 状态：未连接]", rows(l).toString());
		assertEquals(R.drawable.device_cell_img, icon(l));
	}

	/** Taps the first cap: the wait dialog shows until the result closes it. */
	static void tapWaits(ListView l, String message) {
		tap(l, A);
		// The wait dialog is checked right after the tap, while the connect or disconnect is still
		// under way.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		assertEquals(message, Shadows.shadowOf(wait).getMessage());
		AppDriver.waitFor(() -> !wait.isShowing());
	}

	static int icon(ListView l) {
		// The icon of the first cap row, identified by the resource it came from.
		return Shadows.shadowOf(((ImageView) l.getChildAt(1).findViewById(R.id.device_cell_img)).getDrawable())
				.getCreatedFromResId();
	}

	@Test
	public void renameRefusesEmptyNameAndNeedsNetwork() throws Exception {
		String uid = account(A, "卧室");
		DeviceManagerActivity_ m = fromSettings(main()).get();
		ListView l = list(m, 1);
		longPress(l).findViewById(R.id.update_device).performClick();
		Dialog name = dialog();
		// An empty name is refused and the dialog stays open; a real name then updates the row,
		// the local table and the server, and closes the dialog.
		type(name, "");
		toast("名称不能为空");
		assertTrue(name.isShowing());
		type(name, "婴儿房");
		toast("更新成功!");
		assertFalse(name.isShowing());
		assertEquals("[婴儿房 " + A + " 状态：未连接]", rows(l).toString());
		assertEquals("[" + A + " 婴儿房]", local().toString());
		assertEquals("[" + A + " 婴儿房]", server(uid).toString());

		// With no active network, a long press offers the network settings instead of the menu;
		// its negative button opens the Wi-Fi settings.
		Shadows.shadowOf((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AlertDialog offer = (AlertDialog) longPress(l);
		assertEquals("没有网络连接,无法进行设备操作，是否设置网络？", Shadows.shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, Shadows.shadowOf(m).getNextStartedActivity().getAction());
	}

	@Test
	public void deleteAfterConfirm() throws Exception {
		String uid = account(A, "卧室", B, "客厅");
		ListView l = list(fromSettings(main()).get(), 2);
		longPress(l).findViewById(R.id.delete_device).performClick();
		AlertDialog confirm = (AlertDialog) dialog();
		assertEquals("确定删除设备？", Shadows.shadowOf(confirm).getMessage());
		// The positive button confirms. The toast names the deleted cap, and only B remains on
		// screen, locally and on the server.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("成功删除卧室设备!");
		AppDriver.waitFor(() -> rows(l).size() == 1);
		assertEquals("[客厅 " + B + " 状态：未连接]", rows(l).toString());
		assertEquals("[" + B + " 客厅]", local().toString());
		assertEquals("[" + B + " 客厅]", server(uid).toString());
	}

	/** A cap the server lists under its own deviceID, not the MAC: renamed and deleted in the local table too. */
	@Test
	public void renameAndDeleteCapWhoseDeviceIdIsNotItsMac() throws Exception {
		// No baby id and an empty deviceID, with A as the MAC. The row still shows A, and rename
		// and delete both reach the local table, which ends up empty.
		new UserWsImpl().upDevice(account(), "", "", A, "卧室");
		ListView l = list(fromSettings(main()).get(), 1);
		longPress(l).findViewById(R.id.update_device).performClick();
		type(dialog(), "婴儿房");
		toast("更新成功!");
		assertEquals("[婴儿房 " + A + " 状态：未连接]", rows(l).toString());
		longPress(l).findViewById(R.id.delete_device).performClick();
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("成功删除婴儿房设备!");
		assertEquals("[]", local().toString());
	}

	/** The add button's dialog offers only the paired caps not yet registered; its own add button pairs more. */
	@Test
	public void addFromPairedNotYetRegistered() throws Exception {
		String uid = account(A, "卧室");
		// Both caps are paired with the phone; A is already registered.
		new Cap("IceCap-A", A);
		new Cap("IceCap-B", B);
		DeviceManagerActivity_ m = fromSettings(main()).get();
		list(m, 1);
		m.findViewById(R.id.add_btn).performClick();
		Dialog offered = dialog();
		// Only B is offered, since A is registered.
		assertEquals("[IceCap-B " + B + " 状态：已配对]", paired((ListView) offered.findViewById(R.id.device_listview)));
		// The dialog's own add button opens the Bluetooth settings; a cap paired there (C) is
		// offered on return, even with RESULT_CANCELED.
		offered.findViewById(R.id.add_blue_device_btn).performClick();
		Intent settings = Shadows.shadowOf(m).getNextStartedActivity();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.getAction());
		new Cap("IceCap-C", C);
		Shadows.shadowOf(m).receiveResult(settings, Activity.RESULT_CANCELED, null);
		ListView pl = (ListView) dialog().findViewById(R.id.device_listview);
		assertEquals("[IceCap-B " + B + " 状态：已配对, IceCap-C " + C + " 状态：已配对]", paired(pl));
		// Tapping C asks for a name: empty is refused, then 客厅 registers it, after A in every
		// list.
		tap(pl, C);
		Dialog name = dialog();
		type(name, "");
		toast("名称不能为空");
		type(name, "客厅");
		toast("添加客厅成功");
		assertEquals("[卧室 " + A + " 状态：未连接, 客厅 " + C + " 状态：未连接]", rows(list(m, 2)).toString());
		assertEquals("[" + A + " 卧室, " + C + " 客厅]", server(uid).toString());
		assertEquals("[" + A + " 卧室, " + C + " 客厅]", local().toString());
	}

	/** AddDeviceActivity lists every paired cap; the server refuses a registered one. */
	@Test
	public void addDeviceActivityRegistersTappedCapAndCloses() throws Exception {
		String uid = account(A, "卧室");
		new Cap("IceCap-A", A);
		ActivityController<DeviceManagerActivity_> c = fromSettings(main());
		DeviceManagerActivity_ m = c.get();
		list(m, 1);
		// The manager's add button starts AddDeviceActivity. pause and stop mirror the manager
		// being covered, and restart, start and resume later bring it back.
		m.findViewById(R.id.add_blue_device_btn).performClick();
		c.pause().stop();
		Activity add = AppDriver.follow(m);
		ListView al = (ListView) add.findViewById(R.id.device_listview);
		add.findViewById(R.id.add_blue_device_btn).performClick();
		Intent settings = Shadows.shadowOf(add).getNextStartedActivity();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.getAction());
		new Cap("IceCap-B", B);
		Shadows.shadowOf(add).receiveResult(settings, Activity.RESULT_CANCELED, null);
		// Here every paired cap is listed, the registered A included.
		assertEquals("[IceCap-A " + A + " 状态：已配对, IceCap-B " + B + " 状态：已配对]", paired(al));
		ShadowToast.reset();
		// The server refuses A and the screen stays open; B registers under its Bluetooth name and
		// the screen finishes.
		tap(al, A);
		toast("设备已存在");
		assertFalse(add.isFinishing());
		tap(al, B);
		toast("添加IceCap-B成功");
		assertTrue(add.isFinishing());
		c.restart().start().resume();
		assertEquals("[卧室 " + A + " 状态：未连接, IceCap-B " + B + " 状态：未连接]", rows(list(m, 2)).toString());
		// The server keeps the name the cap was added with, IceCap-B.
		assertEquals("[" + A + " 卧室, " + B + " IceCap-B]", server(uid).toString());
	}
}
