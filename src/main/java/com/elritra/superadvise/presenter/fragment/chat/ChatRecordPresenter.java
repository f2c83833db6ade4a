/*
 * Backs the chat record page. It holds the cached user and the conversation passed in as a JSON
 * string in the page's Bundle, and uploads files to that conversation. upload shows a loading
 * dialog, posts the file to Url.ChatUpload followed by the conversation id, and reports either the
 * returned "data" string or the error message to the view.
 */
package com.elritra.superadvise.presenter.fragment.chat;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.chat.Conversation;
import com.elritra.superadvise.view.fragment.chat.IChatRecordView;

import java.io.File;

public class ChatRecordPresenter extends BasePresenter<IChatRecordView> {
    private Conversation conversation;
    private final UserInfo user;

    public Conversation getConversation() {
        return conversation;
    }

    public UserInfo getUser() {
        return user;
    }

    public ChatRecordPresenter(Bundle data) {
        this.user = UserInfo.getCache();
        if (data != null) {
            // The "conversation" entry is a JSON string converted into Conversation by fastjson.
            // With a null Bundle, conversation stays null.
            conversation = JSONObject.parseObject(data.getString("conversation")).toJavaObject(Conversation.class);
        }
    }

    public void upload(File file) {
        view.loading(view.getStr(R.string.loading_7), Color.GRAY);
        // This uses conversation.getId(), so upload needs the presenter to have been built with a
        // Bundle holding a conversation.
        uploadFile(Url.ChatUpload + conversation.getId(), null, file, new CallbackJson() {
            @Override
            public void todo(JSONObject res, int status, String msg) {
                // Only status 200 counts as success. Any other status shows the server's msg as a
                // toast.
                if (status == 200) {
                    view.uploadSuccess(res.getString("data"));
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Dismisses the loading dialog opened at the start of upload.
                view.loadComplete();
            }
        });
    }

}
