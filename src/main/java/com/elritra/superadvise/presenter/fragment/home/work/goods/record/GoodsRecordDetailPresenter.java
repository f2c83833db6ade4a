/*
 * Shows the detail lines of one goods record and checks whether its store may add goods. The
 * record comes from view.getGoodsRecord(): its id is the only query value for the detail request,
 * and its store id is appended to the check path. The detail list is a single page. The setData
 * override ignores the refresh flag, replaces the view data and ends paging, so refresh is the
 * only loader used.
 */
package com.elritra.superadvise.presenter.fragment.home.work.goods.record;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.goods.record.GoodsRecordDetail;
import com.elritra.superadvise.view.fragment.home.work.goods.record.IGoodsRecordDetailView;

import java.util.HashMap;
import java.util.List;

public class GoodsRecordDetailPresenter extends BaseListPresenter<GoodsRecordDetail, IGoodsRecordDetailView> {

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", view.getGoodsRecord().getId());
        return map;
    }

    public void refresh() {
        refresh(Url.GoodsRecord.Detail, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<GoodsRecordDetail> list = null;
                    try {
                        list = data.getJSONArray("data").toJavaList(GoodsRecordDetail.class);
                    } catch (Exception e) {
                    }
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    @Override
    protected void setData(boolean isRefresh, List<GoodsRecordDetail> data) {
        view.setNewData(data);
        view.loadMoreEnd(false);
    }

    public void checkOpen() {
        // The loading state shown here ends in complete, whatever the result of the check.
        view.loading(view.getStr(R.string.loading_12), -7829368);
        get(Url.FlashStock.Check + view.getGoodsRecord().getStoreId(), null, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    // Starts false, so a missing data object, or a parse failure, counts as not
                    // allowed.
                    boolean isAllowed = false;
                    try {
                        // getBooleanValue reads pay as a primitive boolean and yields false when
                        // the key is absent.
                        isAllowed = data.getJSONObject("data").getBooleanValue("pay");
                    } catch (Exception e) {
                    }
                    // Only pay true opens the add-goods screen; false shows the flash_sale_2
                    // message instead.
                    if (isAllowed) {
                        view.jumpAddGoods();
                    } else {
                        view.toast(R.string.flash_sale_2);
                    }
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
