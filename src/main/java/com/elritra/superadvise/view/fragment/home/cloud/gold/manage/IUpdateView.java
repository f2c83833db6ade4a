/*
 * Extends BaseIView with one success callback and nothing else.
 */
package com.elritra.superadvise.view.fragment.home.cloud.gold.manage;

import com.elritra.superadvise.base.BaseIView;

public interface IUpdateView extends BaseIView {
    void success();
}
