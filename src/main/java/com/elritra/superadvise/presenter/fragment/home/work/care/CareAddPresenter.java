/*
 * Backs the screen for adding a care task of a given type. refresh loads the templates for that
 * type while a separate settings check runs alongside it. memberNumber counts the members that
 * match the selected stores and an optional filter, and save posts the finished task. The type
 * comes from the launch bundle or from setType, and every request sends it as care_type. The
 * screen filter and the selected stores are kept here for the view to read and replace, and both
 * start non-null.
 */
package com.elritra.superadvise.presenter.fragment.home.work.care;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.mine.member.Search;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.view.fragment.home.work.care.ICareAddView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CareAddPresenter extends BasePresenter<ICareAddView> {
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Holds the filter conditions the user chose; paramsMap turns them into request parameters
     * when filtering is on.
     */
    private Search screen;

    public Search getScreen() {
        return screen;
    }

    public void setScreen(Search screen) {
        this.screen = screen;
    }

    private List<Store> store;

    public void setSelectStore(List<Store> store) {
        this.store = store;
    }

    public List<Store> selectStore() {
        return store;
    }

    public CareAddPresenter(Bundle bundle) {
        super();
        store = new ArrayList<>();
        screen = new Search();
        if (null != bundle) {
            type = bundle.getInt("type");
        }
    }

    public void refresh() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("care_type", String.valueOf(type));
        // Starts a separate settings request without waiting for it, so the two replies can arrive
        // in either order.
        isSetting();
        get(Url.CareTemplate, hashMap, new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView();
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<CareDetail> list = null;
                    try {
                        // A missing or non-array data field throws during conversion and is
                        // handled like an empty list, showing the empty view.
                        list = json.getJSONArray("data").toJavaList(CareDetail.class);
                    } catch (Exception e) {
                        list = null;
                    }
                    if (null == list || list.size() == 0) {
                        view.setEmptyDataView();
                    } else {
                        view.updateData(list);
                    }
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }

            @Override
            public void http(int code) {
                super.http(code);
                // Codes other than 401 show the error view; a 401 is left to the base handling
                // alone.
                if(code != 401) {
                    view.setEmptyErrorView();
                }
            }
        });
    }

    /**
     * Sends the care type and the user's permissions to the settings endpoint, and a 200 reply
     * shows its message through toastAsyn. The empty fail and http overrides swallow errors, so
     * this check never shows an error view.
     */
    private void isSetting() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("care_type", String.valueOf(type));
        hashMap.put("permissions", UserInfo.getCache().permissions());
        get(Url.CareSetting, hashMap, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
               if(code == 200) {
                   view.toastAsyn(msg);
               }
            }

            @Override
            public void response(String body) {
                JSONObject jsonObject = JSONObject.parseObject(body);
                if(null == jsonObject) {
                    return;
                }
                super.response(body);
            }

            @Override
            public void fail(Call call, Exception e) {

            }

            @Override
            public void http(int code) {

            }
        });
    }

    /**
     * With filter false, or a null screen, only defaults are sent; for example, filter false gives
     * type=3 and store_id=view.storeIds(). With filter true the screen's own map is used, and a
     * chosen advise with an id adds enabled=true and user_id. In that case type is set to 3 only
     * if the screen map did not already set it.
     */
    public HashMap<String, String> paramsMap(boolean filter) {
        HashMap<String, String> map = new HashMap<>();
        if (filter) {
            if (null != screen) {
                map = screen.paramsMap();
                if (null != screen.getAdvise() && !TextUtils.isEmpty(screen.getAdvise().getId())) {
                    map.put("enabled", "true");
                    map.put("user_id", screen.getAdvise().getId());
                }
            }
        }
        if (!map.containsKey("type")) {
            map.put("type", "3");
        }
        // store_id is written last, so it replaces any store_id from the screen filter.
        map.put("store_id", view.storeIds());
        return map;
    }

    public void memberNumber(boolean filter) {
        view.loading(view.getStr(R.string.loading_12), -7829368);
        get(Url.InviteMemberNumber, paramsMap(filter), new CallbackJson() {
            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    // The count is read as a string from data and passed to the view as text.
                    view.updateMemberNumber(json.getString("data"));
                } else {
                    view.toast(msg);
                }
            }
        });
    }

    public void save(JSONObject jsonObject) {
        // Writes care_type and permissions into the caller's object, so the JSONObject passed in
        // is changed in place.
        jsonObject.put("care_type", type);
        jsonObject.put("permissions", UserInfo.getCache().permissions());
        view.loading(view.getStr(R.string.loading_13), -7829368);
        post(Url.CareAdd, jsonObject.toJSONString(), new CallbackJson() {
            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }

            @Override
            public void todo(JSONObject json, int code, String msg) {
                // The server message is shown for every reply, and success is signalled only on
                // 200.
                view.toast(msg);
                if (code == 200) {
                    view.success();
                }
            }
        });
    }
}
