/*
 * Main activity view contract, adding no methods beyond BaseIView.
 */
package com.elritra.superadvise.view.activity;

import com.elritra.superadvise.base.BaseIView;

public interface IMainActivityView extends BaseIView {
}
