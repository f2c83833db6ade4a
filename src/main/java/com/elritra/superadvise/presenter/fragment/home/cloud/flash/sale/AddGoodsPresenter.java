/*
 * Drives the add/edit screen for a flash-sale or haggle product: it reads the target store and
 * goods type from the fragment arguments, obtains a server-generated product id, and uses that id
 * to tag image uploads, gallery registration and the final save. generateId keeps the id in a
 * field and runs its callback only once an id is present, so uploadFiles, upload and save each
 * wait for it before sending their own request. Deletion is routed by image type to one of two
 * endpoints, and a scan lookup fills the form from stock data by batch number. Each request shows
 * a loading dialog that its complete callback dismisses.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsEdit;
import com.elritra.superadvise.model.home.work.goods.record.GoodsRecord;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.IAddGoodsView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddGoodsPresenter extends BasePresenter<IAddGoodsView> {

    /**
     * 门店id
     */
    private List<String> storeIds = new ArrayList<>();
    /**
     * 商品类型
     */
    private String goodsType;
    /**
     * 修改--商品信息
     */
    private GoodsRecord goodsRecord = null;
    /**
     * id
     */
    private String generateId;


    /**
     * With a goods_record argument the presenter is in edit mode: the record's store becomes the
     * only store id and the type is fixed to flash_sale. Otherwise a store JSON and a goods_type
     * string are read. A null bundle leaves storeIds empty and goodsType null.
     */
    public AddGoodsPresenter(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("goods_record")) {
                goodsRecord = JSONObject.parseObject(bundle.getString("goods_record")).toJavaObject(GoodsRecord.class);
                storeIds.add(goodsRecord.getStoreId());
                goodsType = "flash_sale";
            } else {
                Store store = JSONObject.parseObject(bundle.getString("store"), Store.class);
                goodsType = bundle.getString("goods_type");
                storeIds.add(store.getDepartment_id());
            }
        }
    }

    public String getGoodsType() {
        return goodsType;
    }

    public List<String> getStoreIds() {
        return storeIds;
    }

    /**
     * Replaces the list reference itself; save sends whichever list is set at the moment its
     * callback runs.
     */
    public void setStoreIds(List<String> storeIds) {
        this.storeIds = storeIds;
    }

    public GoodsRecord getGoodsRecord() {
        return goodsRecord;
    }


    /**
     * 商品保存前获取id
     */
    public void generateId(Callback callback) {
        // Once an id is stored, the callback fires at once without a request, so after the first
        // successful response later calls reuse the same id.
        if (!TextUtils.isEmpty(generateId)) {
            if (callback != null) callback.success();
            return;
        }

        view.loading(view.getStr(R.string.loading_4), Color.GRAY);
        get(Url.FlashStock.GenerateId, null, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    // The id is the plain string under data; it is kept for the presenter's
                    // lifetime and shared by uploads, gallery registration and save.
                    generateId = data.getString("data");
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
                // The callback is deferred to complete so the loading dialog is dismissed first,
                // and it is skipped when no id was stored, which leaves the pending upload or save
                // unsent.
                if (callback != null && !TextUtils.isEmpty(generateId)) {
                    callback.success();
                }
            }
        });
    }

    /**
     * 上传文件
     */
    public void uploadFiles(List<File> files, final String key) {
        // The upload is chained behind generateId so every file is sent with the product id as
        // dataId.
        generateId(() -> {
            view.loading(view.getStr(R.string.loading_7), Color.GRAY);

            HashMap<String, String> map = new HashMap<>();
            // Only the key flash is sent as dataType flash; any other key, null included, sends
            // flashMain. The key itself is still stored on each returned ImageData.
            map.put("dataType", !"flash".equals(key) ? "flashMain" : "flash");
            map.put("dataId", generateId);

            uploadFiles(Url.Common.Upload, map, files, new CallbackJson() {
                @Override
                public void todo(JSONObject data, int code, String msg) {
                    if (code == 200) {
                        // Each element of data must carry src and path; src becomes the display
                        // URL and path is later used as the lookup key in upload and as the delete
                        // argument in deleteImage.
                        JSONArray array = data.getJSONArray("data");
                        List<ImageData> list = new ArrayList<>();
                        ImageData imageData;
                        for (int i = 0; i < array.size(); i++) {
                            imageData = new ImageData(key);
                            imageData.setUrl(array.getJSONObject(i).getString("src"));
                            imageData.setPath(array.getJSONObject(i).getString("path"));
                            list.add(imageData);
                        }
                        view.uploadSuccess(list);
                    } else {
                        view.toast(msg);
                    }
                }

                @Override
                public void complete() {
                    view.loadComplete();
                }
            });
        });
    }

    /**
     * 上传多张图片
     *
     * @param filePaths 文件路径
     */
    public void upload(List<ImageData> list, List<String> filePaths) {
        // Registers already-uploaded files as gallery entries for the generated id: the request
        // carries the id and the list of paths, and the response maps each path to a file id.
        generateId(() -> {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", generateId);
            jsonObject.put("filePathList", filePaths);

            view.loading(view.getStr(R.string.loading_7), Color.GRAY);

            post(Url.FlashUploadGallery, jsonObject.toJSONString(), new CallbackJson() {
                @Override
                public void todo(JSONObject data, int code, String msg) {
                    if (code == 200) {
                        try {
                            JSONObject object = data.getJSONObject("data");
                            for (ImageData imageData : list) {
                                // The response object is keyed by path, so each ImageData gets the
                                // id stored under its own path; for example path a/1.jpg takes the
                                // value under key a/1.jpg. A missing data object throws and shows
                                // toast_4 instead of reporting success.
                                imageData.setId(object.getString(imageData.getPath()));
                            }
                            view.uploadSuccess(list);
                        } catch (Exception e) {
                            view.toast(R.string.toast_4);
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
        });
    }

    /**
     * 删除图片
     */
    public void delete(ImageData imageData) {
        // Types flash_main and flash are deleted by path through the image endpoint, flash_gallery
        // by file id through the gallery endpoint; any other type sends nothing.
        switch (imageData.getType()) {
            case "flash_main":
            case "flash":
                deleteImage(imageData);
                break;
            case "flash_gallery":
                deleteGallery(imageData);
                break;
        }
    }

    private void deleteImage(ImageData imageData) {
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);

        post(Url.FlashDeleteImage, getHashMap("list", imageData.getPath()), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                // The server message is shown for both outcomes; the view drops the image only on
                // code 200.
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

    private void deleteGallery(ImageData image) {
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);

        HashMap<String, String> map = new HashMap<>();
        // Gallery images are deleted by the file id assigned in upload, not by path.
        map.put("fileId", image.getId());
        get(Url.FlashDeleteGallery, map, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    view.deleteSuccess(image);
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
     * 保存
     *
     * @param params json对象
     */
    public void save(JSONObject params) {
        // Save also waits for the generated id, so uploads and the saved product share one id; the
        // caller's params object is mutated with id and departmentId before posting.
        generateId(() -> {
            params.put("id", generateId);
            params.put("departmentId", storeIds);

            // Only the haggle type adds product_type 2; flash_sale and other types send no
            // product_type.
            if ("haggle".equals(goodsType)) {
                params.put("product_type", 2);
            }

            view.loading(view.getStr(R.string.loading_13), Color.GRAY);
            post(Url.FlashStock.Save, params.toJSONString(), new CallbackJson() {
                @Override
                public void todo(JSONObject data, int code, String msg) {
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
        });
    }

    /**
     * 扫码获取库存商品信息
     */
    public void goodsScan(String number) {
        // Looks up stock goods by batch number with onlyQuery set on every call; unlike the other
        // requests it does not need the generated id.
        HashMap<String, String> map = new HashMap<>();
        map.put("batchNo", number);
        map.put("onlyQuery", "true");

        view.loading(view.getStr(R.string.loading_12), Color.GRAY);
        get(Url.GoodsEdit, map, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    GoodsEdit goodsEdit;
                    try {
                        // If data is missing or cannot be mapped, an empty GoodsEdit is passed
                        // instead, so the view still receives scanSuccess.
                        goodsEdit = data.getJSONObject("data").toJavaObject(GoodsEdit.class);
                    } catch (Exception e) {
                        goodsEdit = new GoodsEdit();
                    }
                    view.scanSuccess(goodsEdit);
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
     * Single-method callback run by generateId; the lambdas in uploadFiles, upload and save
     * implement it.
     */
    public interface Callback {

        void success();
    }
}
