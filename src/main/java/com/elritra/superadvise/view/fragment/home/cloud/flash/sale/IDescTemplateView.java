/*
 * List view of DescTemplate items that also supplies a name string to its caller.
 */
package com.elritra.superadvise.view.fragment.home.cloud.flash.sale;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.flash.sale.DescTemplate;

public interface IDescTemplateView extends BaseListView<DescTemplate> {
    String getName();
}
