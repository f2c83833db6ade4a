/*
 * Style edit view filled from a JSONObject plus a JSONArray spec group, taking single uploaded or
 * deleted ImageData, update and add success callbacks, a checked SpecGroup, a category update and
 * images under a style string.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecGroup;

import java.util.List;

public interface IUpdateStyleView extends BaseIView {
    void updateData(JSONObject res, JSONArray specGroup);
    void uploadSuccess(ImageData data);
    void deleteSuccess(ImageData image);
    void updateSuccess();
    void addSuccess();
    void checkSuccess(SpecGroup item);
    void updateCategory();
    void updateImage(String style, List<String> images);
}
