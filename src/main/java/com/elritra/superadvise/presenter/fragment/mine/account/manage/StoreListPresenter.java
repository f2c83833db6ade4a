/*
 * Loads either linked or unlinked stores, filtered by the view's search text, and finds the
 * checked store for the next step. The view's isRelate chooses the list. Linked results arrive
 * grouped as Company objects with RelateStore children and go to companyData; unlinked results
 * arrive as a flat RelateStore list and go to storeData. Both lists are kept, so getSelectStore
 * can search whichever one its caller names.
 */
package com.elritra.superadvise.presenter.fragment.mine.account.manage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.mine.account.manage.Company;
import com.elritra.superadvise.model.mine.account.manage.RelateStore;
import com.elritra.superadvise.view.fragment.mine.account.manage.IStoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class StoreListPresenter extends BasePresenter<IStoreListView> {

    private List<Company> companyData;
    private List<RelateStore> storeData;

    public List<Company> getCompanyData() {
        return companyData;
    }

    public void setCompanyData(List<Company> companyData) {
        this.companyData = companyData;
    }

    public List<RelateStore> getStoreData() {
        return storeData;
    }

    public void setStoreData(List<RelateStore> storeData) {
        this.storeData = storeData;
    }

    /**
     * Returns the first checked store, searching each company's children in order when isCompany
     * is true, or the flat list otherwise. A list that was never loaded gives one toast and null;
     * a loaded list with nothing checked gives a different toast and null, so callers must check
     * for null.
     */
    public RelateStore getSelectStore(boolean isCompany) {
        if (isCompany) {
            //获取选中项
            if (getCompanyData() == null) {
                view.toast(R.string.company_account_3);
                return null;
            }
            for (Company company : getCompanyData()) {
                // Companies with no child list are skipped rather than failing.
                if (company.getAccountCorporates() != null) {
                    for (RelateStore info : company.getAccountCorporates()) {
                        if (info.isCheck()) return info;
                    }
                }
            }
        } else {
            if (getStoreData() == null) {
                view.toast(R.string.company_account_3);
                return null;
            }
            for (RelateStore info : getStoreData()) {
                if (info.isCheck()) return info;
            }
        }
        view.toast(R.string.company_account_4);
        return null;
    }

    /**
     * 刷新
     */
    public void refresh() {
        request(false, view.isRelate());
    }

    /**
     * 首次刷新，接口返回201时交给界面处理
     */
    public void first() {
        // first differs from refresh only in how status 201 is handled in request.
        request(true, view.isRelate());
    }

    private HashMap<String, String> paramsMap(boolean relate) {
        HashMap<String, String> map = new HashMap<>();
        // relateStatus is sent as the text "true" or "false".
        map.put("relateStatus", String.valueOf(relate));
        map.put("storeCode", view.getSearch());
        return map;
    }

    /**
     * 请求
     *
     * @param relate true 已关联列表，false 待关联列表
     */
    private void request(boolean first, boolean relate) {
        get(Url.JmsStoreManage.StoreList, paramsMap(relate), new CallbackJson() {

            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView(relate);
            }

            @Override
            public void todo(JSONObject object, int status, String msg) {
                if (status == 200) {
                    // A missing "data" array makes toJavaList fail inside parseData's try, so the
                    // chosen list is simply emptied.
                    parseData(object.getJSONArray("data"), relate);
                } else if (status == 201) {
                    // On the first load, 201 is passed to code201 for the view to handle; later
                    // loads show it as a toast. Both cases then show the empty view.
                    if (first) view.code201();
                    else view.toast(msg);
                    view.setEmptyDataView(relate);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView(relate);
                }
            }

            @Override
            public void http(int code) {
                super.http(code);
                // A 401 is left to super.http; any other HTTP error code shows the error view for
                // this list.
                if (code != 401) view.setEmptyErrorView(relate);
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    /**
     * 解析
     *
     * @param array
     * @param relate true 已关联列表，false 待关联列表
     */
    private void parseData(JSONArray array, boolean relate) {
        if (relate) {
            List<Company> data;
            try {
                data = array.toJavaList(Company.class);
            } catch (Exception e) {
                data = new ArrayList<>();
            }
            setCompanyData(data);
        } else {
            List<RelateStore> data;
            try {
                data = array.toJavaList(RelateStore.class);
            } catch (Exception e) {
                data = new ArrayList<>();
            }
            setStoreData(data);
        }
        // The same relate flag tells the view which of the two lists to redraw.
        view.updateData(relate);
    }
}
