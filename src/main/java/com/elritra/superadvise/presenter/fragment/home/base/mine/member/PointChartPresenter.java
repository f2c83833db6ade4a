package com.elritra.superadvise.presenter.fragment.home.base.mine.member;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IPointChartView;

/**
 * 会员中心-积分-积分图表
 */
public class PointChartPresenter extends BasePresenter<IPointChartView> {
}
