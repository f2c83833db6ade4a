/*
 * Drives the screen for editing an existing invite. It loads the template for the invite type,
 * then the invite's saved detail, then its attached images, and later sends edits, member-count
 * queries, image uploads and image deletions. refresh() starts a chain in which each request's
 * complete() starts the next: template(), then inviteDetail(), then imageList(). The type and
 * invite id come from the Bundle given to the constructor and go out with the template, detail and
 * update requests. The upload address is fetched and cached in uploadAddress, and the image list,
 * upload and delete requests all build on its objectId and type.
 */
package com.elritra.superadvise.presenter.fragment.home.work.invite;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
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
import com.elritra.superadvise.model.home.work.invite.InviteDetail;
import com.elritra.superadvise.model.home.work.invite.UploadAddress;
import com.elritra.superadvise.view.fragment.home.work.invite.IInviteUpdateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class InviteUpdatePresenter extends BasePresenter<IInviteUpdateView> {
    private int type;
    private String inviteId;
    /**
     * Edit state taken from the detail response: "1" makes isSave() true and "2" makes
     * inviteDetail() show a dialog. It stays "0" until that response arrives.
     */
    private String save = "0";
    private InviteDetail inviteDetail;
    /**
     * Stores and search filter chosen by the view; the presenter only holds them, and paramsMap
     * reads screen when building member-count queries.
     */
    private List<Store> store = new ArrayList<>();
    private Search screen = new Search();
    /**
     * Null until the first successful InviteUploadAddress response, then cached so uploadAddress()
     * can skip that request.
     */
    private UploadAddress uploadAddress;

    /**
     * Without a Bundle, type stays 0 and inviteId stays null, so template requests send
     * invite_type "0" and the detail request sends a null id.
     */
    public InviteUpdatePresenter(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
            inviteId = savedInstanceState.getString("invite_id");
        }
    }

    public int getType() {
        return type;
    }

    public boolean isSave() {
        return "1".equals(save);
    }

    public List<Store> selectStore() {
        return store;
    }

    public void setSelectStore(List<Store> store) {
        this.store = store;
    }

    public Search getScreen() {
        return screen;
    }

    public void setScreen(Search screen) {
        this.screen = screen;
    }

    /**
     * One call reloads template, detail and images, because template() chains to inviteDetail()
     * and that chains to imageList().
     */
    public void refresh() {
        template();
    }

    private void inviteDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", inviteId);
        get(Url.InviteDetail, params, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int errorCode, String message) {
                // On success, save and inviteDetail are replaced and the view is redrawn; any
                // other code toasts the server message, or a fallback string when the message is
                // empty.
                if (errorCode == 200) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    save = object.getString("save");
                    inviteDetail = object.getJSONObject("memberinvite").toJavaObject(InviteDetail.class);
                    view.updateDetail(inviteDetail);
                    if ("2".equals(save)) view.showDialog();
                } else {
                    view.toast(TextUtils.isEmpty(message) ? view.getStr(R.string.toast_13) : message);
                }
            }

            @Override
            public void complete() {
                // Runs once the detail request ends: images are loaded next and the
                // pull-to-refresh is ended. imageList may first have to fetch the upload address.
                super.complete();
                imageList();
                view.refreshComplete();
            }
        });
    }

    private void template() {
        HashMap<String, String> params = new HashMap<>();
        params.put("invite_type", String.valueOf(type));
        get(Url.InviteTemplate, params, new CallbackJson() {

            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView();
            }

            @Override
            public void todo(JSONObject jsonObject, int errorCode, String message) {
                if (errorCode == 200) {
                    List<CareDetail> data;
                    // A missing or malformed data array is treated as an empty list, so the view
                    // shows the empty state instead of an exception escaping.
                    try {
                        data = jsonObject.getJSONArray("data").toJavaList(CareDetail.class);
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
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
            public void http(int errorCode) {
                super.http(errorCode);
                // A 401 gets no error view here; the base http handler runs first for every code.
                if (errorCode != 401) view.setEmptyErrorView();
            }

            @Override
            public void complete() {
                // Detail loading starts from complete(), after the template response has been
                // handled.
                super.complete();
                inviteDetail();
            }
        });
    }

    /**
     * Builds the member-count query. With screen true and a filter set, it starts from the
     * filter's own map and adds enabled and user_id when an advisor is chosen; otherwise it starts
     * empty. type defaults to "3" only when the filter left it out, and store_id from the view is
     * written last, replacing any value from the filter. Example: screen false gives {type=3,
     * store_id=view.storeIds()}.
     */
    public HashMap<String, String> paramsMap(boolean screen) {
        HashMap<String, String> params = new HashMap<>();
        if (screen && this.screen != null) {
            params = this.screen.paramsMap();
            if (this.screen.getAdvise() != null) {
                params.put("enabled", "true");
                params.put("user_id", this.screen.getAdvise().getId());
            }
        }
        if (!params.containsKey("type")) params.put("type", "3");
        params.put("store_id", view.storeIds());
        return params;
    }

    /**
     * Shows a loading indicator, asks for the count of members matching paramsMap(screen), and
     * hands the returned data string to the view.
     */
    public void memberNumber(boolean screen) {
        view.loading(view.getStr(R.string.loading_12), Color.GRAY);
        get(Url.InviteMemberNumber, paramsMap(screen), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int errorCode, String message) {
                if (errorCode == 200) {
                    view.updateMemberNumber(jsonObject.getString("data"));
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
     * Writes id, permissions and invite_type into the caller's JSON object itself before posting,
     * so the passed object is changed. The server message is toasted whatever the result, and
     * updateSuccess follows only on 200.
     */
    public void update(JSONObject params) {
        params.put("id", inviteId);
        params.put("permissions", UserInfo.getCache().permissions());
        params.put("invite_type", type);
        view.loading(view.getStr(R.string.loading_22), Color.GRAY);
        post(Url.InviteUpdate, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int errorCode, String message) {
                view.toast(message);
                if (errorCode == 200) view.updateSuccess();
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * Ensures the upload address, then lists images under its type and objectId. Each returned URL
     * becomes an ImageData numbered by its index, so three URLs give numbers 0, 1 and 2; an empty
     * or missing list adds nothing.
     */
    private void imageList() {
        uploadAddress(() -> get(Url.InviteImageList + uploadAddress.getType() + "/" + uploadAddress.getObjectId() + "/", null, new CallbackJson() {

            @Override
            public void todo(JSONObject jsonObject, int errorCode, String message) {
                if (errorCode == 200) {
                    JSONArray urls = jsonObject.getJSONArray("data");
                    if (urls == null || urls.isEmpty()) return;
                    for (int i = 0; i < urls.size(); i++) {
                        ImageData data = new ImageData();
                        data.setNumber(i);
                        data.setUrl(urls.getString(i));
                        view.upload(data);
                    }
                }
            }
        }));
    }

    /**
     * Runs callback at once when an address is cached; otherwise fetches the address, caches it
     * and then runs callback. With a null callback the address is always fetched again. A response
     * that fails to parse leaves uploadAddress as it was and skips callback.
     */
    private void uploadAddress(InviteAddPresenter.Callback callback) {
        if (callback != null && uploadAddress != null) {
            callback.success();
            return;
        }
        view.loading(view.getStr(R.string.loading_7), Color.GRAY);
        get(Url.InviteUploadAddress, null, new CallbackJson() {

            @Override
            public void todo(JSONObject jsonObject, int errorCode, String message) {
                if (errorCode == 200) {
                    try {
                        uploadAddress = jsonObject.getJSONObject("data")
                                .toJavaObject(UploadAddress.class);
                        if (callback != null) callback.success();
                    } catch (Exception e) {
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
     * Encodes the chosen file to Base64 once the upload address is known; an empty result shows an
     * error and sends nothing. The image name is the current time in milliseconds, and the
     * returned URL is set on the same ImageData before the view receives it.
     */
    public void upload(ImageData data) {
        uploadAddress(() -> {
            String base64 = ImageUtil.getBase64(data.getFile(), true);
            if (StringUtil.isEmpty(base64)) {
                view.toast(R.string.toast_5);
            } else {
                view.loading(view.getStr(R.string.loading_7), Color.GRAY);
                JSONObject object = new JSONObject();
                object.put("imgStr", base64);
                object.put("imagesName", String.valueOf(System.currentTimeMillis()));
                object.put("objectId", uploadAddress.getObjectId());
                object.put("type", uploadAddress.getType());
                post(Url.InviteUpload, object.toJSONString(), new CallbackJson() {

                    @Override
                    public void todo(JSONObject jsonObject, int errorCode, String message) {
                        if (errorCode == 200) {
                            data.setUrl(jsonObject.getString("data"));
                            view.upload(data);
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
            }
        });
    }

    /**
     * Needs uploadAddress already set, which imageList or upload provides. The file name is the
     * last path segment of the image URL: for .../a/b/photo.jpg the request goes to InviteDelete +
     * objectId + "/photo.jpg/". The view drops the image only on a 200 response.
     */
    public void delete(ImageData data) {
        String[] split = data.getUrl().split("/");
        String url = Url.InviteDelete
                + uploadAddress.getObjectId() + "/"
                + split[split.length - 1] + "/";
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);
        post(url, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int errorCode, String message) {
                if (errorCode == 200) {
                    view.delete(data);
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
}
