package com.elritra.superadvise.presenter.fragment.home.base.integral.supplement;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.home.base.integral.supplement.ISuccessView;

/**
 * <p>描述：积分补录成功界面控制器</p>
 */
public class SuccessPresenter extends BasePresenter<ISuccessView> {

}
