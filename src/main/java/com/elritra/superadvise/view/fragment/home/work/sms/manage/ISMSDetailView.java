/*
 * Contract a presenter uses to push SMS detail lines into a screen and to end its refresh.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseIView;

import java.util.List;

public interface ISMSDetailView extends BaseIView{

    void updateDetail(List<String> result);

    void refreshComplete();

}
