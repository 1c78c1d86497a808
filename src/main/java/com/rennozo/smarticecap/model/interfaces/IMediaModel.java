/*
 * Declares a MediaBean list, a sound index, and playback of a path with a stop.
 */
package com.rennozo.smarticecap.model.interfaces;

import com.rennozo.smarticecap.bean.MediaBean;

import java.util.List;

public interface IMediaModel {
    List<MediaBean> getMedias();

    int getSoundIndex();

    void play(String path);

    void stop();
}
