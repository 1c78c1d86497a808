/*
 * Fetches a baby's temperature notes for one month, and a yearly analysis, from the temperature
 * web service and delivers them to two separate observer lists. Both loads run on a new thread,
 * read the user id and baby name from UserDao, and decode the reply with a task-proxy decoder
 * whose task forwards a message to the matching error callback. Monthly notes go to
 * IDetailSymptomsObserver after being turned on the main thread into DetailedSymptomsBean entries,
 * whose icon depends on the temperature band. The yearly analysis goes to
 * IMainActivityModelObserver. The class also builds the list of selectable years and finds a
 * year's position in it.
 */
package com.rennozo.smarticecap.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.bean.AnlysisBean;
import com.rennozo.smarticecap.bean.BaseBean;
import com.rennozo.smarticecap.bean.DetailedSymptomsBean;
import com.rennozo.smarticecap.bean.RemarkDataBean;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.json.JsonDecodeFactory;
import com.rennozo.smarticecap.json.RemarkDataJson;
import com.rennozo.smarticecap.json.TaskProxyJsonDecode;
import com.rennozo.smarticecap.model.interfaces.IDetailedSymptomsModel;
import com.rennozo.smarticecap.model.observer.IDetailSymptomsObserver;
import com.rennozo.smarticecap.model.observer.IMainActivityModelObserver;
import com.rennozo.smarticecap.util.TimeUtil;
import com.rennozo.smarticecap.ws.ITempWs;
import com.rennozo.smarticecap.ws.WSException;
import com.rennozo.smarticecap.ws.impl.TempWs;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 显示详细症状的数据model
 */
public class DetailedSymptomsModel implements IDetailedSymptomsModel {
	/**
	 * Band limits in degrees: below NORMAL_TEMP is the first band and above HIHG_TEMP is the
	 * third; both limits themselves fall in the middle band.
	 */
	private static final float NORMAL_TEMP = 37.3f;
	private static final float HIHG_TEMP = 38.2f;

	/**
	 * Bound to the Looper of the thread that constructs the model; getAnlysisData posts through
	 * it, while loadData uses handler, which always targets the main Looper.
	 */
	Handler mHandler = new Handler();
	Context mContext;

	ArrayList<IDetailSymptomsObserver> mObservers = new ArrayList<IDetailSymptomsObserver>();
	/**
	 * Listeners for the yearly analysis, kept apart from the listeners for monthly notes.
	 */
	ArrayList<IMainActivityModelObserver> mObserversYears = new ArrayList<IMainActivityModelObserver>();

	public DetailedSymptomsModel(Context context) {
		mContext = context;
	}

	@Override
	public String[] getAnalysisYears() {
		String currentYear = TimeUtil.getCurrentYear();
		// Years start at 2014; if the current year is earlier than that, the result is an empty
		// array.
		int startYear = 2014;
		// parseInt throws NumberFormatException if the year text is not a plain integer.
		int currentYearInt = Integer.parseInt(currentYear);

		List<String> list = new ArrayList<String>();
		// Collects the years newest first, e.g. 2016, 2015, 2014 when the current year is 2016.
		while (currentYearInt >= startYear) {
			list.add(currentYearInt-- + "");
		}
		String[] array = new String[list.size()];
		// Filling from the end reverses the list, so the array runs oldest first: 2014, 2015, 2016
		// in that example.
		for (int i = 0; i < list.size(); i++) {
			array[list.size() - i - 1] = list.get(i);
		}
		return array;
	}

	@Override
	public int getIndexByYears(String[] years, String dateStr) {
		// Returns the first matching position; an unknown year falls back to index 0, the oldest
		// year in getAnalysisYears' array, rather than signalling a miss.
		for (int i = 0; i < years.length; i++) {
			if (dateStr.equals(years[i])) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void addObserver(IDetailSymptomsObserver o) {
		mObservers.add(o);
	}

	@Override
	public void addObserverYears(IMainActivityModelObserver o) {
		mObserversYears.add(o);
	}

	/**
	 * Copies each note into a display bean in input order; the day is the note time formatted with
	 * the pattern dd.
	 */
	private List<DetailedSymptomsBean> getDSBeanBy(List<RemarkDataBean> list) {

		ArrayList<DetailedSymptomsBean> array = new ArrayList<DetailedSymptomsBean>();
		for (RemarkDataBean rb : list) {
			DetailedSymptomsBean b = new DetailedSymptomsBean();

			b.setTemp(rb.getBodyTemp());
			b.setPathogeny(rb.getPathogeny());
			b.setSymptoms(rb.getSymptoms());
			b.setTherapy(rb.getTherapy());

			String date = rb.getTime();
			b.setDay(TimeUtil.getTimeStrWithFormat(TimeUtil.getDate(date),
					"dd"));

			// Float.parseFloat throws on a null or non-numeric temperature, which stops the
			// conversion of the whole list.
			int drawableId = getDrawableByTemp(Float
					.parseFloat(rb.getBodyTemp()));
			b.setDrawableId(drawableId);

			b.setTextColor(Color.BLACK);

			array.add(b);
		}
		return array;
	}

	/**
	 * Returns ARGB colours for the same bands: opaque green below 37.3, red above 38.2, orange
	 * from 37.3 to 38.2 inclusive.
	 */
	private int getTextColor(float temp) {

		if (temp < NORMAL_TEMP) {
			return 0xFF00CC00;
		} else if (temp > HIHG_TEMP) {
			return 0xFFFF0000;
		} else {
			return 0xFFFF8500;
		}
	}

	/**
	 * For example, 36.5 gives normal_img, 37.3 and 38.2 both give low_temp_img, and 38.3 gives
	 * high_temp_img.
	 */
	private int getDrawableByTemp(float temp) {

		if (temp < NORMAL_TEMP) {
			return R.drawable.normal_img;
		} else if (temp > HIHG_TEMP) {
			return R.drawable.high_temp_img;
		} else {
			return R.drawable.low_temp_img;
		}
	}

	/**
	 * 
	 * 获取年月后，根据年月去获取详细症状
	 */
	@Override
	public void loadData(final String year, final String month) {
		new Thread() {
			

			public void run() {
				final UserDao dao = new UserDao(mContext);
				ITempWs ws = new TempWs();
				try {
					// The user id and baby name select the records; the year and month are passed
					// on unchanged as strings.
					String json = ws.getNoteByYearAndMonth(dao.getUser()
							.getUserId(), dao.getBaby().getBabyName(), year,
							month);
					// The decoder is given a task that forwards a message to each note observer's
					// onDataLoadError; when the decoded bean is null, nothing else is posted here.
					BaseBean baseBean = (BaseBean) JsonDecodeFactory
							.createTaskProxyJsonDecode(new BaseBean(), mContext,
									new TaskProxyJsonDecode.Task() {

										@Override
										public void doTask(String msg) {
											for (IDetailSymptomsObserver o : mObservers) {
												o.onDataLoadError(msg);
											}
										}
									}).toObject(json);

					if (null != baseBean) {
						// The bean's msg holds the note list text, which is parsed on the worker
						// thread.
						final List<RemarkDataBean> list = new RemarkDataJson()
								.getListBy(baseBean.getMsg());
						// handler targets the main Looper, and getDSBeanBy runs once per observer
						// inside the runnable, so each observer receives its own newly built list.
						handler.post(new Runnable() {

							@Override
							public void run() {
								for (IDetailSymptomsObserver o : mObservers) {
									o.onDataLoad(getDSBeanBy(list));
								}
							}
						});
					}
				} catch (WSException e) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							for (IDetailSymptomsObserver o : mObservers) {
								o.onDataLoadError("下载失败");
							}
						}
					});
				}
			}
		}.start();

	}

	/**
	 * Holds the most recently decoded analysis; it is written from the worker thread.
	 */
	AnlysisBean mAnlysisBean = new AnlysisBean();
	Handler handler = new Handler(Looper.getMainLooper());
	String year;

	@Override
	public void getAnlysisData(final String year) {
		this.year = year;
		new Thread() {
			public void run() {
				UserDao dao = new UserDao(mContext);
				ITempWs ws = new TempWs();
				try {
					String json = ws.getAnalysisByYear(dao.getUser()
							.getUserId(), dao.getBaby().getBabyName(), year);
					BaseBean baseBean = (BaseBean) JsonDecodeFactory
							.createTaskProxyJsonDecode(new BaseBean(), mContext,
									new TaskProxyJsonDecode.Task() {

										@Override
										public void doTask(String msg) {
											for (IMainActivityModelObserver o : mObserversYears) {
												o.onAnlysisDataLoadError(msg);
											}
										}
									}).toObject(json);
					if (null != baseBean) {
						// The shared field is replaced before posting. The runnable reports this
						// call's result, kept in a local, even if a later call replaces the field.
						mAnlysisBean = (AnlysisBean) new AnlysisBean()
								.toObject(baseBean.getMsg());
						final AnlysisBean anlysisBean = mAnlysisBean;
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								for (IMainActivityModelObserver o : mObserversYears) {
									o.onAnlysisDataLoad(anlysisBean);
								}
							}
						});
					}
				} catch (WSException e) {
					// A WSException is reported with a fixed message; a null decoded bean posts
					// nothing from this method.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							for (IMainActivityModelObserver o : mObserversYears) {
								o.onAnlysisDataLoadError("下载数据失败");
							}
						}
					});
				}
			}
		}.start();

	}
}
