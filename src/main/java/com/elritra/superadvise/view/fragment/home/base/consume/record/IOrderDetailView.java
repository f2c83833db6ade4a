/*
 * Order detail callbacks for a data refresh, team and advise update results, and a POS result with
 * a message.
 */
package com.elritra.superadvise.view.fragment.home.base.consume.record;

import com.elritra.superadvise.base.BaseIView;

public interface IOrderDetailView extends BaseIView {
    void updateData();

    void refreshComplete();

    void updateTeam(boolean success);

    void updateAdvise(boolean success);

    void posResult(boolean isSuccess, String msg);
}
