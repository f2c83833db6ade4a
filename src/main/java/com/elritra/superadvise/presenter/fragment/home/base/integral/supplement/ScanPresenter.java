package com.elritra.superadvise.presenter.fragment.home.base.integral.supplement;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.home.base.integral.supplement.IScanView;

/**
 * <p>描述：积分补录扫描界面控制器</p>
 */
public class ScanPresenter extends BasePresenter<IScanView> {
}
