/*
 * Point chart contract that receives JSONObject rows along with an int type selector.
 */
package com.elritra.superadvise.view.fragment.home.base.mine.member;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;

import java.util.List;

public interface IPointChartView extends BaseIView {
    void updateData(List<JSONObject> data, int type);
}
