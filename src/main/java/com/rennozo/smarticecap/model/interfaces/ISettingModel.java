/*
 * Declares stored settings: long durations for ignore time, temperature save delay, server cycle
 * and high-temperature alarm time, and a float high-temperature threshold. It also has index-based
 * pickers whose string lists pair with saved indices, a custom sound name, path and checked flag,
 * and vibration.
 */
package com.rennozo.smarticecap.model.interfaces;

import java.util.List;

public interface ISettingModel {
    long getIgnoreTime();

    long getSaveTempDelay();

    long getServerCycleDelay();

    float getHighTempWanning();

    long getHighWarmAlarmTime();

    long getLastIgnoreTime();

    long getLastCheckHighWarmTime();

    /**
     * Both last-time setters take a long, matching the long getters for the last ignore time and
     * the last high-temperature check time.
     */
    void setLastIgnoreTime(long currentTimeMillis);

    void setLastCheckHighWarmTime(long currentTimeMillis);

    /**
     * Takes the cycle as an index into getCycleStrs, not as a time.
     */
    void saveCheckCycle(int cycleIndex);

    boolean isCustomSoundChecked();

    void setCustomSoundChecked(boolean checked);

    List<String> getSoundStrs();

    void setHighWarmAlarmTime(long highWarmAlarmTime);

    List<String> getTempStrs();

    int getTempIndex();

    List<String> getTempDecimalsStrs();

    int getTempDecimalsIndex();

    void setIgnoreTime(long ignoreTime);

    void setSaveTempDelay(long delay);

    /**
     * Saves in one call an index into getTempStrs, an index into getTempDecimalsStrs, a sound
     * index and a long alarm time.
     */
    void saveHighTempSetting(int tempIndex, int tempDecimalsIndex, int soundIndex, long
            highWaramAlarmTime);

    List<String> getCycleStrs();

    boolean isVibration();

    void setVibration(boolean vibration);

    String getCustomSoundName();

    void setCustomSoundName(String customSoundName);

    String getCustomSoundPath();

    void setCustomSoundPath(String path);
}
