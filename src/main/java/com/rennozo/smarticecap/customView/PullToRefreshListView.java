package com.rennozo.smarticecap.customView;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennozo.smarticecap.R;

/**
 * A ListView with a pull-to-refresh header (R.layout.pull_to_refresh), added as the list's first,
 * unselectable row, so list positions are one ahead of the adapter's. Pulling down at the top of
 * the list shows the header; letting go once it is fully out starts the refresh and calls
 * OnRefreshListener.onRefresh, and onRefreshComplete hides it again. The time of the last
 * completed refresh is kept per list id (the int given to setOnRefreshListener) in the
 * "pull_to_refresh" shared preferences and shown in the header.
 */
public class PullToRefreshListView extends ListView {
	/** 下拉中 */
	private static final int STATUS_PULL_TO_REFRESH = 0;
	/** 松开可刷新 */
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	/** 刷新中 */
	private static final int STATUS_REFRESHING = 2;
	/** 刷新完成或未刷新 */
	private static final int STATUS_REFRESH_FINISHED = 3;
	/**
	 * 手指移动距离与头部露出距离之比
	 */
	private static final int PULL_RATIO = 2;
	private static final String PREFERENCES = "pull_to_refresh";
	private static final String UPDATED_AT = "updated_at";
	private static final long ONE_MINUTE = 60 * 1000;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;

	OnRefreshListener mListener;
	SharedPreferences mPreferences;
	View mHeader;
	ImageView mArrow;
	ProgressBar mProgressBar;
	TextView mDescription;
	TextView mUpdatedAt;
	int mHeaderHeight;
	int mStatus = STATUS_REFRESH_FINISHED;
	int mLastStatus = mStatus;
	/**
	 * 区分不同列表的上次刷新时间
	 */
	int mId = -1;
	float mDownY;
	/**
	 * 本次手势正在拉出头部
	 */
	boolean mIsPulling;
	int mTouchSlop;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
		mArrow = (ImageView) mHeader.findViewById(R.id.arrow);
		mProgressBar = (ProgressBar) mHeader.findViewById(R.id.progress_bar);
		mDescription = (TextView) mHeader.findViewById(R.id.description);
		mUpdatedAt = (TextView) mHeader.findViewById(R.id.updated_at);
		refreshUpdatedAtValue();
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		// A top padding of minus the height hides the header; raising it pulls the header out.
		setHeaderTop(-mHeaderHeight);
		addHeaderView(mHeader, null, false);
	}

	/**
	 * @param id 列表的标识，用于保存各自的上次刷新时间
	 */
	public void setOnRefreshListener(OnRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
		refreshUpdatedAtValue();
	}

	/**
	 * 刷新结束：记下刷新时间并收起头部
	 */
	public void onRefreshComplete() {
		mPreferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).commit();
		mStatus = STATUS_REFRESH_FINISHED;
		setHeaderTop(-mHeaderHeight);
		updateHeaderView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mIsPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStatus == STATUS_REFRESHING) {
				break;
			}
			if (!mIsPulling) {
				if (!isAtTop()) {
					// the list is still scrolling, the pull is measured from where it reaches the top
					mDownY = ev.getY();
					break;
				}
				if (ev.getY() - mDownY <= mTouchSlop) {
					break;
				}
				mIsPulling = true;
				mDownY = ev.getY();
				// The list lets go of the gesture, so no row stays pressed or gets clicked.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			int top = (int) (ev.getY() - mDownY) / PULL_RATIO - mHeaderHeight;
			if (top < -mHeaderHeight) {
				top = -mHeaderHeight;
			}
			setHeaderTop(top);
			mStatus = top > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			updateHeaderView();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsPulling) {
				mIsPulling = false;
				if (mStatus == STATUS_RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
					mStatus = STATUS_REFRESHING;
					setHeaderTop(0);
					updateHeaderView();
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					mStatus = STATUS_REFRESH_FINISHED;
					setHeaderTop(-mHeaderHeight);
					updateHeaderView();
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	private void setHeaderTop(int top) {
		mHeader.setPadding(mHeader.getPaddingLeft(), top, mHeader.getPaddingRight(),
				mHeader.getPaddingBottom());
	}

	/**
	 * 按状态更新头部的文字、箭头和进度条
	 */
	private void updateHeaderView() {
		if (mLastStatus == mStatus) {
			return;
		}
		mLastStatus = mStatus;
		if (mStatus == STATUS_REFRESHING) {
			mDescription.setText(R.string.refreshing);
			mArrow.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			// the arrow points down while pulling and turns up once letting go would refresh
			mDescription.setText(mStatus == STATUS_RELEASE_TO_REFRESH ? R.string.release_to_refresh
					: R.string.pull_to_refresh);
			mArrow.setRotation(mStatus == STATUS_RELEASE_TO_REFRESH ? 180 : 0);
			mArrow.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}
		refreshUpdatedAtValue();
	}

	/**
	 * Shows how long ago the last refresh of this list finished.
	 */
	private void refreshUpdatedAtValue() {
		long lastUpdateTime = mPreferences.getLong(UPDATED_AT + mId, -1);
		long timePassed = System.currentTimeMillis() - lastUpdateTime;
		String text;
		if (lastUpdateTime == -1) {
			text = getResources().getString(R.string.not_updated_yet);
		} else if (timePassed < 0) {
			text = getResources().getString(R.string.time_error);
		} else if (timePassed < ONE_MINUTE) {
			text = getResources().getString(R.string.updated_just_now);
		} else {
			String value;
			if (timePassed < ONE_HOUR) {
				value = timePassed / ONE_MINUTE + "分钟前";
			} else if (timePassed < ONE_DAY) {
				value = timePassed / ONE_HOUR + "小时前";
			} else {
				value = timePassed / ONE_DAY + "天前";
			}
			text = getResources().getString(R.string.updated_at, value);
		}
		mUpdatedAt.setText(text);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
