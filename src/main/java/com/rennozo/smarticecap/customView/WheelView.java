package com.rennozo.smarticecap.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows three rows, the middle one (between two lines, in blue) is the
 * selection. After the finger lets go and the scroll stops, the wheel snaps to the nearest row and
 * reports it through OnWheelViewListener. setSeletion only moves the wheel and reports nothing.
 */
public class WheelView extends ScrollView {
	/**
	 * 选中项上下各显示的行数
	 */
	private static final int OFFSET = 1;
	/**
	 * 检查滚动是否停止的间隔
	 */
	private static final int CHECK_DELAY = 50;
	private static final int COLOR_SELECTED = 0xFF2983C7;
	private static final int COLOR_NORMAL = 0xFFBBBBBB;

	LinearLayout mViews;
	List<String> mItems = new ArrayList<String>();
	OnWheelViewListener mListener;
	/**
	 * 字号(sp)
	 */
	int mTextSize = 20;
	/**
	 * 每行上下的内边距(dp)
	 */
	int mTextPadding = 8;
	int mItemHeight;
	int mSelectedIndex;
	/**
	 * setSeletion 在布局之前调用时，等到布局之后再滚动
	 */
	boolean mPendingSelection;
	int mLastScrollY;
	Paint mLinePaint = new Paint();

	/**
	 * Runs while the wheel may still be moving; once the scroll position holds still, snaps to
	 * the nearest row, and reports that row when it is already aligned.
	 */
	Runnable mScrollCheck = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			if (y != mLastScrollY) {
				mLastScrollY = y;
				postDelayed(this, CHECK_DELAY);
				return;
			}
			if (mItemHeight == 0 || mItems.isEmpty()) {
				return;
			}
			int index = y / mItemHeight;
			int remainder = y % mItemHeight;
			if (remainder == 0) {
				mSelectedIndex = Math.min(index, mItems.size() - 1);
				if (mListener != null) {
					mListener.onSelected(WheelView.this, mSelectedIndex, mItems.get(mSelectedIndex));
				}
			} else {
				if (remainder > mItemHeight / 2) {
					index++;
				}
				smoothScrollTo(0, index * mItemHeight);
				mLastScrollY = -1;
				postDelayed(this, CHECK_DELAY);
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		mViews = new LinearLayout(context);
		mViews.setOrientation(LinearLayout.VERTICAL);
		addView(mViews);
		mLinePaint.setColor(COLOR_SELECTED);
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mListener = listener;
	}

	/**
	 * 字号(sp)，对之后的 setItems 生效
	 */
	public void setTextSize(int sp) {
		mTextSize = sp;
	}

	/**
	 * 每行上下的内边距(dp)，对之后的 setItems 生效
	 */
	public void setTextPadding(int dp) {
		mTextPadding = dp;
	}

	/**
	 * Replaces the rows and selects the first one.
	 */
	public void setItems(List<String> items) {
		mItems = new ArrayList<String>(items);
		mViews.removeAllViews();
		// Blank rows before and after let the first and last item reach the middle row.
		for (int i = 0; i < OFFSET; i++) {
			mViews.addView(createView(""));
		}
		for (String item : mItems) {
			mViews.addView(createView(item));
		}
		for (int i = 0; i < OFFSET; i++) {
			mViews.addView(createView(""));
		}
		View first = mViews.getChildAt(0);
		first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mItemHeight = first.getMeasuredHeight();
		requestLayout();
		setSeletion(0);
	}

	/**
	 * 滚动到第 position 项
	 */
	public void setSeletion(int position) {
		mSelectedIndex = position;
		mPendingSelection = true;
		scrollTo(0, position * mItemHeight);
		refreshItemColors(getScrollY());
	}

	private TextView createView(String text) {
		TextView view = new TextView(getContext());
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		view.setSingleLine(true);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		view.setTextColor(COLOR_NORMAL);
		int padding = (int) (mTextPadding * getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}

	private void refreshItemColors(int scrollY) {
		if (mItemHeight == 0) {
			return;
		}
		// the row in the middle, counting the blank rows
		int middle = (scrollY + mItemHeight / 2) / mItemHeight + OFFSET;
		for (int i = 0; i < mViews.getChildCount(); i++) {
			TextView view = (TextView) mViews.getChildAt(i);
			view.setTextColor(i == middle ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mItemHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mItemHeight * (OFFSET * 2 + 1),
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mPendingSelection && mViews.getHeight() > 0) {
			mPendingSelection = false;
			scrollTo(0, mSelectedIndex * mItemHeight);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemColors(t);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mPendingSelection = false;
			mLastScrollY = getScrollY();
			removeCallbacks(mScrollCheck);
			postDelayed(mScrollCheck, CHECK_DELAY);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mItemHeight > 0) {
			// the two lines around the middle row, which stays put while the rows scroll
			int top = getScrollY() + mItemHeight * OFFSET;
			canvas.drawLine(0, top, getWidth(), top, mLinePaint);
			canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
		}
	}

	public interface OnWheelViewListener {
		void onSelected(WheelView wheelView, int selectedIndex, String item);
	}
}
