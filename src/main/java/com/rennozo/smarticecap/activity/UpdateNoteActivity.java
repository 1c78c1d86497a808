/*
 * Edits an existing note that arrives in the launching intent as a serialized NoteBean under
 * "object". init copies the note's saved symptoms, causes, treatments, id, nickname and
 * temperature, then asks the note model for the full option lists and shows a wait dialog. The
 * model answers through onAnalysisItemListLoad, which builds wrapped rows of NoteButtons,
 * preselects the saved entries and puts a saved entry with no matching option into the matching
 * free-text field. onupdate hands the selections and field texts to the model and calls update,
 * and the model reports back through onUpNoteSuccess or onUpNoteError.
 */
package com.rennozo.smarticecap.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.bean.NoteBean;
import com.rennozo.smarticecap.customView.NoteButton;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.INoteModel;
import com.rennozo.smarticecap.model.observer.INoteObserver;
import com.rennozo.smarticecap.util.ABTextUtil;
import com.rennozo.smarticecap.util.InputFilterUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Title: UpdateNoteActivity.java
 * Description:修改备注页面
 */
@EActivity(R.layout.activity_updatenote)
public class UpdateNoteActivity extends BaseActivity implements View.OnClickListener, INoteObserver, InputFilterUtil.InputFilterListener{
	
	/**
	 * Created in init with this activity registered as observer, so onupdate must not run before
	 * init.
	 */
	INoteModel mModel;
	
	@ViewById(R.id.zz_edittext)
	EditText mZZText;
	@ViewById(R.id.by_edittext)
	EditText mBYText;
	@ViewById(R.id.zl_edittext)
	EditText mZLText;
	@ViewById(R.id.babynick)
	TextView tvnick;//宝宝的昵称
	@ViewById(R.id.et_babytemp)
	EditText ettemp;//宝宝的体温
	
	/**
	 * Replaced by loadView once the option lists arrive; until then they are empty, and onupdate
	 * would send empty arrays.
	 */
	List<NoteButton> mSymptomsBtns = new ArrayList<NoteButton>();
	List<NoteButton> mPathogenyBtns = new ArrayList<NoteButton>();
	List<NoteButton> mTherapyBtns = new ArrayList<NoteButton>();
	
	/**
	 * Entries the note already had, copied from the NoteBean in init; used to preselect buttons
	 * and to fill the free-text fields.
	 */
	List<String> btnSymptoms =new ArrayList<String>();
	List<String> btnPathogeny =new ArrayList<String>();
	List<String> btnTherapy = new ArrayList<String>();
	String noteId="";
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.update:
			onupdate();
			break;
		default:
			break;
		}
	}
	
	@AfterViews
	public void init(){
		Intent intent= getIntent();
		// The cast expects a NoteBean under "object"; without one noteBean is null and the getter
		// calls below throw.
		NoteBean noteBean= (NoteBean) intent.getSerializableExtra("object");
		this.btnSymptoms=noteBean.getSymptoms();
		this.btnPathogeny=noteBean.getEtiologys();
		this.btnTherapy=noteBean.getTherapieses();
		this.noteId=noteBean.getNoteId();
		
		this.tvnick.setText(noteBean.getBabyNick());
		
		this.ettemp.setText(noteBean.getBabyTemp());
		
		IModelFactory factory = new NormalModelFactory();
		mModel = factory.createNoteModel(getApplicationContext(),getApp().getNoteTemp());
		mModel.addObserver(this);
		
		// The lists come back through onAnalysisItemListLoad, which dismisses the dialog opened on
		// the next line.
		mModel.getAnalysisItemList();
		showDialog("正在下载症状、病因和治疗方法列表", "下载中");
		
		// Each free-text field gets a filter from InputFilterUtil built with "|" and this activity
		// as listener; rejected text is then shown by onListener.
		mZZText.setFilters(new InputFilter[] { InputFilterUtil.getInputFilter(this, "|")});
		mBYText.setFilters(new InputFilter[] { InputFilterUtil.getInputFilter(this, "|")});
		mZLText.setFilters(new InputFilter[] { InputFilterUtil.getInputFilter(this, "|")});

	}
	
	
	void onupdate() {
		String[] syms = new String[mSymptomsBtns.size()];
		String[] paths = new String[mPathogenyBtns.size()];
		String[] ther = new String[mTherapyBtns.size()];
		// Each array keeps one slot per button, in button order, filled with whatever
		// getTextIfSelected returns for that button.
		for (int i = 0; i < syms.length; i++) {
			NoteButton btn = mSymptomsBtns.get(i);
			syms[i] = btn.getTextIfSelected();
		}
		for (int i = 0; i < paths.length; i++) {
			NoteButton btn = mPathogenyBtns.get(i);
			paths[i] = btn.getTextIfSelected();
		}
		for (int i = 0; i < ther.length; i++) {
			NoteButton btn = mTherapyBtns.get(i);
			ther[i] = btn.getTextIfSelected();
		}
		
		mModel.setSymptoms(mZZText.getText().toString(), syms);
		mModel.setPathogeny(mBYText.getText().toString(), paths);
		mModel.setTherapy(mZLText.getText().toString(), ther);
		mModel.setNoteId(noteId);
		mModel.setTemp(ettemp.getText().toString());
		// The upload dialog opens only when update returns true, so the success and error
		// callbacks have a dialog to dismiss.
		boolean isSave = mModel.update();
		if (!isSave) {
			toast("修改失败，请选择或者选择病症或者病因");
		}else {
			showDialog("正在修改备注", "上传中");
		}
	}

	@Override
	public void onUpNoteError(String msg) {
		toast(""+msg);
		// Dismisses the dialog opened in onupdate after update returned true.
		mWaitDialog.dismiss();
	}

	@Override
	public void onUpNoteSuccess() {
		mWaitDialog.dismiss();
		toast("修改备注成功");
		finish();
	}

	/**
	 * 加载症状视图
	 * @param symptomsList
	 */
	void loadSymptomsView(List<String> symptomsList,List<String> btnlist) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.container1);
		mSymptomsBtns = loadView(symptomsList, layout,btnlist);
	}
	/**
	 * 加载病因视图
	 * @param pathogenyList
	 */
	void loadPathogenyView(List<String> pathogenyList,List<String> btnlist) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.container2);
		mPathogenyBtns = loadView(pathogenyList, layout,btnlist);
	}
	/**
	 * 加载治疗视图
	 * @param therapyList
	 */
	void loadTherapyView(List<String> therapyList,List<String> btnlist) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.container3);
		mTherapyBtns = loadView(therapyList, layout,btnlist);
	}

	/**
	 * 填充自定义框
	 * @param allList 整个症状列表
	 * @param list  btnSymptoms列表
	 * @param editText 自定义框
	 */
	void fillzdy(List<String> allList,List<String> list,EditText editText){
		//全匹配
			for(String str: list){
				// Each saved entry is compared, both sides trimmed, with every option, and one
				// with no match counts as custom text. setText replaces the field, so only the
				// last unmatched entry remains: options [a, b] and saved [a, x, y] leave the field
				// showing y.
				boolean isfind=false;
				for (String strhach:allList) {
					if(str.trim().equals(strhach.trim())){
						isfind=true;
					}
				}
				if(!isfind){
					editText.setText(str);
				}
			}
	}

	/**
	 * 加载视图
	 * @param list
	 * @param layout
	 * @return
	 */
	List<NoteButton> loadView(List<String> list, LinearLayout layout,List<String> clickList) {
		// Usable width is the measured width minus horizontal padding. Before the container is
		// measured this is zero or less, so every button then starts its own row.
		int layoutWidth = layout.getMeasuredWidth() - layout.getPaddingLeft() -layout.getPaddingRight();
		List<NoteButton> btns = new ArrayList<NoteButton>();
		int listSize = list.size();
		int remainWidth = layoutWidth;
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		l.setLayoutParams(lp);
		lp.bottomMargin = ABTextUtil.dip2px(this, 5);
		// The first row is added before any button, so it stays empty if the first button does not
		// fit.
		layout.addView(l);
		for (int i = 0; i < listSize; i++) {
			String text = list.get(i);
			Paint paint = new Paint();
			NoteButton btn = getNoteBtn(text,clickList);
			btns.add(btn);
			paint.setTextSize(btn.getTextSize());
			// Estimated width is text width plus horizontal padding plus 5dp, matching the 5dp
			// right margin set in getNoteBtn. At density 2, a 60px text gives 60 + 20 + 20 + 10 =
			// 110px.
			int btnWidth = (int) (paint.measureText(text) + btn.getPaddingLeft() + btn.getPaddingRight() + ABTextUtil.dip2px(this, 5));
			// The test is strict, so a button that would exactly fill the rest of the row starts a
			// new row. With a 300px row and 110px buttons: 190 left, then 80 left, then the third
			// button opens a row with 190 left.
			if (remainWidth - btnWidth > 0) {
				remainWidth -= btnWidth;
				l.addView(btn);
			} else {
				// The new row's remaining width already counts the button placed on it.
				remainWidth = layoutWidth - btnWidth;
				l = new LinearLayout(this);
				l.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				l.setLayoutParams(lp2);
				lp2.bottomMargin = ABTextUtil.dip2px(this, 5);
				layout.addView(l);
				l.addView(btn);
			}
		}
		return btns;
	}
	
	/**
	 * 获得按钮
	 * @param text 按钮的文本
	 * @param list
	 * @return
	 */
	private NoteButton getNoteBtn(String text,List<String> list) {
		NoteButton btn = new NoteButton(this);
		btn.setTextColor(0xffaaaaaa);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = ABTextUtil.dip2px(this, 5);
		btn.setLayoutParams(lp);
		btn.setPadding(ABTextUtil.dip2px(this, 10), ABTextUtil.dip2px(this, 5), ABTextUtil.dip2px(this, 10), ABTextUtil.dip2px(this, 5));
		btn.setGravity(Gravity.CENTER);
		btn.setText(text);
		// A button is preselected by performClick when a non-empty saved entry equals its text
		// exactly, without the trimming fillzdy uses.
		for(String str: list){
			if(!TextUtils.isEmpty(str))
			if(text.equals(str)){
				btn.performClick();
			}
		}
		// The background is set after the preselect clicks.
		btn.setBackgroundResource(R.drawable.note_btn_selector);
		return btn;
	}
	
	@Override
	public void onAnalysisItemListLoad(List<String> symptomsList,List<String> pathogenyList, List<String> therapyList) {
		mWaitDialog.dismiss();
		// Each loader gets the full option list and the note's saved entries for that group.
		loadSymptomsView(symptomsList,this.btnSymptoms);//加载症状列表
		loadPathogenyView(pathogenyList,this.btnPathogeny);//加载病因列表
		loadTherapyView(therapyList,this.btnTherapy);//加载治疗方式列表

		//填充自定义框
		fillzdy(symptomsList,this.btnSymptoms,this.mZZText);
		fillzdy(pathogenyList,this.btnPathogeny,this.mBYText);
		fillzdy(therapyList,this.btnTherapy,this.mZLText);

		// The empty check runs after all three groups are built, so views are still created before
		// the activity closes.
		if (symptomsList.isEmpty() || pathogenyList.isEmpty() ||therapyList.isEmpty()) {
			toast("下载列表失败，请重试");
			finish();
		}
	}

	@Override
	public void onListener(String str) {
		Toast.makeText(this.getApplicationContext(),"不能输入字符\""+str+"\"", Toast.LENGTH_SHORT).show();
	}
}
