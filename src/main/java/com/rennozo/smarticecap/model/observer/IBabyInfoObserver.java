/*
 * Callbacks pairing success and error for baby image, nickname, sex and birthday updates; success
 * passes the new value or image URL, and error passes a message.
 */
package com.rennozo.smarticecap.model.observer;

public interface IBabyInfoObserver {
    void onImgUpSuccess(String imgUrl);

    void onImgUpError(String message);

    void onNickNameUpSuccess(String name);

    void onNickNameUpError(String message);

    void onSexUpSuccess(String sexUp);

    void onSexNameUpError(String message);

    void onBirthdayUpSuccess(String birthdayUp);

    void onBirthdayUpError(String message);
}
