/*
 * Draws an on/off slider from one wide drawable strip by showing a window two thirds of the strip
 * wide, taken at a horizontal offset, and moves that offset by drag, tap or code. onTouchEvent
 * updates currentPosition while a drag runs. On release it either settles the state at once or
 * starts a Scroller animation through changeOnSmoothScroll and smoothScroll, which computeScroll
 * then advances frame by frame. Offset minLimit is the ON end and maxLimit is the OFF end.
 * isStateChange carries a pending toggle from the code that starts an animation to computeScroll,
 * which flips isTrunOn and notifies the listener when the animation finishes.
 */
package com.rennozo.smarticecap.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.rennozo.smarticecap.R;

public class SliderButton extends View {
	private final static String TAG = "SliderButton";
	/**
	 * Starts true, which matches currentPosition starting at 0, the ON end.
	 */
	boolean isTrunOn = true;
	/**
	 * Set before an animation starts whenever that animation should toggle the state;
	 * computeScroll applies the flip only once the scroller finishes.
	 */
	boolean isStateChange = false;
	OnChangedListener onChangedListener;
	Bitmap resBitmap, mDrawBitmap;
	/**
	 * 最大限制
	 */
	int maxLimit;
	/**
	 * 最小限制
	 */
	int minLimit;
	/**
	 * 用于平滑移动的scroller
	 */
	Scroller mScroller;
	/******动画时间******/
	private final int duration = 350;
	/**
	 * 按下时的点
	 */
	float downTouch;
	/**
	 * 正在拖动
	 */
	boolean isBeingDragged;
	/**
	 * Latest x of the touch in ACTION_MOVE, compared with downTouch against touchSlop.
	 */
	float lastTouch;
	/**
	 * 用于处理事件移动的距离
	 */
	float position;
	/**
	 * 开始移动时记录的点
	 */
	float recordPosition;
	/**
	 * 当前位置
	 */
	float currentPosition;
	/**
	 * 认为拖动的最小距离
	 */
	private float touchSlop;
	/**
	 * 无法拖动
	 */
	boolean isUnableToDrag;
	/**
	 * 辨别速度
	 */
	VelocityTracker mVt;
	/**
	 * 按下时的触点ID
	 */
	int mPointId;

	@SuppressLint("Recycle")
	public SliderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		final float density = getResources().getDisplayMetrics().density;
		// A drag starts only after the finger moves 3 dp sideways, e.g. 6 px at density 2, so a
		// little jitter during a tap still counts as a tap.
		touchSlop = 3 * density;
		resBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.slider_btn);
		minLimit = 0;
		// The shown window is two thirds of the strip, so the offset runs over the remaining
		// third. For a 300 px strip maxLimit is 98, and the 200 px window starting at 98 ends at
		// 298, inside the strip.
		maxLimit = resBitmap.getWidth() / 3 - 2;
		
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// The scroller runs from x 0 (see smoothScroll), so getCurrX is added to the start
			// position that smoothScroll keeps.
			currentPosition = recordPosition + mScroller.getCurrX();

			invalidate();

			// A pending toggle is applied only here at the end. recordPosition is cleared because
			// the next scroll or drag sets it again.
			if (mScroller.isFinished()) {
				recordPosition = 0;
				isTrunOn = isStateChange ? !isTrunOn : isTrunOn;
				if (onChangedListener != null && isStateChange) {
					onChangedListener.onChanged(isTrunOn);
				}
			}
		}
	}
	
	@Override
	@SuppressLint("Recycle")
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is released on every up or cancel, so a new one is obtained lazily for the
		// next gesture.
		if (mVt == null) {
			mVt = VelocityTracker.obtain();
		}
		mVt.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isBeingDragged = false;
			isUnableToDrag = false;
			isStateChange = false;
			downTouch = event.getX();
			mPointId = event.getPointerId(0);
			// Touching during an animation stops it. recordPosition then takes the last drawn
			// offset, so a drag continues from where the thumb is shown.
			if (!mScroller.isFinished())
		        mScroller.abortAnimation();
			recordPosition = currentPosition;
			break;
		case MotionEvent.ACTION_MOVE:
			lastTouch = event.getX();

			final float xDiff = Math.abs(lastTouch - downTouch);
			// Moving downTouch up to the point where the slop is crossed makes the drag start at
			// zero instead of jumping by the slop distance.
			if (xDiff >= touchSlop && !isBeingDragged) {
				isBeingDragged = true;
				downTouch = lastTouch;
			}
			if (isBeingDragged) {
				position = lastTouch - downTouch;
				// Dragging right lowers the offset toward ON: from OFF at 98, a 40 px drag to the
				// right gives 58.
				currentPosition = recordPosition - position;

				if (currentPosition < minLimit) {
					currentPosition = minLimit;
				} else if (currentPosition > maxLimit) {
					currentPosition = maxLimit;
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			try {
				recordPosition = 0;
				// 已拖到终点并切换了状态
				boolean isComplete = false;
				// 已拖回原位，状态不变
				boolean isCompleteOnNotChange = false;
				boolean isDirectionOn = false;
				float xV;
				// Velocity is in pixels per second, read for the pointer that went down first so
				// that other fingers do not count.
				mVt.computeCurrentVelocity(1000);
				
				xV = mVt.getXVelocity(mPointId);
				if (isBeingDragged) {
					// Released while ON: at maxLimit the thumb already sits at OFF, so the state
					// changes now; at minLimit nothing changes; in between, a rightward or zero
					// fling goes back to ON, and a leftward one animates to OFF with a toggle
					// pending.
					if (isTrunOn) {
						if (currentPosition == maxLimit) {
							isTrunOn = false;
							isComplete = true;
						} else if (currentPosition == minLimit) {
							isCompleteOnNotChange = true;
						} else if (xV >= 0) {
							isDirectionOn = true;
							Log.d(TAG, "xV = " + xV + " isStateChange = " + isStateChange);
						} else if (xV < 0) {
							isDirectionOn = false;
							isStateChange = true;
						}
					} else {
						// Released while OFF: reaching minLimit completes the switch to ON at
						// once; at maxLimit nothing changes; otherwise a rightward or zero fling
						// animates to ON with a toggle pending, and a leftward one returns to OFF.
						if (currentPosition == minLimit) {
							isTrunOn = true;
							isComplete = true;
						}
						if (currentPosition == maxLimit) {
							isCompleteOnNotChange = true;
						} else if (xV >= 0) {
							isDirectionOn = true;
							isStateChange = true;
						} else if (xV < 0) {
							isDirectionOn = false;
						}
					}
					// A completed drag notifies the listener here and skips the animation. The
					// break leaves the switch, while finally still releases the tracker.
					if (isComplete) {
						if (onChangedListener != null) {
							onChangedListener.onChanged(isTrunOn);
						}
						break;
					}
					if (isCompleteOnNotChange) {
						break;
					}
				} else {
					// No drag happened, so the gesture counts as a tap and the slider animates to
					// the opposite state.
					isStateChange = true;
					isDirectionOn = !isTrunOn;
				}
				changeOnSmoothScroll(isDirectionOn);
			}finally{
				releaseVelocity();
			}
			break;
		default:
			break;
		}

		// Consuming every event, ACTION_DOWN included, is what keeps the later move and up events
		// coming to this view.
		return true;
	}
	
	public void setState(boolean isTrunON) {
		// The toggle is pending only when the requested state differs from the current one. For
		// example, when ON, setState(false) sets it true, while setState(true) just animates back
		// to the ON end with no callback.
		this.isStateChange = isTrunOn ^ isTrunON;
		changeOnSmoothScroll(isTrunON);
	}
	
	private void releaseVelocity(){
		if (mVt != null) {
			mVt.clear();
			mVt = null;
		}
	}

	/**
	 * 滑动到某个位置
	 * @param from 起点
	 * @param to 终点
	 */
	private void smoothScroll(int from, int to) {
		// The scroller always counts from 0 to dx. The start offset is kept in recordPosition and
		// added back in computeScroll; going from 98 to 0 gives dx of -98.
		int startx = 0;
		int dx = to - from;
		recordPosition = from;

		mScroller.startScroll(startx, 0, dx, 0, duration);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(getDrawBitmap(currentPosition), 0, 0, null);
	}

	private Bitmap getDrawBitmap(float position) {
		// Each draw recycles the previous frame before building a new one, so only the latest
		// bitmap is held.
		if (mDrawBitmap != null && !mDrawBitmap.isRecycled()) {
			mDrawBitmap.recycle();
		}
		int minLimit = 0;
		int maxLimit = resBitmap.getWidth() / 3 - 2;
		// Clamping keeps the crop inside the strip, using the same limits the constructor sets.
		if (position < minLimit) {
			position = minLimit;
		} else if (position > maxLimit) {
			position = maxLimit;
		}

		// 创建操作图片是用的matrix对象
		final float sx = (float) this.getMeasuredWidth()
				/ (resBitmap.getWidth() * 2 / 3);
		final float sy = (float) this.getMeasuredHeight()
				/ resBitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.setScale(sx, sy);

		// 创建指定宽高的bitmap

		mDrawBitmap = Bitmap.createBitmap(resBitmap, (int) position, 0,
				resBitmap.getWidth() * 2 / 3, resBitmap.getHeight(), matrix,
				false);
		return mDrawBitmap;
	}

	/**
	 * 点击触发
	 */
	public void click() {
		// A click always toggles, so the pending flip is set without checking the current state.
		isStateChange = true;
		changeOnSmoothScroll(!isTrunOn);
	}

	/**
	 * 平滑移动
	 * @param toOn 方向 true为ON
	 */
	private void changeOnSmoothScroll(boolean toOn) {
		// true scrolls to minLimit, the ON end, and false to maxLimit; the start offset is
		// truncated to whole pixels.
		if (toOn) {
			smoothScroll((int) currentPosition, minLimit);
		} else {
			smoothScroll((int) currentPosition, maxLimit);
		}
	}

	public OnChangedListener getOnChangedListener() {
		return onChangedListener;
	}

	public void setOnChangedListener(OnChangedListener onChangedListener) {
		this.onChangedListener = onChangedListener;
	}

	public interface OnChangedListener {
		public void onChanged(boolean isOn);
	}
}
