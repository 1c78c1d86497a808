package com.rennozo.smarticecap.model.interfaces;

public interface ISoundModel {
    /**
     * Takes a vibration flag, whereas play, pause and stop take no arguments.
     */
    void checkAndPlay(boolean vibration);

    int getSoundIndex();

    void setCurrentSoundIndex(int currentSoundIndex);

    void play();

    void pause();

    void stop();

    void vibration();

    boolean checkPlay();
}
