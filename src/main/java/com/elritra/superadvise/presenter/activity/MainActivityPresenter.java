/*
 * Binds IMainActivityView to BasePresenter with no behaviour of its own.
 */
package com.elritra.superadvise.presenter.activity;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.activity.IMainActivityView;

public class MainActivityPresenter extends BasePresenter<IMainActivityView> {
}
