/*
 * Receives the loaded AnlysisBean analysis data, or an error message string instead.
 */
package com.rennozo.smarticecap.model.observer;

import com.rennozo.smarticecap.bean.AnlysisBean;

public interface IMainActivityModelObserver {
    void onAnlysisDataLoad(AnlysisBean anlysisBean);

    void onAnlysisDataLoadError(String msg);
}
