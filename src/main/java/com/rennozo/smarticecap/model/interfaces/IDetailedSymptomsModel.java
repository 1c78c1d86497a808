/*
 * Declares year-keyed and year-and-month-keyed loads that return void, a years array with an index
 * lookup into a caller-supplied array, and registration for two different observer types.
 */
package com.rennozo.smarticecap.model.interfaces;

import com.rennozo.smarticecap.model.observer.IDetailSymptomsObserver;
import com.rennozo.smarticecap.model.observer.IMainActivityModelObserver;

public interface IDetailedSymptomsModel {
    void addObserver(IDetailSymptomsObserver observer);

    void addObserverYears(IMainActivityModelObserver observer);

    void getAnlysisData(String year);

    String[] getAnalysisYears();

    int getIndexByYears(String[] analysisYears, String date);

    void loadData(String year, String month);
}
