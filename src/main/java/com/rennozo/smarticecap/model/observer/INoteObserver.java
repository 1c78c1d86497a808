package com.rennozo.smarticecap.model.observer;

import java.util.List;

public interface INoteObserver {
    void onUpNoteError(String message);

    void onUpNoteSuccess();

    /**
     * Delivers three lists at once, in pathogeny, symptoms, therapy order.
     */
    void onAnalysisItemListLoad(List<String> pathogeny, List<String> symptoms, List<String> therapy);
}
