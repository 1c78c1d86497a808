/*
 * Declares the main screen's data: year-based analysis loads with IMainActivityModelObserver
 * registration, and body and ice temperature text from a TempBean. It also covers pie chart arrays
 * with previous, next and reset state steps, int dial points from temperatures, image URLs and
 * logout.
 */
package com.rennozo.smarticecap.model.interfaces;

import com.rennozo.smarticecap.bean.AnlysisBean;
import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.model.observer.IMainActivityModelObserver;

public interface IMainActivityModel {
    /**
     * Takes a year string, as IDetailedSymptomsModel's version does.
     */
    void getAnlysisData(String year);

    String getBodyTempTextBy(TempBean now);

    String getIceTempText(TempBean now);

    String[] getFeverSeason(AnlysisBean anlysisBean);

    int getFeverCountOfYear(AnlysisBean anlysisBean);

    double[] getPieChartData();

    String[] getPieTitles();

    int[] getPieColors();

    int getCurrentState();

    /**
     * Maps a float temperature to an int dial point, while getTempPointBy takes a whole TempBean
     * instead. The point-taking methods getTempTextBy and getTempTagImgIdBy accept such an int.
     */
    int getPointByTemp(float display);

    int getFirstDiskViewStartPoint();

    int getFirstDiskViewPoint();

    boolean isFirstScaleDiskView();

    void setFirstScaleDiskView(boolean firstScaleDiskView);

    void addObserver(IMainActivityModelObserver observer);

    String getCurrentYear();

    String[] getAnalysisYears();

    int getTempPointBy(TempBean tempBean);

    String getUserImgUrl();

    String getBabyImgUrl();

    /**
     * Returns an int image id chosen by the dial point.
     */
    int getTempTagImgIdBy(int point);

    String getTempTextBy(int point);

    void setPreviousPieState();

    void setNextPieState();

    void logout();

    void resetPieState();
}
