/*
 * Supplies an int method id and receives data updates, refresh completion and image upload results
 * with the uploaded url; the pub views in this document extend it.
 */
package com.elritra.superadvise.view.fragment.mine.bank;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.ImageData;

public interface IPublicView extends BaseIView {
    int methodId();

    void updateData();

    void refreshComplete();

    void uploadSuccess(ImageData imageData, String url);

}
