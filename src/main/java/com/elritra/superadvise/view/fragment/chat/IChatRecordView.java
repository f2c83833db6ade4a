/*
 * Extends BaseIView with an upload callback that receives a path, plus a hook for registering a
 * receiver.
 */
package com.elritra.superadvise.view.fragment.chat;

import com.elritra.superadvise.base.BaseIView;

public interface IChatRecordView extends BaseIView {
    void uploadSuccess(String path);
    void registerReceiver();
}
