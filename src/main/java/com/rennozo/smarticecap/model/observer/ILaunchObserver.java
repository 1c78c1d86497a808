/*
 * Holds one no-argument callback that signals an activity jump to its observer.
 */
package com.rennozo.smarticecap.model.observer;

public interface ILaunchObserver {
    void onActivityJumped();
}
