/*
 * Extends IPrivateView with a save callback and updatePicker, which takes three flags:
 * hasProvince, hasCity and hasDistrict.
 */
package com.elritra.superadvise.view.fragment.mine.bank.pri;

import com.elritra.superadvise.view.fragment.mine.bank.IPrivateView;

public interface IBasicInfoView extends IPrivateView {
    void saveSuccess();

    void updatePicker(boolean hasProvince, boolean hasCity, boolean hasDistrict);
}
