/*
 * Declares temperature loads for today, the next day and the previous day, with ITempDataObserver
 * registration, and converters from a TempBean list to chart x, y and time arrays.
 */
package com.rennozo.smarticecap.model.interfaces;

import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.model.observer.ITempDataObserver;

import java.util.List;

public interface ITempDataModel {
    void getTempsTodayFromServer();

    void getTempsNextDayFromServer();

    void getTempsPreviousDayFromServer();

    List<TempBean> getTempsCurrentDay();

    void addObserver(ITempDataObserver observer);

    String[] getXData(List<TempBean> temps);

    double[] getYData(List<TempBean> beanList);

    String[] getTime(List<TempBean> beanList);

    String getCurrentTimeText();
}
