/*
 * Smaller form than ICreateStyle2View: a category id without a flag, single uploaded or deleted
 * ImageData, and a save callback.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.ImageData;

public interface ICreateStyleView extends BaseIView {
    void setCategory(String categoryId);
    void uploadSuccess(ImageData data);
    void deleteSuccess(ImageData imageData);
    void saveSuccess();
}
