/*
 * Receives an upload result as image url, file id and file name, then a separate save-success
 * signal.
 */
package com.elritra.superadvise.view.fragment.mine.seting.card;

import com.elritra.superadvise.base.BaseIView;

public interface IUpLoadView extends BaseIView {
    void uploadSuccess(String imgUrl, String fileId, String fileName);

    void saveSuccess();
}
