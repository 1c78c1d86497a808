/*
 * Receives a loaded TempBean list on success, or an error message.
 */
package com.rennozo.smarticecap.model.observer;

import com.rennozo.smarticecap.bean.TempBean;

import java.util.List;

public interface ITempDataObserver {

    void onLoadTempSuccess(List<TempBean> temps);

    void onLoadTempError(String message);

}
