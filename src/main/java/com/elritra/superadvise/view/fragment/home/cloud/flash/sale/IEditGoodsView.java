/*
 * Declares BaseIView callbacks for editing FlashGoods: receiving the goods data and its ImageData
 * list, per-image delete and upload results, and argument-less signals for delete completion,
 * refresh completion and update success.
 */
package com.elritra.superadvise.view.fragment.home.cloud.flash.sale;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.flash.sale.FlashGoods;

import java.util.List;

public interface IEditGoodsView extends BaseIView {
    void updateData(FlashGoods data);

    void updateImage(List<ImageData> images);

    void deleteSuccess(ImageData data);

    void uploadSuccess(ImageData data);

    void deleteComplete();

    void refreshComplete();

    void updateSuccess();
}
