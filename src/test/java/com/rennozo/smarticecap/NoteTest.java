/*
 * Exercises the notes feature under Robolectric against a locally started web service. Each test
 * logs in through login, may feed a temperature reading through BTManager, seeds notes with
 * remark, then opens the notes list from the main screen. The notes screen is held in the notes
 * controller, so it can be paused and stopped while next runs an add or edit screen, then resumed
 * by back, which waits for the list to refill. Helpers read rows by id, where text gives null for
 * hidden views, and find item buttons by label.
 */
package com.rennozo.smarticecap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennozo.smarticecap.activity.NewNoteActivity_;
import com.rennozo.smarticecap.activity.NoteActivity_;
import com.rennozo.smarticecap.activity.UpdateNoteActivity_;
import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.bluetooth.BTManager;
import com.rennozo.smarticecap.customView.NoteButton;
import com.rennozo.smarticecap.dao.NoteDao;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.util.TimeUtil;
import com.rennozo.smarticecap.ws.impl.TempWs;
import com.rennozo.stub.WsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Notes: from the temperature page's note button, against the web service stand-in. */
public class NoteTest extends AppTest {

	/**
	 * Main screen returned by login; openNotes clicks its note button, so login must run first.
	 */
	Activity main;
	/**
	 * Controller of the current notes screen, replaced on each openNotes; the tests call its
	 * lifecycle steps to leave and return to the same screen instance.
	 */
	ActivityController<NoteActivity_> notes;

	/** Logs in; a reading from the cap arrives through the program's own path when asked for. */
	void login(boolean reading) throws Exception {
		AppDriver.startServer();
		AppDriver.register("ann", "pw1234", "ann@example.cn");
		main = AppDriver.login("ann", "pw1234");
		// With a reading, the started service is run, then a decoded reading is pushed through
		// BTManager; its second value, 37.6℃, is what the add screen later shows as the baby's
		// temperature.
		if (reading) {
			AppDriver.runStartedService();
			BTManager.get().onDecode(new TempBean("20.1℃", "37.6℃", TimeUtil.getNowTime(), ""));
		}
		AppDriver.waitFor(() -> true);
	}

	/** Uploads a note as another phone of the same account would. */
	void remark(String symptoms, String pathogeny, String therapy) throws Exception {
		// The user id comes from what UserDao stored at login, so remark only works after login.
		// Each of the last three arguments is a "|"-joined list that the notes list splits into
		// slots, and 38.5 later shows as 38.5℃.
		String uid = new UserDao(RuntimeEnvironment.getApplication()).getUser().getUserId();
		new TempWs().addRemark(uid, "宝宝", "", "38.5", "20.1", symptoms, pathogeny, therapy);
	}

	/** Main's note button; the notes screen is kept as a controller so it can be left and come back to. */
	ListView openNotes() {
		main.findViewById(R.id.note_btn).performClick();
		// The click only records the intent; building the activity from that recorded intent gives
		// the test a controller over its lifecycle.
		notes = Robolectric.buildActivity(NoteActivity_.class, Shadows.shadowOf(main).getNextStartedActivity());
		notes.setup();
		return loaded();
	}

	ListView loaded() {
		final ListView list = (ListView) notes.get().findViewById(R.id.note_listview);
		// The list counts as loaded once it is visible and every adapter item has a child view, so
		// only short lists pass this wait.
		AppDriver.waitFor(() -> list.isShown() && list.getChildCount() == list.getCount());
		return list;
	}

	/**
	 * Opens the screen the notes screen started. The stand-in is held (its lock) until that screen is laid out,
	 * so the item lists arrive after the layout, as over a phone's network.
	 */
	Activity next() {
		// Pausing and stopping the notes screen first mirrors it being covered by the new screen,
		// which is what lets back restart and resume it.
		notes.pause().stop();
		Activity a;
		synchronized (WsServer.class) {
			a = AppDriver.follow(notes.get());
		}
		// The view held in therapy gets children only once the item lists have arrived, so this
		// wait ends after the lock is released and the reply applied.
		final ViewGroup therapy = (ViewGroup) a.findViewById(R.id.container3);
		AppDriver.waitFor(() -> therapy.getChildCount() > 0);
		return a;
	}

	ListView back() {
		// Restarting and resuming reuses the same activity instance, so the month it shows is kept
		// across the visit to another screen.
		notes.restart().resume();
		return loaded();
	}

	/**
	 * Depth-first search of the view tree for the first NoteButton whose text matches exactly;
	 * returns null when none does, so click throws a NullPointerException on an unknown label.
	 */
	static NoteButton button(View v, String text) {
		if (v instanceof NoteButton && ((NoteButton) v).getText().toString().equals(text)) {
			return (NoteButton) v;
		}
		// The instanceof check in the loop condition keeps leaf views from being cast; for them
		// the loop never runs.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			NoteButton b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Labels are clicked in the given order; clicking a selected item again deselects it, as
	 * newNoteChecksAndMerge relies on.
	 */
	static void click(Activity a, String... texts) {
		for (String t : texts) {
			button(a.getWindow().getDecorView(), t).performClick();
		}
	}

	static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// Hidden views yield null, so unused slots of a row can be asserted as null.
		return t.isShown() ? t.getText().toString() : null;
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A long press on the list's row, as the list reports it. */
	static void longPress(ListView list, int position) {
		// Calls the list's listener directly instead of simulating a touch; the row passed is the
		// visible child at that index, so the position must be on screen.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the active network info on the ConnectivityManager shadow; the notes screen
		// then loads from the server when connected and from the local table when not.
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** The month picker: opened from the month label, set to year and zero-based month, confirmed; returns the month it opened on. */
	int pickMonth(int year, int month) {
		notes.get().findViewById(R.id.note_date).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		DatePicker picker = (DatePicker) d.findViewById(R.id.dpPicker);
		// The month is read before updateDate, so the return value is the zero-based month the
		// dialog opened on; the day is always set to 1.
		int shown = picker.getMonth();
		picker.updateDate(year, month, 1);
		d.findViewById(R.id.complate).performClick();
		return shown;
	}

	@Test
	public void newNoteFromFloatingButton() throws Exception {
		login(true);
		// No note exists yet, so the list is empty even though a reading was taken.
		assertEquals(0, openNotes().getCount());
		notes.get().findViewById(R.id.add_blue_device_btn).performClick();
		Activity add = next();
		assertTrue(add instanceof NewNoteActivity_);
		assertEquals("宝宝", text(add, R.id.babynick));
		assertEquals("37.6℃", text(add, R.id.et_babytemp));
		// the symptom list wrapped into rows of several buttons
		ViewGroup rows = (ViewGroup) add.findViewById(R.id.container1);
		assertTrue(((ViewGroup) rows.getChildAt(0)).getChildCount() > 1);

		EditText custom = (EditText) add.findViewById(R.id.zz_edittext);
		// Appending "|" must be refused with a toast and the text put back, since "|" joins items
		// when a note is uploaded.
		custom.setText("夜里哭闹");
		custom.getText().append("|");
		assertEquals("不能输入字符\"|\"", toast());
		assertEquals("夜里哭闹", custom.getText().toString());
		click(add, "发热", "感冒");
		add.findViewById(R.id.save).performClick();
		// Saving finishes the screen only after the upload, so the toast is checked once the
		// screen is finishing.
		AppDriver.waitFor(add::isFinishing);
		assertEquals("保存备注成功", toast());

		View row = back().getChildAt(0);
		assertEquals("宝宝", text(row, R.id.tv_babynick));
		assertEquals("37.6℃", text(row, R.id.tv_babytemp));
		// The row's time must start with today's date in yyyy-MM-dd form.
		assertTrue(text(row, R.id.time).startsWith(TimeUtil.getNowTimeWithFormat("yyyy-MM-dd")));
		// chosen items from the first slot on, the custom text in the next one
		assertEquals(Arrays.asList("发热", "夜里哭闹", null, null, "感冒", null),
				Arrays.asList(text(row, R.id.zz1), text(row, R.id.zz2), text(row, R.id.zz3), text(row, R.id.zz4),
						text(row, R.id.by1), text(row, R.id.ff5)));
	}

	@Test
	public void newNoteChecksAndMerge() throws Exception {
		login(false);
		openNotes();
		// no reading taken: the floating button refuses, the top button opens the screen with temperature 0
		notes.get().findViewById(R.id.add_blue_device_btn).performClick();
		assertEquals("当前并未测量体温", toast());
		// The refusal must not start any screen.
		assertNull(Shadows.shadowOf(notes.get()).getNextStartedActivity());
		notes.get().findViewById(R.id.add_btn).performClick();
		Activity add = next();
		EditText temp = (EditText) add.findViewById(R.id.et_babytemp);
		assertEquals("0", temp.getText().toString());

		temp.setText("");
		click(add, "发热", "感冒");
		add.findViewById(R.id.save).performClick();
		// An empty temperature is refused first, even though a symptom and a cause are chosen.
		assertEquals("保存失败，宝宝体温不能为空", toast());
		temp.setText("38.5");
		// Clicking 感冒 again deselects it, leaving a symptom without a cause, which save refuses.
		click(add, "感冒");
		add.findViewById(R.id.save).performClick();
		assertEquals("保存失败，请选择或者选择病症或者病因", toast());
		// Deselecting 发热 and typing a custom cause now leaves a cause without a symptom, which is
		// refused as well.
		click(add, "发热");
		((EditText) add.findViewById(R.id.by_edittext)).setText("受凉");
		add.findViewById(R.id.save).performClick();
		assertEquals("保存失败，请选择或者选择病症或者病因", toast());
		// custom text alone counts as a cause; chosen items and custom text go up "|"-joined
		click(add, "咳嗽", "流涕", "物理降温");
		add.findViewById(R.id.save).performClick();
		AppDriver.waitFor(add::isFinishing);
		View row = back().getChildAt(0);
		assertEquals("38.5℃", text(row, R.id.tv_babytemp));
		// Trace: symptoms 咳嗽 and 流涕 fill zz1 and zz2 with zz3 empty, the custom cause 受凉 fills by1
		// with by7 empty, and 物理降温 fills ff1.
		assertEquals(Arrays.asList("咳嗽", "流涕", null, "受凉", null, "物理降温"), Arrays.asList(text(row, R.id.zz1),
				text(row, R.id.zz2), text(row, R.id.zz3), text(row, R.id.by1), text(row, R.id.by7), text(row, R.id.ff1)));
	}

	@Test
	public void notesListLocalCopyAndDelete() throws Exception {
		login(false);
		remark("咳嗽|流涕", "感冒", "多喝水|冷敷");
		View row = openNotes().getChildAt(0);
		assertEquals("38.5℃", text(row, R.id.tv_babytemp));
		assertEquals(Arrays.asList("咳嗽", "流涕", "感冒", "多喝水", "冷敷"), Arrays.asList(text(row, R.id.zz1),
				text(row, R.id.zz2), text(row, R.id.by1), text(row, R.id.ff1), text(row, R.id.ff2)));
		// Loading from the server also stored the note in the local table read by NoteDao.
		assertEquals(1, new NoteDao(RuntimeEnvironment.getApplication()).getNotes().size());
		// The local-date label stays hidden while the list comes from the server.
		assertFalse(notes.get().findViewById(R.id.note_local_date).isShown());

		network(false);
		// Destroying the screen makes openNotes build a fresh one, which loads again, this time
		// from the local table.
		notes.pause().stop().destroy();
		row = openNotes().getChildAt(0);
		assertTrue(notes.get().findViewById(R.id.note_local_date).isShown());
		assertEquals(Arrays.asList("咳嗽", "流涕", "感冒", "冷敷"),
				Arrays.asList(text(row, R.id.zz1), text(row, R.id.zz2), text(row, R.id.by1), text(row, R.id.ff2)));

		// long press -> delete asks, deletes on the server and reloads
		network(true);
		longPress((ListView) notes.get().findViewById(R.id.note_listview), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_note).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除备注？", Shadows.shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After deleting, the screen reloads; with the only note gone the server has no data,
		// which is the toast waited for.
		AppDriver.waitFor(() -> "服务器没有数据".equals(toast()));
		assertEquals(0, loaded().getCount());
	}

	/** The server out of reach: the notes screen reports the failed load. */
	@Test
	public void loadReportsServerDown() throws Exception {
		login(false);
		// Stopping the server after login lets login succeed while the notes load fails.
		WsServer.stop();
		assertEquals(0, openNotes().getCount());
		assertEquals("下载失败", toast());
	}

	@Test
	public void monthPickerAndLocalMonth() throws Exception {
		login(true);
		remark("发热", "感冒", "");
		openNotes();
		TextView label = (TextView) notes.get().findViewById(R.id.note_date);
		Calendar now = Calendar.getInstance();
		String thisMonth = TimeUtil.getNowTimeWithFormat("yyyy-MM");
		assertEquals(thisMonth, label.getText().toString());

		// the picker opens on the shown month; a later month is refused
		assertEquals(now.get(Calendar.MONTH), pickMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1));
		assertEquals("选择日期不能大于本月", toast());
		assertEquals(thisMonth, label.getText().toString());
		assertEquals(1, loaded().getCount());

		// December of last year: loaded from the server, kept when coming back from the add screen
		int lastYear = now.get(Calendar.YEAR) - 1;
		// Month 11 is December, since DatePicker months start at zero.
		pickMonth(lastYear, 11);
		assertEquals(lastYear + "-12", label.getText().toString());
		assertEquals(0, loaded().getCount());
		assertEquals("服务器没有数据", toast());
		notes.get().findViewById(R.id.add_blue_device_btn).performClick();
		// Leaving for the add screen and coming back through back must not reset the chosen month.
		next().finish();
		assertEquals(0, back().getCount());
		assertEquals(lastYear + "-12", label.getText().toString());

		// offline, the local table is asked for the chosen month only
		network(false);
		pickMonth(lastYear, 11);
		// The note was stored locally by the earlier online load, so offline it is found for the
		// current month only.
		assertEquals(0, loaded().getCount());
		assertEquals("没有备注数据!", toast());
		pickMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
		assertEquals(1, loaded().getCount());

		// closing the screen forgets the month
		pickMonth(lastYear, 11);
		// A destroyed screen is rebuilt by openNotes, which starts again on the current month.
		notes.pause().stop().destroy();
		openNotes();
		assertEquals(thisMonth, ((TextView) notes.get().findViewById(R.id.note_date)).getText().toString());
	}

	/** The causes wrap into rows whose last button ends inside the row, at its whole width. */
	static void causesFit(Activity a) {
		// Gives the wrapped rows a second of main-looper time to be laid out before their sizes
		// are read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.container2);
		assertTrue(rows.getChildCount() > 2);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			View last = row.getChildAt(row.getChildCount() - 1);
			int shown = last.getWidth();
			// measure(0, 0) measures with an UNSPECIFIED spec, so the last button's natural width
			// is compared with its laid-out width; a button squeezed to fit its row fails here.
			last.measure(0, 0);
			assertEquals("row " + i, last.getMeasuredWidth(), shown);
			assertTrue("row " + i, last.getRight() <= row.getWidth());
		}
	}

	@Test
	public void longCauseListWrapsIntoRowsThatFit() throws Exception {
		// The second argument holds eleven entries, one per line, enough to need several rows of
		// buttons.
		TempLiveTest.editServerConfig("出牙", "出牙\n受凉\n中暑\n腹泻\n湿疹\n肺炎\n积食\n上火\n过敏\n脱水\n缺钙");
		try {
			login(false);
		} finally {
			// Cleared in finally, so the property does not outlive this test even when login
			// throws.
			System.clearProperty("wsserver.dir");
		}
		remark("发热", "感冒", "");
		openNotes();
		notes.get().findViewById(R.id.add_btn).performClick();
		Activity add = next();
		causesFit(add);
		add.finish();
		// The edit screen opened from a long press is checked the same way as the add screen.
		longPress(back(), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.update_note).performClick();
		causesFit(next());
	}

	@Test
	public void deleteAfterRefusedMonthReloadsTheShownMonth() throws Exception {
		login(false);
		remark("发热", "感冒", "");
		remark("咳嗽", "着凉", "");
		assertEquals(2, openNotes().getCount());
		Calendar now = Calendar.getInstance();
		// The refused month leaves the list on the current month with both notes.
		pickMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		assertEquals("选择日期不能大于本月", toast());
		longPress((ListView) notes.get().findViewById(R.id.note_listview), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_note).performClick();
		// Reset after the refusal's toast, so the wait below sees only a toast from the deletion.
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the deletion's toast, then the reload
		AppDriver.waitFor(() -> ShadowToast.shownToastCount() > 0);
		// The reload must use the month still shown, leaving one of the two notes.
		assertEquals(1, loaded().getCount());
	}

	/** In a month-day-year language the picker still hides the day and shows the year. */
	@Test
	@Config(qualifiers = "en-rUS")
	public void monthPickerHidesTheDayInAnyDateOrder() throws Exception {
		login(false);
		openNotes();
		notes.get().findViewById(R.id.note_date).performClick();
		DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dpPicker);
		// The year and day ids are looked up among the platform's own resources, since they belong
		// to the DatePicker's built-in layout.
		assertTrue(picker.findViewById(Resources.getSystem().getIdentifier("year", "id", "android")).isShown());
		assertFalse(picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).isShown());
	}

	@Test
	public void updateNoteFromLongPress() throws Exception {
		login(false);
		remark("发热|夜里哭闹", "感冒", "多喝水");
		longPress(openNotes(), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.update_note).performClick();
		Activity edit = next();
		assertTrue(edit instanceof UpdateNoteActivity_);
		assertEquals("38.5", text(edit, R.id.et_babytemp));
		List<String> selected = new ArrayList<String>();
		// Only items saved in the note may show as selected among these labels, which include ones
		// never saved.
		for (String t : new String[] { "发热", "咳嗽", "感冒", "着凉", "多喝水", "就医" }) {
			if (button(edit.getWindow().getDecorView(), t).isSelected()) {
				selected.add(t);
			}
		}
		assertEquals(Arrays.asList("发热", "感冒", "多喝水"), selected);
		// 夜里哭闹 matches no item button, so it is shown in the custom symptom field.
		assertEquals("夜里哭闹", text(edit, R.id.zz_edittext));

		// Clicking 发热 deselects it and 咳嗽 selects it; with the edited custom text, the row becomes
		// 咳嗽 then 夜里哭, leaving zz4 empty.
		click(edit, "发热", "咳嗽");
		((EditText) edit.findViewById(R.id.zz_edittext)).setText("夜里哭");
		edit.findViewById(R.id.update).performClick();
		AppDriver.waitFor(edit::isFinishing);
		assertEquals("修改备注成功", toast());
		View row = back().getChildAt(0);
		assertEquals(Arrays.asList("咳嗽", "夜里哭", null, "感冒", "多喝水"), Arrays.asList(text(row, R.id.zz1),
				text(row, R.id.zz2), text(row, R.id.zz4), text(row, R.id.by1), text(row, R.id.ff1)));
	}

	@Test
	public void updateReportsServerDown() throws Exception {
		login(false);
		remark("发热", "感冒", "多喝水");
		longPress(openNotes(), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.update_note).performClick();
		Activity edit = next();
		// The server is stopped only after the edit screen has loaded its items, so only the
		// upload fails.
		WsServer.stop();
		edit.findViewById(R.id.update).performClick();
		AppDriver.waitFor(() -> "上传失败".equals(toast()));
		// After the failed upload, the dialog shown last is closed and the edit screen stays open
		// for another try.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(edit.isFinishing());
	}
}
