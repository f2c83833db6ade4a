/*
 * Declares a single BaseIView callback, successSave, with no arguments.
 */
package com.elritra.superadvise.view.fragment.home.cloud.shop.manage;

import com.elritra.superadvise.base.BaseIView;

public interface IMapView extends BaseIView {
    void successSave();
}
