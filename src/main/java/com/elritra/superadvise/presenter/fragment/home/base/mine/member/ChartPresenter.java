/*
 * Reads the label passed to ChartFragment under the key "label", which the fragment shows as its
 * heading and uses as its pie data set name.
 */
package com.elritra.superadvise.presenter.fragment.home.base.mine.member;

import android.os.Bundle;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IChartView;

public class ChartPresenter extends BasePresenter<IChartView> {

    private String label;

    public String getLabel() {
        return label;
    }

    /**
     * A null bundle leaves label null.
     */
    public ChartPresenter(Bundle bundle) {
        if (bundle != null) {
            label = bundle.getString("label");
        }
    }
}
