/*
 * Shows the height-settings layout in a centered dialog and handles no clicks of its own. The
 * listener given to setListener is only stored, and its interface declares no callbacks, so
 * nothing in this class reports back.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;

import com.rennozo.smarticecap.R;

public class HeightSettingDialog extends CenterBaseDialog{
    HeightSettingDialogListener mListener;
    public HeightSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public HeightSettingDialog(Context context) {
        super(context, R.style.setting_dialog);
    }

    public void setListener(HeightSettingDialogListener listener) {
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
        return R.layout.dialog_height_setting;
    }

    @Override
    protected void initAfterViews() {

    }

    public interface HeightSettingDialogListener{

    }

}
