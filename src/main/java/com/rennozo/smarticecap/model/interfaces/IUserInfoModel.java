/*
 * Declares void updates to a user's nickname, sex, birthday, image, phone and email, reads of the
 * UserBean, image URL, path and sex index, and IUserInfoObserver registration.
 */
package com.rennozo.smarticecap.model.interfaces;

import android.graphics.Bitmap;

import com.rennozo.smarticecap.bean.UserBean;
import com.rennozo.smarticecap.model.observer.IUserInfoObserver;

public interface IUserInfoModel {

    void upNickName(String nickName);

    void upSex(String sex);

    void upBirthday(String birthday);

    void upImg(Bitmap bitmap);

    void upPhone(String phone);

    void upEmail(String email);

    String getUserImgURL();

    UserBean getUser();

    String getPath();

    void addObserver(IUserInfoObserver observer);

    int getUserSexIndex();
}
