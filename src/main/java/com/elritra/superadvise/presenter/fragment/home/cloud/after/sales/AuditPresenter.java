/*
 * Loads one after-sales record into detail and submits the audit decision for it. The constructor
 * reads the record id and page type from the bundle. refresh fetches the record. audit checks the
 * remark, then routes to zyAudit when pageType is "直营" and to jmAudit otherwise. On the jmAudit
 * path, an approval whose response reports status 1 is followed by a second request, jmRefund,
 * before the view hears of success.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.after.sales;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesDetail;
import com.elritra.superadvise.view.fragment.home.cloud.after.sales.IAuditView;

public class AuditPresenter extends BasePresenter<IAuditView> {

    private AfterSalesDetail detail;

    /**
     * Creates an empty AfterSalesDetail on first call, so the view can bind fields before refresh
     * has returned.
     */
    public AfterSalesDetail getDetail() {
        if (detail == null) {
            detail = new AfterSalesDetail();
        }
        return detail;
    }

    private String id;
    private String pageType;

    /**
     * Both id and pageType stay null when no bundle is passed. id is appended to the detail URL
     * and sent as returnId by every audit request.
     */
    public AuditPresenter(Bundle bundle) {
        if (bundle != null) {
            id = bundle.getString("param");
            pageType = bundle.getString("type");
        }
    }

    public void refresh() {
        get(Url.AfterSales.Detail + id, null, new CallbackJson() {
            @Override
            public void todo(JSONObject obj, int code, String msg) {
                if (code == 200) {
                    // A missing data object or a failed conversion falls back to an empty detail,
                    // so updateData still runs with something to show.
                    try {
                        detail = obj.getJSONObject("data").toJavaObject(AfterSalesDetail.class);
                    } catch (Exception e) {
                        detail = new AfterSalesDetail();
                    }
                    view.updateData();
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Stops the view's refresh indicator after the base class's own completion
                // handling.
                view.refreshComplete();
            }
        });
    }

    /**
     * 审核
     *
     * @param result true 通过 false 拒绝
     */
    public void audit(boolean result, String remark) {
        // Without an audit remark no request is sent, and the view only shows a toast.
        if (StringUtil.isEmpty(remark)) {
            view.toast("请输入审核说明");
        } else {
            if (StringUtil.isEquals(pageType, "直营")) {
                zyAudit(result, remark);
            } else {
                jmAudit(result, remark);
            }
        }
    }

    private void zyAudit(boolean result, String remark) {
        JSONObject object = new JSONObject();
        object.put("returnId", id);
        // Approval maps to approveStatus 1 and rejection to 2; for example, audit(false, remark)
        // sends 2.
        object.put("approveStatus", result ? 1 : 2);
        object.put("handleNote", remark);

        view.loading(view.getStr(R.string.loading_9), -7829368);
        post(Url.AfterSales.ZyAudit, object.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject obj, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    view.auditSuccess();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    private void jmAudit(boolean result, String remark) {
        JSONObject object = new JSONObject();
        object.put("returnId", id);
        object.put("handleNote", remark);
        // This endpoint uses status 1 for approval and 3 for rejection, unlike the 1/2 values
        // zyAudit sends.
        object.put("status", result ? 1 : 3);

        view.loading(view.getStr(R.string.loading_9), -7829368);
        post(Url.AfterSales.JmAudit, object.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject obj, int code, String msg) {
                boolean needRefund;
                try {
                    // A response without data or without status leaves needRefund false, so the
                    // refund step is skipped.
                    needRefund = obj.getJSONObject("data").getIntValue("status") == 1;
                } catch (Exception e) {
                    needRefund = false;
                }

                if (code == 200) {
                    // 同意售后才走退款
                    if (needRefund) {
                        jmRefund();
                    } else {
                        view.toast(msg);
                        view.auditSuccess();
                    }
                } else if (code == 201) {
                    view.toast(msg);
                    view.auditSuccess();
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

    private void jmRefund() {
        view.loading(view.getStr(R.string.after_order_11), -7829368);
        post(Url.AfterSales.JmRefund, getJSONObject("returnId", id).toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject obj, int code, String msg) {
                // auditSuccess is called for any response code here, because jmRefund only starts
                // after the audit request returned 200 with status 1.
                view.toast(msg);
                view.auditSuccess();
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

}
