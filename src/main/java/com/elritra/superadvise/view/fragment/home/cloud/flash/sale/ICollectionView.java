/*
 * Takes a JSONObject item and a single image string, with a callback that ends a refresh.
 */
package com.elritra.superadvise.view.fragment.home.cloud.flash.sale;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;

public interface ICollectionView extends BaseIView {
    void updateData(JSONObject item);
    void updateImage(String image);
    void refreshComplete();
}
