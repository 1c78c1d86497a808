/*
 * Declares a password change from old and new values, with a success and error listener.
 */
package com.rennozo.smarticecap.model.interfaces;

public interface IUpdatePasswordModel {
    void updatePwd(String oldPassword, String newPassword);

    interface UpdateListener{
        void success();
        void error(String message);
    }
}
