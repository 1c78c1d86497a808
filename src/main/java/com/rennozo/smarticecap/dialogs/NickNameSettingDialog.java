/*
 * Collects a nickname in a centered dialog and passes it to a listener; cancel only dismisses.
 * Both buttons go to onClick, where complete runs onComplateClick. That method reads the nick
 * field and, when it holds text, calls the listener given to setListener, which must be set by
 * then. The dialog stays open after a valid entry, and clearNick empties the field for later use.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rennozo.smarticecap.R;

public class NickNameSettingDialog extends CenterBaseDialog implements View.OnClickListener{
    NickNameSettingDialogListener mListener;

    public NickNameSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public NickNameSettingDialog(Context context ) {
        super(context, R.style.setting_dialog);
    }

    public void setListener(NickNameSettingDialogListener listener) {
        this.mListener = listener;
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
    protected int getViewId() {
        return R.layout.dialog_nickname_setting;
    }

    @Override
    protected void initAfterViews() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.complate).setOnClickListener(this);
    }

    private void onComplateClick(){
        EditText text = (EditText)findViewById(R.id.nick);
        String nickName = text.getText().toString();
        // Empty text only shows a toast saying the nickname cannot be empty. Text of spaces only
        // counts as text and is passed on.
        if(TextUtils.isEmpty(nickName)){
            Toast.makeText(getContext(),"昵称不能为空", Toast.LENGTH_SHORT).show();
        }else{
            mListener.onNickNameComplateClick(nickName);
        }

    }

    /**
     * Clears the input field without dismissing the dialog.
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

    public interface NickNameSettingDialogListener{
        void onNickNameComplateClick(String name);
    }

}
