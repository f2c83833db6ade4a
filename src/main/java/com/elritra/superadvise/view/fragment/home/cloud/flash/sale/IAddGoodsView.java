/*
 * Form view that takes uploaded ImageData lists, drops a single deleted image, reports a save,
 * fills itself from a scanned GoodsEdit and supplies promotion tag strings.
 */
package com.elritra.superadvise.view.fragment.home.cloud.flash.sale;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsEdit;

import java.util.List;

public interface IAddGoodsView extends BaseIView {
    void uploadSuccess(List<ImageData> list);
    void deleteSuccess(ImageData data);
    void saveSuccess();
    void scanSuccess(GoodsEdit goodsEdit);
    List<String> promotionTags();
}
