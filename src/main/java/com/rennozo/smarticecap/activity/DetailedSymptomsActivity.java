/*
 * Shows one year's symptom records as a cover flow of years, twelve month buttons and a list. The
 * year and month come from the launching intent, and a factory-built model reports its results
 * through the observer callbacks. Picking a year fetches that year's analysis at once, which marks
 * the months that have fever data. After a 500 ms pause it also reloads the list for the current
 * month. Pressing a month button reloads the list straight away.
 */
package com.rennozo.smarticecap.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.adapter.DetailedSymptomsListViewAdapter;
import com.rennozo.smarticecap.adapter.FancyCoverFlowSampleAdapter;
import com.rennozo.smarticecap.bean.AnlysisBean;
import com.rennozo.smarticecap.bean.DetailedSymptomsBean;
import com.rennozo.smarticecap.bean.FeverOfYearBean;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.IDetailedSymptomsModel;
import com.rennozo.smarticecap.model.observer.IDetailSymptomsObserver;
import com.rennozo.smarticecap.model.observer.IMainActivityModelObserver;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * 感冒详情
 */
@EActivity(R.layout.activity_detailedsymptoms)
public class DetailedSymptomsActivity extends BaseActivity implements View.OnClickListener, IDetailSymptomsObserver,
		AdapterView.OnItemSelectedListener, IMainActivityModelObserver {

	@ViewById(R.id.slide_textview)
	FancyCoverFlow mFancyCoverFlow;

	@ViewById(R.id.listview)
	ListView mListView;

	/**
	 * Created in init; the results of its loads come back through this activity's onDataLoad,
	 * onDataLoadError and onAnlysisDataLoad callbacks.
	 */
	IDetailedSymptomsModel mModel;
	String mYear;
	/**
	 * One-based month from 1 to 12; the button for month m sits at mBtns[m - 1]. It defaults to 0
	 * when the intent carries none, which leaves every button unselected.
	 */
	int mMonth;

	/**
	 * Years in the cover flow's adapter order, so a selected position maps straight to a year.
	 */
	String[] mYears;

	@AfterViews
	public void init() {
		IModelFactory factory = new NormalModelFactory();
		mModel = factory.createDetailedSymptomsModel(this);
		mModel.addObserver(this);
		mModel.addObserverYears(this);
		// The order matters: index i is month i + 1, and btnClick, setBtnSelect and
		// refreshBtnBackground all rely on it.
		mBtns = new Button[] { (Button) findViewById(R.id.month_btn_1),
				(Button) findViewById(R.id.month_btn_2), (Button) findViewById(R.id.month_btn_3),
				(Button) findViewById(R.id.month_btn_4), (Button) findViewById(R.id.month_btn_5),
				(Button) findViewById(R.id.month_btn_6), (Button) findViewById(R.id.month_btn_7),
				(Button) findViewById(R.id.month_btn_8), (Button) findViewById(R.id.month_btn_9),
				(Button) findViewById(R.id.month_btn_10), (Button) findViewById(R.id.month_btn_11),
				(Button) findViewById(R.id.month_btn_12) };
		Intent intent = getIntent();
		mYear = intent.getStringExtra("year");
		mMonth = intent.getIntExtra("month", 0);
		// initFancyView reads mModel and mYear, so it has to run after both are set.
		initFancyView();
		initListView();
		mModel.getAnlysisData(mYear);
		// For example, month 3 highlights mBtns[2]; a missing month (0) gives index -1 and
		// highlights no button.
		setBtnSelect(mMonth - 1);
	}

	/** 加载中 */
	public void setProgressVisible(boolean isVisible) {
		findViewById(R.id.progress).setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/** 设置选中 */
	private void setBtnSelect(int index) {
		// Any index outside 0 to 11 leaves all twelve buttons grey and unselected.
		for (int i = 0; i < mBtns.length; i++) {
			if (i == index) {
				mBtns[i].setTextColor(0xFFFFFFFF);
				mBtns[i].setSelected(index == i);
			} else {
				mBtns[i].setTextColor(0xFF6E6E6E);
				mBtns[i].setSelected(index == i);
			}
		}
	}

	private void initListView() {

	}

	@SuppressWarnings("deprecation")
	private void initFancyView() {
		mFancyCoverFlow = (FancyCoverFlow) findViewById(R.id.slide_textview);
		mFancyCoverFlow.setSpacing(15);
		mFancyCoverFlow.setOnItemSelectedListener(this);
		String[] years = mModel.getAnalysisYears();
		mFancyCoverFlow.setAdapter(new FancyCoverFlowSampleAdapter(years));
		mFancyCoverFlow.setSelection(mModel.getIndexByYears(years, mYear));
		mYears = years;
	}

	@Override
	public void onClick(View v) {
		// Runs on every click before the switch, so a month button reloads data; the back button
		// matches no month and only finishes.
		btnClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	Button[] mBtns;

	void btnClick(View v) {
		for (int i = 0; i < mBtns.length; i++) {
			// Compared by reference, because the view passed to onClick is the button itself; for
			// example, the fifth button sets mMonth to 5.
			if (mBtns[i] == v) {
				mMonth = i + 1;
				loadData();
			}
		}
	}

	void loadData() {
		setProgressVisible(true);
		// The month is sent as text, so 7 becomes "7".
		mModel.loadData(mYear, mMonth + "");
	}

	@Override
	public void onDataLoad(List<DetailedSymptomsBean> list) {
		setProgressVisible(false);
		// Re-highlights the button so the selection follows the month that was actually loaded.
		setBtnSelect(mMonth - 1);
		mListView.setAdapter(new DetailedSymptomsListViewAdapter(list));
	}

	@Override
	public void onDataLoadError(String msg) {
		toast(msg);
		setProgressVisible(false);
		dialogDismiss();
	}

	/**
	 * Created with the activity, so the Handler posts to the thread that constructed it.
	 */
	Handler mHandler = new Handler();
	SelectTask mTask = new SelectTask();

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		mYear = mYears[position];
		// Each new selection cancels the pending reload and restarts the 500 ms wait. Scrolling
		// past several years therefore loads the list only for the year it stops on, while the
		// analysis is still requested for every year passed.
		mHandler.removeCallbacks(mTask);
		mHandler.postDelayed(mTask, 500);
		mModel.getAnlysisData(mYear);
	}

	private class SelectTask implements Runnable {

		@Override
		public void run() {
			loadData();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	ArrayList<FeverOfYearBean> feversArrayList = new ArrayList<FeverOfYearBean>();

	// 数据分析获得
	@Override
	public void onAnlysisDataLoad(AnlysisBean bean) {
		feversArrayList = bean.getFevers();
		refreshBtnBackground(feversArrayList);
	}

	@Override
	public void onAnlysisDataLoadError(String msg) {

	}

	/**
	 * Marks each month button whose month number appears in fevers; for example, an entry with
	 * monthNo 5 gives mBtns[4] the data background. An empty list resets all twelve buttons to the
	 * plain background.
	 */
	private void refreshBtnBackground(ArrayList<FeverOfYearBean> fevers) {
		for (int i = 0; i < mBtns.length; i++) {
			boolean isHaveData = false;
			for (int j = 0; j < fevers.size(); j++) {
				FeverOfYearBean bean = fevers.get(j);
				if (bean.getMonthNo() - 1 == i) {
					isHaveData = true;
					break;
				}
			}
			if (isHaveData) {
				mBtns[i].setBackgroundResource(R.drawable.month_btn_back_data2_selector);
			} else {
				mBtns[i].setBackgroundResource(R.drawable.month_btn_back_selector);
			}
		}
	}
}
