/*
 * Fetches the account information of one merchant and keeps the raw JSON for the view to read. The
 * constructor resolves the merchant id from the arguments. refresh() requests the account data,
 * stores the response's "data" object, and then tells the view to redraw from getData() and
 * isPrivate().
 */
package com.elritra.superadvise.presenter.fragment.mine.commission;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.mine.account.manage.RelateStore;
import com.elritra.superadvise.view.fragment.mine.commission.IMineAccountView;

import java.util.HashMap;

public class MineAccountPresenter extends BasePresenter<IMineAccountView> {

    private String merid;
    /**
     * Body of the last successful response; a failed refresh leaves the previous value in place.
     */
    private JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public boolean isPrivate() {
        // No data yet counts as private. Otherwise only dataType "1" does, so "2" or a missing
        // field gives false.
        return this.data == null || "1".equals(this.data.getString("dataType"));
    }

    public MineAccountPresenter(Bundle arg) {
        if (arg != null) {
            RelateStore store = null;
            try {
                store = JSONObject.parseObject(arg.getString("store"), RelateStore.class);
            } catch (Exception e) {}
            this.merid = store == null ? arg.getString("merid") : store.getMerId();
        }
    }

    public void refresh() {
        HashMap<String, String> params = new HashMap<>();
        params.put("merId", merid);
        get(Url.Commission.AccountInfo, params, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    // Qualified because the callback parameter named data hides this field.
                    MineAccountPresenter.this.data = data.getJSONObject("data");
                    view.updateData();
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }
}
