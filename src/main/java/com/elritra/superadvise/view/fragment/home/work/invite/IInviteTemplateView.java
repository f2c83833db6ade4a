/*
 * Declares template handling: updateData with a which key and value or with a whole String map,
 * root-View lookup, a template getter and initializer, and a number update.
 */
package com.elritra.superadvise.view.fragment.home.work.invite;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;

import java.util.HashMap;

public interface IInviteTemplateView extends BaseIView {
    void updateData(String which, String data);

    void updateData(HashMap<String, String> data);

    void findViewById(View rootView);

    String getTemplate();

    void initTemplate(String template);

    void updateNumber();
}
