/*
 * Offers update and delete for one note and reports the choice to a listener, along with the note
 * index given at construction. Neither button closes the dialog or changes anything itself; the
 * listener, set through setmListener before any tap, does the work.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;
import android.view.View;

import com.rennozo.smarticecap.R;

public class NoteRemindSettingDialog extends CenterBaseDialog implements View.OnClickListener {
    RemindSettingDialogListener listener;

    public interface  RemindSettingDialogListener{
        void onDialogUpdateNote(int index);
        void onDialogDeleteNote(int index);
    }
    public void setmListener(RemindSettingDialogListener listener) {
        this.listener = listener;
    }

    public NoteRemindSettingDialog(Context context) {
        super(context, R.style.setting_dialog);
    }

    /**
     * Handed back unchanged to both callbacks; the one-argument constructor leaves it at 0.
     */
    int index ;
    public NoteRemindSettingDialog(Context context, int index) {
        super(context, R.style.setting_dialog);
        this.index = index;
    }

    public NoteRemindSettingDialog(Context context, int themeResId, int index) {
        super(context, themeResId);
        this.index = index;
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
    protected void initAfterViews() {
        findViewById(R.id.update_note).setOnClickListener(this);
        findViewById(R.id.delete_note).setOnClickListener(this);
    }

   @Override
    protected int getViewId() {
        return R.layout.dialog_remind_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.update_note:
                // Both buttons pass the same stored index. The dialog stays open, so closing it is
                // up to the listener.
                listener.onDialogUpdateNote(index);
                break;
            case R.id.delete_note:
                listener.onDialogDeleteNote(index);
                break;
        }
    }
}
