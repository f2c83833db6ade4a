/*
 * Points list contract that supplies store, member id, status and type, and receives lists through
 * updateGetData and updateUseData, a point value as an int, and paging callbacks for load-more and
 * refresh.
 */
package com.elritra.superadvise.view.fragment.home.base.mine.member;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.cache.Store;

import java.util.List;

public interface IPointCommonView extends BaseIView {

    void updateGetData(List<JSONObject> data);

    void updateUseData(List<JSONObject> data);

    void updatePointValue(int point);

    void loadMoreComplete();

    void loadMoreEnd(boolean gone);

    void loadMoreFail();

    void refreshComplete();

    void setEnableLoadMore(boolean enable);

    void addData(List<JSONObject> data);

    Store getStore();

    String getMemberId();

    void setNewData(List<JSONObject> data);

    String getStatus();

    String getType();
}
