/*
 * Collects an email address in a centered dialog and hands it to a listener; cancel only
 * dismisses. initAfterViews sends both buttons to onClick, and onClick passes the complete button
 * on to onComplateClick. That method reads the nick field and passes any non-empty text to the
 * listener, which must be set through setmListener beforehand. The dialog stays open after a valid
 * entry, so closing it or calling clearNick is left to the listener.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rennozo.smarticecap.R;

public class EmailSettingDialog extends CenterBaseDialog implements View.OnClickListener {
    EmailSettingDialogListener mListener;
    public void setmListener(EmailSettingDialogListener mListener) {
        this.mListener = mListener;
    }

    public EmailSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public EmailSettingDialog(Context context ) {
        super(context, R.style.setting_dialog);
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
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.complate).setOnClickListener(this);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_email_setting;
    }

    /**
     * Empty input only shows a toast saying the email cannot be empty and calls nothing. Any other
     * text, including text of spaces only, is passed on unchanged.
     */
    private void onComplateClick(){
        EditText text = (EditText)findViewById(R.id.nick);
        String name = text.getText().toString();
        if(TextUtils.isEmpty(name)){
            Toast.makeText(getContext(),"邮箱不能为空", Toast.LENGTH_SHORT).show();
        }else{
            mListener.onEmailComplateClick(name);
        }
    }

    /**
     * Empties the input field but does not dismiss the dialog.
     */
    public void clearNick(){
        ((EditText)findViewById(R.id.nick)).setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                dismiss();
                break;
            case R.id.complate:
                onComplateClick();
                break;
        }
    }

    public interface EmailSettingDialogListener{
        void onEmailComplateClick(String name );
    }

}
