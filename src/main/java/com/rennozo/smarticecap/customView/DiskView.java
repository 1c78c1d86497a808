package com.rennozo.smarticecap.customView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The temperature dial: the back bitmap with the pointer bitmap drawn over it, both scaled
 * alike to fit the view and centred in it. The pointer is turned clockwise about the centre by
 * the point, in degrees (MainModel: 0 is 35℃, 45 per degree, -22..337 for 34.5..42.5℃), so the
 * pointer image is drawn pointing at 35℃ and centred on the dial's axis.
 */
public class DiskView extends View {
	/**
	 * 指针每转一度所用的毫秒数
	 */
	private static final int MS_PER_DEGREE = 3;

	DiskListener mListener;
	Bitmap mBackBitmap;
	Bitmap mPointerBitmap;
	/**
	 * 当前指针角度
	 */
	int mPoint;
	/**
	 * 图片缩放比例与圆心，由updateViews按控件大小算出
	 */
	float mScale;
	float mCenterX, mCenterY;
	Matrix mMatrix = new Matrix();
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	ValueAnimator mAnimator;

	public DiskView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(DiskListener listener) {
		mListener = listener;
	}

	public void setBackBitmap(int resId) {
		mBackBitmap = BitmapFactory.decodeResource(getResources(), resId);
		updateViews();
	}

	public void setPointerBitmap(int resId) {
		mPointerBitmap = BitmapFactory.decodeResource(getResources(), resId);
		updateViews();
	}

	/**
	 * Fits the back bitmap to the current size and redraws. Nothing is drawn until the view has
	 * a size and a back bitmap.
	 */
	public void updateViews() {
		mCenterX = getWidth() / 2f;
		mCenterY = getHeight() / 2f;
		if (mBackBitmap != null && mBackBitmap.getWidth() > 0 && mBackBitmap.getHeight() > 0) {
			mScale = Math.min((float) getWidth() / mBackBitmap.getWidth(),
					(float) getHeight() / mBackBitmap.getHeight());
		} else {
			mScale = 0;
		}
		invalidate();
	}

	/**
	 * Turns the pointer from where it is to point, 3 ms per degree. onPointerChange is told each
	 * new value on the way, onPointerChangeFinish the target once it is reached. A new call stops
	 * the running turn (without its finish) and starts from where the pointer stands.
	 */
	public void setPointSmooth(final int point) {
		if (mAnimator != null) {
			mAnimator.removeAllListeners();
			mAnimator.removeAllUpdateListeners();
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(mPoint, point);
		mAnimator.setDuration(Math.abs(point - mPoint) * MS_PER_DEGREE);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				if (value != mPoint) {
					mPoint = value;
					invalidate();
					if (mListener != null) {
						mListener.onPointerChange(value);
					}
				}
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mPoint = point;
				invalidate();
				if (mListener != null) {
					mListener.onPointerChangeFinish(point);
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mScale <= 0) {
			return;
		}
		mMatrix.setScale(mScale, mScale);
		mMatrix.postTranslate(mCenterX - mBackBitmap.getWidth() * mScale / 2,
				mCenterY - mBackBitmap.getHeight() * mScale / 2);
		canvas.drawBitmap(mBackBitmap, mMatrix, mPaint);
		if (mPointerBitmap != null) {
			mMatrix.setScale(mScale, mScale);
			mMatrix.postTranslate(mCenterX - mPointerBitmap.getWidth() * mScale / 2,
					mCenterY - mPointerBitmap.getHeight() * mScale / 2);
			mMatrix.postRotate(mPoint, mCenterX, mCenterY);
			canvas.drawBitmap(mPointerBitmap, mMatrix, mPaint);
		}
	}

	public interface DiskListener {
		/**
		 * @param point 指针转动中的角度
		 */
		void onPointerChange(int point);

		/**
		 * @param point 指针停下时的角度
		 */
		void onPointerChangeFinish(int point);
	}
}
