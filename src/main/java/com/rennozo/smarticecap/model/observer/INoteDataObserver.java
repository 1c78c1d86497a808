package com.rennozo.smarticecap.model.observer;

import com.rennozo.smarticecap.bean.NoteBean;

import java.util.List;

public interface INoteDataObserver {
    void onDataLoad(List<NoteBean> newBeanList);

    void onDataLoadError(String message);

    /**
     * Deletion reports only a message, not the removed note.
     */
    void onDeleteData(String message);
}
