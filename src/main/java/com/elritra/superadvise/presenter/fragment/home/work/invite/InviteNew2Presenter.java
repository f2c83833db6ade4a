/*
 * Backs a member-invite setup screen. The constructor reads the invite type, permissions and full
 * store list from a Bundle. Each public action sends a request through BasePresenter's get or post
 * with a CallbackJson, then passes results, toasts and loading states to the IInviteNew2View.
 * template() also calls uploadAddress(), which caches the upload target; upload and delete build
 * their requests from that cached objectId and type. Images are sent as base64 data URIs built
 * from the file's decoded MIME type.
 */
package com.elritra.superadvise.presenter.fragment.home.work.invite;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.base.integral.supplement.UploadAddress;
import com.elritra.superadvise.model.home.base.mine.member.Screen;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.model.home.work.invite.InviteStore;
import com.elritra.superadvise.view.fragment.home.work.invite.IInviteNew2View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class InviteNew2Presenter extends BasePresenter<IInviteNew2View>{
    private int type;
    private String permissions;
    /**
     * Filled only from the Bundle's "stores" JSON; the chosen stores are kept separately in store,
     * which starts as an empty list and is replaced wholesale by setStore.
     */
    private List<InviteStore> allStore;
    private List<InviteStore> store = new ArrayList<>();//设置的门店信息
    /**
     * Starts non-null, but setScreen can replace it with null, which paramsMap checks for.
     */
    private Screen screen = new Screen();
    /**
     * Stays null until uploadAddress() gets a 200 response that parses; once set, uploadAddress()
     * sends no further requests.
     */
    private UploadAddress uploadAddress;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPermissions() {
        return permissions;
    }

    public List<InviteStore> getStoreAll() {
        return allStore;
    }

    public void setStore(List<InviteStore> store) {
        this.store = store;
    }

    public List<InviteStore> getStore() {
        return store;
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public UploadAddress getUploadAddress() {
        return uploadAddress;
    }

    /**
     * With a null bundle, type stays 0 and permissions and allStore stay null.
     */
    public InviteNew2Presenter(Bundle bundle) {
        if (bundle != null) {
            type = bundle.getInt("type");
            permissions = bundle.getString("permissions");
            allStore = JSONArray.parseArray(bundle.getString("stores"), InviteStore.class);
        }
    }

    /**
     * Only a 200 state reaches the view, as an asynchronous toast; other states, HTTP codes and
     * failures are swallowed because http and fail are overridden empty without calling super.
     */
    public void isSetting() {
        HashMap<String, String> map = new HashMap<>();
        map.put("invite_type", String.valueOf(getType()));
        map.put("permissions", getPermissions());
        get("https://api.example/member/memberinvite/checkInvitetypeIsSet/", map, new CallbackJson() {

            @Override
            public void response(String body) {
                // A body that parses to null returns here without being handed on to
                // super.response.
                JSONObject json = JSONObject.parseObject(body);
                if (json == null) {
                    return;
                }
                super.response(body);
            }

            @Override
            public void todo(JSONObject json, int state, String message) {
                if (state == 200) {
                    view.toastAsyn(message);
                    return;
                }
            }

            @Override
            public void http(int code) {
            }

            @Override
            public void fail(Call call, Exception e) {
            }
        });
    }

    public void template() {
        HashMap<String, String> map = new HashMap<>();
        map.put("invite_type", String.valueOf(getType()));
        get("https://api.example/member/memberinvite/loadTemplate/", map, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int state, String message) {
                if (state == 200) {
                    List<CareDetail> templates = null;
                    // A missing or malformed "data" array is caught and leaves templates null,
                    // which is then handled like an empty list.
                    try {
                        templates = json.getJSONArray("data").toJavaList(CareDetail.class);
                    } catch (Exception ignored) {
                    }

                    if (templates == null || templates.size() == 0) {
                        view.setEmptyDataView();
                    } else {
                        view.updateData(templates);
                    }
                }
                else {
                    view.toast(message);
                    view.setEmptyDataView();
                }
            }
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView();
            }
            @Override
            public void http(int code) {
                super.http(code);
                // Every HTTP code except 401 switches to the error view.
                if (code != 401) {
                    view.setEmptyErrorView();
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Ends the pull-to-refresh state whether the request succeeded or failed.
                view.refreshComplete();
            }
        });

        // Starts immediately rather than after the template response, so both requests run side by
        // side; it does nothing if the address is already cached.
        uploadAddress();
    }

    /**
     * With isScreen set and a screen present, the map starts from screen.paramsMap() and adds
     * enabled and user_id only when an advisor is chosen. store_id is always written last from the
     * view, so it overrides any store_id the screen put in. Example: isScreen false gives a map
     * holding only store_id.
     */
    public HashMap<String, String> paramsMap(boolean isScreen) {
        HashMap<String, String> map = new HashMap<>();
        if (isScreen && screen != null) {
            map = screen.paramsMap();
            if (screen.getAdvise() != null) {
                map.put("enabled", "true");
                map.put("user_id", screen.getAdvise().getId());
            }
        }
        map.put("store_id", view.storeIds());
        return map;
    }

    public void memberNumber(boolean isScreen) {
        // loading is paired with loadComplete in complete, so the indicator closes on both success
        // and failure.
        view.loading("查询会员数量", Color.GRAY);
        get("https://api.example/member/membership/getMemberCount", paramsMap(isScreen), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int state, String message) {
                if (state == 200) {
                    // The count is passed to the view as the raw string of "data".
                    view.refreshMemberNumber(json.getString("data"));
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

    public void save(String parameter) {
        view.loading("保存中", Color.GRAY);
        // The parameter string is posted unchanged as the request body, and the server message is
        // toasted for every state, success included.
        post("https://api.example/member/memberinvite/saveMemberInvite/", parameter, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int state, String message) {
                view.toast(message);
                if (state == 200) {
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

    public void uploadAddress() {
        // Returns without contacting the server when an address is already cached.
        if (uploadAddress != null) return;

        view.loading("请求上传地址", Color.GRAY);
        get("https://api.example/member/memberinvite/uploadAdderss/", null, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int state, String message) {
                if (state == 200) {
                    try {
                        uploadAddress = json.getJSONObject("data").toJavaObject(UploadAddress.class);
                    } catch (Exception e) {
                        view.toast("上传地址解析失败");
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
     * Needs a cached uploadAddress, since its objectId and type go into the request. On a 200
     * state the returned "data" URL is written into the same imageData, which is then passed to
     * view.upload.
     */
    public void upload(final File file, final ImageData imageData) {
        String base64 = imageToBase64(file);
        // A null means the file could not be read, and nothing is sent.
        if (base64 == null) {
            view.toast("图片压缩失败");
            return;
        }

        JSONObject json = new JSONObject();
        json.put("imgStr", base64);
        // A millisecond timestamp serves as the image name.
        json.put("imagesName", String.valueOf(System.currentTimeMillis()));
        json.put("objectId", uploadAddress.getObjectId());
        json.put("type", uploadAddress.getType());

        view.loading("上传中", Color.GRAY);
        post("https://api.example/source/uploadBase64/", json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int state, String message) {
                if (state == 200) {
                    imageData.setUrl(json.getString("data"));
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
     * Reads the file into a buffer sized from file.length(), encodes the bytes read, and prefixes
     * "data:<mime>;base64,". Example: a PNG yields "data:image/png;base64,..." Base64.DEFAULT
     * inserts line breaks into long output. An IOException is printed and yields null.
     */
    private String imageToBase64(File file) {
        String headerImage = "data:" + getImageType(file) + ";base64,";
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            int len = inputStream.read(buffer);
            String image = Base64.encodeToString(buffer, 0, len, Base64.DEFAULT);
            String header = headerImage + image;
            return header;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private String getImageType(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is decoded, so no pixel memory is allocated and just the size and
        // MIME fields are filled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // If the file cannot be decoded as an image, outMimeType stays empty and the type falls
        // back to image/jpeg.
        if (TextUtils.isEmpty(options.outMimeType)) {
            return "image/jpeg";
        }
        return options.outMimeType;
    }

    public void delete(final ImageData imageData) {
        // Only the last path segment of the stored URL is used as the file name. For example,
        // "x/y/123.jpg" gives "123.jpg", and the request path ends with objectId/123.jpg/.
        String[] strings = imageData.getUrl().split("/");
        String url = "https://api.example/source/deleteInviteImages/"
                + uploadAddress.getObjectId() + "/" + strings[strings.length - 1] + "/";

        view.loading("删除中", Color.GRAY);
        post(url, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int state, String message) {
                if (state == 200) {
                    // On success the view is told to drop the same imageData instance that was
                    // passed in.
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
