/*
 * View callbacks for an image upload, with the resulting ImageData list, for removal of one
 * ImageData entry, and for a successful submit.
 */
package com.elritra.superadvise.view.fragment.mine;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.ImageData;

import java.util.List;

public interface IComplainSuggestView extends BaseIView {
    void uploadSuccess(List<ImageData> list);

    void deleteSuccess(ImageData item);   //imageData删除的item

    void submitSuccess();
}
