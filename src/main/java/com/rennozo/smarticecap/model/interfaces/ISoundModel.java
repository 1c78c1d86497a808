package com.rennozo.smarticecap.model.interfaces;

public interface ISoundModel {
    /**
     * Takes a warn flag, whereas play, pause and stop take no arguments.
     */
    void checkAndPlay(boolean warn);

    int getSoundIndex();

    void setCurrentSoundIndex(int currentSoundIndex);

    void play();

    void pause();

    void stop();

    void vibration();

    boolean checkPlay();
}
