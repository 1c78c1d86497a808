/*
 * Lets the user record a note against a temperature reading. init builds a note model from the
 * reading stored in the app, or from a placeholder bean when there is none, registers this
 * activity as the model's observer, and asks for the symptom, cause and treatment option lists
 * while a wait dialog shows. When onAnalysisItemListLoad delivers those lists, each becomes
 * wrapped rows of NoteButton toggles in its own container. Saving copies the selected button
 * texts, the three free-text boxes and the temperature into the model; the upload outcome then
 * arrives through onUpNoteError or onUpNoteSuccess.
 */
package com.rennozo.smarticecap.activity;

import android.graphics.Paint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.bean.TempBean;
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

@EActivity(R.layout.activity_newnote)
public class NewNoteActivity extends BaseActivity implements View.OnClickListener, INoteObserver,InputFilterUtil.InputFilterListener{

	@ViewById(R.id.et_babytemp)EditText etTemp; //宝宝体温
	@ViewById(R.id.babynick)TextView tvName; //宝宝姓名
	@ViewById(R.id.zz_edittext)EditText mZZText; //备注症状
	@ViewById(R.id.by_edittext)EditText mBYText; //备注病因
	@ViewById(R.id.zl_edittext)EditText mZLText; //备注治疗方法
	/**
	 * Created in init and shared by every step after it: onsave writes the draft into it, and it
	 * reports back through this activity's observer callbacks.
	 */
	INoteModel mModel;
	
	/**
	 * Empty until the option lists arrive, so a save before then passes empty arrays; afterwards
	 * the button order matches the order of the delivered list.
	 */
	List<NoteButton> mSymptomsBtns = new ArrayList<NoteButton>();
	List<NoteButton> mPathogenyBtns = new ArrayList<NoteButton>();
	List<NoteButton> mTherapyBtns = new ArrayList<NoteButton>();
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.save: // 保存
			onsave();
			break;
		default:
			break;
		}
	}

	@AfterViews
	public void init() {
		IModelFactory factory = new NormalModelFactory();
		// With no stored reading, a TempBean of "0", "0" and two empty strings is used, so the
		// getBabyInfo calls below still have a bean to read.
		if (getApp().getNoteTemp() == null) {
			mModel = factory.createNoteModel(getApplicationContext(), new TempBean("0","0","",""));
		}else {
			mModel = factory.createNoteModel(getApplicationContext(),getApp().getNoteTemp());
		}
		// Registered before getAnalysisItemList so that the list callback reaches this activity.
		mModel.addObserver(this);
		tvName.setText(mModel.getBabyInfo().getNickname());
		etTemp.setText(mModel.getBabyInfo().getBabytemp());
		
		mModel.getAnalysisItemList(); // 获取症状、病因和治疗方法列表
		// Dismissed in onAnalysisItemListLoad once the lists arrive.
		showDialog("正在下载症状、病因和治疗方法列表", "下载中");
		
		// Each box gets its own filter built for "|" with this activity as the listener;
		// onListener shows a toast naming the refused character.
		mZZText.setFilters(new InputFilter[]{InputFilterUtil.getInputFilter(this,"|")});
		mBYText.setFilters(new InputFilter[]{InputFilterUtil.getInputFilter(this,"|")});
		mZLText.setFilters(new InputFilter[]{InputFilterUtil.getInputFilter(this,"|")});
	}

	void onsave() {
		// Each array is sized from its button list, so slot i always belongs to button i, and an
		// unselected button contributes whatever getTextIfSelected returns.
		String[] syms = new String[mSymptomsBtns.size()];
		String[] paths = new String[mPathogenyBtns.size()];
		String[] ther = new String[mTherapyBtns.size()];
		for (int i = 0;i<syms.length;i++) {
			NoteButton btn = mSymptomsBtns.get(i);
			syms[i] = btn.getTextIfSelected();
		}
		for (int i = 0;i<paths.length;i++) {
			NoteButton btn = mPathogenyBtns.get(i);
			paths[i] = btn.getTextIfSelected();
		}
		for (int i = 0;i<ther.length;i++) {
			NoteButton btn = mTherapyBtns.get(i);
			ther[i] = btn.getTextIfSelected();
		}
		// Every field is pushed into the model before the temperature check, so a refused save
		// still leaves the model holding the latest entries.
		mModel.setSymptoms(mZZText.getText().toString(), syms);
		mModel.setPathogeny(mBYText.getText().toString(), paths);
		mModel.setTherapy(mZLText.getText().toString(), ther);
		mModel.setTemp(etTemp.getText().toString());
		// Only an empty temperature is rejected here; any other rule is left to saveNote, whose
		// false return produces the toast below.
		if (!TextUtils.isEmpty(etTemp.getText().toString())) {
			boolean isSave = mModel.saveNote();// 返回false失败，返回true，成功
			if (!isSave) {
				toast("保存失败，请选择或者选择病症或者病因");
			} else {
				// The dialog stays up until onUpNoteSuccess or onUpNoteError dismisses it.
				showDialog("正在上传备注", "上传中");
			}
		} else {
			toast("保存失败，宝宝体温不能为空");
		}
	}

	@Override
	public void onUpNoteError(String msg) {
		// Concatenating with "" turns a null message into the text "null" rather than failing.
		toast(""+msg);
		dialogDismiss();
	}

	@Override
	public void onUpNoteSuccess() {
		dialogDismiss();
		toast("保存备注成功");
		// Closes only on success; after an error the screen stays open so the user can save again.
		finish();
	}

	void loadSymptomsView(List<String> symptomsList) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.container1);
		// Replaces the list reference; the rows built by loadView are appended to the container,
		// not swapped in.
		mSymptomsBtns = loadView(symptomsList,layout);
		
	}

	void loadPathogenyView(List<String> pathogenyList) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.container2);
		mPathogenyBtns = loadView(pathogenyList,layout);
	}

	void loadTherapyView(List<String> therapyList) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.container3);
		mTherapyBtns = loadView(therapyList, layout);
	}

	/**
	 * Wraps buttons into horizontal rows. Each button's width is estimated as the text width
	 * measured with a Paint at the button's text size, plus its left and right padding, plus 5dp
	 * for its right margin. Example: with an inner width of 300px and estimates of 120, 120 and
	 * 100, the first two fit (180 then 60 left), and 60 - 100 is not positive, so the third starts
	 * a new row with 200 left.
	 */
	List<NoteButton> loadView(List<String> list,LinearLayout layout){
		// Uses the measured width, so it needs the container to have been laid out; with a width
		// of 0 every fit test fails and each button gets a row of its own.
		int layoutWidth = layout.getMeasuredWidth() - layout.getPaddingLeft()- layout.getPaddingRight();
		ArrayList<NoteButton> btns = new ArrayList<NoteButton>();
		LinearLayout tempLayout; // 一行的layout
		int listSize = list.size();
		int remainWidth = layoutWidth; // 一行剩余的宽度
		// The first row is created before the loop so the first button always has a row to go
		// into.
		tempLayout = new LinearLayout(this);
		tempLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		tempLayout.setLayoutParams(lp);
		// The margin is set after setLayoutParams but on the same params object, so it still
		// applies.
		lp.bottomMargin = ABTextUtil.dip2px(this, 5);
		layout.addView(tempLayout);
		for (int i = 0; i < listSize; i++) {
			String text = list.get(i);
			Paint paint = new Paint();
			NoteButton btn = getNoteBtn(text);
			btns.add(btn);
			paint.setTextSize(btn.getTextSize());
			int btnWidth = (int) (paint.measureText(text) + btn.getPaddingLeft() + btn.getPaddingRight() + ABTextUtil.dip2px(this, 5));
			// The test is strict, so a button that exactly fills the remaining width starts a new
			// row.
			if (remainWidth - btnWidth > 0) {
				remainWidth -= btnWidth;
				tempLayout.addView(btn);
			} else {
				// The new row's remaining width already counts the button placed in it; a button
				// wider than the whole row leaves a negative remainder, so the next button starts
				// a new row too.
				remainWidth = layoutWidth - btnWidth;
				tempLayout = new LinearLayout(this);
				tempLayout.setOrientation(LinearLayout.HORIZONTAL);
				lp = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				tempLayout.setLayoutParams(lp);
				lp.bottomMargin = ABTextUtil.dip2px(this, 5);
				layout.addView(tempLayout);
				tempLayout.addView(btn);
			}
		}
		return btns;
	}
	
	/**
	 * The 10dp side padding and the 5dp right margin set here are the same amounts that loadView
	 * adds into its width estimate.
	 */
	private NoteButton getNoteBtn(String text){
		NoteButton btn = new NoteButton(this);
		btn.setTextColor(0xffaaaaaa);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.rightMargin = ABTextUtil.dip2px(this, 5);
		btn.setLayoutParams(lp);
		btn.setPadding(ABTextUtil.dip2px(this, 10), ABTextUtil.dip2px(this, 5), ABTextUtil.dip2px(this, 10), ABTextUtil.dip2px(this, 5));
		btn.setGravity(Gravity.CENTER);
		btn.setText(text);
		// Single-line text keeps the one-line measureText estimate close to the real width.
		btn.setSingleLine(true);
		btn.setBackgroundResource(R.drawable.note_btn_selector);
		return btn;
	}

	@Override
	public void onAnalysisItemListLoad(List<String> symptomsList,
			List<String> pathogenyList, List<String> therapyList) {
		mWaitDialog.dismiss();
		loadSymptomsView(symptomsList);
		loadPathogenyView(pathogenyList);
		loadTherapyView(therapyList);
		// The rows are built before this check, and the screen closes if any one of the three
		// lists is empty, even when the others loaded.
		if (symptomsList.isEmpty() || pathogenyList.isEmpty() || therapyList.isEmpty()) {
			toast("下载列表失败，请重试");
			finish();
		}
	}

	@Override
	public void onListener(String character) {
		// Called for a character the "|" filters refuse.
		Toast.makeText(getApplicationContext(), "不能输入字符\"" + character + "\"", Toast.LENGTH_SHORT).show();
	}
}
