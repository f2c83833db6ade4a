/*
 * List view of GalleryImage items with tabs: setNewTab takes a new GalleryTab list and setTab
 * takes a tab index.
 */
package com.elritra.superadvise.view.fragment.home.cloud.flash.sale;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.flash.sale.GalleryImage;
import com.elritra.superadvise.model.home.cloud.flash.sale.GalleryTab;

import java.util.List;

public interface IGalleryView extends BaseListView<GalleryImage> {
    void setNewTab(List<GalleryTab> tab);
    void setTab(int index);
}
