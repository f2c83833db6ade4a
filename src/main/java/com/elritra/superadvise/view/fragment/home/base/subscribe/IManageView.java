/*
 * Declares BaseIView callbacks: one receives an EvaluationDetail, one a Conversation for chat, and
 * two argument-less ones for cancelling and confirming completion.
 */
package com.elritra.superadvise.view.fragment.home.base.subscribe;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.chat.Conversation;
import com.elritra.superadvise.model.home.base.subscribe.EvaluationDetail;

public interface IManageView extends BaseIView {
    void evaluate(EvaluationDetail data);

    void toChat(Conversation data);

    void cancel();

    void confirmCompleted();
}
