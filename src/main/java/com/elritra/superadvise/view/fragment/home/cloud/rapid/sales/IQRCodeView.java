/*
 * Declares a view that supplies a fastjson JSONObject and a Store, and receives a QR code string
 * and a refresh-complete signal.
 */
package com.elritra.superadvise.view.fragment.home.cloud.rapid.sales;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.cache.Store;

public interface IQRCodeView extends BaseIView {

    JSONObject getData();
    void updateQRCode(String qrCode);
    void refreshComplete();
    Store getStore();

}
