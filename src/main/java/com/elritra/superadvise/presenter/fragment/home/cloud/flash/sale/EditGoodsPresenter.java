/*
 * Edits one flash-sale goods record identified by the "detail_id" bundle value, which every
 * request sends as its id. refresh() loads the record and its pictures and keeps the parsed
 * FlashGoods in detail for the view to read. upload() and delete() manage single pictures through
 * the shared storage endpoints, while deleteGoods() and update() act on the whole record. Every
 * call that shows a loader ends it in the callback's complete().
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.flash.sale.FlashGoods;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.IEditGoodsView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditGoodsPresenter extends BasePresenter<IEditGoodsView> {

    /**
     * Null when the presenter was built without a bundle; it is still put into each request as
     * "id" or "dataId".
     */
    private String id;
    private FlashGoods detail;

    public FlashGoods getDetail() {
        return detail;
    }

    public EditGoodsPresenter(Bundle bundle) {
        super();
        if (bundle != null) {
            id = bundle.getString("detail_id");
        }
    }

    /**
     * Needs no loader of its own, because the view's pull-to-refresh state is closed in complete()
     * through refreshComplete().
     */
    public void refresh() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        get("https://gw.shopgateway.example/shop/flash/stock/getDetail", params, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    List<ImageData> list = new ArrayList<>();

                    try {  // 处理解析服务器错误格式
                        detail = jsonObject.getJSONObject("data").toJavaObject(FlashGoods.class);

                        // Each picture path becomes an ImageData of type "flash", with the path
                        // kept for deletes and the display URL built by detail.imageUrl(path); a
                        // record with two paths yields two entries.
                        if (detail.getPics() != null && detail.getPics().size() > 0) {
                            for (String s : detail.getPics()) {
                                ImageData imageData = new ImageData("flash");
                                imageData.setUrl(EditGoodsPresenter.this.detail.imageUrl(s));
                                imageData.setPath(s);
                                list.add(imageData);
                            }
                        }
                    } catch (Exception exception) {
                        // Any parse failure, including a missing "data" object, leaves an empty
                        // FlashGoods, so the view never receives null; entries already added to
                        // the list before the failure are still passed on.
                        detail = new FlashGoods();
                    }

                    view.updateData(detail);
                    view.updateImage(list);
                } else {
                    view.toast(msg);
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
     * The picture's own type goes out as "dataType" and the goods id as "dataId"; the same
     * ImageData instance is filled in and handed back.
     */
    public void upload(File file, ImageData imageData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dataType", imageData.getType());
        params.put("dataId", id);

        view.loading("上传中", Color.GRAY);

        uploadFile("https://gw.shopgateway.example/base/oss/upload", params, file, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    // The server returns "src" for display and "path" for storage; delete() later
                    // sends that path.
                    imageData.setUrl(jsonObject.getJSONObject("data").getString("src"));
                    imageData.setPath(jsonObject.getJSONObject("data").getString("path"));
                    view.uploadSuccess(imageData);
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
     * Only the storage path of one picture is sent as "list"; the record itself is changed only
     * through update().
     */
    public void delete(ImageData imageData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("list", imageData.getPath());

        view.loading("删除中", Color.GRAY);

        post("https://gw.shopgateway.example/base/oss/deleteBatch", params, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                // The server message is shown for success and failure alike, while deleteSuccess
                // fires only on code 200.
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
     * Removes the whole goods record by id; the view learns of success through deleteComplete().
     */
    public void deleteGoods() {
        HashMap<String,String> params = new HashMap<>();
        params.put("id",id);

        view.loading("删除中", Color.GRAY);

        get("https://gw.shopgateway.example/shop/flash/stock/delById", params, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                view.toast(msg);

                if (code == 200) {
                    view.deleteComplete();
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
     * Writes "id" into the caller's own JSONObject before posting it as the JSON body, so the
     * caller sees that key afterwards.
     */
    public void update(JSONObject param) {
        param.put("id", id);
        view.loading("修改中", Color.GRAY);

        post("https://gw.shopgateway.example/shop/flash/stock/update", param.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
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
}
