/*
 * Declares void updates to a baby's nickname, sex, birthday and image, plus reads of the BabyBean,
 * a path, an image URL and a sex index, and observer registration.
 */
package com.rennozo.smarticecap.model.interfaces;

import android.graphics.Bitmap;

import com.rennozo.smarticecap.bean.BabyBean;
import com.rennozo.smarticecap.model.observer.IBabyInfoObserver;

public interface IBabyInfoModel {

    void upNickName(String nickName);

    void upSex(String sex);

    void upBirthday(String birthday);

    void upImg(Bitmap bitmap);

    BabyBean getBaby();

    String getPath();

    void addObserver(IBabyInfoObserver observer);

    String getBabyImgUrl();

    int getBabySexIndex();
}
