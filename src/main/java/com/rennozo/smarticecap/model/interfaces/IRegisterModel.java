package com.rennozo.smarticecap.model.interfaces;

public interface IRegisterModel {
    void register(String userName, String email, String password);

    /**
     * Success carries no data, and error carries only a message string.
     */
    interface RegisterListener {
        void success();

        void error(String message);
    }
}
