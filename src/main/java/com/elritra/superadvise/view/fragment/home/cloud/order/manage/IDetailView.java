/*
 * Declares a detail view with a refresh-indicator toggle and two result callbacks.
 * IPaymentDetailView extends it, so any change here also binds its implementers.
 */
package com.elritra.superadvise.view.fragment.home.cloud.order.manage;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;

import java.util.List;

public interface IDetailView extends BaseIView {

    void setRefreshing(boolean refreshing);

    void successData();
    /**
     * Receives a type string together with a list of fastjson JSONObject rows.
     */
    void logSuccess(String type,List<JSONObject> data);

}
