/*
 * Drives the analysis page on Main and the detailed symptoms screen through real taps and swipes,
 * after a fresh account has added remarks through TempWs to the local web service that AppDriver
 * starts. Each test first calls loginWithRemarks, which must come before remark because remark
 * reads the stored user and baby. openAnalysis then opens the page and waits out its delayed load.
 * Every remark is dated today, so YEAR and MONTH decide the selected month button, the season text
 * and which month's button shows data. assertPie reads the pie's dataset by reflection, and
 * waitLoaded polls the progress view until it is hidden.
 */
package com.rennozo.smarticecap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennozo.smarticecap.activity.DetailedSymptomsActivity_;
import com.rennozo.smarticecap.activity.MainActivity;
import com.rennozo.smarticecap.activity.MainActivity_;
import com.rennozo.smarticecap.bean.AnlysisBean;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.model.MainModel;
import com.rennozo.smarticecap.ws.impl.TempWs;
import com.rennozo.stub.WsServer;

import org.achartengine.model.CategorySeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The analysis page (Main's second bottom button) and the detailed symptoms screen it
 * opens, against the web service stand-in holding the user's remarks; then the rules they rest on.
 */
public class AnalysisTest extends AppTest {

	/**
	 * Month buttons in calendar order, so month m is MONTHS[m - 1].
	 */
	static final int[] MONTHS = { R.id.month_btn_1, R.id.month_btn_2, R.id.month_btn_3, R.id.month_btn_4,
			R.id.month_btn_5, R.id.month_btn_6, R.id.month_btn_7, R.id.month_btn_8, R.id.month_btn_9,
			R.id.month_btn_10, R.id.month_btn_11, R.id.month_btn_12 };
	/**
	 * Taken from the clock once per class load; remarks added during a test carry today's date, so
	 * these are the year and month the pages should show.
	 */
	static final int YEAR = LocalDate.now().getYear(), MONTH = LocalDate.now().getMonthValue();

	@Test
	public void analysisPageShowsTheYearOfRemarks() throws Exception {
		// Two remarks, yet the year count expected below is one: the count comes from the server's
		// year data, not from the number of remarks.
		Activity main = loginWithRemarks("38.5", "发热|咳嗽", "37.0", "咳嗽");
		openAnalysis(main);
		assertEquals("" + YEAR, ((AdapterView<?>) main.findViewById(R.id.slide_textview)).getSelectedItem());
		assertEquals("全年生病次数：1次", text(main, R.id.count_of_fever));
		// The twelve seasons are indexed by month minus one. For example, MONTH = 4 gives index 3,
		// 春天, and months 12, 1 and 2 give 冬天.
		assertEquals("容易生病的季节：" + "冬天,冬天,春天,春天,春天,夏天,夏天,夏天,秋天,秋天,秋天,冬天".split(",")[MONTH - 1],
				text(main, R.id.season));
		// Only today's month button is selected, since every remark falls in it.
		for (int i = 0; i < 12; i++) {
			assertEquals(i == MONTH - 1, main.findViewById(MONTHS[i]).isSelected());
		}
		// The first pie is symptoms; "发热|咳嗽" and "咳嗽" give two slices, so a symptom named in
		// several remarks appears once.
		assertPie(main, R.drawable.symptom_analysis_img, "发热", "咳嗽");
		// Next moves to the causes pie; 着凉 is the cause every remark() sends.
		main.findViewById(R.id.next_analysis_temp_btn).performClick();
		assertPie(main, R.drawable.pathogeny_analysis_img, "着凉");
		// A negative dx (finger moving left) steps back to symptoms, and a positive one steps
		// forward to causes.
		swipe(main.findViewById(R.id.pie_chart_container), -200);
		assertPie(main, R.drawable.symptom_analysis_img, "发热", "咳嗽");
		swipe(main.findViewById(R.id.pie_chart_container), 200);
		assertPie(main, R.drawable.pathogeny_analysis_img, "着凉");
		// Two steps back from causes: first to symptoms, then wrapping from the first pie to the
		// last, the treatments pie with the treatment remark() always sends.
		main.findViewById(R.id.previous_analysis_temp_btn).performClick();
		main.findViewById(R.id.previous_analysis_temp_btn).performClick();
		assertPie(main, R.drawable.therapeutic_analysis_img, "物理降温");

		// A remark added after the load is not shown until refresh reloads the year; then the
		// count becomes 2 and 呕吐 becomes a third slice.
		remark("39.0", "呕吐");
		main.findViewById(R.id.refresh).performClick();
		waitLoaded(main);
		assertEquals("全年生病次数：2次", text(main, R.id.count_of_fever));
		assertPie(main, R.drawable.symptom_analysis_img, "发热", "咳嗽", "呕吐");

		// Tapping the month starts the detail screen; its intent carries the year as a string and
		// the month as an int.
		main.findViewById(MONTHS[MONTH - 1]).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailedSymptomsActivity_.class.getName(), intent.getComponent().getClassName());
		assertEquals("" + YEAR, intent.getStringExtra("year"));
		assertEquals(MONTH, intent.getIntExtra("month", 0));
	}

	@Test
	public void detailedSymptomsListsTheMonthsRemarks() throws Exception {
		// Four remarks today, each expected as one row in the month's list.
		Activity main = loginWithRemarks("37.2", "发热", "37.3", "咳嗽", "38.2", "流涕", "38.3", "呕吐");
		openAnalysis(main);
		main.findViewById(MONTHS[MONTH - 1]).performClick();
		// follow builds the started detail activity from the recorded intent.
		Activity detail = AppDriver.follow(main);
		assertEquals("" + YEAR, ((AdapterView<?>) detail.findViewById(R.id.slide_textview)).getSelectedItem());
		assertTrue(detail.findViewById(MONTHS[MONTH - 1]).isSelected());
		// The detail screen loads after a delay, so the clock is advanced before waiting on the
		// progress view, which otherwise may not have been shown yet.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		waitLoaded(detail);
		ListView list = (ListView) detail.findViewById(R.id.listview);
		assertEquals(4, list.getCount());
		String day = LocalDate.now().getDayOfMonth() + "日";
		// Row 0 is the first remark entered: day of month, temperature, symptoms, and the fixed
		// cause and treatment, each with its label.
		assertEquals(Arrays.asList(day, "37.2℃", "症状：发热", "病因：着凉", "治疗方法：物理降温"), rowTexts(list, 0));
		// A month with no remarks: the previous one, or February when today is in January, so it
		// always differs from MONTH.
		int other = MONTH == 1 ? 2 : MONTH - 1;
		// The year's analysis answers on its own thread, apart from the month's list.
		AppDriver.waitFor(() -> background(detail, MONTH) == R.drawable.month_btn_back_data2_selector);
		// The other month has no data, so it keeps the plain background.
		assertEquals(R.drawable.month_btn_back_selector, background(detail, other));

		// Switching month reloads the list for that month, which is empty, and moves the
		// selection.
		detail.findViewById(MONTHS[other - 1]).performClick();
		waitLoaded(detail);
		assertEquals(0, list.getCount());
		assertTrue(detail.findViewById(MONTHS[other - 1]).isSelected());
		assertFalse(detail.findViewById(MONTHS[MONTH - 1]).isSelected());

		detail.findViewById(MONTHS[MONTH - 1]).performClick();
		waitLoaded(detail);
		assertEquals(4, list.getCount());
		AdapterView<?> years = (AdapterView<?>) detail.findViewById(R.id.slide_textview);
		// Stepping the spinner one entry back chooses the prior year. It has no remarks, so after
		// the delayed reload the list is empty and today's month loses its data background.
		years.setSelection(years.getSelectedItemPosition() - 1);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		waitLoaded(detail);
		assertEquals(0, list.getCount());
		AppDriver.waitFor(() -> background(detail, MONTH) == R.drawable.month_btn_back_selector);
	}

	/** The count and season texts and the month selection from a year's fevers; season of each month; the pie cycle. */
	@Test
	public void yearRulesAndPieCycle() throws Exception {
		// No remarks at all: the count text gives the healthy message and the season text is
		// empty.
		MainActivity main = loginWithRemarks();
		openAnalysis(main);
		assertEquals("宝宝身体很健康，全年无发烧记录.", text(main, R.id.count_of_fever));
		assertEquals("", text(main, R.id.season));

		// Feeds the load callback directly with a year of 3→2, 7→1, 5→4 and 13→1. The count is
		// 2+1+4+1 = 8, with month 13 included.
		main.onAnlysisDataLoad(bean("[{\"MonthNo\":3,\"RCount\":2},{\"MonthNo\":7,\"RCount\":1},{\"MonthNo\":5,\"RCount\":4},{\"MonthNo\":13,\"RCount\":1}]"));
		assertEquals("全年生病次数：8次", text(main, R.id.count_of_fever));
		// Seasons are joined with 、. Months 3 and 5 both give 春天 once, 7 gives 夏天 and 13 gives 冬天,
		// so there are three names, in an order this test leaves open.
		List<String> seasons = Arrays.asList(text(main, R.id.season).replace("容易生病的季节：", "").split("、"));
		assertEquals(3, seasons.size());
		assertTrue(seasons.containsAll(Arrays.asList("春天", "夏天", "冬天")));
		// Only the buttons of months 3, 5 and 7 (indices 2, 4 and 6) are selected; month 13 has no
		// button.
		for (int i = 0; i < 12; i++) {
			assertEquals(i == 2 || i == 4 || i == 6, main.findViewById(MONTHS[i]).isSelected());
		}

		// getFeverSeason is checked one month at a time, its first entry being the season; months
		// 1 and 13 both map to 冬天.
		MainModel model = new MainModel(main);
		int[] months = { 4, 7, 10, 1, 13 };
		String[] expected = { "春天", "夏天", "秋天", "冬天", "冬天" };
		for (int i = 0; i < months.length; i++) {
			assertEquals("month " + months[i], expected[i],
					model.getFeverSeason(bean("[{\"MonthNo\":" + months[i] + ",\"RCount\":1}]"))[0]);
		}
		// after the last pie (treatments) the next is the first again
		model.setPreviousPieState();
		model.setNextPieState();
		assertEquals(0, model.getCurrentState());
	}

	@Test
	public void failedLoadsShowTheirMessage() throws Exception {
		// One remark, so Main's count has a value that a failed refresh must leave in place.
		Activity main = loginWithRemarks("38.0", "发热");
		openAnalysis(main);
		main.findViewById(MONTHS[MONTH - 1]).performClick();
		Activity detail = AppDriver.follow(main);
		// The server stops before the detail screen's delayed load begins, so that load fails; the
		// 600 ms idle lets it start.
		WsServer.stop();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		// The detail screen reports 下载失败 and still hides its progress view.
		AppDriver.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, detail.findViewById(R.id.progress).getVisibility());

		// Main's refresh fails with its own message, 下载数据失败, and the count from the earlier load
		// stays.
		main.findViewById(R.id.refresh).performClick();
		AppDriver.waitFor(() -> "下载数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
		assertEquals("全年生病次数：1次", text(main, R.id.count_of_fever));
	}

	/** The phone turned on the analysis page: Main is made again on that page, with no crash. */
	@Test
	public void turningThePhoneOnTheAnalysisPageRemakesMain() throws Exception {
		MainActivity main = loginWithRemarks("38.0", "发热");
		// A second Main is built from the logged-in Main's intent, under a controller so it can be
		// recreated as on a rotation.
		ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class, main.getIntent()).setup();
		openAnalysis(c.get());
		// recreate() destroys and rebuilds the activity; the rebuilt one loads and shows the
		// year's count again.
		Activity again = c.recreate().get();
		waitLoaded(again);
		assertEquals("全年生病次数：1次", text(again, R.id.count_of_fever));
	}

	// ---- helpers

	/** A new user with remarks (temperature, symptoms pairs) put in through the app's AddRemark, logged in. */
	static <T extends Activity> T loginWithRemarks(String... remarks) throws Exception {
		// Starting the server gives empty state, so each test's account is new.
		AppDriver.startServer();
		AppDriver.register("amy", "pw1234", "amy@example.cn");
		T main = AppDriver.login("amy", "pw1234");
		// Arguments come in pairs (temperature, symptoms); an odd count would index past the end.
		for (int i = 0; i < remarks.length; i += 2) {
			remark(remarks[i], remarks[i + 1]);
		}
		return main;
	}

	static void remark(String temp, String symptoms) throws Exception {
		// The logged-in user and baby are read from local storage, so login must come first.
		UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
		// The third argument is empty and the fourth is fixed at 20.0. Cause 着凉 and treatment 物理降温
		// are the same for every remark, which the pies and rows expect.
		String reply = new TempWs().addRemark(dao.getUser().getUserId(), dao.getBaby().getBabyName(), "", temp,
				"20.0", symptoms, "着凉", "物理降温");
		// The reply is the assertion's message, shown when its code is not "0".
		assertTrue(reply, reply.contains("\"code\":\"0\""));
	}

	/** Main's second bottom button; the year's analysis once the carousel has settled. */
	static void openAnalysis(Activity main) {
		// Opens the page, then checks that after 400 ms nothing has loaded (progress hidden, count
		// empty) before letting the load start and waiting for it.
		main.findViewById(R.id.bottom_bar_btn_2).performClick();
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
		assertEquals("", text(main, R.id.count_of_fever));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		waitLoaded(main);
	}

	static void waitLoaded(final Activity a) {
		// This is only meaningful once loading has started, because a progress view not yet shown
		// is also GONE; hence the idles that come before each call.
		AppDriver.waitFor(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AnlysisBean bean(String fevers) {
		// The year array is wrapped with empty therapy, symptoms and pathogeny lists, so only the
		// year's fevers vary.
		return (AnlysisBean) new AnlysisBean()
				.toObject("{\"therapy\":[],\"symptoms\":[],\"pathogeny\":[],\"year\":" + fevers + "}");
	}

	/** The analysis image and the pie's slice names (read from the chart stand-in). */
	static void assertPie(Activity main, int image, String... names) throws Exception {
		ImageView img = (ImageView) main.findViewById(R.id.symptom_analysis_img);
		// The image is identified by the resource it was created from.
		assertEquals(image, shadowOf(img.getDrawable()).getCreatedFromResId());
		View chart = ((ViewGroup) main.findViewById(R.id.pie_chart_container)).getChildAt(0);
		// Reads the chart view's private mChart, and that chart's mDataset, by reflection; the
		// slices are the series' categories in order.
		CategorySeries series = (CategorySeries) field(field(chart, "mChart"), "mDataset");
		List<String> slices = new ArrayList<String>();
		for (int i = 0; i < series.getItemCount(); i++) {
			slices.add(series.getCategory(i));
		}
		assertEquals(Arrays.asList(names), slices);
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, not its superclasses, so the field
		// must be declared there.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** A finger moved dx pixels sideways over the view. */
	static void swipe(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		// The move is centred. For example, width 400 and dx -200 go from x 300 through 200 to
		// 100, at t, t+50 and t+100.
		float x = v.getWidth() / 2f - dx / 2, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	static int background(Activity a, int month) {
		return shadowOf(a.findViewById(MONTHS[month - 1]).getBackground()).getCreatedFromResId();
	}

	/** Row i of the list as it shows when scrolled to. */
	static View row(ListView list, int i) {
		// A fresh row comes from the adapter with no view to reuse, so rows outside the shown area
		// can be read too.
		return list.getAdapter().getView(i, null, list);
	}

	static List<String> rowTexts(ListView list, int i) {
		List<String> texts = new ArrayList<String>();
		// Day, temperature, symptoms, cause and treatment, in that order.
		for (int id : new int[] { R.id.day_text, R.id.temp_text, R.id.zz_text, R.id.by_text, R.id.ff_text }) {
			texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		}
		return texts;
	}
}
