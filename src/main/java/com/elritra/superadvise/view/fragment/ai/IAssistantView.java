/*
 * Callbacks an assistant chat screen exposes so a presenter can push into it chat history,
 * suggested questions, like counts, stop state, new messages and updated message content.
 */
package com.elritra.superadvise.view.fragment.ai;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.ai.ChatHistory;
import com.elritra.superadvise.model.ai.ChatMessage;

import java.util.List;

public interface IAssistantView extends BaseIView {

    void addHistory(List<ChatHistory> data);

    void refreshComplete();

    void updateQuestion(List<String> data);

    void updateLike(String id,int nLike);

    void updateStop(int type);

    void addData(ChatMessage data);

    void updateData(String content);

    void clearInput();

    void smoothScrollNew();
}
