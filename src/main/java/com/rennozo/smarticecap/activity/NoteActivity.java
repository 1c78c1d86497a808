/*
 * Shows the notes for one year-month. onStart takes the period saved in the model, or the current
 * month when none is saved, and load fetches it from the network when a connectivity check passes,
 * or from the local database otherwise, switching to the ViewSwitcher's first child until
 * onDataLoad or onDataLoadError flips to the list. A date-picker change and a confirmed delete
 * both go back through load. The chosen period is saved in the model so a return to this screen
 * keeps it, and it is cleared in onDestroy.
 */
package com.rennozo.smarticecap.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.activity.jumper.ActivityJumperFactory;
import com.rennozo.smarticecap.adapter.NoteAdapter;
import com.rennozo.smarticecap.bean.NoteBean;
import com.rennozo.smarticecap.dialogs.NoteRemindSettingDialog;
import com.rennozo.smarticecap.dialogs.NoteSettingDialog;
import com.rennozo.smarticecap.dialogs.factory.AppDialogFactory;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.INetWorkModel;
import com.rennozo.smarticecap.model.interfaces.INoteModel;
import com.rennozo.smarticecap.model.observer.INoteDataObserver;
import com.rennozo.smarticecap.util.DateUtil;
import com.rennozo.smarticecap.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_note)
public class NoteActivity extends BaseActivity implements View.OnClickListener,NoteSettingDialog.NoteDateSettingDialogListener,AdapterView.OnItemLongClickListener, INoteDataObserver,NoteRemindSettingDialog.RemindSettingDialogListener {
	@ViewById(R.id.tv_babynick) TextView babynick;
	@ViewById(R.id.tv_babytemp) TextView babytemp;
	@ViewById(R.id.note_date) TextView noteText;
	@ViewById(R.id.note_local_date) TextView noteLocal;
	@ViewById(R.id.note_listview) ListView mListView;
	@ViewById(R.id.note_vs) ViewSwitcher switcher;
	
	/**
	 * Mirrors the ViewSwitcher child on screen (0 first, 1 the list); showNext and showPrevious
	 * move only when it matches, so repeated calls never cycle past the two children.
	 */
	int index = 0; 
	NoteAdapter mAdapter;
	INoteModel mModel;
	/**
	 * Rebuilt on every load call.
	 */
	INetWorkModel mNetWorkModel;
	
	/**
	 * The period last loaded; onDeleteData reloads with these. The month stays unpadded.
	 */
	String mYear = "";
	String mMonth = "";
	
	List<NoteBean> arrayList = new ArrayList<NoteBean>();
	NoteRemindSettingDialog noteReminddialog = null;
	
	@AfterViews
	public void init() {
		IModelFactory factory = new NormalModelFactory();
		// The stored reading is passed as is, with no placeholder when it is null.
		mModel = factory.createNoteModel(getApplicationContext(), getApp().getNoteTemp());
		mModel.addNoteDataObserver(this);
		
		mAdapter = new NoteAdapter(this);
		// The adapter starts on an empty list; onUpdate later swaps in the loaded list.
		mAdapter.setList(arrayList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Done in onStart, so the period is read again each time the screen becomes visible. A
		// saved value is split at the hyphen, the first piece being the year and the second the
		// month.
		String YearMonth = mModel.getYearMonth();
		if(YearMonth==null || YearMonth.equals("")){
			mYear = TimeUtil.getCurrentYear();
			mMonth = TimeUtil.getCurrentMonth();
			
		}else {
			mYear = YearMonth.split("-")[0];
			mMonth = YearMonth.split("-")[1];
		}
		
		load(mYear, mMonth);
		// Shows the raw year and month, whereas onNoteDateChange pads the month through TimeUtil.
		noteText.setText(mYear+"-"+mMonth);
	}
	
	void load(String year, String month) {
		mNetWorkModel = (new NormalModelFactory()).createNetWorkModel(this, null);
		// Either path flips back to the first child; the local-data notice is shown only when the
		// database is used.
		if (mNetWorkModel.checkNetWorkReturn()) { // 访问网络查询
			mModel.loadNetData(year,month);
			showPrevious();
			noteLocal.setVisibility(View.GONE);
		}else { // 加载本地数据
			mModel.loadDBData(year,month);
			showPrevious();
			noteLocal.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Does nothing before init has created the adapter; otherwise it keeps the delivered list,
	 * flips to the list child and refreshes the adapter.
	 */
	private void onUpdate(List<NoteBean> beans) {
		if (mAdapter != null) {
			this.arrayList = beans;
			showNext();
			mAdapter.setList(arrayList);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.add_btn:
			// Unlike the floating button below, this path opens the new-note screen without
			// checking for a stored reading.
			ActivityJumperFactory.createLeftRightJumper().jump(this,NewNoteActivity_.class);
			break;
		case R.id.note_date:
			TextView text = (TextView) v;
			String dateText = text.getText().toString();
			// The current label text is passed so the dialog can start from the period on screen.
			AppDialogFactory.newNoteDateSettingDialog(this, -1, this,dateText).show();
			break;
		case R.id.add_blue_device_btn: // 悬浮按钮 点击事件，即点击新增备注
			// NewNoteActivity records against the stored reading, so without one the jump is
			// refused with a toast.
			if (getApp().getNoteTemp() == null) {
				toast("当前并未测量体温");
			} else {
				ActivityJumperFactory.createLeftRightJumper().jump(this,NewNoteActivity_.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNoteDateChange(int year, int month) {
		// A period after the current month is refused: a later year, or the same year with a later
		// month.
		int currentYear = Integer.valueOf(TimeUtil.getCurrentYear());
		int currentMonth = DateUtil.getCurrentMonth();
		if (year > currentYear || (year == currentYear && month > currentMonth)) {
			Toast.makeText(getApplicationContext(), "选择日期不能大于本月", Toast.LENGTH_SHORT).show();
		} else {
			// month arrives zero-based, so index 2 is kept as "3", unpadded. The label is instead
			// rebuilt through the "yyyy-MM" pattern. A refused month leaves the shown period as it was.
			mYear = year+"";
			mMonth = (month+1)+"";
			String str = year + "-"+ TimeUtil.getDoubleString((month+1)+"");
			String currentDate = TimeUtil.getTimeStrWithFormat(DateUtil.getDateYearMonth(str), "yyyy-MM");
			noteText.setText(currentDate);
			load(mYear,mMonth);
			// Saved in the same year-hyphen-month form that onStart splits.
			mModel.saveYearMonth(mYear+"-"+mMonth); // 保存成功从备注进入新增界面，回退时会跳回之前的时间段
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		switch (parent.getId()) {
		case R.id.note_listview: // 点击ListView
			// The dialog opens only when the list has items; the position given here comes back as
			// the index in onDialogUpdateNote and onDialogDeleteNote.
			if (mAdapter.getCount() > 0) {
				noteReminddialog = AppDialogFactory.newNoteRemindSettingDialog(this,-1, this,position);
				noteReminddialog.show();
			}
			break;
		default:
			break;
		}
		// The long click is reported as not consumed.
		return false;
	}

	@Override
	public void onDataLoad(List<NoteBean> list) {
		// Even on an empty result the toast is followed by onUpdate, so the list child is still
		// shown.
		if (list == null || list.isEmpty()) {
			toast("服务器没有数据");
		}
		onUpdate(list);
	}

	@Override
	public void onDataLoadError(String msg) {
		// Flips to the list and shows it empty before the error message.
		showNext();
		arrayList = new ArrayList<NoteBean>();
		onUpdate(arrayList);
		toast(msg);
	}

	private void  showNext(){
		if (index==0) {
			index++;
			switcher.showNext();
		}
	}
	
	private void  showPrevious(){
		if (index==1) {
			index--;
			switcher.showPrevious();
		}
	}

	@Override
	public void onDeleteData(String message) {
		toast(message);
		// Reloads the same period after the delete result is reported.
		load(mYear,mMonth);
	}

	@Override
	public void onDialogUpdateNote(int index) { // 更新备注
		noteReminddialog.dismiss();
		// index is the list position captured when the dialog was created.
		NoteBean bean = (NoteBean) mAdapter.getItem(index);
		ActivityJumperFactory.createLeftRightJumper().jump(this,UpdateNoteActivity_.class,bean);
	}

	@Override
	public void onDialogDeleteNote(final int index) { // 删除备注
		noteReminddialog.dismiss();
		// The note id is read before the confirmation dialog, so the delete targets the note that
		// was long-pressed; the result arrives through onDeleteData.
		final String NoteId = ((NoteBean)mAdapter.getItem(index)).getNoteId();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定删除备注？")
				.setCancelable(false)
				.setPositiveButton("是的", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mModel.delNote(NoteId);
					}
				})
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the saved period means the next fresh open starts at the current month.
		mModel.saveYearMonth("");
	}
	
}
