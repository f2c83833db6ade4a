/*
 * Holds the state of one gallery tab: whether it is selected, the page it has reached, its
 * category, its loaded images and the adapter that shows them. eq compares two tabs by category
 * alone, and getImages never hands back null, so callers can loop over it without a check.
 */
package com.elritra.superadvise.model.home.cloud.flash.sale;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.data.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GalleryTab {

    private boolean check;//选中
    private int page;//页数
    private String category;//类目
    private List<GalleryImage> images;
    /**
     * Stored as given and never created here; it stays null until setAdapter is called.
     */
    private BaseQuickAdapter<GalleryImage, BaseViewHolder> adapter;//子列表适配器

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Tabs match when their category strings are equal; a null category on the given tab (or a
     * null tab) throws NullPointerException, while a null category on this tab just yields false.
     */
    public boolean eq(GalleryTab tab) {
        return tab.getCategory().equals(category);
    }

    public List<GalleryImage> getImages() {
        // A null field yields a fresh empty list on each call that is not stored, so items added
        // to it are lost; setImages must be used to keep a list.
        return images == null ? new ArrayList<>() : images;
    }

    public void setImages(List<GalleryImage> images) {
        this.images = images;
    }

    public BaseQuickAdapter<GalleryImage, BaseViewHolder> getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseQuickAdapter<GalleryImage, BaseViewHolder> adapter) {
        this.adapter = adapter;
    }
}
