/*
 * Drives the invite-creation screen. refresh loads invite templates for the current invite type
 * and fires a separate settings request through isSetting; memberNumber counts matching members
 * from the filter and the selected store ids; save posts the finished invite. Image handling
 * shares the uploadAddress field: uploadAddress fetches it and caches it, upload runs only once it
 * is known, and delete and save reuse its object id. delete therefore needs uploadAddress to be
 * set already. Each request here that opens a loading dialog closes it in complete.
 */
package com.elritra.superadvise.presenter.fragment.home.work.invite;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.base.mine.member.Search;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.model.home.work.invite.UploadAddress;
import com.elritra.superadvise.view.fragment.home.work.invite.IInviteAddView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

@SuppressWarnings("ConstantConditions")
public class InviteAddPresenter extends BasePresenter<IInviteAddView> {

    /**
     * Invite type read from the Bundle key "type". It stays 0 when no Bundle is given and is sent
     * as invite_type.
     */
    private int type;
    /**
     * Stores picked on the screen. The presenter only holds this list and hands it back, and
     * setSelectStore replaces the reference.
     */
    private List<Store> store = new ArrayList<>();
    /**
     * Member filter that paramsMap reads when its use flag is true. setScreen may set it to null,
     * and paramsMap skips it in that case.
     */
    private Search screen = new Search();
    /**
     * Null until an InviteUploadAddress request succeeds. It then supplies the object id and type
     * for upload and delete, and the voucher field for save.
     */
    private UploadAddress uploadAddress;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSelectStore(List<Store> store) {
        this.store = store;
    }

    public List<Store> selectStore() {
        return store;
    }

    public Search getScreen() {
        return screen;
    }

    public void setScreen(Search screen) {
        this.screen = screen;
    }

    public InviteAddPresenter(Bundle data) {
        if (data != null) {
            type = data.getInt("type");
        }
    }

    public void refresh() {
        HashMap<String, String> params = new HashMap<>();
        params.put("invite_type", String.valueOf(type));
        // Runs as an independent request. The template request does not wait for it or depend on
        // its result.
        isSetting();
        get(Url.InviteTemplate, params, new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView();
            }

            @Override
            public void todo(JSONObject json, int code, String message) {
                if (code == 200) {
                    List<CareDetail> data = null;
                    // A missing or malformed data array leaves data null, so it falls through to
                    // the empty view rather than the error view.
                    try {
                        data = json.getJSONArray("data").toJavaList(CareDetail.class);
                    } catch (Exception ignored) {}
                    if (data == null || data.isEmpty()) {
                        view.setEmptyDataView();
                    } else {
                        view.updateData(data);
                    }
                } else {
                    view.toast(message);
                    view.setEmptyDataView();
                }
            }

            @Override
            public void http(int code) {
                super.http(code);
                // HTTP 401 skips the error view, and every other status code shows it, after
                // super.http has run.
                if (code != 401) {
                    view.setEmptyErrorView();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    /**
     * 请求设置状态，失败时不做提示
     */
    private void isSetting() {
        HashMap<String, String> params = new HashMap<>();
        params.put("invite_type", String.valueOf(getType()));
        params.put("permissions", UserInfo.getCache().permissions());
        get(Url.InviteSetting, params, new CallbackJson() {
            @Override
            public void response(String response) {
                JSONObject json = JSONObject.parseObject(response);
                if (json == null) {
                    return;
                }
                super.response(response);
            }

            @Override
            public void todo(JSONObject json, int code, String message) {
                if (code == 200) {
                    // Only a 200 reply surfaces anything: the server message is shown through
                    // toastAsyn.
                    view.toastAsyn(message);
                }
            }

            // These empty overrides replace the base handling without calling super, so HTTP
            // errors and network failures stay silent.
            @Override
            public void http(int code) {}

            @Override
            public void fail(Call call, Exception e) {}
        });
    }

    /**
     * With use false, the map holds only type "3" and store_id. With use true and a non-null
     * filter, it starts from the filter's own map, and an advise choice adds enabled=true and its
     * user_id. For example, use=false gives {type: "3", store_id: view.storeIds()}.
     */
    public HashMap<String, String> paramsMap(boolean use) {
        HashMap<String, String> params = new HashMap<>();
        if (use) {
            if (screen != null) {
                // The filter's map replaces the empty one. Keys it already holds are kept, and the
                // puts below write into it.
                params = screen.paramsMap();
                if (screen.getAdvise() != null) {
                    params.put("enabled", "true");
                    params.put("user_id", screen.getAdvise().getId());
                }
            }
        }
        // The default type is added only when the filter did not supply one.
        if (!params.containsKey("type")) {
            params.put("type", "3");
        }
        // Written last, so it overrides any store_id coming from the filter.
        params.put("store_id", view.storeIds());
        return params;
    }

    public void memberNumber(boolean use) {
        view.loading(view.getStr(R.string.loading_12), Color.GRAY);
        get(Url.InviteMemberNumber, paramsMap(use), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String message) {
                if (code == 200) {
                    // The count is passed to the view as the raw data string, without numeric
                    // parsing.
                    view.updateMemberNumber(json.getString("data"));
                } else {
                    view.toast(message);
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
     * Mutates the caller's object: it adds invite_type, permissions and, if an address has been
     * fetched, voucher, overwriting any same-named keys. The server message is toasted on every
     * reply, and saveSuccess runs only on 200.
     */
    public void save(JSONObject params) {
        params.put("invite_type", type);
        if (uploadAddress != null) {
            params.put("voucher", uploadAddress.getObjectId());
        }
        params.put("permissions", UserInfo.getCache().permissions());
        view.loading(view.getStr(R.string.loading_13), Color.GRAY);
        post(Url.InviteAdd, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String message) {
                view.toast(message);
                if (code == 200) {
                    view.saveSuccess();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    private void uploadAddress(Callback callback) {
        // A cached address with a callback skips the request. A null callback always refetches.
        if (callback != null && uploadAddress != null) {
            callback.success();
            return;
        }
        view.loading(view.getStr(R.string.loading_7), Color.GRAY);
        get(Url.InviteUploadAddress, null, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String message) {
                if (code == 200) {
                    // The callback runs inside this try, so an exception thrown by the callback is
                    // also reported with toast_7. When parsing fails, the callback does not run.
                    try {
                        uploadAddress = json.getJSONObject("data").toJavaObject(UploadAddress.class);
                        if (callback != null) {
                            callback.success();
                        }
                    } catch (Exception ignored) {
                        view.toast(R.string.toast_7);
                    }
                } else {
                    view.toast(message);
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
     * Gets the upload address first, then posts the image as base64. An empty encoding shows
     * toast_5 and sends nothing. On 200, the returned URL is stored in imageData before it is
     * handed to view.upload.
     */
    public void upload(ImageData imageData) {
        uploadAddress(() -> {
            String base64 = ImageUtil.getBase64(imageData.getFile(), true);
            if (StringUtil.isEmpty(base64)) {
                view.toast(R.string.toast_5);
                return;
            }
            view.loading(view.getStr(R.string.loading_7), Color.GRAY);
            JSONObject params = new JSONObject();
            params.put("imgStr", base64);
            // The image name is the current time in milliseconds.
            params.put("imagesName", String.valueOf(System.currentTimeMillis()));
            // uploadAddress is non-null here, because the callback runs only after it has been
            // cached or set.
            params.put("objectId", uploadAddress.getObjectId());
            params.put("type", uploadAddress.getType());
            post(Url.InviteUpload, params.toJSONString(), new CallbackJson() {
                @Override
                public void todo(JSONObject json, int code, String message) {
                    if (code == 200) {
                        imageData.setUrl(json.getString("data"));
                        view.upload(imageData);
                    } else {
                        view.toast(R.string.toast_7);
                    }
                }

                @Override
                public void complete() {
                    super.complete();
                    view.loadComplete();
                }
            });
        });

    }

    public void delete(ImageData imageData) {
        // The file name is the last path segment of the stored URL. Trailing empty strings are
        // dropped by split, so "a/b/123.jpg" and "a/b/123.jpg/" both give "123.jpg". The request
        // URL becomes InviteDelete + objectId + "/123.jpg/".
        String[] split = imageData.getUrl().split("/");
        String url = Url.InviteDelete + uploadAddress.getObjectId() + "/" + split[split.length - 1] + "/";
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);
        post(url, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String message) {
                if (code == 200) {
                    view.delete(imageData);
                } else {
                    view.toast(R.string.toast_15);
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
     * Continuation run once uploadAddress holds a value.
     */
    interface Callback {
        void success();
    }
}
