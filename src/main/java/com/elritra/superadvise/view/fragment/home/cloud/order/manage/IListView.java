/*
 * Narrows the base list-view contract to OrderGoods. The interface mixes callbacks the implementer
 * receives, such as refresh, order types and write-off results, with getters it must answer: order
 * status, a direction flag, order type and arrival type. The top.open.order package has another
 * interface named IListView, so imports must pick the right package.
 */
package com.elritra.superadvise.view.fragment.home.cloud.order.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGoods;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderType;

import java.util.List;

public interface IListView extends BaseListView<OrderGoods> {

    void setRefreshing(boolean refreshing);
    void refresh();

    void updateOrderType(List<OrderType> results);
    void toScan();

    void writeOffSuccess(String orderNo);
    void storeWriteOffCode(String orderNo);
    void generateWriteOffCode(String orderNo);
    /**
     * Both parameters are Strings, so callers must pass the one named write first and the order
     * number second; the compiler cannot catch a swap.
     */
    void checkCompanyNo(String write,String orderNo);
    String orderStatus();
    boolean getDir();
    String getOrderType();

    String getArrivalType();
}
