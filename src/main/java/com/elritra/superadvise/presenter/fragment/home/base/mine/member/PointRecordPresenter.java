/*
 * Presenter for a point record view; adds nothing to the base presenter's behaviour.
 */
package com.elritra.superadvise.presenter.fragment.home.base.mine.member;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IPointRecordView;

public class PointRecordPresenter extends BasePresenter<IPointRecordView> {
}
