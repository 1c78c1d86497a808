/*
 * Declares start-up operations: prepare, which takes an Activity, a login check, a jump to a given
 * Activity class, and registration and removal of observers.
 */
package com.rennozo.smarticecap.model.interfaces;

import android.app.Activity;

import com.rennozo.smarticecap.model.observer.ILaunchObserver;

public interface ILaunchModel {
    void prepare(Activity activity);

    void jumpToTestActivity(Class<? extends Activity> activity);

    boolean isLogin();

    void startToCheckLogin();

    void registerObserver(ILaunchObserver iLaunchObservable);

    void removerObserver(ILaunchObserver iLaunchObservable);
}
