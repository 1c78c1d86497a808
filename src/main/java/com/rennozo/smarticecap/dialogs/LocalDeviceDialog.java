/*
 * Lists devices from the device model's phone-supported list that are not already in a list passed
 * in by the caller. It reports either the MAC of a tapped device or a request to add a device.
 * Each constructor stores the listener and the passed list, then runs initDeviceList. That method
 * builds the model, attaches the adapter and row-click handler, and fills mDatas with the filtered
 * list. Taps on a row or on the add button go straight to the listener, which must not be null.
 */
package com.rennozo.smarticecap.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.adapter.AddDeviceListViewAdapter;
import com.rennozo.smarticecap.bean.DeviceInfoBean;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.IDeviceManagerModel;

import java.util.ArrayList;
import java.util.List;

public class LocalDeviceDialog extends CenterBaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    LocalDeviceDialogListener listener;
    Context context;
    IDeviceManagerModel mModel;
    List<DeviceInfoBean> webList;
    /**
     * Replaced by the constructor argument. A null list throws in initDeviceList as soon as the
     * phone list is non-empty.
     */
    List<DeviceInfoBean> comeinData = new ArrayList<>();
    List<DeviceInfoBean> mDatas = new ArrayList<>();
    public LocalDeviceDialog(Context context, int theme, LocalDeviceDialogListener l,List<DeviceInfoBean> list){
        super(context,theme);
        this.context = context;
        listener = l;
        comeinData = list;
        // initDeviceList uses mListView, so initAfterViews must have bound it before this call.
        initDeviceList();
    }
    public LocalDeviceDialog(Context context, LocalDeviceDialogListener l,List<DeviceInfoBean> list) {
        super(context,R.style.setting_dialog);
        this.context = context;
        listener = l;
        comeinData = list;
        initDeviceList();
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

    Button btnAdd;
    ListView mListView;
    @Override
    protected void initAfterViews() {
        btnAdd = (Button)findViewById(R.id.add_blue_device_btn);
        mListView  = (ListView)findViewById(R.id.device_listview);
        btnAdd.setOnClickListener(this);
    }

    AddDeviceListViewAdapter mAdapter;
    /**
     * Each bean from getList is kept unless a bean in comeinData has the same MAC; MACs are
     * compared only when both are non-empty. For example, a phone list of A, B and C with
     * comeinData B gives rows A and C. A phone bean with an empty MAC is always kept, and
     * duplicates within the phone list are all kept.
     */
    void initDeviceList(){
        IModelFactory factory = new NormalModelFactory();
        mModel = factory.createDeviceModel(context);
        mAdapter = new AddDeviceListViewAdapter(this);
        // onItemClick reads mDatas by row position, so the rows and mDatas must stay in the same
        // order.
        mAdapter.setData(mDatas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        List<DeviceInfoBean> lists = getList() ;
        if(lists!=null && !lists.isEmpty()){
            for (int i =0;i<lists.size();i++){
                // flag stays true until a matching MAC is found. The inner loop keeps scanning
                // after a match, which does not change the result.
                boolean flag = true;
                DeviceInfoBean bean = lists.get(i);
                String add = bean.getMac();
                for(int j = 0;j<comeinData.size();j++){
                    DeviceInfoBean b = comeinData.get(j);
                    String address = b.getMac();
                    if(!TextUtils.isEmpty(address)&&!TextUtils.isEmpty(add)){
                        if(address.equals(add)){
                            flag = false;
                        }
                    }

                }
                if(flag){
                    mDatas.add(bean);
                }
            }
        }
        // Runs even when the phone list is null or empty, which leaves an empty list on screen.
        mAdapter.notifyDataSetChanged();
    }

    private List<DeviceInfoBean> getList(){
        return mModel.getPhoneSupportBlueList();
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_local_device;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_blue_device_btn:
                listener.onAddDevice();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.device_listview:
                // Passes the MAC of the tapped row's bean; the dialog stays open.
                listener.onSelectItem(mDatas.get(position).getMac());
                break;
        }
    }

    public  interface  LocalDeviceDialogListener{
        void onAddDevice();
        void onSelectItem(String mac);

    }
}
