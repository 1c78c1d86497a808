/*
 * Makes FancyCoverFlow usable from XML layouts through the two-argument constructor; it adds no
 * behavior of its own.
 */
package com.rennozo.smarticecap.customView;

import android.content.Context;
import android.util.AttributeSet;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

/**
 * 分析页的年份选择条，年份由 FancyCoverFlowSampleAdapter 提供。
 */
public class FancyView extends FancyCoverFlow {

	public FancyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
