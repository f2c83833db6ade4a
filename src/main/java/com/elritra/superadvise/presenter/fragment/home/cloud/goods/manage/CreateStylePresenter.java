/*
 * Creates a style from scratch. The constructor picks the store and an editable GoodsEdit, and
 * falls back to the first cached store and an empty GoodsEdit. generateProductCode records the
 * chosen category and obtains productCode, which upload and delete then use in the URL and the
 * request parameters. save posts the JSON the view builds, and labels are simply held for the
 * view.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.goods.manage.Category;
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsEdit;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ICreateStyleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateStylePresenter extends BasePresenter<ICreateStyleView> {

    private Store store;
    private Category category;
    private String productCode;

    private List<String> mLabel = new ArrayList<>();
    private GoodsEdit goodsData;

    public GoodsEdit getGoodsData() {
        return goodsData;
    }

    public Store getStore() {
        return store;
    }

    public Category getCategory() {
        return category;
    }

    public String getProductCode() {
        return productCode;
    }

    public List<String> getLabel() {
        return mLabel;
    }

    public void setLabel(List<String> mLabel) {
        this.mLabel = mLabel;
    }

    /**
     * Each fallback also applies when a bundle value parses to null. The store fallback requires
     * the cached store list to hold at least one entry.
     */
    public CreateStylePresenter(Bundle bundle) {
        if (bundle != null) {
            store = JSONObject.parseObject(bundle.getString("store"), Store.class);
            goodsData = JSONObject.parseObject(bundle.getString("goods_edit"), GoodsEdit.class);
        }
        if (goodsData == null) {
            goodsData = new GoodsEdit();
        }
        if (store == null) {
            store = UserInfo.getCache().getStores().get(0);
        }
    }

    /**
     * category is replaced before the request, so after a failed request getCategory returns the
     * new choice while productCode keeps its earlier value.
     */
    public void generateProductCode(Category category) {
        this.category = category;
        HashMap<String, String> param = new HashMap<>();
        param.put("categoryid", category.getValue());
        param.put("storeid", store.getDepartment_id());

        view.loading(view.getStr(R.string.loading_29), Color.GRAY);
        get(Url.GenerateProductCode, param, new CallbackJson() {

            @Override
            public void todo(JSONObject response, int code, String msg) {
                if (code == 200) {
                    productCode = response.getString("data");
                    // The captured parameter is used here, not the field, although both hold the
                    // same category.
                    view.setCategory(category.getLabel());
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
     * The destination folder is productCode, so a code must have been generated before any upload.
     */
    public void upload(File file, final ImageData imageData) {
        view.loading(view.getStr(R.string.loading_7), Color.GRAY);
        String url;
        if ("Detail".equals(imageData.getType())) {
            url = Url.UploadDetailImage;
        } else {
            url = Url.UploadImage;
        }
        uploadFile(url + productCode + "/", getHashMap("Middle", imageData.getType()), file, new CallbackJson() {
            @Override
            public void todo(JSONObject response, int code, String msg) {
                // On 200, Detail takes data.src as is, and other types take the first data path
                // prefixed with MyBuild.URL. A malformed reply shows toast_7.
                if (code == 200) {
                    try {
                        String url;
                        if ("Detail".equals(imageData.getType())) {
                            url = response.getJSONObject("data").getString("src");
                        } else {
                            url = MyBuild.URL + response.getJSONArray("data").getString(0);
                        }
                        imageData.setUrl(url);
                        view.uploadSuccess(imageData);
                    } catch (Exception e) {
                        view.toast(R.string.toast_7);
                    }
                } else {
                    // Detail is still accepted on a non-200 code whenever data.src is present, so
                    // the detail service's own success code works here. Other types show the
                    // server message.
                    if ("Detail".equals(imageData.getType())) {
                        try {
                            String url;
                            url = response.getJSONObject("data").getString("src");
                            imageData.setUrl(url);
                            view.uploadSuccess(imageData);
                        } catch (Exception e) {
                            view.toast(R.string.toast_7);
                        }
                    } else {
                        view.toast(msg);
                    }
                }
            }

            @Override
            public void complete() {
                view.loadComplete();
            }
        });
    }

    public void delete(final ImageData imageData) {
        // Returns early with a toast: no request is sent and no loading indicator is shown.
        if (StringUtil.isEmpty(imageData.getUrl())) {
            view.toast(R.string.goods_manage_61);
            return;
        }
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);
        // Derives the remove URL by replacing the first "/action/" with "/remove/", and tells the
        // server which product it belongs to through spuId.
        final String url = imageData.getUrl().replaceFirst("/action/", "/remove/");
        post(url, getHashMap("spuId", productCode), new CallbackJson() {
            @Override
            public void todo(JSONObject response, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    view.deleteSuccess(imageData);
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
     * The message is toasted for every reply, and saveSuccess runs only on 200.
     */
    public void save(String json) {
        view.loading(view.getStr(R.string.loading_13), Color.GRAY);
        post(Url.AddStoreStyle, json, new CallbackJson() {
            @Override
            public void todo(JSONObject response, int code, String msg) {
                view.toast(msg);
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
}
