/*
 * Receives picker data and card results: a list of bank name strings, a province list with a
 * parallel list of city lists, the uploaded file name and id, save and clean successes, a CardInfo
 * and refresh completion.
 */
package com.elritra.superadvise.view.fragment.mine.seting.card.bank;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.mine.setting.card.CardInfo;

import java.util.List;

public interface IBankCardView extends BaseIView {
    /**
     * Both list updates also carry an isInit flag next to their data.
     */
    void updateBankList(List<String> records, boolean isInit);

    void updateProvinceCityList(List<String> pList, List<List<String>> cList, boolean isInit);

    void uploadSuccess(String fileName, String fileId);

    void saveSuccess();

    void updateData(CardInfo cardInfo);

    void cleanSuccess();

    void refreshComplete();
}
