/*
 * A centred dialog that shows the dialog_weight_setting layout. initAfterViews binds no views, so
 * no tap in it is handled by this class.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;

import com.rennozo.smarticecap.R;

public class WeightSettingDialog extends CenterBaseDialog {

    /**
     * WeightSettingDialogListener declares no methods, so this field carries no callbacks from
     * this class.
     */
    WeightSettingDialogListener mListerner;

    public WeightSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public WeightSettingDialog(Context context) {
        super(context, R.style.setting_dialog);
    }

    /**
     * AppDialogFactory.newWeightSettingDialog calls this with the listener it is given.
     */
    public void setListener(WeightSettingDialogListener listerner) {
        this.mListerner = listerner;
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
        return R.layout.dialog_weight_setting;
    }

    @Override
    protected void initAfterViews() {

    }


    public interface WeightSettingDialogListener {

    }
}
