/*
 * Declares a BaseIView contract that receives a GoldCondition list and returns a name string.
 */
package com.elritra.superadvise.view.fragment.common;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.GoldCondition;

import java.util.List;

public interface ISelectConditionView extends BaseIView {
    void setNewData(List<GoldCondition> conditions);
    String getName();
}
