/*
 * Static helpers that build each settings dialog and attach its listener, so a caller gets a
 * configured dialog in one call. Every method follows one rule: a themeID above zero selects the
 * constructor taking that theme, while zero or a negative value selects the constructor without
 * one. Extra arguments, such as a starting index, a string or a device list, go to the
 * constructor. The listener is attached through a setter afterwards, except in
 * newLocalDeviceDialog, which passes it to the constructor, and newHighAlarmSettingDialog, which
 * attaches none. No method here calls show.
 */
package com.rennozo.smarticecap.dialogs.factory;

import android.content.Context;

import com.rennozo.smarticecap.bean.DeviceInfoBean;
import com.rennozo.smarticecap.dialogs.BackgoundCheckCycleDialog;
import com.rennozo.smarticecap.dialogs.BirthdaySettingDialog;
import com.rennozo.smarticecap.dialogs.BloodTypeDialog;
import com.rennozo.smarticecap.dialogs.CheckUpdateDialog;
import com.rennozo.smarticecap.dialogs.DeviceSettingDialog;
import com.rennozo.smarticecap.dialogs.EmailSettingDialog;
import com.rennozo.smarticecap.dialogs.HeightSettingDialog;
import com.rennozo.smarticecap.dialogs.HighAlarmSettingDialog;
import com.rennozo.smarticecap.dialogs.HighTempAlarmSettingDialog;
import com.rennozo.smarticecap.dialogs.LocalDeviceDialog;
import com.rennozo.smarticecap.dialogs.NickNameSettingDialog;
import com.rennozo.smarticecap.dialogs.NoteRemindSettingDialog;
import com.rennozo.smarticecap.dialogs.NoteSettingDialog;
import com.rennozo.smarticecap.dialogs.PhoneSettingDialog;
import com.rennozo.smarticecap.dialogs.SexSettingDialog;
import com.rennozo.smarticecap.dialogs.UpUpdateDeviceNameSettingDialog;
import com.rennozo.smarticecap.dialogs.UpdateDeviceNameSettingDialog;
import com.rennozo.smarticecap.dialogs.WeightSettingDialog;

import java.util.List;

public class AppDialogFactory {

    /**
     * Example: themeID 0 or -1 uses HighTempAlarmSettingDialog(ctx). Android style resource ids
     * are positive, so passing one, such as R.style.setting_dialog, uses the two-argument
     * constructor.
     */
    public static HighTempAlarmSettingDialog newHighTempAlarmSettingDialog(Context ctx,int themeID,HighTempAlarmSettingDialog.HighTempAlarmSettingDialogListener listener){
        HighTempAlarmSettingDialog dialog;
        if (themeID > 0) {
            dialog = new HighTempAlarmSettingDialog(ctx,themeID);
        }else {
            dialog = new HighTempAlarmSettingDialog(ctx);
        }
        dialog.setListener(listener);
        return dialog;
    }

    public static BackgoundCheckCycleDialog newBackgoundCheckCycleDialog(Context ctx,int themeID,BackgoundCheckCycleDialog.BackgoundCheckCycleDialogListener listener){
        BackgoundCheckCycleDialog dialog;
        if (themeID > 0) {
            dialog = new BackgoundCheckCycleDialog(ctx,themeID);
        }else {
            dialog = new BackgoundCheckCycleDialog(ctx);
        }
        dialog.setListener(listener);
        return dialog;
    }

    public static NickNameSettingDialog newNickNameSettingDialog(Context ctx,int themeID,NickNameSettingDialog.NickNameSettingDialogListener listener){
        NickNameSettingDialog dialog;
        if (themeID > 0) {
            dialog = new NickNameSettingDialog(ctx,themeID);
        }else {
            dialog = new NickNameSettingDialog(ctx);
        }
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * str reaches whichever constructor is chosen, so the theme choice does not change the string
     * the dialog receives.
     */
    public static BirthdaySettingDialog newBirthdaySettingDialog(Context ctx,int themeID,BirthdaySettingDialog.BirthdaySettingDialogListener listener,String str){
        BirthdaySettingDialog dialog;
        if (themeID > 0) {
            dialog = new BirthdaySettingDialog(ctx,themeID,str);
        }else {
            dialog = new BirthdaySettingDialog(ctx,str);
        }
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * Same pattern as newBirthdaySettingDialog: str goes into either constructor, and setListener
     * then attaches the listener.
     */
    public static NoteSettingDialog newNoteDateSettingDialog(Context ctx, int themeID, NoteSettingDialog.NoteDateSettingDialogListener listener, String str){
        NoteSettingDialog dialog;
        if (themeID > 0) {
            dialog = new NoteSettingDialog(ctx,themeID,str);
        }else {
            dialog = new NoteSettingDialog(ctx,str);
        }
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * index seeds SexSettingDialog.mIndex. If the user confirms without moving the wheel, 0
     * reports the first label and any other value the second.
     */
    public static SexSettingDialog newSexSettingDialog(Context ctx,int themeID,SexSettingDialog.SexSettingDialogListener listener,int index){
        SexSettingDialog dialog;
        if (themeID > 0) {
            dialog = new SexSettingDialog(ctx,themeID,index);
        }else {
            dialog = new SexSettingDialog(ctx,index);
        }
        dialog.setListener(listener);
        return dialog;
    }

    public static HeightSettingDialog newHeightSettingDialog(Context ctx,int themeID,HeightSettingDialog.HeightSettingDialogListener listener){
        HeightSettingDialog dialog;
        if (themeID > 0) {
            dialog = new HeightSettingDialog(ctx,themeID);
        }else {
            dialog = new HeightSettingDialog(ctx);
        }
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * The listener is stored, but its interface declares no methods, so no callback reaches it
     * from WeightSettingDialog.
     */
    public static WeightSettingDialog newWeightSettingDialog(Context ctx,int themeID,WeightSettingDialog.WeightSettingDialogListener listener){
        WeightSettingDialog dialog;
        if (themeID > 0) {
            dialog = new WeightSettingDialog(ctx,themeID);
        }else {
            dialog = new WeightSettingDialog(ctx);
        }
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * Follows the plain theme-then-setListener pattern with no extra constructor argument.
     */
    public static BloodTypeDialog newBloodTypeDialog(Context ctx,int themeID,BloodTypeDialog.BloodTypeDialogListener listener){
        BloodTypeDialog dialog;
        if (themeID > 0) {
            dialog = new BloodTypeDialog(ctx,themeID);
        }else {
            dialog = new BloodTypeDialog(ctx);
        }
        dialog.setListener(listener);
        return dialog;
    }

    public static CheckUpdateDialog newCheckUpdateDialog(Context ctx,int themeID,CheckUpdateDialog.CheckUpdateDialogListener listener){
        CheckUpdateDialog dialog;
        if (themeID > 0) {
            dialog = new CheckUpdateDialog(ctx,themeID);
        }else {
            dialog = new CheckUpdateDialog(ctx);
        }
        dialog.setListener(listener);
        return dialog;
    }


    /**
     * The email and phone dialogs expose setmListener instead of setListener, so these two methods
     * call that setter.
     */
    public static EmailSettingDialog newEmailSettingDialog(Context ctx,int themeID, EmailSettingDialog.EmailSettingDialogListener listener){
        EmailSettingDialog dialog;
        if (themeID > 0) {
            dialog = new EmailSettingDialog(ctx,themeID);
        }else {
            dialog = new EmailSettingDialog(ctx);
        }
        dialog.setmListener(listener);
        return dialog;
    }

    /**
     * A valid confirm leaves the returned dialog open, so the listener or caller has to dismiss
     * it.
     */
    public static PhoneSettingDialog newPhoneSettingDialog(Context ctx,int themeID, PhoneSettingDialog.PhoneSettingDialogListener listener){
        PhoneSettingDialog dialog;
        if (themeID > 0) {
            dialog = new PhoneSettingDialog(ctx,themeID);
        }else {
            dialog = new PhoneSettingDialog(ctx);
        }
        dialog.setmListener(listener);
        return dialog;
    }

    /**
     * index goes to whichever constructor is chosen; the listener is then attached through
     * setmListener.
     */
    public static NoteRemindSettingDialog newNoteRemindSettingDialog(Context ctx,int themeID, NoteRemindSettingDialog.RemindSettingDialogListener listener,int index){
        NoteRemindSettingDialog dialog;
        if (themeID > 0) {
            dialog = new NoteRemindSettingDialog(ctx,themeID,index);
        }else {
            dialog = new NoteRemindSettingDialog(ctx,index);
        }
        dialog.setmListener(listener);
        return dialog;
    }

    /**
     * index goes to either constructor; setmListener takes the
     * DeviceSettingDialog.DeleteSettingDialogListener type named in this signature.
     */
    public static DeviceSettingDialog newDeviceSettingDialog(Context ctx,int themeID, DeviceSettingDialog.DeleteSettingDialogListener listener,int index){
        DeviceSettingDialog dialog;
        if (themeID > 0) {
            dialog = new DeviceSettingDialog(ctx,themeID,index);
        }else {
            dialog = new DeviceSettingDialog(ctx,index);
        }
        dialog.setmListener(listener);
        return dialog;
    }

    /**
     * index comes back unchanged as the position argument of onDeviceNameComplateClick with each
     * confirmed name.
     */
    public static UpdateDeviceNameSettingDialog newUpdateDeviceNameSettingDialog(Context ctx,int themeID, UpdateDeviceNameSettingDialog.UpdateDeviceSettingDialogListener listener,int index){
        UpdateDeviceNameSettingDialog dialog;
        if (themeID > 0) {
            dialog = new UpdateDeviceNameSettingDialog(ctx,themeID,index);
        }else {
            dialog = new UpdateDeviceNameSettingDialog(ctx,index);
        }
        dialog.setmListener(listener);
        return dialog;
    }

    /**
     * The listener and device list are passed straight into the constructor, and no setter is
     * called afterwards.
     */
    public static LocalDeviceDialog newLocalDeviceDialog(Context ctx, int themeID, LocalDeviceDialog.LocalDeviceDialogListener listener, List<DeviceInfoBean> list){
        LocalDeviceDialog dialog;
        if (themeID > 0) {
            dialog = new LocalDeviceDialog(ctx,themeID,listener,list);
        }else {
            dialog = new LocalDeviceDialog(ctx,listener,list);
        }
        return dialog;
    }

    /**
     * str becomes the dialog's mac field and is returned with each confirmed name through
     * onUpDeviceNameComplateClick.
     */
    public static UpUpdateDeviceNameSettingDialog newUpUpdateDeviceNameSettingDialog(Context ctx, int themeID, UpUpdateDeviceNameSettingDialog.UpUpdateDeviceSettingDialogListener listener, String str){
        UpUpdateDeviceNameSettingDialog dialog;
        if (themeID > 0) {
            dialog = new UpUpdateDeviceNameSettingDialog(ctx,themeID,str);
        }else {
            dialog = new UpUpdateDeviceNameSettingDialog(ctx,str);
        }
        dialog.setmListener(listener);
        return dialog;
    }
    /**
     * Only the theme is chosen here; no listener or other argument is attached.
     */
    public static HighAlarmSettingDialog newHighAlarmSettingDialog(Context ctx, int themeID){
        HighAlarmSettingDialog dialog;
        if (themeID > 0) {
            dialog = new HighAlarmSettingDialog(ctx,themeID);
        }else {
            dialog = new HighAlarmSettingDialog(ctx);
        }
        return dialog;
    }


}
