/*
 * Shows one row per DetailedSymptomsBean, with labelled symptom, cause and treatment texts, a
 * temperature coloured by the bean's own text colour, and a day count. Rows are recycled through a
 * ViewHolder kept in the view tag, and refresh overwrites every text on each bind.
 */
package com.rennozo.smarticecap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.bean.DetailedSymptomsBean;

import java.util.List;

public class DetailedSymptomsListViewAdapter extends BaseAdapter {
	/**
	 * Stored as given; getCount and getView read it directly, so it must not be null.
	 */
	List<DetailedSymptomsBean> list;

	public DetailedSymptomsListViewAdapter(List<DetailedSymptomsBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.cell_detailed_symptoms_listview, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.refresh(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView zz_text;
		TextView by_text;
		TextView ff_text;
		TextView tmep_text;
		TextView day_text;

		public ViewHolder(View view) {
			super();
			zz_text = (TextView) view.findViewById(R.id.zz_text);
			by_text = (TextView) view.findViewById(R.id.by_text);
			ff_text = (TextView) view.findViewById(R.id.ff_text);
			tmep_text = (TextView) view.findViewById(R.id.temp_text);
			day_text = (TextView) view.findViewById(R.id.day_text);
		}

		void refresh(DetailedSymptomsBean bean) {
			zz_text.setText("症状：" + bean.getSymptoms());
			by_text.setText("病因：" + bean.getPathogeny());
			ff_text.setText("治疗方法：" + bean.getTherapy());
			// The temperature's string form gets ℃ appended. getTextColor must give a colour
			// value, not a resource id, since setTextColor takes the colour itself.
			tmep_text.setText(bean.getTemp() + "℃");
			tmep_text.setTextColor(bean.getTextColor());
			day_text.setText(bean.getDay() + "日");
		}
	}
}
