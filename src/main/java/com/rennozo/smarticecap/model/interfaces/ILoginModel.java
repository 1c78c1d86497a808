/*
 * Declares login with a user and password, navigation to the main, register and find-password
 * screens, and a nested listener that gets a UserBean and a BabyBean together or an error message.
 */
package com.rennozo.smarticecap.model.interfaces;

import android.app.Activity;

import com.rennozo.smarticecap.bean.BabyBean;
import com.rennozo.smarticecap.bean.UserBean;

public interface ILoginModel {
    void prepare(Activity activity);

    void login(String user, String password);

    void jumpMainActivity();

    void jumpRegisterActivity();

    void jumpFindPasswordActivity();

    void addListener(LoginListener listener);

    interface LoginListener {
        void onLogin(UserBean userBean, BabyBean babyBean);

        void onLoginError(String message);
    }
}
