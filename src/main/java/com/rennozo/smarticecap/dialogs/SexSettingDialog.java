/*
 * Lets the user pick one of two labels on a WheelView and reports the chosen label to a
 * SexSettingDialogListener. mIndex starts as the constructor's index and is overwritten by
 * onSelected whenever the wheel reports a selection. onComplateClick reads it, dismisses the
 * dialog, then notifies the listener. initAfterViews fills the wheel, binds both buttons and posts
 * the initial selection 50 ms later on the main looper.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.customView.WheelView;

import java.util.ArrayList;

public class SexSettingDialog extends CenterBaseDialog implements WheelView.OnWheelViewListener,View.OnClickListener{

    SexSettingDialogListener mListener;
    /**
     * The current choice: the caller's starting value until the wheel calls onSelected.
     */
    int mIndex;

    public SexSettingDialog(Context context, int themeResId, int index) {
        super(context, themeResId);
        mIndex = index;
    }

    public SexSettingDialog(Context context, int index) {
        super(context, R.style.setting_dialog);
        mIndex = index;
    }

    public void setListener(SexSettingDialogListener mListener) {
        this.mListener = mListener;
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
        return R.layout.dialog_sex_setting;
    }

    @Override
    public void onSelected(WheelView wheelView,int selectedIndex, String item) {
        mIndex = selectedIndex;
    }

    @Override
    protected void initAfterViews() {
        // List order fixes the mapping that onComplateClick relies on: position 0 is the first
        // label, position 1 the second.
        ArrayList<String> titaleList=new ArrayList<>();
        titaleList.add("男");
        titaleList.add("女");
        final WheelView view= (WheelView) findViewById(R.id.wheel_view);
        view.setOnWheelViewListener(this);
        view.setItems(titaleList);
        findViewById(R.id.cancle).setOnClickListener(this);
        findViewById(R.id.complate).setOnClickListener(this);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            //添加一个延时，等view显示出来再执行这个方法
            @Override
            public void run() {
                view.setSeletion(mIndex);
            }
        }, 50);

    }

    private void onComplateClick(){
        dismiss();
        // Example: mIndex 1, or any other non-zero value, sends the second label; only 0 sends the
        // first.
        mListener.onSexChange(mIndex == 0 ? "男" : "女");
    }

    @Override
    public void onClick(View view) {
        // Cancel only dismisses, leaving mIndex as it is and notifying no listener.
        switch (view.getId()) {
            case R.id.cancle:
                dismiss();
                break;

            case R.id.complate:
                onComplateClick();
                break;
        }
    }

    public interface SexSettingDialogListener {
         void onSexChange(String content);
    }

}
