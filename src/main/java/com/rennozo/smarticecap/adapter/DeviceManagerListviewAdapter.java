/*
 * Binds DeviceInfoBean entries to cell_device_manager rows that show each device's name and MAC
 * and style the row by connection state. setData supplies the list and must come before getCount
 * is called, since mList starts null. Each row keeps a ViewHolder in its tag. getItemViewType
 * always gives ITEM, so every recycled view is read back through that tag and refreshed.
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
import com.rennozo.smarticecap.bean.enums.DeviceState;

import java.util.List;

public class DeviceManagerListviewAdapter extends BaseAdapter {
	/**
	 * Replaced as a whole by setData, which does not call notifyDataSetChanged itself.
	 */
	List<DeviceInfoBean> mList;
	View.OnClickListener mClickListener;
	private static final int ITEM = 0;

	public DeviceManagerListviewAdapter(View.OnClickListener listener) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.cell_device_manager, parent, false);
			// The tag lets later calls with this view reuse its looked-up children instead of
			// searching the layout again.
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
			nameText.setText(bean.getName());
			macText.setText(bean.getMac());
			// Only DeviceState.Connect gets the connected styling; every other state falls to the
			// else branch. That branch sets the same four properties, so a recycled row never
			// keeps a connected look.
			if (bean.getState() == DeviceState.Connect) {
				stateText.setText("状态：已连接");
				connectBtn.setBackgroundResource(R.drawable.devic_cell_btn_connected);
				iconImg.setImageResource(R.drawable.device_cell_img_connected);
				containerLayout.setBackgroundResource(R.drawable.border_1px_blue_shape);
			} else {
				stateText.setText("状态：未连接");
				connectBtn.setBackgroundResource(R.drawable.device_cell_btn);
				iconImg.setImageResource(R.drawable.device_cell_img);
				containerLayout.setBackgroundResource(R.drawable.border_1px_black_shape);
			}
		}
	}
}
