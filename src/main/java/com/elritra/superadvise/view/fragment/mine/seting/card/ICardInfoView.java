/*
 * Receives a CardInfo to display and a refresh-complete signal once loading ends.
 */
package com.elritra.superadvise.view.fragment.mine.seting.card;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.mine.setting.card.CardInfo;

public interface ICardInfoView extends BaseIView {
    void updateData(CardInfo cardInfo);

    void refreshComplete();
}
