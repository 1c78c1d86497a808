package com.rennozo.smarticecap.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports a horizontal swipe over it once the finger is lifted: onLeft when
 * the finger moved to the left, onRight when it moved to the right. A move counts as a swipe when
 * it goes further than the touch slop sideways and more sideways than up or down. Taps and
 * vertical moves still reach the children.
 */
public class LeftRightSlideLayout extends LinearLayout {
	LeftRightLishener mLishener;
	/**
	 * 按下时的点
	 */
	float mDownX, mDownY;
	/**
	 * 认为滑动的最小距离
	 */
	int mTouchSlop;

	public LeftRightSlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setLishener(LeftRightLishener lishener) {
		mLishener = lishener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// From here on the gesture is ours; the child under the finger gets a cancel.
			if (isHorizontalSlide(ev)) {
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// No child took the touch, so the layout follows the gesture itself.
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (mLishener != null && isHorizontalSlide(ev)) {
				if (ev.getX() < mDownX) {
					mLishener.onLeft(this);
				} else {
					mLishener.onRight(this);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	private boolean isHorizontalSlide(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		return dx > mTouchSlop && dx > dy;
	}

	public interface LeftRightLishener {
		void onLeft(LeftRightSlideLayout view);

		void onRight(LeftRightSlideLayout view);
	}
}
