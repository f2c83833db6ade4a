/*
 * Presenter with no members of its own, bound to the point record view interface.
 */
package com.elritra.superadvise.presenter.fragment.home.base.mine.member;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IPointRecordView;

public class PointStorePresenter extends BasePresenter<IPointRecordView> {
}
