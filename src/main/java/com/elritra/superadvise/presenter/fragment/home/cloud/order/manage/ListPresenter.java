/*
 * Drives a paged list of order goods for the order-management screen. refresh() requests page 1,
 * 20 rows, from the shared SearchCriteria plus the view's current direction, status, arrival type
 * and order type, and load() requests the page that mPage in BaseListPresenter currently holds.
 * Each order action (delivery, scan write-off, write-off code handling, pre-sale write-off, stock
 * confirmation) shows a loading indicator and calls one endpoint. On status 200 it either runs
 * refresh() again or hands a result to the view, and complete() dismisses the indicator.
 * setCriteria() replaces the criteria and sets the search flag, which the next refresh clears.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.order.manage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGoods;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderType;
import com.elritra.superadvise.model.home.cloud.order.manage.SearchCriteria;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListPresenter<V extends IListView> extends BaseListPresenter<OrderGoods, V>{
    /**
     * True from construction, and again after setCriteria(), until the complete() callback of a
     * refresh() request runs; the view reads it through isSearch().
     */
    private boolean isSearch = true;
    /**
     * Filters from which refresh() and load() build their query parameters with getParamsMap;
     * setCriteria() swaps in a new instance.
     */
    private SearchCriteria mCriteria = new SearchCriteria();

    public ListPresenter() {
    }

    public SearchCriteria getCriteria() {
        return mCriteria;
    }

    public void setCriteria(SearchCriteria criteria) {
        mCriteria = criteria;
        isSearch = true;
        // Hands the reload to the view instead of calling refresh() here, so the view decides how
        // the new criteria are applied.
        view.refresh();
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void refresh() {
        // A refresh always restarts from page 1, whatever page load() had reached.
        mPage = 1;
        // The view's current sort direction, order status, arrival type and order type are read at
        // the moment of the call and added to the criteria parameters.
        HashMap<String, String> params = mCriteria.getParamsMap(mPage, 20,
                view.getDir(), view.orderStatus(), view.getArrivalType(), view.getOrderType());
        view.setRefreshing(true);
        refresh(Url.CloudOrder.List, params, new CallbackRefresh() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                if (status != 200) {
                    view.toast(msg);
                    // On failure the server message is shown and the view switches to its
                    // empty-data state.
                    view.setEmptyDataView();
                    return;
                }
                List list;
                // A missing or malformed data array falls back to an empty list, so setData still
                // runs with no rows instead of the callback throwing.
                try {
                    list = j.getJSONArray("data").toJavaList(OrderGoods.class);
                } catch (Exception e) {
                    list = new ArrayList();
                }
                mPage = 1;
                setData(true, list);
            }

            @Override
            public void complete() {
                super.complete();
                isSearch = false;
            }
        });
    }

    public void load() {
        // load() does not change mPage itself; it asks for whatever page the base class currently
        // holds, with the same page size of 20.
        HashMap<String, String> params = mCriteria.getParamsMap(mPage, 20);
        load(Url.CloudOrder.List, params, new CallbackLoad() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                if (status != 200) {
                    view.toast(msg);
                    // The isEmpty check keeps a null msg away from equals. A non-200 reply whose
                    // message equals this fixed literal ends load-more; any other failure reports
                    // a load-more failure.
                    if (!TextUtils.isEmpty(msg) && msg.equals("暂无数据")) {
                        view.loadMoreEnd(false);
                    } else {
                        view.loadMoreFail();
                    }
                    return;
                }
                List list;
                try {
                    list = j.getJSONArray("data").toJavaList(OrderGoods.class);
                } catch (Exception e) {
                    list = new ArrayList();
                }
                // Passes false where refresh() passes true, marking these rows as a follow-on page
                // rather than a first page.
                setData(false, list);
            }
        });
    }

    /**
     * Fetches the order-type options registered under the code shop_order_type and passes them to
     * view.updateOrderType. showLoading only decides whether the indicator is shown; loadComplete
     * is called either way.
     */
    public void getOrderType(boolean showLoading) {
        HashMap<String, String> params = new HashMap<>();
        params.put("codes", "shop_order_type");
        if (showLoading) {
            view.loading(view.getStr(R.string.loading_1), -7829368);
        }
        refresh(Url.CloudOrder.Type, params, new CallbackRefresh() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                if (status != 200) {
                    view.toast(msg);
                    return;
                }
                List list;
                try {
                    // The options sit one level deeper than the order list, at
                    // data.shop_order_type, and fall back to an empty list if either level is
                    // missing.
                    list = j.getJSONObject("data")
                            .getJSONArray("shop_order_type")
                            .toJavaList(OrderType.class);
                } catch (Exception e) {
                    list = new ArrayList();
                }
                view.updateOrderType(list);
            }

            @Override
            public void complete() {
                super.complete();
                // The view may be detached by the time this callback fires, so it is checked
                // before loadComplete is called.
                if (view == null) {
                    return;
                }
                view.loadComplete();
            }
        });
    }

    /**
     * Single-order delivery reuses the batch endpoint with a one-element list; for example, A1 is
     * sent as {"orderNos":["A1"]}.
     */
    public void batchDeliver(String orderNo) {
        List<String> orderNos = new ArrayList<>();
        orderNos.add(orderNo);
        batchDeliver(orderNos);
    }

    public void batchDeliver(List<String> list) {
        JSONObject j = new JSONObject();
        j.put("orderNos", list);
        view.loading(view.getStr(R.string.loading_31), -7829368);
        post(Url.CloudOrder.BatchDeliver, j.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                // The server message is shown on success and on failure; only success reloads the
                // list from page 1.
                view.toastAsyn(msg);
                if (status == 200) {
                    ListPresenter.this.refresh();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void scanDeliver(String orderNo) {
        view.loading(view.getStr(R.string.loading_31), -7829368);
        // Unlike batchDeliver, the bare order number string is posted as the request body, with no
        // JSON wrapping.
        post(Url.CloudOrder.ScanDeliver, orderNo, new CallbackJson() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                view.toastAsyn(msg);
                if (status == 200) {
                    ListPresenter.this.refresh();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void scanWriteOff(String code) {
        JSONObject j = new JSONObject();
        j.put("code", code);
        view.loading(view.getStr(R.string.loading_17), -7829368);
        post(Url.CloudOrder.ScanWriteOff, j.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                view.toastAsyn(msg);
                if (status == 200) {
                    // Success needs a data object in the reply. If it is absent, the resulting
                    // exception is caught and a fixed error toast replaces the writeOffSuccess
                    // callback.
                    try {
                        JSONObject data = j.getJSONObject("data");
                        view.writeOffSuccess(data.getString("orderNo"));
                    } catch (Exception e) {
                        view.toast(R.string.toast_13);
                    }
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * orderNo is final because the callback uses it to tell the view which order received a code.
     */
    public void generateWriteOffCode(final String orderNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        view.loading(view.getStr(R.string.loading_32), -7829368);
        get(Url.CloudOrder.GenerateWriteOffCode, params, new CallbackJson() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                view.toast(msg);
                if (status == 200) {
                    view.generateWriteOffCode(orderNo);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * The scanned code and the order number travel together as query parameters, and a success
     * reports the order number back to the view.
     */
    public void storeWriteOffCode(final String orderNo, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("code", code);
        view.loading(view.getStr(R.string.loading_5), -7829368);
        get(Url.CloudOrder.StoreWriteOffCode, params, new CallbackJson() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                view.toast(msg);
                if (status == 200) {
                    view.storeWriteOffCode(orderNo);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void preSaleWriteOffCode(final String orderNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        view.loading(view.getStr(R.string.loading_17), -7829368);
        get(Url.CloudOrder.PreSaleWriteOffCode, params, new CallbackJson() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                view.toast(msg);
                if (status == 200) {
                    // After a successful pre-sale write-off the refreshing indicator is turned on
                    // and the list reloads from page 1.
                    view.setRefreshing(true);
                    ListPresenter.this.refresh();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void checkStyle(final String batchNo) {
        view.loading(view.getStr(R.string.loading_5), -1, true);
        get(Url.CloudOrder.GetCompanyNoByBatchNo, getHashMap("batchNo", batchNo), new CallbackJson() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                if (status == 200) {
                    // If data is missing, the exception is swallowed and the initial empty string
                    // is passed. A missing companyNo field inside data yields null from fastjson's
                    // getString. Either way checkCompanyNo runs on every status 200.
                    String companyNo = "";
                    try {
                        companyNo = j.getJSONObject("data").getString("companyNo");
                    } catch (Exception e) {
                    }
                    view.checkCompanyNo(batchNo, companyNo);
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

    /**
     * Sends goodsId and batchNo as query parameters to the stock-change endpoint and reloads the
     * list on success.
     */
    public void confirmSave(String goodsId, String batchNo) {
        view.loading(view.getStr(R.string.loading_5), -7829368);
        get(Url.CloudOrder.ChangeStoreStock, getHashMap("goodsId", goodsId, "batchNo", batchNo), new CallbackJson() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                view.toast(msg);
                if (status == 200) {
                    ListPresenter.this.refresh();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * Same flow as confirmSave but with only goodsId, aimed at the no-stock endpoint.
     */
    public void confirmNoStock(String goodsId) {
        view.loading(view.getStr(R.string.loading_24), -7829368);
        get(Url.CloudOrder.NoStoreStock, getHashMap("goodsId", goodsId), new CallbackJson() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                view.toast(msg);
                if (status == 200) {
                    ListPresenter.this.refresh();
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
