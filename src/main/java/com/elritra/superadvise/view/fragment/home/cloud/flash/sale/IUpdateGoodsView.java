/*
 * Form view filled from a JSONObject that takes uploaded ImageData lists, reports update success
 * and refresh end, and supplies promotion tag strings.
 */
package com.elritra.superadvise.view.fragment.home.cloud.flash.sale;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.ImageData;

import java.util.List;

public interface IUpdateGoodsView extends BaseIView {
    void uploadSuccess(List<ImageData> list);
    void deleteSuccess(ImageData data);
    /**
     * Overload without arguments; the version above takes the removed ImageData, so callers pick
     * one by argument.
     */
    void deleteSuccess();
    void updateSuccess();
    void refreshComplete();
    void updateData(JSONObject res);
    List<String> promotionTags();
}
