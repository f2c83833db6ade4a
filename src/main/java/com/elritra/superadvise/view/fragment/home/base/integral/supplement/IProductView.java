/*
 * Declares a product-list view that sets up search, scan, list and confirm controls, replaces one
 * ProductInfo or the whole list, and returns the current list.
 */
package com.elritra.superadvise.view.fragment.home.base.integral.supplement;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.base.integral.supplement.ProductInfo;

import java.util.List;

public interface IProductView extends BaseIView {

    void findViewById(View view);

    void initSearch();//搜索

    void initScan();//扫码

    void initRecycler();//列表数据

    void updateProduct(ProductInfo item);//更新商品列表的一项

    void updateProduct(List<ProductInfo> list);//更新商品列表的项

    List<ProductInfo> getData();//获得商品列表

    void initConfirm();//确认

}
