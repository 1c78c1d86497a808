/*
 * Supplies one day's body-temperature readings for a chart, from either the local BTDao store or
 * the web service, and turns them into axis labels and values. mDay is a shared day offset: 0 is
 * today and negative values are earlier days. The today, previous and next methods move it, and
 * getTempsCurrentDay and getCurrentTimeText read it. Server loads run on a background thread and
 * report to registered observers on the main thread.
 */
package com.rennozo.smarticecap.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.dao.BTDao;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.json.TempDataJson;
import com.rennozo.smarticecap.model.interfaces.ITempDataModel;
import com.rennozo.smarticecap.model.observer.ITempDataObserver;
import com.rennozo.smarticecap.util.TimeUtil;
import com.rennozo.smarticecap.ws.ITempWs;
import com.rennozo.smarticecap.ws.WSException;
import com.rennozo.smarticecap.ws.impl.TempWs;

import java.util.ArrayList;
import java.util.List;

public class TempDataModel extends BaseModel implements ITempDataModel {

	Context mContext;
	ArrayList<ITempDataObserver> mObservers = new ArrayList<>();
	/**
	 * Day offset relative to today; only getTempsNextDayFromServer clamps it at 0.
	 */
	int mDay = 0;

	public TempDataModel(Context context) {
		mContext = context;
	}

	public List<TempBean> getTempsToday() {
		mDay = 0;
		BTDao dao = new BTDao(mContext);
		return dao.getTemps(0);
	}

	public List<TempBean> getTempsNextDay() {
		BTDao dao = new BTDao(mContext);
		return dao.getTemps(++mDay);
	}

	public List<TempBean> getTempsPreviousDay() {
		BTDao dao = new BTDao(mContext);
		return dao.getTemps(--mDay);
	}

	@Override
	public String[] getXData(List<TempBean> list) {

		// Entries left unset stay null, so the chart shows labels only at the chosen points.
		String[] xData = new String[list.size()];
		
		if(xData.length < 5){
			for (int i = 0; i < xData.length; i++) {
				xData[i] = TimeUtil.getTimeStrWithFormat(
						TimeUtil.getDate(list.get(i).getTime()), "HH:mm");
			}
			return xData;
		}
		// With 5 or 6 points, every other point is labelled (0, 2, 4). With 7 or more, only four
		// are labelled; for example, 10 points label indices 0, 3, 6 and 9.
		if(xData.length < 7){
			for(int i = 0;i<xData.length;i+=2){
				xData[i] = TimeUtil.getTimeStrWithFormat(TimeUtil.getDate(list.get(i).getTime()), "HH:mm");
			}
		}else{
			int[] indexs = new int[]{0,xData.length/3,xData.length*2/3,xData.length-1};
			for (int i = 0; i < indexs.length; i++) {
				xData[indexs[i]] = TimeUtil.getTimeStrWithFormat(TimeUtil.getDate(list
						.get(indexs[i]).getTime()), "HH:mm");
			}
		}
		return xData;
	}

	@Override
	public String[] getTime(List<TempBean> list) {
		String[] times = new String[list.size()];

		for (int i = 0; i < times.length; i++) {
			times[i] = TimeUtil
					.getTimeStrWithFormat(
							TimeUtil.getDate(list
									.get(i).getTime()),
							"HH:mm");
		}

		return times;
	}

	@Override
	public double[] getYData(List<TempBean> list) {
		double[] yData = new double[list.size()];

		for (int i = 0; i < yData.length; i++) {
			// Readings are stored as text with a ℃ suffix; any other non-numeric text throws
			// NumberFormatException.
			yData[i] = Double.parseDouble(list.get(i).getBodyTemp()
					.replace("℃", ""));
		}
		return yData;
	}

	@Override
	public String getCurrentTimeText() {
		return TimeUtil.getTimeAfter(mDay);
	}

	@Override
	public List<TempBean> getTempsCurrentDay() {
		BTDao dao = new BTDao(mContext);
		return dao.getTemps(mDay);
	}

	@Override
	public void getTempsTodayFromServer() {
		mDay = 0;
		getTempFromServer();
	}

	@Override
	public void getTempsPreviousDayFromServer() {
		mDay--;
		getTempFromServer();
	}

	@Override
	public void getTempsNextDayFromServer() {
		mDay++;
		if(mDay>0){
			mDay = 0;
		}
		getTempFromServer();
	}
	
	private void getTempFromServer() {
		// The date is fixed on the caller's thread before the worker starts, so a later change to
		// mDay does not affect this request.
		final String date = getCurrentTimeText();
		new Thread() {
			public void run() {
				final UserDao dao = new UserDao(mContext);
				final Handler handler = new Handler(Looper.getMainLooper());
				final ITempWs ws = new TempWs();
				try {
					final BTDao btDao = new BTDao(mContext);
					final List<TempBean> list = new TempDataJson().getTemps(ws
							.getTmpByday(dao.getUser().getUserId(), dao
									.getBaby().getBabyName(), 
									btDao.lastMac(), date));
					// Results are posted to the main looper, so observers run on the UI thread.
					handler.post(new Runnable() {
						public void run() {
							for (ITempDataObserver iTempDataObserver : mObservers) {
								iTempDataObserver.onLoadTempSuccess(list);
							}
						}
					});
				} catch (WSException e) {
					// Only WSException becomes an error callback, and it carries a fixed message.
					handler.post(new Runnable() {
						public void run() {
							for (ITempDataObserver iTempDataObserver : mObservers) {
								iTempDataObserver.onLoadTempError("下载失败");
							}
						}
					});
				}
			}
		}.start();
	}
	
	@Override
	public void addObserver(ITempDataObserver o) {
		mObservers.add(o);
	}
}
