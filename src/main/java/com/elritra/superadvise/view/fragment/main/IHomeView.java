/*
 * View contract for the home screen: it shows HomeGroup lists and fastjson conversation arrays,
 * ends refreshes, and jumps to detail screens identified by string ids.
 */
package com.elritra.superadvise.view.fragment.main;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.main.HomeGroup;
import com.elritra.superadvise.model.main.HomeModel;
import com.elritra.superadvise.ui.fragment.main.MainFragment;

import java.util.List;

public interface IHomeView extends BaseIView {
    /**
     * Passes the HomeModel to open together with a needLogin flag.
     */
    void jump(HomeModel model, boolean needLogin);

    void refreshSuccess(List<HomeGroup> group);

    void refreshComplete();

    void refreshCommunity(JSONArray conversations);

    /**
     * This getter and setPlayer's setter let the view keep a MainFragment reference for callers.
     */
    MainFragment getMainFragment();

    void setMainFragment(MainFragment mainFragment);

    /**
     * Each to-method below takes the string id or serial number of the item to open.
     */
    void toMemberDetail(String member_id);

    void toCloudOrderDetail(String order_id);

    void toOpenOrder(String order_id);

    void toExchangeRecord(String serial_number);

    /**
     * Takes the same JSONArray type as refreshCommunity.
     */
    void refreshMessage(JSONArray conversations);
}
