/*
 * Callbacks pairing success and error for user image, nickname, sex, birthday, phone and email
 * updates; success passes the new value or image URL, and error passes a message.
 */
package com.rennozo.smarticecap.model.observer;

public interface IUserInfoObserver {
    void onImgUpSuccess(String imgUrl);

    void onImgUpError(String message);

    void onNickNameUpSuccess(String name);

    void onNickNameUpError(String message);

    void onSexUpSuccess(String sexUp);

    void onSexNameUpError(String message);

    void onBirthdayUpSuccess(String birthdayUp);

    void onBirthdayUpError(String message);

    void onPhoneUpSuccess(String phoneUp);

    void onPhoneUpError(String message);

    void onEmailUpSuccess(String emailUp);

    void onEmailUpError(String message);
}
