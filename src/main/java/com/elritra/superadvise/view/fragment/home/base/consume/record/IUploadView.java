/*
 * Upload screen contract that signals completion of a save and of a review.
 */
package com.elritra.superadvise.view.fragment.home.base.consume.record;

import com.elritra.superadvise.base.BaseIView;

public interface IUploadView extends BaseIView {
    void saveSuccess();

    void reviewSuccess();
}
