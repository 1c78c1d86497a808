/*
 * Renders NoteBean records as cell_note rows with a time, a baby nickname, a temperature and three
 * groups of tag slots: four zz, seven by and five ff. Each group's list is written into slots by
 * index, skipping entries that start with zdy:. The group's last slot can also take the list's
 * last entry when that entry is a non-empty zdy: value. setList must be called before the adapter
 * is shown, and each bind hides every slot before showing those with content.
 */
package com.rennozo.smarticecap.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.bean.NoteBean;

import java.util.List;

public class NoteAdapter extends BaseAdapter {
	List<NoteBean> mList;
	View.OnClickListener mClickListener;
	private static final int ITEM = 0;
	private static final int BUTTON = 1;

	public NoteAdapter(View.OnClickListener listener) {
		super();
		mClickListener = listener;
	}

	public void setList(List<NoteBean> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_note, parent, false);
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
		// getItemViewType gives ITEM for every position, so refresh runs for each row, new or
		// recycled.
		switch (getItemViewType(position)) {
		case ITEM:
			if (holder != null)
				holder.refresh((NoteBean) getItem(position));
			break;
		case BUTTON:
			break;
		default:
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		TextView mTime, zz1, zz2, zz3, zz4, by1, by2, by3, by4, by5, by6, by7, ff1, ff2, ff3, ff4, ff5;
		/**
		 * The arrays hold each group's slots in order, so the refresh code can write list entry i
		 * into slot i.
		 */
		TextView[] zzTexts, byTexts, ffTexts;
		TextView babynick, babytemp;

		public ViewHolder(View view) {
			mTime = (TextView) view.findViewById(R.id.time);
			zz1 = (TextView) view.findViewById(R.id.zz1);
			zz2 = (TextView) view.findViewById(R.id.zz2);
			zz3 = (TextView) view.findViewById(R.id.zz3);
			zz4 = (TextView) view.findViewById(R.id.zz4);
			zzTexts = new TextView[] { zz1, zz2, zz3, zz4 };
			by1 = (TextView) view.findViewById(R.id.by1);
			by2 = (TextView) view.findViewById(R.id.by2);
			by3 = (TextView) view.findViewById(R.id.by3);
			by4 = (TextView) view.findViewById(R.id.by4);
			by5 = (TextView) view.findViewById(R.id.by5);
			by6 = (TextView) view.findViewById(R.id.by6);
			by7 = (TextView) view.findViewById(R.id.by7);
			byTexts = new TextView[] { by1, by2, by3, by4, by5, by6, by7 };
			ff1 = (TextView) view.findViewById(R.id.ff1);
			ff2 = (TextView) view.findViewById(R.id.ff2);
			ff3 = (TextView) view.findViewById(R.id.ff3);
			ff4 = (TextView) view.findViewById(R.id.ff4);
			ff5 = (TextView) view.findViewById(R.id.ff5);
			ffTexts = new TextView[] { ff1, ff2, ff3, ff4, ff5 };
			babynick = (TextView) view.findViewById(R.id.tv_babynick);
			babytemp = (TextView) view.findViewById(R.id.tv_babytemp);
		}

		public void refresh(NoteBean bean) {
			mTime.setText(bean.getTime());
			babynick.setText(bean.getBabyNick());
			babytemp.setText(bean.getBabyTemp() + "℃");
			refreshZZ(bean.getSymptoms());
			refreshBY(bean.getEtiologys());
			refreshFF(bean.getTherapieses());
		}

		// Entries prefixed with "zdy:" are user-defined; the last one is shown in the extra slot.
		private void refreshZZ(List<String> zzs) {
			// Hiding all four slots first means a recycled row keeps no tags from its earlier
			// note. Example: ["A", "B", "zdy:C"] shows A in zz1 and B in zz2, leaves zz3 hidden
			// and puts C in zz4. The list must hold at most four entries, since entry i writes
			// zzTexts[i].
			zz1.setVisibility(View.GONE);
			zz2.setVisibility(View.GONE);
			zz3.setVisibility(View.GONE);
			zz4.setVisibility(View.GONE);
			if (!zzs.isEmpty()) {
				String zdiZZ = zzs.get(zzs.size() - 1);
				// substring(4) drops the four-character zdy: prefix; a bare zdy: leaves an empty
				// string, so the slot stays hidden.
				if (zdiZZ.startsWith("zdy:") && !TextUtils.isEmpty(zdiZZ.substring(4))) {
					zz4.setVisibility(View.VISIBLE);
					zz4.setText(zdiZZ.substring(4));
				}

				for (int i = 0; i < zzs.size(); i++) {
					if (!zzs.get(i).startsWith("zdy:")) {
						zzTexts[i].setVisibility(View.VISIBLE);
						zzTexts[i].setText(zzs.get(i));
					}
				}
			}
		}

		private void refreshBY(List<String> bys) {
			for (TextView view : byTexts) {
				view.setVisibility(View.GONE);
			}
			// Same rules as the zz group, over seven slots: entry i goes to byTexts[i] unless it
			// is custom, and a non-empty custom last entry fills by7.
			if (!bys.isEmpty()) {
				String zdiBY = bys.get(bys.size() - 1);
				if (zdiBY.startsWith("zdy:") && !TextUtils.isEmpty(zdiBY.substring(4))) {
					by7.setVisibility(View.VISIBLE);
					by7.setText(zdiBY.substring(4));
				}

				for (int i = 0; i < bys.size(); i++) {
					if (!bys.get(i).startsWith("zdy:")) {
						byTexts[i].setVisibility(View.VISIBLE);
						byTexts[i].setText(bys.get(i));
					}
				}
			}
		}

		private void refreshFF(List<String> ffs) {
			for (TextView view : ffTexts) {
				view.setVisibility(View.GONE);
			}
			// Same scheme over five slots, with ff5 taking a custom last entry; ffs may hold at
			// most five entries.
			if (!ffs.isEmpty()) {
				String zdiFF = ffs.get(ffs.size() - 1);
				if (zdiFF.startsWith("zdy:") && !TextUtils.isEmpty(zdiFF.substring(4))) {
					ff5.setVisibility(View.VISIBLE);
					ff5.setText(zdiFF.substring(4));
				}

				for (int i = 0; i < ffs.size(); i++) {
					if (!ffs.get(i).startsWith("zdy:")) {
						ffTexts[i].setVisibility(View.VISIBLE);
						ffTexts[i].setText(ffs.get(i));
					}
				}
			}
		}
	}
}
