/*
 * Chart view contract, extending the base view with one data callback.
 */
package com.elritra.superadvise.view.fragment.common.chart;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;

import java.util.List;

public interface IChartView extends BaseIView {
    /**
     * Rows arrive as fastjson objects; no null rule is declared.
     */
    void setNewData(List<JSONObject> list);
}
