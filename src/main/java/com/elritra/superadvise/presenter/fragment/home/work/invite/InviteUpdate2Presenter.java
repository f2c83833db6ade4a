/*
 * Drives an invite edit screen: it loads the message templates for the invite type, then the
 * invite's saved details, then the image upload location, and lists the images already stored
 * there. Each step is started from the previous request's complete() callback, so template() is
 * the entry point and the order template, detail, uploadAddress, imageList is fixed. The fetched
 * inviteDetail and uploadAddress are kept as fields. When the invite has a voucher it replaces the
 * location's objectId, so imageList, upload and delete all address that invite's image folder.
 * Images are uploaded as base64 data URIs, and the member count and update calls report back
 * through the view.
 */
package com.elritra.superadvise.presenter.fragment.home.work.invite;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.base.integral.supplement.UploadAddress;
import com.elritra.superadvise.model.home.base.mine.member.Screen;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.model.home.work.invite.InviteDetail;
import com.elritra.superadvise.model.home.work.invite.InviteStore;
import com.elritra.superadvise.view.fragment.home.work.invite.IInviteUpdate2View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class InviteUpdate2Presenter extends BasePresenter<IInviteUpdate2View> {

    /**
     * Image folder location from the upload-address request; null until that request parses, and
     * read by imageList, upload and delete, which need it set.
     */
    private UploadAddress uploadAddress;
    private Screen screen;
    private String inviteId;
    private int type;
    private String permissions;
    /**
     * All stores, passed in as a JSON string under "stores" and parsed once in the constructor.
     */
    private List<InviteStore> allStore;
    /**
     * Raw flag from the detail response; stays "0" until detail() succeeds, and isSave() treats
     * only "1" as true.
     */
    private String save = "0";
    private InviteDetail inviteDetail;

    /**
     * Starts as an empty list so getStore() returns a list before setStore is called.
     */
    private List<InviteStore> store = new ArrayList<>();

    public InviteUpdate2Presenter(Bundle bundle) {
        super();

        if (bundle != null) {
            inviteId = bundle.getString("invite_id");
            type = bundle.getInt("type");
            permissions = bundle.getString("permissions");
            allStore = JSONArray.parseArray(bundle.getString("stores"), InviteStore.class);
        }
    }

    public InviteDetail getDetail() {
        return inviteDetail;
    }

    public boolean isSave() {
        return "1".equals(save);
    }

    public String getInviteId() {
        return inviteId;
    }

    public int getType() {
        return type;
    }

    public String getPermissions() {
        return permissions;
    }

    public List<InviteStore> getStoreAll() {
        return allStore;
    }

    public List<InviteStore> getStore() {
        return store;
    }

    public void setStore(List<InviteStore> store) {
        this.store = store;
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    /**
     * Makes sure the upload location is known, then lists its images. A cached location skips the
     * request and goes straight to imageList(); otherwise imageList() runs from complete() only if
     * parsing produced a location.
     */
    public void uploadAddress() {

        if (uploadAddress != null) {
            imageList();
            return;
        }

        view.loading("请求上传地址", Color.GRAY);


        get("https://gw.retail-app.example/member/memberinvite/uploadAdderss/", null, new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String data) {
                if (code == 200) {
                    try {
                        // Any failure reading data or converting it leaves uploadAddress null, so
                        // complete() will not list images.
                        uploadAddress = result.getJSONObject("data").toJavaObject(UploadAddress.class);

                        //如果 已经打开  请求字段回调了数据了  那么 把 后台返回的  objectId 覆盖
                        if (inviteDetail != null && !TextUtils.isEmpty(inviteDetail.getVoucher())) {
                            uploadAddress.setObjectId(inviteDetail.getVoucher());
                        }

                    } catch (Exception e) {
                        view.toast("上传地址解析失败");
                    }
                } else {
                    view.toast(data);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
                if (uploadAddress != null) {
                    imageList();
                }
            }
        });
    }

    /**
     * Loads the invite by inviteId, storing its save flag and InviteDetail and handing the detail
     * to the view. It starts uploadAddress() from complete(), after inviteDetail is set on a 200,
     * so the voucher override there can see it.
     */
    private void detail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", inviteId);
        get("https://gw.retail-app.example/member/memberinvite/ViewAndSaveMemberInvite/", map, new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String data) {
                if (code == 200) {

                    JSONObject d = result.getJSONObject("data");

                    save = d.getString("save");
                    inviteDetail = d.getJSONObject("memberinvite").toJavaObject(InviteDetail.class);

                    view.updateData(inviteDetail);
                } else {
                    view.toast(TextUtils.isEmpty(data) ? "未获取到邀约详情" : data);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();

                uploadAddress();
            }
        });
    }

    /**
     * Entry point of the load chain: fetches templates for the current invite type and shows them,
     * or the empty or error view. Its complete() calls detail() without checking the result, so
     * the invite loads even when the template list is empty.
     */
    public void template() {
        HashMap<String, String> map = new HashMap<>();
        map.put("invite_type", String.valueOf(type));

        get("https://gw.retail-app.example/member/memberinvite/loadTemplate/", map, new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String data) {
                if (code == 200) {
                    List<CareDetail> list;
                    // A parse error is handled like an empty response and shows the empty view.
                    try {
                        list = result.getJSONArray("data").toJavaList(CareDetail.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }

                    if (list == null || list.size() == 0) {
                        view.setEmptyDataView();
                    } else {
                        view.updateData(list);
                    }

                } else {
                    view.toast(data);
                    view.setEmptyDataView();
                }
            }

            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView();
            }

            @Override
            public void http(int httpCode) {
                super.http(httpCode);

                // Status 401 is excluded here, so only other HTTP error statuses switch to the
                // error view.
                if (httpCode != 401) {
                    view.setEmptyErrorView();
                }
            }

            @Override
            public void complete() {
                super.complete();
                detail();
            }
        });
    }

    /**
     * Builds the member-count query. With a screen set and who true, the screen's parameters are
     * the base, plus enabled=true and user_id when an advisor is chosen; otherwise the map starts
     * empty. store_id is put last from the view, so it replaces any store_id the screen supplied.
     */
    public HashMap<String, String> paramsMap(boolean who) {

        HashMap<String, String> map = new HashMap<>();

        //存在 筛选参数 且 who 为 true 时  增加 人群参数
        if (screen != null && who) {
            map = screen.paramsMap();

            if (screen.getAdvise() != null) {
                map.put("enabled", "true");
                map.put("user_id", screen.getAdvise().getId());
            }
        }

        map.put("store_id", view.storeIds());

        return map;
    }

    /**
     * Lists the images already stored at the upload location. For type "invite" and objectId "42"
     * the request goes to .../source/Images/invite/42/, and each returned URL becomes an ImageData
     * numbered by its array position and sent to the view one at a time. Non-200 responses and
     * empty arrays send nothing.
     */
    public void imageList() {

        String url = "https://gw.retail-app.example/source/Images/" + uploadAddress.getType() + "/" + uploadAddress.getObjectId() + "/";

        get(url, null, new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String data) {
                if (code == 200) {
                    JSONArray array = result.getJSONArray("data");

                    if (array != null && array.size() > 0) {
                        for (int i = 0; i < array.size(); i++) {
                            ImageData imageData = new ImageData();
                            imageData.setNumber(i);
                            imageData.setUrl(array.getString(i));

                            view.upload(imageData);
                        }
                    }
                }
            }
        });
    }

    /**
     * Queries the number of members matching paramsMap(who) and passes the returned count string
     * to the view; with who false only the store filter applies.
     */
    public void memberNumber(boolean who) {

        view.loading("查询会员数量", Color.GRAY);

        get("https://gw.retail-app.example/member/membership/getMemberCount", paramsMap(who), new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String data) {
                if (code == 200) {
                    view.refreshMemberNumber(result.getString("data"));
                } else {
                    view.toast(data);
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
     * Posts the already serialized invite JSON. The response message is toasted for every code,
     * and updateSuccess() follows only on 200.
     */
    public void update(String param) {

        view.loading("更新中", Color.GRAY);

        post("https://gw.retail-app.example/member/memberinvite/updateMemberInvite/", param, new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String data) {
                view.toast(data);

                if (code == 200) {
                    view.updateSuccess();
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
     * Uploads one picked image into the current image folder; if reading the file fails it toasts
     * and sends nothing. The image name is the current time in milliseconds. On 200 the returned
     * URL is written into the given imageData before the view receives it, so the caller's object
     * is updated in place.
     */
    public void upload(File file, final ImageData imageData) {

        //需要base64字符串
        String base64 = imageToBase64(file);

        if (base64 == null) {
            view.toast("图片压缩失败");
            return;
        }

        JSONObject param = new JSONObject();
        param.put("imgStr", base64);
        param.put("imagesName", String.valueOf(System.currentTimeMillis()));
        param.put("objectId", uploadAddress.getObjectId());
        param.put("type", uploadAddress.getType());

        view.loading("上传中", Color.GRAY);

        post("https://gw.retail-app.example/source/uploadBase64/", param.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String data) {

                if (code == 200) {
                    imageData.setUrl(result.getString("data"));
                    view.upload(imageData);
                } else {
                    view.toast("上传失败");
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
     * Returns the file as a data URI such as data:image/png;base64,<encoded bytes>. Only the bytes
     * returned by one read() call are encoded, and Base64.DEFAULT wraps the output with line
     * breaks. Returns null when opening or reading throws; the stream is closed in finally either
     * way.
     */
    private String imageToBase64(File file) {
        String type = "data:" + getImageType(file) + ";base64,";

        String base64 = null;
        InputStream is = null;
        byte[] bytes = null;
        try {
            is = new FileInputStream(file);
            bytes = new byte[(int) file.length()];
            int len = is.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, len, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return base64 != null ? type + base64 : null;
    }

    /**
     * Finds the MIME type from the image header alone: inJustDecodeBounds fills outMimeType
     * without allocating pixels. When the file cannot be decoded the type is empty and image/jpeg
     * is used.
     */
    private String getImageType(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        Log.d("===", file.getAbsolutePath());
        return TextUtils.isEmpty(options.outMimeType) ? "image/jpeg" : options.outMimeType;
    }

    /**
     * Deletes an image by the last path segment of its URL in the current folder. A URL ending in
     * /img/171.jpg gives 171.jpg and the request .../deleteInviteImages/<objectId>/171.jpg/. The
     * view drops imageData only after a 200.
     */
    public void delete(final ImageData imageData) {

        String[] split = imageData.getUrl().split("/");

        String url = "https://gw.retail-app.example/source/deleteInviteImages/" + uploadAddress.getObjectId() + "/" + split[split.length - 1] + "/";

        view.loading("删除中", Color.GRAY);

        post(url, new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String data) {
                if (code == 200) {
                    view.delete(imageData);
                } else {
                    view.toast("删除失败");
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
