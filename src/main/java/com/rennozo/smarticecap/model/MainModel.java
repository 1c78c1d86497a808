/*
 * Backs the main screen with two separate concerns: a temperature dial and a yearly analysis pie
 * chart. The dial methods turn body temperatures into dial angles at 45 degrees per degree Celsius
 * above 35.0, turn angles back into temperatures, and pick a marker image from an angle.
 * getAnlysisData fetches one year's analysis on a worker thread, stores it in mAnlysisBean and
 * notifies registered observers through mHandler. The pie getters then read that bean according to
 * mCurrentState, which setNextPieState and setPreviousPieState rotate among three views, while the
 * remaining methods read or clear user, Bluetooth and setting stores.
 */
package com.rennozo.smarticecap.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.bean.AnlysisBean;
import com.rennozo.smarticecap.bean.BaseBean;
import com.rennozo.smarticecap.bean.FeverOfYearBean;
import com.rennozo.smarticecap.bean.PathogenyBean;
import com.rennozo.smarticecap.bean.SymptomsBean;
import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.bean.TherapyBean;
import com.rennozo.smarticecap.bluetooth.BTManager;
import com.rennozo.smarticecap.dao.BTDao;
import com.rennozo.smarticecap.dao.SettingDao;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.json.JsonDecodeFactory;
import com.rennozo.smarticecap.json.TaskProxyJsonDecode;
import com.rennozo.smarticecap.model.interfaces.IMainActivityModel;
import com.rennozo.smarticecap.model.observer.IMainActivityModelObserver;
import com.rennozo.smarticecap.services.MonitorService;
import com.rennozo.smarticecap.util.TimeUtil;
import com.rennozo.smarticecap.ws.ITempWs;
import com.rennozo.smarticecap.ws.WSException;
import com.rennozo.smarticecap.ws.impl.TempWs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainModel extends BaseModel implements IMainActivityModel {

	/**
	 * Pie chart views; the pie getters treat any value other than the first two as the therapy
	 * view.
	 */
	private static final int SYMPTOM_STATE = 0;
	private static final int ETIOLOGY_STATE = 1;
	private static final int THERAPIES_STATE = 2;
	private static final float MIN_TEMP = 35.0f;
	private static final float MAX_TEMP = 42.0f;
	private static final float NORMAL_TEMP = 37.3f;
	private static final float HIHG_TEMP = 38.2f;
	/**
	 * Degrees of dial per degree Celsius, which is 45, so the 7-degree span from MIN_TEMP to
	 * MAX_TEMP covers 315 of the 360 degrees.
	 */
	private static final float AverageAngle = 360f / 8;
	private static final float FIRST_STEP = 0.0f;
	Context mContext;
	int mCurrentState = SYMPTOM_STATE;
	boolean mIsFirstScaled = false;
	ArrayList<IMainActivityModelObserver> mObservers = new ArrayList<IMainActivityModelObserver>();
	/**
	 * Created on the constructing thread, so posted observer notices run on that thread's Looper;
	 * the model must be built on a thread that has one, such as the UI thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * Starts empty and is replaced by each successful getAnlysisData load; the pie getters read
	 * whichever bean is current.
	 */
	AnlysisBean mAnlysisBean = new AnlysisBean();
	/**
	 * Last year requested through getAnlysisData, set before the load runs and kept even if it
	 * fails; getCurrentYear returns it.
	 */
	String year;

	public MainModel(Context context) {
		super();
		this.mContext = context;

	}

	/**
	 * 获取是否初次缩放圆盘
	 * 
	 */
	@Override
	public boolean isFirstScaleDiskView() {
		return mIsFirstScaled;
	}

	/**
	 * 设置是否初次缩放圆盘
	 * 
	 */
	@Override
	public void setFirstScaleDiskView(boolean boo) {
		mIsFirstScaled = boo;
	}

	/**
	 * 获取放大圆到全屏大小最终时刻的饼状图角度
	 * 
	 */
	@Override
	public int getFirstDiskViewPoint() {
		// MAX_TEMP gives 45 * 7 = 315.
		return getPointByTemp(MAX_TEMP);
	}

	/**
	 * 获取放大圆到全屏大小起始时刻的饼状图角度
	 * 
	 */
	@Override
	public int getFirstDiskViewStartPoint() {
		// FIRST_STEP is 0, which the clamp in getPointByTemp raises to 34.5, giving 45 * -0.5 =
		// -22.5, truncated to -22.
		return getPointByTemp(FIRST_STEP);
	}

	@Override
	public int getPointByTemp(float temp) {
		// Clamps to 34.5..42.5, so the angle stays within -22.5..337.5 degrees.
		if (temp < MIN_TEMP - 0.5) {
			temp = MIN_TEMP - 0.5f;
		} else if (temp > MAX_TEMP + 0.5f) {
			temp = MAX_TEMP + 0.5f;
		}
		float point = AverageAngle * (temp - MIN_TEMP);
		// The cast truncates toward zero: 37.3 gives 45 * 2.3 = 103.5, returned as 103.
		return (int) point;
	}

	/**
	 * 根据当前圆盘角度获取对应的体温值
	 * 
	 * @param point
	 *            当前圆盘的角度
	 * @return 体温
	 */
	@Override
	public String getTempTextBy(int point) {
		// Inverse of getPointByTemp: 103 / 45 + 35 = 37.29, shown as 37.3 after rounding to one
		// decimal.
		float temp = point / AverageAngle + MIN_TEMP;
		// new BigDecimal(float) keeps the float's exact binary value, so HALF_DOWN rounds that
		// value rather than a decimal literal.
		return new BigDecimal(temp).setScale(1, BigDecimal.ROUND_HALF_DOWN).toPlainString();
	}

	@Override
	public String getIceTempText(TempBean tempBean) {
		return tempBean.getIceTemp().replace("℃", "");
	}

	@Override
	public int getTempPointBy(TempBean tempBean) {
		// Strips the degree sign before parsing; Float.valueOf throws NumberFormatException if the
		// remaining text is not a number.
		float temp = Float.valueOf(tempBean.getBodyTemp().replace("℃", ""));
		return getPointByTemp(temp);
	}

	@Override
	public int getTempTagImgIdBy(int point) {
		// 根据当前圆盘的角度获取得到对应的温度
		float temp = point / AverageAngle + MIN_TEMP;
		BigDecimal b = new BigDecimal(temp);
		BigDecimal f = b.setScale(1, BigDecimal.ROUND_HALF_DOWN);
		// Below 37.3 gives normal_img, above 38.2 gives high_temp_img, and 37.3 through 38.2 gives
		// low_temp_img; for example, 120 degrees is 37.67, rounded to 37.7, which falls in that
		// middle band.
		if (f.floatValue() < NORMAL_TEMP) {
			return R.drawable.normal_img;
		} else if (f.floatValue() > HIHG_TEMP) {
			return R.drawable.high_temp_img;
		} else {
			return R.drawable.low_temp_img;
		}
	}

	@Override
	public String getBodyTempTextBy(TempBean tempBean) {
		return tempBean.getBodyTemp().replace("℃", "");
	}

	@Override
	public String getBabyImgUrl() {
		UserDao userDao = new UserDao(mContext);
		// Joins the stored image base with the baby's relative image path; each call builds a
		// fresh UserDao.
		return userDao.getImgUrl() + userDao.getBaby().getBabyImgUrl();
	}

	@Override
	public String getUserImgUrl() {
		UserDao userDao = new UserDao(mContext);
		return userDao.getImgUrl() + userDao.getUser().getUserImgUrl();
	}

	@Override
	public String[] getAnalysisYears() {
		String currentYear = TimeUtil.getCurrentYear();
		int current = Integer.parseInt(currentYear);
		List<String> years = new ArrayList<String>();
		// Collects years from the current one down to the loop's fixed first year, newest first;
		// the loop below writes them back to front so the array is ascending, oldest first.
		while (current >= 2014) {
			years.add(current-- + "");
		}

		String[] yearArr = new String[years.size()];
		for (int i = 0; i < years.size(); i++) {
			yearArr[years.size() - i - 1] = years.get(i);
		}

		return yearArr;
	}

	@Override
	public void logout() {
		// Clears the login flag and the remembered Bluetooth device, drops the live connection,
		// removes the last alarm and ignore times and resets both to 0, then stops MonitorService.
		UserDao userDao = new UserDao(mContext);
		BTDao btDao = new BTDao(mContext);
		SettingDao settingDao = new SettingDao(mContext);
		userDao.setLogin(false);
		btDao.setLastConnected(false);
		btDao.setLastMac("");
		BTManager.get().breakConnect();
		settingDao.removeLastIgnoreTime();
		settingDao.removeLastHighWarmAlarmTime();
		settingDao.saveHighWarmAlarmTime(0L);
		settingDao.saveIgnoreTime(0L);
		mContext.stopService(new Intent(mContext, MonitorService.class));
	}

	@Override
	public void getAnlysisData(final String year) {
		this.year = year;
		// The web call runs off the calling thread, and successful results reach observers through
		// mHandler.
		new Thread() {
			public void run() {
				UserDao userDao = new UserDao(mContext);
				ITempWs mWs = new TempWs();
				try {
					String json = mWs.getAnalysisByYear(userDao.getUser().getUserId(), userDao.getBaby()
							.getBabyName(), year);
					// The proxy decoder turns the raw JSON into a BaseBean and, on failure, calls
					// this Task with a message, which is forwarded to every observer directly
					// rather than through mHandler.
					BaseBean baseBean = (BaseBean) JsonDecodeFactory.createTaskProxyJsonDecode(new BaseBean(), mContext,
							new TaskProxyJsonDecode.Task() {

								@Override
								public void doTask(String msg) {
									// 因为网络而失败之后走的逻辑
									for (IMainActivityModelObserver observer : mObservers) {
										observer.onAnlysisDataLoadError(msg);
									}
								}

							}).toObject(json);
					// When decoding yields null, nothing is posted from here; on success the
					// bean's msg payload is parsed into a new AnlysisBean.
					if (baseBean != null) {
						mAnlysisBean = (AnlysisBean) new AnlysisBean().toObject(baseBean.getMsg());

						// mAnlysisBean is assigned on the worker thread before the post, so the
						// runnable hands observers the freshly loaded bean.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								for (IMainActivityModelObserver observer : mObservers) {
									observer.onAnlysisDataLoad(mAnlysisBean);
								}
							}
						});
					}
				} catch (WSException e) {
					// Web service failures reach observers with a fixed message on the handler's
					// thread.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							for (IMainActivityModelObserver observer : mObservers) {
								observer.onAnlysisDataLoadError("下载数据失败");
							}
						}
					});
				}
			};
		}.start();
	}

	@Override
	public void addObserver(IMainActivityModelObserver observer) {
		// Observers are never removed and duplicates are kept, so adding the same one twice
		// delivers every notice to it twice.
		mObservers.add(observer);
	}

	@Override
	public double[] getPieChartData() {
		// Returns one count per entry of the list chosen by mCurrentState; getPieTitles and
		// getPieColors walk the same list, so all three arrays line up index by index.
		if (mCurrentState == SYMPTOM_STATE) {
			List<SymptomsBean> symptomsBeans = mAnlysisBean.getSymptomses();
			double[] datas = new double[symptomsBeans.size()];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = symptomsBeans.get(i).getCount();
			}
			return datas;
		}

		if (mCurrentState == ETIOLOGY_STATE) {
			List<PathogenyBean> pathogenyBeans = mAnlysisBean.getPathogenys();
			double[] datas = new double[pathogenyBeans.size()];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = pathogenyBeans.get(i).getCount();
			}
			return datas;
		}

		List<TherapyBean> therapyBeans = mAnlysisBean.getTherapys();
		double[] datas = new double[therapyBeans.size()];
		for (int i = 0; i < datas.length; i++) {
			datas[i] = therapyBeans.get(i).getCount();
		}

		return datas;
	}

	@Override
	public String[] getPieTitles() {
		// Titles come in the same order as getPieChartData for the same state.
		if (mCurrentState == SYMPTOM_STATE) {
			List<SymptomsBean> symptomsBeans = mAnlysisBean.getSymptomses();
			String[] titles = new String[symptomsBeans.size()];
			for (int i = 0; i < titles.length; i++) {
				titles[i] = symptomsBeans.get(i).getSymptoms();
			}

			return titles;
		}

		if (mCurrentState == ETIOLOGY_STATE) {
			List<PathogenyBean> pathogenyBeans = mAnlysisBean.getPathogenys();
			String[] titles = new String[pathogenyBeans.size()];
			for (int i = 0; i < titles.length; i++) {
				titles[i] = pathogenyBeans.get(i).getPathpgeny();
			}

			return titles;
		}

		List<TherapyBean> therapyBeans = mAnlysisBean.getTherapys();
		String[] titles = new String[therapyBeans.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = therapyBeans.get(i).getTherapy();
		}
		return titles;
	}

	@Override
	public int[] getPieColors() {
		// Ten-colour palette reused by index modulo 10: with 12 slices, slices 10 and 11 get the
		// first two colours again.
		int[] c = new int[] { 0xffab2096, 0xff51ab20, 0xff0a6a76, 0xff3d89c3, 0xffeea500, 0xff20ab9c, 0xff6b20ab,
				0xff326a94, 0xffe77409, 0xffc02a26 };
		List<? extends Object> list;
		if (mCurrentState == SYMPTOM_STATE) {
			list = mAnlysisBean.getSymptomses();
		} else if (mCurrentState == ETIOLOGY_STATE) {
			list = mAnlysisBean.getPathogenys();
		} else {
			list = mAnlysisBean.getTherapys();
		}
		int[] colors = new int[list.size()];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = c[i % c.length];
		}
		return colors;
	}

	@Override
	public int getFeverCountOfYear(AnlysisBean anlysisBean) {
		// Adds up every month's fever count; an empty list gives 0.
		List<FeverOfYearBean> fevers = anlysisBean.getFevers();
		int count = 0;
		for (int i = 0; i < fevers.size(); i++) {
			FeverOfYearBean fever = fevers.get(i);
			count += fever.getCount();
		}
		return count;
	}

	@Override
	public String[] getFeverSeason(AnlysisBean anlysisBean) {
		ArrayList<FeverOfYearBean> fevers = anlysisBean.getFevers();
		// The HashSet drops repeated seasons, so any number of fever months gives at most four
		// names, in no defined order.
		Set<String> seasons = new HashSet<String>();
		for (int i = 0; i < fevers.size(); i++) {
			FeverOfYearBean feverOfYearBean = fevers.get(i);
			int monthNo = feverOfYearBean.getMonthNo();
			seasons.add(getSeasonBy(monthNo));
		}
		return seasons.toArray(new String[0]);
	}

	private String getSeasonBy(int monthNo) {
		String[] seasons = new String[] { "春天", "夏天", "秋天", "冬天" };
		int index = 0;
		// Months 3-5 map to spring, 6-8 to summer and 9-11 to autumn; every other number,
		// including 12, 1, 2 and out-of-range values, maps to winter.
		if (monthNo >= 3 && monthNo <= 11) {
			if (monthNo < 6) {
				index = 0;
			} else if (monthNo < 9) {
				index = 1;
			} else {
				index = 2;
			}
		} else {
			index = 3;
		}
		return seasons[index];
	}

	@Override
	public String getCurrentYear() {
		return year;
	}

	@Override
	public void resetPieState() {
		mCurrentState = SYMPTOM_STATE;
	}

	@Override
	public int getCurrentState() {
		return mCurrentState;
	}

	@Override
	public void setNextPieState() {
		// Cycles symptom, etiology, therapies and back to symptom; setPreviousPieState walks the
		// same ring in reverse.
		if (mCurrentState == SYMPTOM_STATE) {
			mCurrentState = ETIOLOGY_STATE;
		} else if (mCurrentState == ETIOLOGY_STATE) {
			mCurrentState = THERAPIES_STATE;
		} else {
			mCurrentState = SYMPTOM_STATE;
		}

	}

	@Override
	public void setPreviousPieState() {
		if (mCurrentState == SYMPTOM_STATE) {
			mCurrentState = THERAPIES_STATE;
		} else if (mCurrentState == ETIOLOGY_STATE) {
			mCurrentState = SYMPTOM_STATE;
		} else {
			mCurrentState = ETIOLOGY_STATE;
		}
	}
}
