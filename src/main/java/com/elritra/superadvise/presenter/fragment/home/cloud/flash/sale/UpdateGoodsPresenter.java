/*
 * Loads one flash-sale or bargain item's detail for editing and carries out image uploads, gallery
 * linking, deletions and updates for it. All writes except single image deletes go through the
 * private refresh(Callback). That method runs the callback at once when detail is already loaded,
 * and otherwise fetches the detail first, so update() can read detail's departmentId. The detail
 * fetch also works out cantEdit from the item's departments and creator. Each write shows a
 * loading indicator that its complete() dismisses.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.IUpdateGoodsView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateGoodsPresenter extends BasePresenter<IUpdateGoodsView>{
    private String goodsType,id,infoId;
    private JSONObject detail;
    /**
     * True when the reply had no detail, or when the item spans more than one department and was
     * created by another user.
     */
    private boolean cantEdit;

    public String getGoodsType() {
        return goodsType;
    }

    public JSONObject getDetail() {
        return detail;
    }

    public boolean cantEdit() {
        return cantEdit;
    }

    public UpdateGoodsPresenter(Bundle bundle) {
        if (bundle != null){
            goodsType = bundle.getString("goods_type");
            id = bundle.getString("goods_id");
            // Only haggle goods read a time slot id, so other types send only id.
            if ("haggle".equals(goodsType)){
                infoId = bundle.getString("time_slot_id");
            }
        }
    }

    public void refresh(){
        refresh(null);
    }

    /**
     * With a callback and a loaded detail, the callback runs with no request. Without a callback,
     * as in the public refresh(), the detail is fetched again even if cached. On a non-200 reply
     * the callback is not run, so the pending write stops after the message.
     */
    private void refresh(Callback callback){
        if (callback != null && detail != null){
            callback.success();
            return;
        }
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("id",id);
        if ("haggle".equals(goodsType)){
            paramsMap.put("infoId",infoId);
        }
        get(Url.FlashDetail, paramsMap, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200){
                    detail = jsonObject.getJSONObject("data");
                    // For example, departmentId [A, B] with a createUserid other than the cached
                    // user id gives true, while a single department gives false whoever created
                    // it.
                    cantEdit = detail == null || (detail.getJSONArray("departmentId").size() > 1 && !detail.getString("createUserid").equals(UserInfo.getCache().getUser_id()));
                    view.updateData(detail);
                    // The pending write runs only after the view has received the new detail.
                    if (callback != null){
                        callback.success();
                    }
                }else{
                    view.toast(message);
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
     * Uploads files as "flash" data when type is "flash" and as "flashMain" for any other type,
     * tied to this goods id. Each returned entry's src and path become an ImageData tagged with
     * the caller's type.
     */
    public void uploadFiles(List<File> files, String type){
        refresh(() -> {
            view.loading(view.getStr(R.string.loading_7), Color.GRAY);
            HashMap<String,String> paramsMap = new HashMap<>();
            paramsMap.put("dataType","flash".equals(type) ? "flash" : "flashMain");
            paramsMap.put("dataId",id);
            uploadFiles(Url.Common.Upload, paramsMap, files, new CallbackJson() {
                @Override
                public void todo(JSONObject jsonObject, int code, String message) {
                    if (code == 200){
                        JSONArray data = jsonObject.getJSONArray("data");
                        List<ImageData> imageDataList = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            ImageData imageData = new ImageData(type);
                            imageData.setUrl(data.getJSONObject(i).getString("src"));
                            imageData.setPath(data.getJSONObject(i).getString("path"));
                            imageDataList.add(imageData);
                        }
                        view.uploadSuccess(imageDataList);
                    }else {
                        view.toast(message);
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
     * Links already uploaded paths into the gallery. The reply's data maps each path to a new file
     * id, which is set on the ImageData with that path. If data is missing, the exception is
     * caught and toast_4 is shown instead of reporting success.
     */
    public void upload(List<ImageData> images,List<String> paths){
        refresh(() -> {
            JSONObject paramsMap = new JSONObject();
            paramsMap.put("id",id);
            paramsMap.put("filePathList",paths);
            view.loading(view.getStr(R.string.loading_7), Color.GRAY);
            post(Url.FlashUploadGallery, paramsMap.toJSONString(), new CallbackJson() {
                @Override
                public void todo(JSONObject response, int code, String message) {
                    if (code == 200){
                        try {
                            JSONObject data = response.getJSONObject("data");
                            for (ImageData image : images){
                                image.setId(data.getString(image.getPath()));
                            }
                            view.uploadSuccess(images);
                        }catch (Exception e){
                            view.toast(R.string.toast_4);
                        }
                    }else {
                        view.toast(message);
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
     * Types "flash" and "flash_main" are deleted by file path and "flash_gallery" by file id; any
     * other type does nothing.
     */
    public void delete(ImageData imageData){
        switch (imageData.getType()){
            case "flash":
            case "flash_main":
                deleteImage(imageData);
                break;
            case "flash_gallery":
                deleteGallery(imageData);
                break;
        }
    }

    //商品图片删除
    private void deleteImage(ImageData imageData){
        HashMap<String,String> paramsMap = new HashMap<>();
        // The path is sent as a single string under the key "list".
        paramsMap.put("list",imageData.getPath());
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);
        post(Url.FlashDeleteImage, paramsMap, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                view.toast(message);
                if (code == 200){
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

    //商品画廊删除
    private void deleteGallery(ImageData imageData){
        HashMap<String,String> paramsMap = new HashMap<>();
        // Gallery images are deleted by the id set on them in upload().
        paramsMap.put("fileId",imageData.getId());
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);
        get(Url.FlashDeleteGallery, paramsMap, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                view.toast(message);
                if (code == 200){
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
     * Deletes the whole item by id, after refresh(Callback) has made sure the detail is loaded,
     * although this request sends only id.
     */
    public void deleteGoods(){
        refresh(() -> {
            HashMap<String,String> paramsMap = new HashMap<>();
            paramsMap.put("id",id);
            view.loading(view.getStr(R.string.loading_27), Color.GRAY);
            get(Url.FlashDelete, paramsMap, new CallbackJson() {
                @Override
                public void todo(JSONObject jsonObject, int code, String message) {
                    view.toast(message);
                    if (code == 200){
                        view.deleteSuccess();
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
     * Adds id and the item's departmentId list to the caller's object, changing it in place, and
     * sets product_type 2 for haggle goods before posting it.
     */
    public void update(JSONObject jsonObject){
        refresh(() -> {
            jsonObject.put("id",id);
            // Read from the loaded detail, which is why update() waits on refresh(Callback).
            jsonObject.put("departmentId",detail.getJSONArray("departmentId"));
            if ("haggle".equals(goodsType))
                jsonObject.put("product_type",2);
            view.loading(view.getStr(R.string.loading_6), Color.GRAY);
            post(Url.FlashStock.Update, jsonObject.toJSONString(), new CallbackJson() {
                @Override
                public void todo(JSONObject jsonObject, int code, String message) {
                    view.toast(message);
                    if (code == 200){
                        view.updateSuccess();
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
     * Continuation that refresh(Callback) runs once the detail is available.
     */
    interface Callback{
        void success();
    }
}
