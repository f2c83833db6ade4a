/*
 * Fetches the top-level category parents in one unpaged GET and passes them to the view with
 * setNewData, ending the refresh indicator in complete.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.category.manage;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.category.manage.CategoryParent;
import com.elritra.superadvise.view.fragment.home.cloud.category.manage.ICategoryView;

import java.util.List;

public class CategoryPresenter extends BasePresenter<ICategoryView> {

    public void refresh() {
        get(Url.CategoryManage.List, null, new CallbackJson() {
            @Override
            public void todo(JSONObject obj, int code, String msg) {
                if (code == 200) {
                    List<CategoryParent> mList = null;
                    try {
                        // If data is missing or cannot be converted, mList stays null and
                        // setNewData receives null. A non-200 code only toasts the message and
                        // leaves the view's data unchanged.
                        mList = obj.getJSONArray("data").toJavaList(CategoryParent.class);
                    } catch (Exception e) {

                    }
                    view.setNewData(mList);
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

}
