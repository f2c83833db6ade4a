/*
 * Exposes a template string and applies a String-to-String HashMap through replace, plus a
 * no-argument number update.
 */
package com.elritra.superadvise.view.fragment.home.work.care;

import com.elritra.superadvise.base.BaseIView;

import java.util.HashMap;

public interface ICareTemplateView extends BaseIView {

    String getTemplate();

    void replace(HashMap<String, String> map);

    void updateNumber();

}
