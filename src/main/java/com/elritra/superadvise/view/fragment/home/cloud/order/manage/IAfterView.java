/*
 * Declares a view with data-update and refresh-complete hooks, an upload callback that receives
 * ImageData, and a separate success callback.
 */
package com.elritra.superadvise.view.fragment.home.cloud.order.manage;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.ImageData;

public interface IAfterView extends BaseIView {

    void updateData();
    void refreshComplete();

    void uploadSuccess(ImageData data);

    void success();

}
