/*
 * Binds a list of DeviceInfoBean to rows inflated from cell_device_manager. Each row shows the
 * device's name and MAC with a fixed paired-state label, a hidden connect button, a local-device
 * icon and a blue border. setData must be called before the list asks for getCount, because mList
 * starts out null. Each inflated row keeps a ViewHolder in its tag, so recycled rows skip the
 * findViewById lookups.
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
import com.rennozo.smarticecap.bean.DeviceInfoBean;

import java.util.List;

public class AddDeviceListViewAdapter extends BaseAdapter {
	private static final int ITEM = 0;
	/**
	 * Set only through setData, which stores the caller's list itself and does not trigger a
	 * redraw.
	 */
	List<DeviceInfoBean> mList;
	View.OnClickListener mClickListener;

	public AddDeviceListViewAdapter(View.OnClickListener listener) {
		super();
		mClickListener = listener;
	}

	public void setData(List<DeviceInfoBean> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a single view type, every recycled view was built by this method and carries a
		// ViewHolder tag, so the tag is read back directly.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.cell_device_manager, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {

			switch (getItemViewType(position)) {
			case ITEM:
				holder = (ViewHolder) convertView.getTag();
				break;
			default:
				holder = null;
				break;
			}
		}
		if (holder != null)
			holder.refresh(mList.get(position));
		return convertView;
	}

	private class ViewHolder {
		ImageView iconImg;
		TextView nameText;
		TextView macText;
		TextView stateText;
		Button connectBtn;
		RelativeLayout containerLayout;

		public ViewHolder(View view) {
			iconImg = (ImageView) view.findViewById(R.id.device_cell_img);
			nameText = (TextView) view.findViewById(R.id.name);
			macText = (TextView) view.findViewById(R.id.mac);
			stateText = (TextView) view.findViewById(R.id.state);
			connectBtn = (Button) view.findViewById(R.id.btn);
			containerLayout = (RelativeLayout) view.findViewById(R.id.container);
		}

		public void refresh(DeviceInfoBean bean) {
			// Every widget is set on every bind, so a recycled row shows nothing of the device it
			// showed before.
			nameText.setText(bean.getName());
			macText.setText(bean.getMac());
			stateText.setText("状态：已配对");
			connectBtn.setVisibility(View.GONE);
			iconImg.setImageResource(R.drawable.device_local_img);
			containerLayout.setBackgroundResource(R.drawable.border_1px_blue_shape);
		}
	}

}
