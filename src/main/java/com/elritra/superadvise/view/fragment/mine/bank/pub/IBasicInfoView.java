/*
 * Counterpart of the pri IBasicInfoView with the same saveSuccess and updatePicker flags, but
 * built on IPublicView.
 */
package com.elritra.superadvise.view.fragment.mine.bank.pub;

import com.elritra.superadvise.view.fragment.mine.bank.IPublicView;

public interface IBasicInfoView extends IPublicView {
    void saveSuccess();

    void updatePicker(boolean hasProvince, boolean hasCity, boolean hasDistrict);
}
