/*
 * Loads pages of members for a member-picking screen and decides which rows start checked. The
 * constructor reads an optional store list, coupon-sending parameters and a search filter from the
 * bundle, and falls back to the cached user's stores. refresh resets to page 1, requests the first
 * page and also fetches a count for the title. load requests further pages with the same query
 * built by paramsMap(). Every page goes through setData, which presets checks either from the
 * coupon parameters or from the view's select-all state.
 */
package com.elritra.superadvise.presenter.fragment.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.model.home.base.mine.member.Search;
import com.elritra.superadvise.view.fragment.common.IBaseSelectMemberView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseSelectMemberPresenter extends BaseListPresenter<MemberDetail, IBaseSelectMemberView> {
    /**
     *  刷新次数，仅用以发放优惠券设置选中会员列表
     */
    private int refreshFirst = 0;
    /**
     * Sent as store_id for users where isDzOrJms() is true; replaced by the cached user's stores
     * when the bundle gives none or an empty list.
     */
    private List<Store> store;

    /**
     * Search filter from the bundle or setScreen; may stay null, so reads go through getScreen().
     */
    private Search screen;
    /**
     * Parsed coupon-sending parameters; when non-null, setData presets checks from send_type
     * instead of from view.isAll().
     */
    private JSONObject paramsMap;

    public BaseSelectMemberPresenter(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("store")) {
                String storeStr = bundle.getString("store");
                try {
                    // The store extra may be a JSON array or a single object: if array parsing
                    // throws, the string is parsed as one object and wrapped in a one-element
                    // list.
                    store = JSONObject.parseArray(storeStr).toJavaList(Store.class);
                } catch (Exception e) {
                    store = new ArrayList<>();
                    store.add(JSONObject.parseObject(storeStr).toJavaObject(Store.class));
                }
            }
            if (bundle.containsKey("send_coupon_params")) {
                paramsMap = JSONObject.parseObject(bundle.getString("send_coupon_params"));
            }else {
                paramsMap = null;
            }

            if (bundle.containsKey("search")) {
                String searchStr = bundle.getString("search");
                screen = JSONObject.parseObject(searchStr).toJavaObject(Search.class);
            }
        }

        if (store == null || store.size() == 0) {
            store = UserInfo.getCache().getStores();
        }
    }

    public void setScreen(Search screen) {
        this.screen = screen;
    }

    public Search getScreen() {
        // Returns a new empty Search without storing it, so callers never see null even before a
        // filter is set.
        return screen == null ? new Search() : screen;
    }

    public List<Store> getStore() {
        return store;
    }

    /**
     * Starts from the filter's own parameters and adds paging with 20 rows per page plus the
     * mobile text currently typed in the view.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = getScreen().paramsMap();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        map.put("mobile", view.getMobile());
        // Store-level users are scoped by store ids and only by adviser when the filter holds one
        // with a non-empty id; all other users are always limited to their own user id.
        if (UserInfo.getCache().isDzOrJms()) {
            map.put("store_id", Store.id(store));
            if (screen != null && screen.getAdvise() != null && !TextUtils.isEmpty(screen.getAdvise().getId())) {
                map.put("enabled", "true");
                map.put("user_id", screen.getAdvise().getId());
            }
        } else {
            map.put("enabled", "true");
            map.put("user_id", UserInfo.getCache().getUser_id());
        }
        return map;
    }

    /**
     * The counter goes up before the request, so the callback of the first refresh sees 1 and
     * later refreshes see 2 or more, which turns off the coupon preselection.
     */
    public void refresh() {
        refreshFirst++;
        // Set before paramsMap() runs so the request asks for page 1.
        mPage = 1;
        refresh(Url.NewMemberList, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<MemberDetail> list;
                    try {
                        // A missing data or list node, or a conversion error, becomes an empty
                        // list, so the screen shows no rows instead of failing.
                        list = json.getJSONObject("data").getJSONArray("list").toJavaList(MemberDetail.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }

        });
        // Sent right after the list request, not after it finishes, with the same page-1
        // parameters.
        getMemberCount();
    }

    /**
     * Sends whatever mPage currently holds; this method does not change it.
     */
    public void load() {
        load(Url.NewMemberList, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<MemberDetail> list;
                    try {
                        list = json.getJSONObject("data").getJSONArray("list").toJavaList(MemberDetail.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    setData(false, list);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }

        });
    }

    private void getMemberCount() {
        get(Url.InviteMemberNumber, paramsMap(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    // The data value is passed to the title as a string; a non-200 reply leaves
                    // the title unchanged.
                    view.updateTitle(json.getString("data"));
                }
            }
        });
    }

    @Override
    protected void setData(boolean isRefresh, List<MemberDetail> data) {
        if (data != null) {
            if (paramsMap != null) {
                if (refreshFirst == 1) {
                    String sendType = paramsMap.getString("send_type");
                    if ("1".equals(sendType)) {
                        // 全选会员
                        for (MemberDetail memberDetail : data) {
                            memberDetail.setCheck(true);
                        }
                    }else if ("2".equals(sendType)){
                        // 部分选中
                        List<String> membership_id = paramsMap.getJSONArray("membership_ids").toJavaList(String.class);
                        aa:for (MemberDetail memberDetail : data) {
                            for (String string : membership_id) {
                                if (string.equals(memberDetail.getId())) {
                                    memberDetail.setCheck(true);
                                    continue aa;
                                }
                            }
                        }
                    }
                }
            }else {
                // 根据查询类型决定选中状态
                for (MemberDetail memberDetail : data) {
                    // Without coupon parameters, every row in the page mirrors the view's
                    // select-all flag.
                    memberDetail.setCheck(view.isAll());
                }
            }
        }
        super.setData(isRefresh, data);
    }
}
