/*
 * Supplies a FancyCoverFlow with one text cell per string, in array order, and reuses any cell the
 * cover flow passes back instead of inflating a new one.
 */
package com.rennozo.smarticecap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.rennozo.smarticecap.R;

/**
 * One text per item (the years of the year carousel), in the order given.
 */
public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {
	/**
	 * The array reference passed in is kept as it is, and its length sets getCount.
	 */
	String[] mTexts;

	public FancyCoverFlowSampleAdapter(String[] texts) {
		mTexts = texts;
	}

	@Override
	public int getCount() {
		return mTexts.length;
	}

	@Override
	public Object getItem(int position) {
		return mTexts[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so the same id means the same item only while the array stays
		// unchanged.
		return position;
	}

	@Override
	public View getCoverFlowItem(int position, View reuseableView, ViewGroup parent) {
		// A cell is inflated only when there is none to reuse. attachToRoot is false because the
		// cover flow adds the returned view itself.
		if (reuseableView == null) {
			reuseableView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.cell_fancy_textview, parent, false);
		}
		TextView text = (TextView) reuseableView.findViewById(R.id.text);
		text.setText(mTexts[position]);
		return reuseableView;
	}
}
