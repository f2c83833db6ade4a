/*
 * Extends IPrivateView with callbacks for an image upload (the ImageData plus its url), a
 * successful save and a successful register.
 */
package com.elritra.superadvise.view.fragment.mine.bank.pri;

import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.view.fragment.mine.bank.IPrivateView;

public interface IPhotoView extends IPrivateView {
    void uploadSuccess(ImageData imageData, String url);

    void saveSuccess();

    void registerSuccess();
}
