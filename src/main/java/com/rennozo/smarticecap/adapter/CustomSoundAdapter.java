/*
 * Lists MediaBean sounds by name and lets the user pick one and preview it. The row at index is
 * drawn as selected, with a blue border, a filled circle and a visible listen button. The row at
 * listenindex gets the playing label on that button. Taps on a row's select area or listen button
 * go to SoundListener with the row's position. The caller answers by calling setIndex or
 * setListen, which store the position and redraw all rows.
 */
package com.rennozo.smarticecap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.bean.MediaBean;

import java.util.List;

public class CustomSoundAdapter extends BaseAdapter {
	List<MediaBean> medias;
	/**
	 * -1 marks no selected row, since list positions start at 0; listenindex uses the same rule
	 * for the playing row.
	 */
	int index = -1;
	int listenindex = -1;
	SoundListener soundListener;

	public CustomSoundAdapter(List<MediaBean> data, SoundListener l) {
		medias = data;
		soundListener = l;
	}

	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	public void setListen(int index) {
		listenindex = index;
		notifyDataSetChanged();
	}

	public static interface SoundListener {
		public void clickSelect(int index);

		public void clickListen(int index);
	}

	@Override
	public int getCount() {
		return medias.size();
	}

	@Override
	public Object getItem(int position) {
		return medias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.cell_custom_sound, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Refresh runs for new and recycled views alike, and it takes the position so each bind
		// reapplies selection state and listeners.
		holder.refresh((MediaBean) getItem(position), position);
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout containerLayout;
		ImageView image;
		TextView name;
		Button listenBtn;
		RelativeLayout selectLayout;

		public ViewHolder(View parent) {
			listenBtn = (Button) parent.findViewById(R.id.listen_btn);
			name = (TextView) parent.findViewById(R.id.name);
			image = (ImageView) parent.findViewById(R.id.image_view);
			containerLayout = (RelativeLayout) parent.findViewById(R.id.container);
			selectLayout = (RelativeLayout) parent.findViewById(R.id.select_rl);
		}

		public void refresh(MediaBean bean, final int position) {
			name.setText(bean.getName());
			if (index == position) {
				containerLayout.setBackgroundResource(R.drawable.border_1px_blue_shape);
				image.setImageResource(R.drawable.circle_btn_selected);
				listenBtn.setVisibility(View.VISIBLE);
			} else {
				containerLayout.setBackgroundResource(R.drawable.border_1px_black_shape);
				image.setImageResource(R.drawable.circle_btn);
				listenBtn.setVisibility(View.GONE);
			}
			// This applies even when the row is not selected: with index 2 and listenindex 3, row
			// 3's button reads as playing but stays hidden.
			if (listenindex == position) {
				listenBtn.setText("正播");
			} else {
				listenBtn.setText("试听");
			}

			// New listeners are made on each bind and capture the current position, so a recycled
			// row reports the row it now shows, not the one it was built for.
			listenBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					soundListener.clickListen(position);
				}
			});
			selectLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					soundListener.clickSelect(position);
				}
			});
		}
	}
}
