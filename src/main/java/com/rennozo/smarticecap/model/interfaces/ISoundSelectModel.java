/*
 * Declares list-item actions by int index: listening to a choice and selecting it.
 */
package com.rennozo.smarticecap.model.interfaces;

public interface ISoundSelectModel {
    void clickListen(int index);

    void clickSelect(int index);
}
