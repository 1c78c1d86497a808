package com.rennozo.smarticecap.model.observer;

import java.util.List;

public interface INoteObserver {
    void onUpNoteError(String message);

    void onUpNoteSuccess();

    /**
     * Delivers three lists at once, in symptoms, pathogeny, therapy order.
     */
    void onAnalysisItemListLoad(List<String> symptoms, List<String> pathogeny, List<String> therapy);
}
