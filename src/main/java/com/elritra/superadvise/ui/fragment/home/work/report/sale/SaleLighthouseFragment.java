/*
 * Shows one page of up to six sales metric tiles, with the tile types chosen by the page number.
 * Metric values, the checked type and the way to change it all come from a Callback owned by the
 * host. setPage and setCallback must be called before the view is built, because init reads page
 * once to pick the types. updateData can then be called again to redraw from fresh callback data.
 * Tapping a tile that is not yet checked restyles it and passes its type to the callback.
 */
package com.elritra.superadvise.ui.fragment.home.work.report.sale;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.model.home.work.report.sale.LightData;
import com.elritra.superadvise.model.home.work.report.sale.constant.ReportType;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class SaleLighthouseFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    /**
     * Only 0 and 1 pick a type list in initData.
     */
    private int page;//第几页
    private Callback callback;//回调方法
    /**
     * Slot i shows typeList[i], so both arrays must stay six long and in the same order.
     */
    private final ConstraintLayout[] layouts = new ConstraintLayout[6];
    private ReportType[] typeList;

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        // The layouts must be found before initData, because updateData skips its work while
        // layouts[0] is still null.
        findViewById(rootView);
        initData();
    }

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.report_sale_header_pager;
    }

    @Override
    public String getTitle() {
        return null;
    }

    private void findViewById(View rootView) {
        layouts[0] = rootView.findViewById(R.id.layout1);
        layouts[1] = rootView.findViewById(R.id.layout2);
        layouts[2] = rootView.findViewById(R.id.layout3);
        layouts[3] = rootView.findViewById(R.id.layout4);
        layouts[4] = rootView.findViewById(R.id.layout5);
        layouts[5] = rootView.findViewById(R.id.layout6);
    }

    private void initData() {
        if (page == 0) {
            typeList = new ReportType[]{
                    ReportType.TransactionAmount,
                    ReportType.CommodityForwardLink,
                    ReportType.CommodityNumber,
                    ReportType.CloudShopLoginNumber,
                    ReportType.PerCapitaConsumption,
                    ReportType.AdviseVisitorsNumber,
            };
        } else if (page == 1) {
            // The second page has three real metrics; EmptyGone removes its slot from the layout,
            // while EmptyInvisible keeps the space but hides the tile.
            typeList = new ReportType[]{
                    ReportType.ReturnAmount,
                    ReportType.EmptyGone,
                    ReportType.ReturnNumber,
                    ReportType.EmptyInvisible,
                    ReportType.EmptyInvisible,
                    ReportType.EmptyInvisible,
            };
        }
        updateData();
    }

    /**
     * Placeholder types only change visibility; every other type fills label, value, unit and
     * change text from the LightData and gets a click handler.
     */
    private void setData(LightData data, ReportType type, ConstraintLayout layout) {
        switch (type) {
            case EmptyGone:
                layout.setVisibility(View.GONE);
                break;
            case EmptyInvisible:
                layout.setVisibility(View.INVISIBLE);
                break;
            default:
                layout.setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.label)).setText(type.title());
                ((TextView) layout.findViewById(R.id.value)).setText(data.valueText(type));
                ((TextView) layout.findViewById(R.id.unit)).setText(data.unitText(type));
                ((TextView) layout.findViewById(R.id.changeLabel)).setText("较上周期");
                TextView change = layout.findViewById(R.id.change);
                // The minus sign is stripped from non-empty change text, so "-12%" shows as "12%";
                // the direction is left to the color and drawable set below.
                change.setText(TextUtils.isEmpty(data.changeText(type)) ? data.changeText(type) : data.changeText(type).replace("-", ""));
                change.setTextColor(data.changeColor(type));
                change.setCompoundDrawablesWithIntrinsicBounds(data.changeDrawable(type), 0, 0, 0);
                // The background is chosen by whether this tile's type equals the callback's
                // checked type.
                layout.setBackgroundResource(data.changeBackground(type, type.compareTo(callback.getCheckType()) == 0));
                layout.setOnClickListener(v -> {
                    if (callback != null) {
                        // Tapping the tile that is already checked does nothing; otherwise only
                        // the tapped tile is restyled here before the callback gets the new type.
                        if (type.compareTo(callback.getCheckType()) != 0) {
                            setBackgroundResource(type, true);
                            callback.setCheckType(type);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Loops over every slot because a type can fill more than one slot, as EmptyInvisible does on
     * page 1, and each matching slot is restyled.
     */
    public void setBackgroundResource(ReportType type, boolean check) {
        for (int i = 0; i < typeList.length; i++) {
            if (type.compareTo(typeList[i]) == 0) {
                layouts[i].setBackgroundResource(callback.getData().changeBackground(type, check));
            }
        }
    }

    //更新数据
    public void updateData() {
        // Nothing is drawn until both the callback is set and the view is built; each slot is
        // redrawn in index order.
        if (callback != null && layouts[0] != null) {
            for (int i = 0; i < layouts.length; i++) {
                setData(callback.getData(), typeList[i], layouts[i]);
            }
        }
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        LightData getData();

        ReportType getCheckType();

        void setCheckType(ReportType type);
    }
}
