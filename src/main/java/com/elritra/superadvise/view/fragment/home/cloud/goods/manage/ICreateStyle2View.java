/*
 * Form view taking a category id with an isNotFirst flag, single uploaded or deleted ImageData,
 * save and refresh-end callbacks (the latter with isMultiple), and images grouped under a style
 * string.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.ImageData;

import java.util.List;

public interface ICreateStyle2View extends BaseIView {
    void setCategory(String categoryId, boolean isNotFirst);
    void uploadSuccess(ImageData data);
    void deleteSuccess(ImageData id);
    void saveSuccess();
    void refreshComplete(boolean isMultiple);
    void updateData();
    void updateImage(String style, List<String> images);
}
