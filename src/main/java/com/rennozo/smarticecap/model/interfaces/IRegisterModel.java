/*
 * Declares registration taking the password first, then the user name and email, with a nested
 * success and error listener.
 */
package com.rennozo.smarticecap.model.interfaces;

public interface IRegisterModel {
    void register(String password, String userName, String email);

    interface RegisterListener {
        void success();

        void error(String message);
    }
}
