/*
 * Receives one of two outcomes: a loaded DetailedSymptomsBean list or an error message.
 */
package com.rennozo.smarticecap.model.observer;

import com.rennozo.smarticecap.bean.DetailedSymptomsBean;

import java.util.List;

public interface IDetailSymptomsObserver {
    void onDataLoad(List<DetailedSymptomsBean> newBeanList);

    void onDataLoadError(String message);
}
