/*
 * Adds a single addSuccess callback to the BaseIView contract.
 */
package com.elritra.superadvise.view.fragment.home.work.clerk.manage;

import com.elritra.superadvise.base.BaseIView;

public interface IClerkAddView extends BaseIView {

    void addSuccess();

}
