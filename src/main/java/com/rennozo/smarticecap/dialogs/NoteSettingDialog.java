/*
 * Picks a year and month for notes in a centered dialog with the day spinner hidden, and reports
 * the pick to a listener. A constructor that takes a date string splits it on '-' into year and
 * month text. onStart moves the picker to those values each time the dialog starts. The complete
 * button reads the picker back and passes its values to the listener given to setListener.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.rennozo.smarticecap.R;

public class NoteSettingDialog extends CenterBaseDialog implements View.OnClickListener {
    NoteDateSettingDialogListener mListener;
    public NoteSettingDialog(Context context) {
        super(context, R.style.setting_dialog);
    }

    String year;
    String month;
    /**
     * The date must contain at least one '-': the first part becomes the year and the second the
     * month, and both are parsed as integers later. A string without '-' throws here.
     */
    public NoteSettingDialog(Context context, String date) {
        super(context, R.style.setting_dialog);
        year = date.split("-")[0];
        month = date.split("-")[1];
    }

    public NoteSettingDialog(Context context, int themeResId, String date) {
        super(context, themeResId);
        year = date.split("-")[0];
        month = date.split("-")[1];
    }

    public void setListener(NoteDateSettingDialogListener listener) {
        this.mListener = listener;
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_notedate_setting;
    }

    @Override
    protected int getBackgroundColor() {
        return 0;
    }

    @Override
    protected int getShowingAnim() {
        return 0;
    }

    @Override
    protected int getDismissAnim() {
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        DatePicker picker = (DatePicker)findViewById(R.id.dpPicker);
        // Skipped when no date string was given, as with the one-argument constructor, so the
        // picker keeps its own date.
        if(!TextUtils.isEmpty(month)&&!TextUtils.isEmpty(year)){
            picker.updateDate(Integer.valueOf(year),Integer.valueOf(month),0);
        }

    }

    @Override
    protected void initAfterViews() {
        DatePicker picker = (DatePicker)findViewById(R.id.dpPicker);
        // Hides the day spinner, found by the platform's id for it, so any date order of the
        // locale keeps the year and month shown.
        if(picker!=null){
            picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
        }
        findViewById(R.id.cancle).setOnClickListener(this);
        findViewById(R.id.complate).setOnClickListener(this);
    }

    private void onComplateClick(){
        // Closes first, then reads the year and month from the picker and passes them on.
        // DatePicker.getMonth counts from 0, so January arrives as 0.
        dismiss();
        DatePicker picker = (DatePicker)findViewById(R.id.dpPicker);
        int year = picker.getYear();
        int month = picker.getMonth();
        mListener.onNoteDateChange(year,month);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Cancelling closes the dialog and reports nothing.
            case R.id.cancle:
                dismiss();
                break;
            case R.id.complate:
                onComplateClick();
                break;
        }
    }

    public interface  NoteDateSettingDialogListener{
        void onNoteDateChange(int year , int month);
    }
}
