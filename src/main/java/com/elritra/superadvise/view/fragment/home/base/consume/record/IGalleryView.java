/*
 * Paged list contract for JSONObject gallery items, with callbacks for new data, appended pages,
 * refresh completion, and load-more completion, end or failure.
 */
package com.elritra.superadvise.view.fragment.home.base.consume.record;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;

import java.util.List;

public interface IGalleryView extends BaseIView {

    void setNewData(List<JSONObject> data);

    void loadMoreComplete();

    void loadMoreEnd(boolean gone);

    void loadMoreFail();

    void refreshComplete();

    void setEnableLoadMore(boolean enable);

    void addData(List<JSONObject> data);
}
