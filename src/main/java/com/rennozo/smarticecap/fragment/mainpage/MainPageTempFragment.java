/*
 * Shows the temperature page: a DiskView dial, temperature, ice and time text, a user photo and a
 * line chart of readings, all found in init from fragment_mainpage_temp. The host activity drives
 * the page through the public setters and refreshChartView, and those setters use views found in
 * init, so init must have run first. onInited tells the TempListener given to the constructor that
 * the views are ready. Dial moves reach the fragment through the DiskView.DiskListener callbacks
 * and are passed on to that listener. Tapping a chart point opens a popup with that point's time
 * and body temperature.
 */
package com.rennozo.smarticecap.fragment.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.customView.DiskView;
import com.rennozo.smarticecap.customView.LeftRightSlideLayout;
import com.rennozo.smarticecap.popup.TextPopupWindow;
import com.rennozo.smarticecap.popup.factory.AppPopupFactory;
import com.rennozo.smarticecap.util.ABTextUtil;
import com.rennozo.smarticecap.util.DrawableUtil;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.support.SupportLineSeriesRender;

@SuppressLint("ValidFragment")
public class MainPageTempFragment extends MainPageBaseFragment implements
		DiskView.DiskListener {

	/**
	 * Host activity, taken in init; it serves as the long-click listener, the chart's context and
	 * the popup's context.
	 */
	Activity mActivity;
	public static final int MAINREFREN = 1002;
	/**
	 * Null when the no-argument constructor was used; onInited and the pointer callbacks are then
	 * dropped.
	 */
	TempListener mListener;

    DiskView mDiskView;

    TextView mIceTempTextView;
	TextView mTempTextView;
	Button mConnectBtn;
	TextView mTimeText;
	
	ImageView mUserImg;
	
	RelativeLayout relativeLayout;
	ViewGroup mChartViewContainer;
	RelativeLayout rl_top;

	Handler mHandler = new Handler();
	/**
	 * Last id passed to setTempTagImg; it starts at 0, so a first call with 0 changes nothing.
	 */
	int mCurrentImgId;
	/**
	 * Callbacks to the owner: onInited once init has found every view, and the two pointer calls,
	 * which pass on the DiskView's own pointer callbacks unchanged.
	 */
	public interface TempListener {
		void onInited(MainPageBaseFragment fragment);

		void onPointerChange(int pointPos);

		void onPointerChangeFinish(int pointPos);

	}

	/**
	 * Used by the system to make the fragment again after a rotation or a process restore; the
	 * activity then puts a new one, with its listener, in its place.
	 */
	public MainPageTempFragment() {
	}

	@SuppressLint("ValidFragment")
	public MainPageTempFragment(TempListener listener) {
		this.mListener = listener;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mainpage_temp;
	}
	@Override
	protected void init() {
		mActivity = getActivity();
		mTempTextView = (TextView) mView.findViewById(R.id.temp_text);

		mIceTempTextView = (TextView) findViewById(R.id.ice_temp_text);
		mConnectBtn = (Button) findViewById(R.id.temp_connect_big_btn);
		mTimeText=(TextView) findViewById(R.id.time_text);
		mUserImg=(ImageView) findViewById(R.id.user_img);

		mDiskView = (DiskView) mView.findViewById(R.id.disk_view);
		
		relativeLayout=(RelativeLayout) findViewById(R.id.rl_center);
		
		// Both casts throw ClassCastException unless the host activity implements
		// View.OnLongClickListener.
		relativeLayout.setOnLongClickListener((View.OnLongClickListener) mActivity);
		mConnectBtn.setOnLongClickListener((View.OnLongClickListener) mActivity);
		rl_top=(RelativeLayout) findViewById(R.id.temp_show_view);

		mDiskView.setListener(this);
		mDiskView.setBackBitmap(R.drawable.disk_view_back);
		mDiskView.setPointerBitmap(R.drawable.disk_view_pointer);
		
		// Runs on every layout pass of the view tree, so updateViews is called once the disk has
		// been measured and placed.
		mDiskView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mDiskView != null) {
					mDiskView.updateViews();
				}
			}
		});
		
		initLinearGraph();

		// Called last, so the listener sees a fragment whose views and chart container are all
		// set.
		if (mListener != null) {
			mListener.onInited(this);
		}
	}
	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Loads url into the user image with corners rounded by 10px. child_logo is shown while
	 * loading, for an empty url and on failure. Results are cached in memory and on disk, decoded
	 * as RGB_565 at 2 bytes per pixel instead of 4, and stretched to the view.
	 */
	public void setUserImg(String url){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.child_logo) // resource or drawable
				.showImageForEmptyUri(R.drawable.child_logo) // resource or
																// drawable
				.showImageOnFail(R.drawable.child_logo) // resource or drawable
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10)).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		ImageLoader.getInstance().displayImage(url, mUserImg, options);
	}
	
	/**
	 * Looks the progress view up on each call instead of keeping a field.
	 */
	public void setProgressVisible(boolean isVisible) {
		findViewById(R.id.progress).setVisibility(isVisible ? View.VISIBLE : View.GONE);

	}

	public void setConnectBtnVisible(boolean isVisible) {
		mConnectBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}


	public void setTimeText(String text){
		mTimeText.setText(text);
	}

	/**
	 * Attaches the slide listener to linear_container, the same view that initLinearGraph keeps as
	 * the chart container, so the listener covers the chart area.
	 */
	public void setLishener(LeftRightSlideLayout.LeftRightLishener lishener){
		LeftRightSlideLayout layout = (LeftRightSlideLayout) findViewById(R.id.linear_container);
		layout.setLishener(lishener);
	};
	
	/**
	 * Stores id as the current one only when it differs from the stored value.
	 */
	public void setTempTagImg(int id) {

        if (id != mCurrentImgId) {
            mCurrentImgId = id;

        }
	}

	/**
	 * Keeps linear_container so refreshChartView can swap charts in and out of it.
	 */
	private void initLinearGraph() {
		LinearLayout layout = (LinearLayout) mView
				.findViewById(R.id.linear_container);
		mChartViewContainer = layout;
	}

	/**
	 * Removes the old chart and builds a new one from the x labels and y readings. time needs an
	 * entry for every point index, because the click handler reads time[pointIndex].
	 */
	public void refreshChartView(final String[] time,final String x[],double[] y) {
		mChartViewContainer.removeAllViews();
		// The y axis spans the readings with 0.5 of margin on each side: for y = {36.8, 38.1} it
		// runs from 36.3 to 38.6. For an empty y, getMin and getMax give 35 and 42, so the axis
		// runs from 34.5 to 42.5.
		XYMultipleSeriesRenderer mRenderer = DrawableUtil.getLineChartRenderer(
				x, getMin(y) - 0.5, getMax(y) + 0.5);
		XYMultipleSeriesDataset mDataset = DrawableUtil.getLineChartDataset(y);
		// The x axis runs to one past the number of labels, so with 5 labels it ends at 6, leaving
		// room after the last point.
		mRenderer.setXAxisMax(x.length+1);
		SupportLineSeriesRender render=new SupportLineSeriesRender();
		render.setClickPointColor(Color.parseColor("#222222"));
		render.setColorLevelValid(true);
		GraphicalView chartView = ChartFactory.getSupportLineChartView(
				mActivity, mDataset, mRenderer,render);
		chartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					GraphicalView v1=(GraphicalView)v;
					SeriesSelection seriesSelection = v1.getCurrentSeriesAndPoint();
					int top=rl_top.getBottom();

				// A tap that misses every point gives a null selection and does nothing; points
				// whose x value is not below x.length are skipped too.
				if (seriesSelection != null&&seriesSelection.getXValue()<x.length) {
					Point point=v1.getCurrentPoint(seriesSelection.getPointIndex());
					String tmieStr=time[seriesSelection.getPointIndex()];
					// The text reads time followed by the trimmed time string, then on a new line
					// body temperature followed by the value in °C.
					TextPopupWindow textPopupWindow= AppPopupFactory.newTextPopupWindow(mActivity, "时间："+tmieStr.trim()+"\n"+ "体温："+seriesSelection.getValue()+"℃");
					// The popup is placed 28dp left of the tapped point and 3dp below it, with the
					// bottom edge of temp_show_view added to the point's y.
					textPopupWindow.showPopupViewByPoint(getView(),new android.graphics.Point((int)point.getX()-ABTextUtil.dip2px(mActivity,28),(int)point.getY()+top+ABTextUtil.dip2px(mActivity,3)));
				}
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT );
		mChartViewContainer.addView(chartView,params);
	}

	/**
	 * Returns the smallest reading, or 35 for an empty array. Starting from Double.MAX_VALUE lets
	 * the first element always replace it.
	 */
	private double getMin(double[] y) {

		double min;

		if (y.length == 0) {
			min = 35;
		} else {
			min = Double.MAX_VALUE;
			for (int i = 0; i < y.length; i++) {
				if (min > y[i]) {
					min = y[i];
				}
			}
		}

		return min;
	}

	/**
	 * Returns the largest reading by a linear scan, or 42 for an empty array; for {37.1, 39.0,
	 * 38.2} it returns 39.0.
	 */
	private double getMax(double[] y) {
		double max;
		if (y.length == 0) {
			max = 42;
		} else {
			max = Double.MIN_VALUE;
			for (int i = 0; i < y.length; i++) {
				if (max <y[i]) {
					max = y[i];
				}
			}
		}
		return max;
	}

	public void setDiskPointSmooth(int pointValue) {
		mDiskView.setPointSmooth(pointValue);
	}
	public void setTempText(String text) {
		mTempTextView.setText(text);
	}

    public void setIceTempText(String iceTempText) {
        mIceTempTextView.setText(iceTempText);
    }

	@Override
	public void onPointerChange(int value) {
		if (mListener != null) {
			mListener.onPointerChange(value);
		}
	}

	@Override
	public void onPointerChangeFinish(int value) {
		if (mListener != null) {
			mListener.onPointerChangeFinish(value);
		}
	}


}
