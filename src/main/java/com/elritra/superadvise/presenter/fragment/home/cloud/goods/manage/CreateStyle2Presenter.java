/*
 * Builds a new style from an existing goods item. refresh loads that item's SPU record into data
 * and then the category tree into categoryData, and ends the view's refresh either way.
 * generateProductCode asks the server for a product code in the chosen category, stores it and
 * categoryValue, and then copies the old item's image folders to the new code. The Main, LIST and
 * Detail images come back to the view. upload and delete work under newProductCode, so they rely
 * on a code having been generated first, and save posts the JSON the view builds.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.goods.manage.Category;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ICreateStyle2View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CreateStyle2Presenter extends BasePresenter<ICreateStyle2View> {

    private Goods goods;
    private Store store;
    private JSONObject data;
    private String newProductCode;
    private List<Category> categoryData;
    private List<String> labels;

    public Goods getGoods() {
        return goods;
    }

    public Store getStore() {
        return store;
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * Searches the category tree up to three levels deep for categoryValue and joins the labels on
     * the path with "/". For example, a match on a second-level child labelled Shirts under Tops
     * gives "Tops/Shirts". It returns null when the tree is not loaded, categoryValue is null, or
     * nothing matches.
     */
    public String getCategoryLabel() {
        if (categoryData == null) return null;
        for (Category category : categoryData) {
            if (category.getValue().equals(categoryValue)) {
                return category.getLabel();
            }
            if (category.getChildren() != null && !category.getChildren().isEmpty()) {
                for (Category categroy2 : category.getChildren()) {
                    if (categroy2.getValue().equals(categoryValue)) {
                        return category.getLabel() + "/" + categroy2.getLabel();
                    }
                    if (categroy2.getChildren() != null && !categroy2.getChildren().isEmpty()) {
                        for (Category categroy3 : categroy2.getChildren()) {
                            if (categroy3.getValue().equals(categoryValue)) {
                                return category.getLabel() + "/" + categroy2.getLabel() + "/" + categroy3.getLabel();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Set only when a product code is generated successfully, so it always matches newProductCode.
     */
    private String categoryValue;

    public String getProductCode() {
        return newProductCode;
    }

    public String getCategoryValue() {
        return categoryValue;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<String> getLabels() {
        return labels;
    }

    /**
     * goods and store are set only when a bundle is supplied, and refresh and generateProductCode
     * read them.
     */
    public CreateStyle2Presenter(Bundle bundle) {
        if (bundle != null) {
            goods = JSONObject.parseObject(bundle.getString("goods")).toJavaObject(Goods.class);
            store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        }
    }

    /**
     * Chains two requests: the SPU record first, then categoryData(). The view gets
     * refreshComplete(false) only after both succeed, and refreshComplete(true) on any failure,
     * non-200 reply or HTTP error along the way.
     */
    public void refresh() {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", goods.getProductid());
        get(Url.GetSPU, param, new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.refreshComplete(true);
            }

            @Override
            public void todo(JSONObject response, int code, String msg) {
                if (code == 200) {
                    // Kept for copy(), which reads spuInfo.spu.productCode from it as the source
                    // folder.
                    data = response.getJSONObject("data");
                    categoryData();
                } else {
                    view.refreshComplete(true);
                }
            }

            @Override
            public void http(int code) {
                super.http(code);
                view.refreshComplete(true);
            }
        });
    }

    private void categoryData() {
        get(Url.GetCategoryData, null, new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.refreshComplete(true);
            }

            @Override
            public void todo(JSONObject response, int code, String msg) {
                if (code == 200) {
                    // Assigned before updateData so the view can resolve labels through
                    // getCategoryLabel.
                    categoryData = response.getJSONObject("data").getJSONArray("categoryDatainfos").toJavaList(Category.class);
                    view.updateData();
                    view.refreshComplete(false);
                } else {
                    view.refreshComplete(true);
                }
            }

            @Override
            public void http(int code) {
                super.http(code);
                view.refreshComplete(true);
            }
        });
    }

    /**
     * auto is not used here; it is handed to view.setCategory unchanged. It is copied into a final
     * local so the anonymous callback can read it.
     */
    public void generateProductCode(final String categoryId, boolean auto) {
        final boolean finalAuto = auto;
        HashMap<String, String> param = new HashMap<>();
        param.put("categoryid", categoryId);
        param.put("storeid", store.getDepartment_id());

        view.loading(view.getStr(R.string.loading_29), Color.GRAY);
        get(Url.GenerateProductCode, param, new CallbackJson() {

            @Override
            public void todo(JSONObject response, int code, String msg) {
                if (code == 200) {
                    newProductCode = response.getString("data");
                    categoryValue = categoryId;
                    view.setCategory(categoryValue, finalAuto);
                    // Runs only after newProductCode is set, because both copy requests send it as
                    // the destination folder.
                    copy();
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
     * If refresh has not filled data, or the path is missing, the exception is swallowed and
     * productCode stays null. In that case nothing is copied. The main/list copy and the detail
     * copy are sent independently, with no ordering between them.
     */
    private void copy() {
        String productCode = null;
        try {
            productCode = data.getJSONObject("spuInfo").getJSONObject("spu").getString("productCode");
        } catch (Exception e) {

        }
        if (StringUtil.isEmpty(productCode)) return;
        copyMainAndList(productCode);
        copyDetail(productCode);
    }

    private void copyMainAndList(String code) {
        HashMap<String, String> param = new HashMap<>();
        param.put("oldFolder", code);
        param.put("newFolder", newProductCode);
        get(Url.CopyFolder, param, new CallbackJson() {
            @Override
            public void todo(JSONObject response, int code, String msg) {
                if (code == 200) {
                    List<String> imagesMain = new ArrayList<>();
                    List<String> imagesList = new ArrayList<>();
                    // Paths are sorted by substring: "Main" is checked first, so a path containing
                    // both goes to Main. Paths with neither are dropped. Unlike copyDetail, these
                    // paths are passed on without the MyBuild.URL prefix.
                    if (response.getJSONArray("data") != null) {
                        for (String image : response.getJSONArray("data").toJavaList(String.class)) {
                            if (image.contains("Main")) {
                                imagesMain.add(image);
                            } else if (image.contains("LIST")) {
                                imagesList.add(image);
                            }
                        }
                    }
                    // Both lists are sent even when empty, so the view always receives one update
                    // per type.
                    view.updateImage("Main", imagesMain);
                    view.updateImage("LIST", imagesList);
                } else {
                    view.toast(msg);
                }
            }
        });
    }

    private void copyDetail(String code) {
        HashMap<String, String> param = new HashMap<>();
        param.put("oldFolder", code);
        param.put("newFolder", newProductCode);
        get(Url.CopyFolderDetail, param, new CallbackJson() {
            @Override
            public void todo(JSONObject response, int code, String msg) {
                if (code == 200) {
                    List<String> images = new ArrayList<>();
                    if (response.getJSONArray("data") != null) {
                        for (String image : response.getJSONArray("data").toJavaList(String.class)) {
                            // Detail paths are made absolute by prefixing MyBuild.URL.
                            images.add(MyBuild.URL + image);
                        }
                    }
                    view.updateImage("Detail", images);
                } else {
                    view.toast(msg);
                }
            }
        });
    }

    /**
     * The endpoint is chosen by image type and addressed by newProductCode, e.g. UploadImage +
     * code + "/".
     */
    public void upload(File file, final ImageData imageData) {
        view.loading(view.getStr(R.string.loading_7), Color.GRAY);
        String url;
        if ("Detail".equals(imageData.getType())) {
            url = Url.UploadDetailImage;
        } else {
            url = Url.UploadImage;
        }
        uploadFile(url + newProductCode + "/", getHashMap("Middle", imageData.getType()), file, new CallbackJson() {
            @Override
            public void todo(JSONObject response, int code, String msg) {
                if (code == 200) {
                    // Main and LIST succeed only on code 200 and take the first path in the data
                    // array, prefixed with MyBuild.URL.
                    if ("Main".equals(imageData.getType()) || "LIST".equals(imageData.getType())) {
                        imageData.setUrl(MyBuild.URL + response.getJSONArray("data").getString(0));
                        view.uploadSuccess(imageData);
                        return;
                    }
                }
                // the detail image service reports success with code 0
                if (code == 0 && "Detail".equals(imageData.getType())) {
                    // The Detail src is used as returned, without a prefix. Any other pairing of
                    // code and type, such as Detail with 200, ends in the toast, with a fixed
                    // fallback text when msg is empty.
                    imageData.setUrl(response.getJSONObject("data").getString("src"));
                    view.uploadSuccess(imageData);
                } else {
                    view.toast(TextUtils.isEmpty(msg) ? "上传失败" : msg);
                }
            }

            @Override
            public void complete() {
                view.loadComplete();
            }
        });
    }

    public void delete(final ImageData imageData) {
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);
        // The remove endpoint comes from the image URL itself: the first "/action/" becomes
        // "/remove/", e.g. ".../action/a.jpg" becomes ".../remove/a.jpg".
        final String url = imageData.getUrl().replaceFirst("/action/", "/remove/");
        post(url, getHashMap("spuId", newProductCode), new CallbackJson() {
            @Override
            public void todo(JSONObject response, int code, String msg) {
                if (code == 200) {
                    view.toast(msg);
                    view.deleteSuccess(imageData);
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
     * The body is the JSON string built by the view. The message is shown whatever the outcome,
     * and saveSuccess fires only on 200.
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
