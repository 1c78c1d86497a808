/*
 * Declares three void setters, for user and email, an email code and a new password, and a nested
 * listener that pairs a success and an error callback with each.
 */
package com.rennozo.smarticecap.model.interfaces;

public interface IFindPasswordModel {
    void setUserAndEmail(String user, String email);

    void setEmailCode(String code);

    void setNewPassword(String password);

    interface FindPasswordListener {
        void onEmailSended();

        void onEmailCodeCheck(String result);

        void onPasswordReseted();

        void onPasswordResetedError(String message);

        void onEmailSendedError(String message);

        void onEmailCodeCheckError(String message);
    }
}
