/*
 * Backs a screen that edits a store's style (SPU): basic info, category, list/main/detail images
 * and spec groups. refresh() fires four independent requests: the category tree, two image lists
 * and the SPU record. Uploads, image deletes and the final PUT are keyed by productCode or spuID
 * from the Bundle. The two check methods ask the server whether stock exists before a spec group
 * or a new entry may be changed.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.goods.manage.Category;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecGroup;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IUpdateStyleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @describe Presenter：更新款号信息
 */

public class UpdateStylePresenter extends BasePresenter<IUpdateStyleView> {

    /**
     * Used in image URLs and stock checks, while spuID identifies the SPU for loading, image
     * deletion and the final update.
     */
    private String productCode; //款号
    private String spuID; //Id
    private List<Category> categoryData; //分类数据
    private String categoryId; //分类Id
    private List<String> label; //所需标签
    private String storeId; //所属门店Id

    //region GetSet
    public String getProductCode() {
        return productCode;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Walks the category tree depth-first, up to three levels, and returns the label path of the
     * first node whose value equals categoryId. Example: a match on a second-level child gives
     * "Clothing/Tops". It returns null when categoryId is empty, the tree is not loaded yet, or no
     * node matches.
     */
    public String getCategory() {
        String category = null;
        if (TextUtils.isEmpty(categoryId) || categoryData == null) {
            return category;
        }
        StringBuilder builder = new StringBuilder();
        Category one;
        Category two;
        Category three;
        for (int i = 0; i < categoryData.size(); i++) { //一级分类
            one = categoryData.get(i);
            // Each node is tested before its children, so a top-level match returns just its own
            // label with no separator.
            if (one.getValue().equals(categoryId)) {
                return one.getLabel();
            }
            if (one.getChildren() == null) {
                continue;
            }
            for (int j = 0; j < one.getChildren().size(); j++) { //二级分类
                two = one.getChildren().get(j);
                if (two.getValue().equals(categoryId)) {
                    return builder.append(one.getLabel()).append("/").append(two.getLabel()).toString();
                }
                if (two.getChildren() == null) {
                    continue;
                }
                for (int k = 0; k < two.getChildren().size(); k++) { //三级分类
                    three = two.getChildren().get(k);
                    if (three.getValue().equals(categoryId)) {
                        return builder.append(one.getLabel()).append("/").append(two.getLabel())
                                .append("/").append(three.getLabel()).toString();
                    }
                }
            }
        }
        return category;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreId() {
        return storeId;
    }
    //endregion

    public UpdateStylePresenter(Bundle bundle) {
        // Without a Bundle, both productCode and spuID stay null and every later request is built
        // with null values.
        if (bundle != null) {
            productCode = bundle.getString("product_code");
            spuID = bundle.getString("style_id");
        }
    }

    public void refresh() {
        // The category, LIST image and Main image requests each show and clear the loading dialog
        // themselves. The SPU request below does neither.
        productCategory();
        requestImage("LIST");
        requestImage("Main");
        HashMap<String, String> params = new HashMap<>();
        params.put("id", spuID);
        get(Url.GetSPU, params, new CallbackJson() {

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    // The view receives the raw "spu" object and the "spec" array from
                    // data.spuInfo and does its own mapping.
                    JSONObject spuInfo = json.getJSONObject("data").getJSONObject("spuInfo");
                    JSONObject spu = spuInfo.getJSONObject("spu");
                    JSONArray spec = spuInfo.getJSONArray("spec");
                    view.updateData(spu, spec);
                } else {
                    view.toast(msg);
                }
            }
        });
    }

    /**
     * Loads the image URLs of one type. The type is sent both in the query string and as the
     * "Middle" field of the JSON body.
     */
    private void requestImage(final String type) {
        view.loading(view.getStr(R.string.loading_4), Color.GRAY);
        post(Url.GetImage + productCode + "/?Middle=" + type,
                getJSONObject("Middle", type).toJSONString(),
                new CallbackJson() {

                    @Override
                    public void todo(JSONObject json, int code, String msg) {
                        if (code == 200) {
                            // A null "data" array leaves the existing images in the view
                            // untouched.
                            if (json.getJSONArray("data") != null) {
                                view.updateImage(type, json.getJSONArray("data").toJavaList(String.class));
                            }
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

    private void productCategory() {
        view.loading(view.getStr(R.string.loading_4), Color.GRAY);
        get(Url.GetCategoryData, null, new CallbackJson() {

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    try {
                        // The tree is taken from data.categoryDatainfos. Any parse failure gives
                        // an empty tree, so getCategory then returns null.
                        categoryData = json.getJSONObject("data").getJSONArray("categoryDatainfos").toJavaList(Category.class);
                    } catch (Exception e) {
                        categoryData = new ArrayList<>();
                    }
                    view.updateCategory();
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
     * 上传图片，Middle参数为图片类型
     */
    public void upload(File file, final ImageData data) {
        view.loading(view.getStr(R.string.loading_7), Color.GRAY);
        String url;
        // Detail images go to a different upload endpoint, and as the callback shows, their
        // response has a different shape.
        if ("Detail".equals(data.getType())) {
            url = Url.UploadDetailImage + productCode + "/";
        } else {
            url = Url.UploadImage + productCode + "/";
        }
        uploadFile(url, getHashMap("Middle", data.getType()), file,
                new CallbackJson() {

                    @Override
                    public void todo(JSONObject json, int code, String msg) {
                        if (code == 200) {
                            try {
                                // Detail responses carry an object with "src", while other types
                                // carry an array whose first entry is the URL. The URL is written
                                // into the same ImageData before it is handed back to the view.
                                String url = "Detail".equals(data.getType()) ?
                                        json.getJSONObject("data").getString("src") : json.getJSONArray("data").getString(0);
                                data.setUrl(url);
                                view.uploadSuccess(data);
                            } catch (Exception e) {
                                view.toast(R.string.toast_7);
                            }
                        } else {
                            // A Detail upload is still treated as a success on a non-200 code if
                            // data.src is present. Other types just show the server message.
                            if ("Detail".equals(data.getType())) {
                                try {
                                    String src = json.getJSONObject("data").getString("src");
                                    data.setUrl(src);
                                    view.uploadSuccess(data);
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

    public void delete(final ImageData data) {
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);
        String url;
        if ("Detail".equals(data.getType())) {
            // The remove endpoint is derived from the stored URL by replacing the first
            // "/action/". Detail URLs are used as they are. Other URLs are relative, for example
            // "/img/action/a.jpg" becomes MyBuild.URL + "/img/remove/a.jpg".
            url = data.getUrl().replaceFirst("/action/", "/remove/");
        } else {
            url = MyBuild.URL + data.getUrl().replaceFirst("/action/", "/remove/");
        }
        // The SPU id is sent as a form field in the delete request.
        post(url, getHashMap("spuId", spuID), new CallbackJson() {

            @Override
            public void todo(JSONObject json, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    view.deleteSuccess(data);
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
     * Checks stock for one spec name of this style. checkSuccess is reported only when the server
     * says there is no stock.
     */
    public void check(final SpecGroup group) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productCode", productCode); //SPUCode
        params.put("specName", group.getSpecName().getName()); //规格名
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);
        get(Url.HasStock, params, new CallbackJson() {

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    boolean hasStock = json.getBoolean("data");
                    // Existing stock blocks the change with a goods_manage_63 toast, and the group
                    // is not passed on.
                    if (hasStock) {
                        view.toast(R.string.goods_manage_63);
                    } else {
                        view.checkSuccess(group);
                    }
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

    public void update(JSONObject params) {
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        // Sends the JSON body as a PUT to the URL ending in spuID, with no query map.
        put(Url.UpdateStoreStyle + spuID, null, params.toJSONString(), new CallbackJson() {

            @Override
            public void todo(JSONObject json, int code, String msg) {
                view.toast(msg);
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
     * Same stock check for the whole style, without a spec name. addSuccess fires only when there
     * is no stock, otherwise goods_manage_64 is shown.
     */
    public void check() {
        HashMap<String, String> params = new HashMap<>();
        params.put("productCode", productCode); //SPUCode
        view.loading(view.getStr(R.string.loading_12), Color.GRAY);
        get(Url.HasStock, params, new CallbackJson() {

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    boolean hasStock = json.getBoolean("data");
                    if (hasStock) {
                        view.toast(R.string.goods_manage_64);
                    } else {
                        view.addSuccess();
                    }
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
}
