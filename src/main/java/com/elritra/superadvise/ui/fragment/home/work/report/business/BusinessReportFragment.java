/*
 * Runs a business report screen driven by filters and backed by a presenter. Three section
 * checkboxes (business, supplementary, gold) behave as one choice, as do four date choices, and
 * together with a store selector and a warehouse picker they fill a shared Search object. Every
 * filter change ends in refresh(), which works out the date range and hands it to the presenter.
 * Which header view is visible is the state that getPageType reads, so it decides which page's
 * data is loaded and shown. When called, updateLightData fills that header's summary tiles and
 * updateChartData swaps the chart list, whose adapter pulls each chart's data from the presenter
 * at bind time and draws a line, horizontal bar, pie, calendar or top-five list, with one shared
 * popup for tapped values.
 */
package com.elritra.superadvise.ui.fragment.home.work.report.business;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.work.report.business.ChartData;
import com.elritra.superadvise.model.home.work.report.business.LightData;
import com.elritra.superadvise.model.home.work.report.business.Search;
import com.elritra.superadvise.model.home.work.report.business.constant.ChartType;
import com.elritra.superadvise.model.home.work.report.business.constant.PageType;
import com.elritra.superadvise.model.home.work.report.sale.constant.ReportType;
import com.elritra.superadvise.presenter.fragment.home.work.report.business.BusinessReportPresenter;
import com.elritra.superadvise.ui.fragment.home.work.invite.SelectStoreFragment;
import com.elritra.superadvise.ui.fragment.home.work.report.SelectDateFragment;
import com.elritra.superadvise.view.fragment.home.work.report.business.IBusinessReportView;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Implements IBusinessReportView itself, so the presenter can read the current page through
 * getPageType and the filters through getSearch.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class BusinessReportFragment extends BaseFragment<IBusinessReportView, BusinessReportPresenter>
        implements IBusinessReportView {

    // Text color and size shared by both axes and the pie entry labels; the same color is used for
    // each chart's no-data text.
    private final int color_text = Color.parseColor("#696969");
    private final float size_text = 12f;
    // Line and bar color, read from the theme color in findView, so it holds zero until findView
    // has run.
    private int color_bar_chart;
    // Filter state the presenter reads through getSearch. The custom dates, the store list and the
    // warehouse type are written here, while the preset date ranges are computed in refresh and
    // never stored.
    private final Search search = new Search();

    // Whether the store selector last reported all stores checked; it is sent back to the selector
    // on the next open.
    private boolean isAll = false;

    // These three work as one exclusive choice through dataChangeListener, which also switches the
    // header views.
    private CheckBox businessData;
    private CheckBox supplementaryData;
    private CheckBox goldData;

    // These four work as one exclusive choice through dateChangeListener; date is the custom
    // range, whose text comes from the Search dates.
    private CheckBox yesterday;
    private CheckBox sevenDays;
    private CheckBox currentMonth;
    private CheckBox date;

    private View storeLayout;
    private TextView store;
    private View storeArrow;
    private View warehouseLayout;
    private TextView warehouse;
    private View warehouseArrow;

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    // Header views added to the chart adapter. Exactly one of the three is visible at any time,
    // and getPageType and updateLightData both decide what to do from that visibility.
    private View businessLayout;
    private RadioGroup businessGroup;
    private View supplementaryLayout;
    private RadioGroup supplementaryGroup;
    private View goldLayout;

    // Main list of chart types; each item's layout follows ChartType.layoutType through the
    // delegate built in getMultiTypeDelegate.
    private BaseQuickAdapter<ChartType, BaseViewHolder> adapter;

    // Built lazily by initPopup and reused by every chart for its value popup.
    private PopupWindow popup;

    // Top-five list adapters, each built on first use in initRecycler and reused afterwards.
    private BaseQuickAdapter<JSONObject, BaseViewHolder> adapterGoodsTop;
    private BaseQuickAdapter<JSONObject, BaseViewHolder> adapterUserTop;

    private CustomSinglePicker warehousePicker;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The store arrow is turned back whenever the store selector returns, with or without
        // data, since jumpSelectStore turned it before opening.
        if (requestCode == 10005) {
            storeArrow.startAnimation(AnimUtil.init(90, 0, 100));
        }
        if (data != null) {
            // Request code 10004 is the one jumpSelectDate uses; the returned list holds the start
            // date at index 0 and the end date at index 1. The reload runs only when either end
            // differs from what Search holds.
            if (requestCode == 10004 && resultCode == 20003) {
                List<String> dates = data.getStringArrayListExtra("date_array");
                if (!dates.get(0).equals(search.getStartDate()) || !dates.get(1).equals(search.getEndDate())) {
                    search.setStartDate(dates.get(0));
                    search.setEndDate(dates.get(1));
                    date.setText(search.selectDateText());
                    refresh();
                }
            } else if (requestCode == 10005 && resultCode == 20001) {
                // Request code 10005 is the one jumpSelectStore uses; the chosen stores arrive as
                // a JSON array string, and the all-checked flag is kept so it can be sent back
                // next time.
                List<Store> stores = JSONArray.parseArray(data.getStringExtra("store"), Store.class);
                isAll = data.getBooleanExtra("all_checked", false);
                if (!search.equals(stores)) {
                    search.setStoreList(stores);
                    store.setText(search.selectStoreText());
                    refresh();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker is created in initData, so it can still be null here if the view was never
        // initialised.
        if (warehousePicker != null) {
            warehousePicker.onDestroy();
        }
    }

    @Override
    public BusinessReportPresenter initPresenter() {
        return new BusinessReportPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.report_business_fragment;
    }

    @Override
    public String getTitle() {
        return "经营报表";
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        businessData = view.findViewById(R.id.businessData);
        supplementaryData = view.findViewById(R.id.supplementaryData);
        goldData = view.findViewById(R.id.goldData);

        yesterday = view.findViewById(R.id.yesterday);
        sevenDays = view.findViewById(R.id.sevenDays);
        currentMonth = view.findViewById(R.id.currentMonth);
        date = view.findViewById(R.id.date);

        storeLayout = view.findViewById(R.id.storeLayout);
        store = view.findViewById(R.id.store);
        storeArrow = view.findViewById(R.id.storeArrow);
        warehouseLayout = view.findViewById(R.id.warehouseLayout);
        warehouse = view.findViewById(R.id.warehouse);
        warehouseArrow = view.findViewById(R.id.warehouseArrow);

        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);

        // The theme color is read here so it is ready before init builds any chart.
        color_bar_chart = getColor(R.color.color_theme);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void init(View view) {
        super.init(view);
        // initData must run first: refresh reads the date checkboxes and, for the gold section,
        // the adapter that initData creates.
        initData();
        refresh();
    }

    private void initData() {
        /*******************************************************************************************************************选项**/
        businessData.setChecked(true);
        businessData.setOnCheckedChangeListener(this::dataChangeListener);
        supplementaryData.setOnCheckedChangeListener(this::dataChangeListener);
        goldData.setOnCheckedChangeListener(this::dataChangeListener);
        /*******************************************************************************************************************筛选**/
        yesterday.setOnCheckedChangeListener(this::dateChangeListener);
        sevenDays.setChecked(true);
        sevenDays.setOnCheckedChangeListener(this::dateChangeListener);
        currentMonth.setOnCheckedChangeListener(this::dateChangeListener);
        date.setOnCheckedChangeListener(this::dateChangeListener);
        // The custom date box shows the stored Search range even while a preset is selected.
        date.setText(search.selectDateText());
        storeLayout.setOnClickListener(v -> jumpSelectStore());
        store.setText(search.selectStoreText());
        // The picker lists three warehouse scopes. A choice changes Search and reloads only when
        // it differs from the current type, so picking the same scope again does nothing.
        warehousePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int position, String type) {
                if (!search.getType().equals(type)) {
                    search.setType(type);
                    warehouse.setText(search.getType());
                    refresh();
                }
            }

            @Override
            public void onDismiss() {
                // Dismissing the picker turns the arrow back from 90 to 0 degrees, undoing the
                // turn made when it was opened.
                warehouseArrow.startAnimation(AnimUtil.init(90, 0, 100));
            }
        }, Arrays.asList("中央仓+本地仓", "中央仓", "本地仓"));
        // Opening the picker turns the arrow and passes the label's current text to the picker.
        warehouseLayout.setOnClickListener(v -> {
            warehouseArrow.startAnimation(AnimUtil.init(0, 90, 100));
            warehousePicker.show(warehouse.getText().toString());
        });
        warehouse.setText(search.getType());
        refresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh runs the same refresh as a filter change; refreshComplete stops the
        // spinner once the presenter reports back.
        refresh.setOnRefreshListener(this::refresh);
        // The list starts with two single-store chart types; updateChartData later replaces it
        // with the types the current page's response gives.
        adapter = new BaseQuickAdapter<ChartType, BaseViewHolder>(Arrays.asList(ChartType.SaleAmountSingle, ChartType.SaleTrendsSingle)) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(BaseViewHolder helper, ChartType item) {
                // Chart data is pulled from the presenter for each type at bind time. When it is
                // null nothing in the item is bound, so the item keeps whatever its view last
                // showed.
                ChartData data = presenter.getChartData(item);
                if (data != null) {
                    /**********************************************************************************************标题**/
                    helper.setText(R.id.title, item.title());
                    /**********************************************************************************************单位**/
                    TextView horizontalAxisUnit = helper.getView(R.id.horizontalAxisUnit);
                    if (horizontalAxisUnit != null) {
                        horizontalAxisUnit.setText(data.horizontalAxisUnit());
                        // Both unit labels hide when the chart has no data, leaving only the
                        // chart's no-data text.
                        horizontalAxisUnit.setVisibility(data.isNoData() ? View.GONE : View.VISIBLE);
                    }
                    TextView verticalAxisUnit = helper.getView(R.id.verticalAxisUnit);
                    if (verticalAxisUnit != null) {
                        verticalAxisUnit.setText(data.verticalAxisUnit());
                        verticalAxisUnit.setVisibility(data.isNoData() ? View.GONE : View.VISIBLE);
                    }
                    /**********************************************************************************************提示**/
                    TextView hint = helper.getView(R.id.hint);
                    if (hint != null) {
                        // Visibility and click listener are reset first because item views are
                        // reused across chart types; without this a back link from a drill-down
                        // chart could remain on another chart.
                        hint.setVisibility(View.GONE);
                        hint.setOnClickListener(null);
                        if (!data.isNoData()) {
                            switch (item) {
                                // First-level login charts show a tap prompt; the tap itself is
                                // handled in the bar and pie chart listeners, which perform the
                                // drill-down.
                                case UserLoginCloudShop:
                                case StoreLoginCloudShop:
                                    hint.setText("点击单条查看细节");
                                    hint.setVisibility(View.VISIBLE);
                                    break;
                                case UserLoginCloudShopTwo:
                                    hint.setText("返回上一级");
                                    hint.setVisibility(View.VISIBLE);
                                    // The back link puts the first-level type back in data slot 2
                                    // and redraws, which reverses the drill-down done in the bar
                                    // and pie chart listeners.
                                    hint.setOnClickListener(v -> {
                                        adapter.setData(2, ChartType.UserLoginCloudShop);
                                        adapter.notifyItemChanged(2);
                                    });
                                    break;
                                case StoreLoginCloudShopTwo:
                                    hint.setText("返回上一级");
                                    hint.setVisibility(View.VISIBLE);
                                    hint.setOnClickListener(v -> {
                                        adapter.setData(2, ChartType.StoreLoginCloudShop);
                                        adapter.notifyItemChanged(2);
                                    });
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    /**********************************************************************************************图表**/
                    int type = item.layoutType();
                    if (type == 0) {//横向折线图
                        initLineChart(helper.getView(R.id.chart), data);
                    } else if (type == 1) {//横向柱状图
                        initHorizontalBarChart(helper.getView(R.id.chart), data);
                    } else if (type == 2) {//饼图
                        initPieChart(helper.getView(R.id.chart), data);
                    } else if (type == 3) {//日历
                        // Label 0 names the month to show; an empty label makes initCalendar reuse
                        // the month already kept in the month view's tag.
                        initCalendar(helper.getView(R.id.left), helper.getView(R.id.month), helper.getView(R.id.right),
                                helper.getView(R.id.floatLayout), data.labelList().get(0));
                    } else if (type == 4) {//TOP5
                        initRecycler(helper.getView(R.id.recycler), data);
                    }
                }
            }
        };
        // The delegate maps each ChartType to a view type, and so to one of the five item layouts.
        MultiTypeDelegate<ChartType> multiTypeDelegate = getMultiTypeDelegate();
        adapter.setMultiTypeDelegate(multiTypeDelegate);
        /***********************************************************************************************************头部表格**/
        businessLayout = getLayoutInflater().inflate(R.layout.report_business_header_business, (ViewGroup) recycler.getParent(), false);
        TextView updateTime = businessLayout.findViewById(R.id.updateTime);
        // The pattern takes month and day from the current time; the time of day shown is fixed
        // text within the pattern.
        updateTime.setText(DateUtil.long2Str(System.currentTimeMillis(), "更新于 MM-dd 01:00:00"));
        businessGroup = businessLayout.findViewById(R.id.group);
        businessGroup.check(R.id.saleData);
        // A sub-tab change reloads only while the business section is selected; getPageType turns
        // the checked button into a PageType.
        businessGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (businessData.isChecked()) {
                refresh();
            }
        });
        adapter.addHeaderView(businessLayout);
        supplementaryLayout = getLayoutInflater().inflate(R.layout.report_business_header_supplementary, (ViewGroup) recycler.getParent(), false);
        updateTime = supplementaryLayout.findViewById(R.id.updateTime);
        updateTime.setText(DateUtil.long2Str(System.currentTimeMillis(), "更新于 MM-dd 01:00:00"));
        supplementaryGroup = supplementaryLayout.findViewById(R.id.group);
        // The personnel tab is the default sub-tab for the supplementary section.
        supplementaryGroup.check(R.id.personnelData);
        supplementaryGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (supplementaryData.isChecked()) {
                refresh();
            }
        });
        // Hidden at first because businessData is the section checked at start.
        supplementaryLayout.setVisibility(View.GONE);
        adapter.addHeaderView(supplementaryLayout);
        // The gold header has no sub-tabs, so getPageType returns GoldData whenever it is the one
        // shown.
        goldLayout = getLayoutInflater().inflate(R.layout.report_business_header_gold, (ViewGroup) recycler.getParent(), false);
        goldLayout.setVisibility(View.GONE);
        adapter.addHeaderView(goldLayout);
        /***********************************************************************************************************图表**/
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int lr = getResources().getDimensionPixelSize(R.dimen.dp_15);
        // Spacing and side margins for the items come from two dimension resources passed to the
        // custom decoration.
        recycler.addItemDecoration(new CustomItemDecoration(lr, space, lr));
        recycler.setAdapter(adapter);
    }

    // Registers view type i to layout res[i], so layoutType values 0 to 4 map to the line,
    // horizontal bar, pie, calendar and top-five layouts in that order. A new layout would be
    // appended here and its index returned from layoutType.
    private static MultiTypeDelegate<ChartType> getMultiTypeDelegate() {
        MultiTypeDelegate<ChartType> multiTypeDelegate = new MultiTypeDelegate<ChartType>() {
            @Override
            protected int getItemType(ChartType chartType) {
                return chartType.layoutType();
            }
        };
        @LayoutRes int[] res = new int[]{R.layout.report_business_chart_line, R.layout.report_business_chart_horizontal,
                R.layout.report_business_chart_pie, R.layout.report_sale_item_calendar, R.layout.report_business_top5};
        for (int i = 0; i < res.length; i++) {
            multiTypeDelegate.registerItemType(i, res[i]);
        }
        return multiTypeDelegate;
    }

    // Makes the three section boxes act like radio buttons. When one becomes checked, the
    // previously checked box is cleared with its listener detached, so clearing it does not come
    // back here and hit the re-check branch; the loop stops after one box because at most one
    // other is checked. An attempt to uncheck the current box is undone the same way, so one
    // section always stays selected.
    private void dataChangeListener(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            CheckBox[] array = new CheckBox[]{businessData, supplementaryData, goldData};
            for (CheckBox checkBox : array) {
                if (checkBox.getId() != buttonView.getId() && checkBox.isChecked()) {
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(false);
                    checkBox.setOnCheckedChangeListener(this::dataChangeListener);
                    break;
                }
            }
            // Header visibility is set before refresh because getPageType, which decides what the
            // presenter loads, reads it. The warehouse filter becomes INVISIBLE, keeping its
            // space, for the gold section only.
            businessLayout.setVisibility(buttonView.getId() == businessData.getId() ? View.VISIBLE : View.GONE);
            supplementaryLayout.setVisibility(buttonView.getId() == supplementaryData.getId() ? View.VISIBLE : View.GONE);
            goldLayout.setVisibility(buttonView.getId() == goldData.getId() ? View.VISIBLE : View.GONE);
            warehouseLayout.setVisibility(buttonView.getId() == goldData.getId() ? View.INVISIBLE : View.VISIBLE);
            refresh();
        } else {
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(true);
            buttonView.setOnCheckedChangeListener(this::dataChangeListener);
        }
    }

    // Gives the four date boxes the same radio behaviour as the section boxes. Tapping the custom
    // date box while it is already checked cannot uncheck it and reopens the date picker instead;
    // moving to it from a preset only reloads with the stored custom range.
    private void dateChangeListener(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            CheckBox[] array = new CheckBox[]{yesterday, sevenDays, currentMonth, date};
            for (CheckBox checkBox : array) {
                if (checkBox.getId() != buttonView.getId() && checkBox.isChecked()) {
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(false);
                    checkBox.setOnCheckedChangeListener(this::dateChangeListener);
                    break;
                }
            }
            refresh();
        } else {
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(true);
            buttonView.setOnCheckedChangeListener(this::dateChangeListener);
            if (buttonView.getId() == date.getId()) {
                jumpSelectDate();
            }
        }
    }

    // Sends the current custom range to the date picker; the chosen range comes back through
    // onFragmentResult under request code 10004.
    private void jumpSelectDate() {
        SelectDateFragment fragment = new SelectDateFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("date_array", new String[]{search.getStartDate(), search.getEndDate()});
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, 10004);
    }

    private void jumpSelectStore() {
        // With no stores in the cached user info nothing happens: the arrow is not turned and no
        // selector opens.
        if (UserInfo.getCache().getStores() != null && !UserInfo.getCache().getStores().isEmpty()) {
            storeArrow.startAnimation(AnimUtil.init(0, 90, 100));
            SelectStoreFragment fragment = new SelectStoreFragment();
            Bundle bundle = new Bundle();
            bundle.putString("select_store", JSONArray.toJSONString(search.getStoreList()));
            bundle.putBoolean("all_checked", isAll);
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, 10005);
        }
    }

    // Works out the range from the checked date box without writing it into Search, so a stored
    // custom range survives a switch to a preset. Yesterday uses yesterday for both ends. Seven
    // days runs from six days back to today, seven days counting both ends; on day 10 of a month
    // that is day 4 to day 10. Current month runs from its first day to today. With the custom box
    // checked the stored Search dates are used as they are.
    private void refresh() {
        String startDate = search.getStartDate();
        String endDate = search.getEndDate();
        if (yesterday.isChecked()) {
            startDate = DateUtil.date2Str(DateUtil.getDay(new Date(), -1), "yyyy-MM-dd");
            endDate = DateUtil.date2Str(DateUtil.getDay(new Date(), -1), "yyyy-MM-dd");
        } else if (sevenDays.isChecked()) {
            startDate = DateUtil.date2Str(DateUtil.getDay(new Date(), -6), "yyyy-MM-dd");
            endDate = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
        } else if (currentMonth.isChecked()) {
            startDate = DateUtil.getFirstDayOfMonth("yyyy-MM-dd");
            endDate = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
        }
        presenter.refresh(startDate, endDate);
        // For the gold section the chart list is emptied right after the reload is requested, so
        // that section shows only its header tiles.
        if (goldData.isChecked()) {
            adapter.setNewData(new ArrayList<>());
        }
    }

    @Override
    public PageType getPageType() {
        if (businessLayout.getVisibility() == View.VISIBLE) {
            if (businessGroup.getCheckedRadioButtonId() == R.id.saleData) {
                return PageType.SaleData;
            } else if (businessGroup.getCheckedRadioButtonId() == R.id.returnGoodsData) {
                return PageType.ReturnGoodsData;
            } else if (businessGroup.getCheckedRadioButtonId() == R.id.orderData) {
                return PageType.OrderData;
            } else if (businessGroup.getCheckedRadioButtonId() == R.id.comprehensiveData) {
                return PageType.ComprehensiveData;
            }
        }
        if (supplementaryLayout.getVisibility() == View.VISIBLE) {
            if (supplementaryGroup.getCheckedRadioButtonId() == R.id.personnelData) {
                return PageType.PersonnelData;
            } else if (supplementaryGroup.getCheckedRadioButtonId() == R.id.goodsData) {
                return PageType.GoodsData;
            } else if (supplementaryGroup.getCheckedRadioButtonId() == R.id.topData) {
                return PageType.TopData;
            }
        }
        return PageType.GoldData;
    }

    @Override
    public Search getSearch() {
        // Returns the same Search object the filters write into, not a copy, so the presenter sees
        // every change.
        return search;
    }

    @Override
    public void refreshComplete() {
        // Stops the pull-to-refresh spinner once a load has finished.
        refresh.setRefreshing(false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updateLightData() {
        // Only the visible header's tiles are filled. Each pair of lists links report types to
        // tile layouts by index, so the two lists must stay the same length: four tiles for
        // business from getBusinessLight, two for supplementary from getAssistLight and three for
        // gold from getGoldLight.
        if (businessLayout.getVisibility() == View.VISIBLE) {
            List<ReportType> types = Arrays.asList(ReportType.TransactionAmount, ReportType.CommodityNumber, ReportType.ReturnAmount, ReportType.ReturnNumber);
            List<View> views = Arrays.asList(businessLayout.findViewById(R.id.layout1), businessLayout.findViewById(R.id.layout2), businessLayout.findViewById(R.id.layout3), businessLayout.findViewById(R.id.layout4));
            for (int i = 0; i < types.size(); i++) {
                setLightData(presenter.getBusinessLight(), types.get(i), views.get(i));
            }
        } else if (supplementaryLayout.getVisibility() == View.VISIBLE) {
            List<ReportType> types = Arrays.asList(ReportType.AdviseVisitorsNumber, ReportType.CommodityForwardLink);
            List<View> views = Arrays.asList(supplementaryLayout.findViewById(R.id.layout1), supplementaryLayout.findViewById(R.id.layout2));
            for (int i = 0; i < types.size(); i++) {
                setLightData(presenter.getAssistLight(), types.get(i), views.get(i));
            }
        } else if (goldLayout.getVisibility() == View.VISIBLE) {
            List<ReportType> types = Arrays.asList(ReportType.OrderCount, ReportType.Weight, ReportType.RebateAmount);
            List<View> views = Arrays.asList(goldLayout.findViewById(R.id.layout1), goldLayout.findViewById(R.id.layout2), goldLayout.findViewById(R.id.layout3));
            for (int i = 0; i < types.size(); i++) {
                setLightData(presenter.getGoldLight(), types.get(i), views.get(i));
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void setLightData(LightData data, ReportType type, View view) {
        // Null data leaves the tile as it was, for example before anything has loaded.
        if (data == null) {
            return;
        }
        /**************************************************************************************************************文案*/
        TextView value = view.findViewById(R.id.value);
        value.setText(data.valueText(type));
        TextView unit = view.findViewById(R.id.unit);
        unit.setText(data.unitText(type));
        /**************************************************************************************************************比例*/
        TextView change = view.findViewById(R.id.change);
        // Any minus sign is removed from the change text, leaving the direction to the color and
        // the left-hand drawable; "-3.2%" shows as "3.2%". Null or empty text is passed through
        // unchanged, which keeps replace from being called on null.
        change.setText(TextUtils.isEmpty(data.changeText(type)) ? data.changeText(type) : data.changeText(type).replace("-", ""));
        change.setTextColor(data.changeColor(type));
        change.setCompoundDrawablesWithIntrinsicBounds(data.changeDrawable(type), 0, 0, 0);
        /**************************************************************************************************************背景*/
        view.setBackgroundResource(data.changeBackground(type));
    }

    @Override
    public void updateChartData() {
        // The new chart types come from the response for the current page; the adapter then
        // rebinds every item, fetching each chart's data in convert.
        adapter.setNewData(presenter.getResponse(getPageType()).newChartType());
    }

    private void initPopup(ChartData data, int x) {
        // The popup is built once, focusable and closed by an outside touch; each call then
        // refills its content for entry index x. It is not shown here: the chart listeners
        // position and show it.
        if (popup == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.report_sale_item_popup, null);
            popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setOutsideTouchable(true);
            popup.setTouchable(true);
        }
        View contentView = popup.getContentView();
        QMUIRadiusImageView dot = contentView.findViewById(R.id.dot);
        // Pie charts color the dot with the report color getPath gives for the slice index; all
        // other charts use the theme color.
        if (data.chartType.layoutType() == 2) {
            dot.setImageResource(getPath(x));
        } else {
            dot.setImageResource(R.color.color_theme);
        }
        TextView date = contentView.findViewById(R.id.date);
        date.setText(data.dialogTitle(x));
        TextView value = contentView.findViewById(R.id.value);
        value.setText(data.dialogValue(x));
        TextView unitText = contentView.findViewById(R.id.unitText);
        unitText.setText(data.dialogUnit(x));
    }

    private int getPath(int x) {
        // Picks one of nine report colors by index, so x = 11 gives 11 % 9 = 2 and report_2. A
        // negative x gives a negative remainder in Java and falls through to the theme color.
        switch (x % 9) {
            case 0:
                return R.color.report_0;
            case 1:
                return R.color.report_1;
            case 2:
                return R.color.report_2;
            case 3:
                return R.color.report_3;
            case 4:
                return R.color.report_4;
            case 5:
                return R.color.report_5;
            case 6:
                return R.color.report_6;
            case 7:
                return R.color.report_7;
            case 8:
                return R.color.report_8;
            default:
                return R.color.color_theme;
        }
    }

    // Puts labels at the bottom without grid lines. The label count is the number of labels, or
    // one fewer when containLast is false as for the line chart, so seven labels give six. The
    // false force flag leaves label placement to the library, and each value is turned into text
    // by ChartData.xLabel.
    private void initXAxis(XAxis xAxis, ChartData data, boolean containLast) {
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(size_text);
        xAxis.setTextColor(color_text);
        xAxis.setLabelCount(containLast ? data.labelList().size() : data.labelList().size() - 1, false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return data.xLabel(value);
            }
        });
    }

    // Both axes get the data's minimum and six labels so they scale alike, but only the first is
    // shown; the second is disabled. Callers decide which physical axis plays which role.
    private void initYAxis(YAxis yAxis, YAxis yAxisRight, ChartData data) {
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setDrawAxisLine(false);
        yAxis.setAxisMinimum(data.min().floatValue());
        yAxis.setTextSize(size_text);
        yAxis.setTextColor(color_text);
        yAxis.setLabelCount(6, false);
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return data.yLabel(value);
            }
        });
        yAxisRight.setLabelCount(6, false);
        yAxisRight.setAxisMinimum(data.min().floatValue());
        yAxisRight.setEnabled(false);
    }

    private void initLineChart(LineChart chart, ChartData data) {
        // clear() comes first because the chart view is reused when the list rebinds. With no data
        // the method returns after the basic setup, so the chart shows its no-data text.
        chart.clear();
        chart.setNoDataText("暂无数据");
        chart.setNoDataTextColor(color_text);
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setScaleEnabled(false);
        chart.setExtraOffsets(0f, 0f, 0f, 5f);
        chart.getPaint(Chart.PAINT_INFO).setTextSize(getResources().getDimension(R.dimen.sp_15));
        if (data.isNoData()) {
            return;
        }
        XAxis xAxis = chart.getXAxis();
        initXAxis(xAxis, data, false);
        YAxis yAxis = chart.getAxisLeft();
        YAxis yAxisRight = chart.getAxisRight();
        initYAxis(yAxis, yAxisRight, data);
        LineDataSet dataSet = new LineDataSet(data.entryList(), null);
        dataSet.setCircleColor(color_bar_chart);
        dataSet.setColor(color_bar_chart);
        dataSet.setDrawValues(false);
        LineData lineData = new LineData(dataSet);
        chart.setData(lineData);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The entry's x value is used as the index into the chart's labels and values for
                // the popup text.
                initPopup(data, BigDecimal.valueOf(e.getX()).intValue());
                int x = (int) h.getXPx();
                // showAsDropDown anchors the popup under the chart, so subtracting the chart
                // height from the touched point's y moves the popup up to that point.
                int y = (int) h.getYPx() - chart.getHeight();
                int[] chartLocation = new int[2];
                chart.getLocationOnScreen(chartLocation);
                int[] recyclerLocation = new int[2];
                recycler.getLocationOnScreen(recyclerLocation);
                int location = BigDecimal.valueOf(h.getYPx()).setScale(0, RoundingMode.CEILING).intValue();
                // The popup shows only when the touched point's screen y, rounded up, lies below
                // the top of the list; otherwise the highlight is dropped. For example, chart top
                // 300, list top 400 and point y 120.2 give 121, and 300 + 121 = 421 is above 400,
                // so it shows.
                if (chartLocation[1] + location > recyclerLocation[1]) {
                    popup.showAsDropDown(chart, x, y);
                    // Closing the popup clears the highlight, so the chart and the popup stay in
                    // step.
                    popup.setOnDismissListener(() -> chart.highlightValues(null));
                } else {
                    chart.highlightValues(null);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    private void initHorizontalBarChart(HorizontalBarChart chart, ChartData data) {
        // Cleared first for the same reuse reason as the line chart, with no extra bottom offset.
        chart.clear();
        chart.setNoDataText("暂无数据");
        chart.setNoDataTextColor(color_text);
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setScaleEnabled(false);
        chart.setExtraOffsets(0f, 0f, 0f, 0f);
        chart.getPaint(Chart.PAINT_INFO).setTextSize(getResources().getDimension(R.dimen.sp_15));
        if (data.isNoData()) {
            return;
        }
        XAxis xAxis = chart.getXAxis();
        // The last label is counted here, unlike the line chart: every bar gets its own label.
        initXAxis(xAxis, data, true);
        // The axes are passed the other way round from the line chart, so the right axis gets the
        // labels and formatter and the left one is disabled.
        YAxis yAxis = chart.getAxisRight();
        YAxis yAxisRight = chart.getAxisLeft();
        initYAxis(yAxis, yAxisRight, data);
        BarDataSet dataSet = new BarDataSet(data.barEntryList(), null);
        dataSet.setColor(color_bar_chart);
        dataSet.setDrawValues(false);
        BarData barData = new BarData(dataSet);
        // Ten values or fewer get thin bars of 0.2 units; with more, the library's default width
        // is kept.
        if (data.valueList().size() <= 10) {
            barData.setBarWidth(0.2f);
        }
        chart.setData(barData);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                int x = BigDecimal.valueOf(e.getX()).intValue();
                // A tap on a first-level login chart drills down: the response builds the
                // second-level chart data for the tapped label, then data slot 2 becomes the
                // second-level type and is redrawn. Taps on other bar charts show the value popup,
                // placed as in the line chart.
                if (data.getChartType() == ChartType.UserLoginCloudShop) {
                    presenter.getResponse(getPageType()).updateChartMap(ChartType.UserLoginCloudShopTwo, data.labelList().get(x));
                    adapter.setData(2, ChartType.UserLoginCloudShopTwo);
                    adapter.notifyItemChanged(2);
                } else if (data.getChartType() == ChartType.StoreLoginCloudShop) {
                    presenter.getResponse(getPageType()).updateChartMap(ChartType.StoreLoginCloudShopTwo, data.labelList().get(x));
                    adapter.setData(2, ChartType.StoreLoginCloudShopTwo);
                    adapter.notifyItemChanged(2);
                } else {
                    initPopup(data, x);
                    int xx = (int) h.getXPx();
                    int y = (int) h.getYPx() - chart.getHeight();
                    int[] chartLocation = new int[2];
                    chart.getLocationOnScreen(chartLocation);
                    int[] recyclerLocation = new int[2];
                    recycler.getLocationOnScreen(recyclerLocation);
                    int location = BigDecimal.valueOf(h.getYPx()).setScale(0, RoundingMode.CEILING).intValue();
                    if (chartLocation[1] + location > recyclerLocation[1]) {
                        popup.showAsDropDown(chart, xx, y);
                        popup.setOnDismissListener(() -> chart.highlightValues(null));
                    } else {
                        chart.highlightValues(null);
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    private void initPieChart(PieChart chart, ChartData data) {
        chart.clear();
        // SaleGoodsMultiple gets its own no-data message; every other pie shows the usual one.
        chart.setNoDataText(data.getChartType().compareTo(ChartType.SaleGoodsMultiple) == 0 ? "数据太多请使用单店筛选查看" : "暂无数据");
        chart.setNoDataTextColor(color_text);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(0f, 10f, 0f, 10f);
        chart.getPaint(Chart.PAINT_INFO).setTextSize(getResources().getDimension(R.dimen.sp_15));
        // Returns early also when the entry list is null, even if the data reports that it has
        // data.
        if (data.isNoData() || data.pieEntryList() == null) {
            return;
        }
        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        // More than five labels stack the legend vertically with a larger offset: six labels give
        // a vertical legend and 8f, five give a horizontal one and 2f.
        legend.setOrientation(data.labelList().size() > 5 ? Legend.LegendOrientation.VERTICAL : Legend.LegendOrientation.HORIZONTAL);
        legend.setXEntrySpace(5f);
        legend.setYOffset(data.labelList().size() > 5 ? 8f : 2f);
        legend.setEnabled(true);
        chart.setHoleRadius(getResources().getDimension(R.dimen.dp_17));
        chart.setTransparentCircleRadius(0f);
        chart.setHoleColor(Color.WHITE);
        chart.setEntryLabelTextSize(size_text);
        chart.setEntryLabelColor(color_text);
        PieDataSet dataSet = new PieDataSet(data.pieEntryList(), null);
        dataSet.setColors(data.colors());
        dataSet.setUsingSliceColorAsValueLineColor(true);
        dataSet.setValueTextColors(data.textColors());
        dataSet.setValueTextSize(size_text);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLinePart1Length(0.5f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
        dataSet.setValueLinePart2Length(0.3F);
        // Every slice label is formatted as an empty string, so no values are drawn on the slices;
        // the figures appear only in the popup.
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getPieLabel(float value, PieEntry pieEntry) {
                return "";
            }
        });
        PieData pieData = new PieData(dataSet);
        chart.setData(pieData);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The slice index is read from the highlight's x and drives the same drill-down or
                // popup choice as the bar chart.
                int x = BigDecimal.valueOf(h.getX()).intValue();
                if (data.getChartType() == ChartType.UserLoginCloudShop) {
                    presenter.getResponse(getPageType()).updateChartMap(ChartType.UserLoginCloudShopTwo, data.labelList().get(x));
                    adapter.setData(2, ChartType.UserLoginCloudShopTwo);
                    adapter.notifyItemChanged(2);
                } else if (data.getChartType() == ChartType.StoreLoginCloudShop) {
                    presenter.getResponse(getPageType()).updateChartMap(ChartType.StoreLoginCloudShopTwo, data.labelList().get(x));
                    adapter.setData(2, ChartType.StoreLoginCloudShopTwo);
                    adapter.notifyItemChanged(2);
                } else {
                    initPopup(data, x);
                    int xx = (int) h.getXPx();
                    int y = (int) h.getYPx() - chart.getHeight();
                    int[] chartLocation = new int[2];
                    chart.getLocationOnScreen(chartLocation);
                    int[] recyclerLocation = new int[2];
                    recycler.getLocationOnScreen(recyclerLocation);
                    int location = BigDecimal.valueOf(h.getYPx()).setScale(0, RoundingMode.CEILING).intValue();
                    if (chartLocation[1] + location > recyclerLocation[1]) {
                        popup.showAsDropDown(chart, xx, y);
                        popup.setOnDismissListener(() -> chart.highlightValues(null));
                    } else {
                        chart.highlightValues(null);
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    // The month view's tag carries the shown month between calls. A non-empty date replaces it; a
    // null or empty one reuses it, which is how the arrow buttons redraw after moving the tag one
    // month back or forward. The click listeners are set again on each call and read the tag only
    // when clicked.
    private void initCalendar(View left, TextView month, View right, QMUIFloatLayout floatLayout, @Nullable String date) {
        String text;
        if (TextUtils.isEmpty(date)) {
            text = (String) month.getTag();
        } else {
            text = date;
            month.setTag(text);
        }
        month.setText(DateUtil.long2Str(DateUtil.str2Long(text, "yyyy-MM"), "yyyy年MM月"));
        left.setOnClickListener(v -> {
            month.setTag(DateUtil.date2Str(DateUtil.getMonth((String) month.getTag(), -1), "yyyy-MM-dd"));
            initCalendar(left, month, right, floatLayout, null);
        });
        right.setOnClickListener(v -> {
            month.setTag(DateUtil.date2Str(DateUtil.getMonth((String) month.getTag(), 1), "yyyy-MM-dd"));
            initCalendar(left, month, right, floatLayout, null);
        });
        // A width of zero means the layout is not measured yet and every day cell would get width
        // zero, so filling waits for the first global layout. The listener is kept in the float
        // layout's tag so it can remove itself after running once.
        if (floatLayout.getWidth() == 0) {
            ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
                initFloatLayout(floatLayout, month);
                floatLayout.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) floatLayout.getTag());
            };
            floatLayout.setTag(listener);
            floatLayout.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        } else {
            initFloatLayout(floatLayout, month);
        }
    }

    private void initFloatLayout(QMUIFloatLayout floatLayout, TextView month) {
        // Rebuilds one cell per day of the tagged month. Each day string is the month's start plus
        // i whole days, and each cell is a seventh of the layout width, so 700 px gives 100 px
        // cells, seven to a row.
        String date = (String) month.getTag();
        floatLayout.removeAllViews();
        for (int i = 0; i < DateUtil.dayOfMonth(date); i++) {
            String d = DateUtil.long2Str(DateUtil.str2Long(date, "yyyy-MM") + i * DateUtils.DAY_IN_MILLIS, "yyyy-MM-dd");
            View dayLayout = getLayoutInflater().inflate(R.layout.report_sale_item_calendar_day, (ViewGroup) floatLayout.getParent(), false);
            int width = floatLayout.getWidth() / 7;
            dayLayout.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Day status always comes from the UserLoginCloudShopTwo chart data. A null status
            // shows the normal button, true the check button and false the unchecked one, each
            // with the day number.
            ChartData lineData = presenter.getChartData(ChartType.UserLoginCloudShopTwo);
            Boolean login = lineData.dayStatus(d);
            QMUIRoundButton roundButton = dayLayout.findViewById(login == null ? R.id.normal : login ? R.id.check : R.id.unchecked);
            roundButton.setText(String.valueOf(i + 1));
            roundButton.setVisibility(View.VISIBLE);
            floatLayout.addView(dayLayout);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void initRecycler(RecyclerView recycler, ChartData data) {
        // The layout manager is set only on the first call for this list view; later binds keep
        // it.
        if (recycler.getLayoutManager() == null) {
            recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        switch (data.getChartType()) {
            case GoodsTop5:
                // Each top-five adapter is created once and kept in a field; the inner list is
                // given it whenever it holds another adapter or none.
                if (adapterGoodsTop == null) {
                    recycler.setAdapter(adapterGoodsTop = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.report_business_top5_goods) {
                        @Override
                        protected void convert(BaseViewHolder holder, JSONObject item) {
                            // Rows 0 to 2 show the top1 to top3 icons with no rank text; from row
                            // 3 on the text reads No.4, No.5 and so on and the icon resource is 0.
                            // Blank fields show "-".
                            int adapterPosition = holder.getAdapterPosition();
                            String productName = TextUtils.isEmpty(item.getString("name")) ? "-" : item.getString("name");
                            String productType = TextUtils.isEmpty(item.getString("category")) ? "-" : item.getString("category");
                            String companyNo = TextUtils.isEmpty(item.getString("seriesNo")) ? "-" : item.getString("seriesNo");
                            String number = !TextUtils.isEmpty(item.getString("count")) ? item.getString("count") : "-";
                            String url = item.getString("picUrl");
                            holder.loadCache(R.id.image, url, R.mipmap.default_image)
                                    .setGone(R.id.line, holder.getAdapterPosition() != 0)
                                    .setText(R.id.productName, "品名：" + productName)
                                    .setText(R.id.productType, "品类：" + productType)
                                    .setText(R.id.companyNo, "款号：" + companyNo)
                                    .setText(R.id.number, "商品被点击次数：" + number + " 次")
                                    .setText(R.id.indexText, adapterPosition > 2 ? "No." + (adapterPosition + 1) : null)
                                    .setImageResource(R.id.indexIcon, adapterPosition == 0 ? R.mipmap.top1 : adapterPosition == 1 ? R.mipmap.top2 : adapterPosition == 2 ? R.mipmap.top3 : 0);
                        }
                    });
                }
                if (recycler.getAdapter() != adapterGoodsTop) {
                    recycler.setAdapter(adapterGoodsTop);
                }
                // With no rows the list is cleared and a fresh empty view is inflated and set on
                // each such bind.
                if (data.data() == null || data.data().isEmpty()) {
                    View emptyView = getLayoutInflater().inflate(R.layout.report_business_top5_empty, (ViewGroup) recycler.getParent(), false);
                    adapterGoodsTop.setNewData(null);
                    adapterGoodsTop.setEmptyView(emptyView);
                } else {
                    adapterGoodsTop.setNewData(data.data());
                }
                break;
            case UserTop5:
                // Built once like the goods list and reused; each bind only swaps the list's
                // adapter in if needed and replaces its rows.
                if (adapterUserTop == null) {
                    recycler.setAdapter(adapterUserTop = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.report_business_top5_user) {
                        @Override
                        protected void convert(BaseViewHolder holder, JSONObject item) {
                            // Rank display follows the goods list: icons for the first three rows,
                            // "No." text from the fourth. The name line joins name, user type in
                            // brackets and sex, with "-" for any blank field.
                            int adapterPosition = holder.getAdapterPosition();
                            String name = TextUtils.isEmpty(item.getString("name")) ? "-" : item.getString("name");
                            String userType = TextUtils.isEmpty(item.getString("userType")) ? "-" : item.getString("userType");
                            String sex = TextUtils.isEmpty(item.getString("sex")) ? "-" : item.getString("sex");
                            String phone = TextUtils.isEmpty(item.getString("mobile")) ? "-" : item.getString("mobile");
                            String number = !TextUtils.isEmpty(item.getString("count")) ? item.getString("count") : "-";
                            String url = item.getString("picUrl");
                            holder.loadCache(R.id.avatar, url, R.mipmap.default_avatar)
                                    .setGone(R.id.line, holder.getAdapterPosition() != 0)
                                    .setText(R.id.name, name + "（" + userType + "）" + sex)
                                    .setText(R.id.mobile, "手机号：" + phone)
                                    .setText(R.id.number, "访问商品：" + number + " 次")
                                    .setText(R.id.indexText, adapterPosition > 2 ? "No." + (adapterPosition + 1) : null)
                                    .setImageResource(R.id.indexIcon, adapterPosition == 0 ? R.mipmap.top1 : adapterPosition == 1 ? R.mipmap.top2 : adapterPosition == 2 ? R.mipmap.top3 : 0);
                        }
                    });
                }
                if (recycler.getAdapter() != adapterUserTop) {
                    recycler.setAdapter(adapterUserTop);
                }
                // The empty case mirrors the goods list, clearing rows and setting a new empty
                // view.
                if (data.data() == null || data.data().isEmpty()) {
                    View emptyView = getLayoutInflater().inflate(R.layout.report_business_top5_empty, (ViewGroup) recycler.getParent(), false);
                    adapterUserTop.setNewData(null);
                    adapterUserTop.setEmptyView(emptyView);
                } else {
                    adapterUserTop.setNewData(data.data());
                }
                break;
        }
    }

}
