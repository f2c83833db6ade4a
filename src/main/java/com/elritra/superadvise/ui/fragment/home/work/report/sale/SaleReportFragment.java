/*
 * Shows a sales report screen in which a row of mutually exclusive date-range checkboxes, a store
 * selector and a warehouse-type picker all write into one shared Search, and every change calls
 * refresh, which works out the date range and asks SaleReportPresenter for new data. The presenter
 * answers through the ISaleReportView methods. updateLightData hands summary data to the two
 * SaleLighthouseFragment pages in the list header, updateChartData rebinds the single list item,
 * and refreshComplete stops the pull-to-refresh spinner. Picking a metric on a header page changes
 * checkType and reloads only the chart. The list item becomes a line chart for most report types
 * and a month calendar of daily login marks for CloudShopLoginNumber, and both read
 * presenter.getResponse().
 */
package com.elritra.superadvise.ui.fragment.home.work.report.sale;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.adapter.FragmentPagerAdapter;
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.work.report.business.constant.BigValue;
import com.elritra.superadvise.model.home.work.report.sale.LightData;
import com.elritra.superadvise.model.home.work.report.sale.Response;
import com.elritra.superadvise.model.home.work.report.sale.Search;
import com.elritra.superadvise.model.home.work.report.sale.constant.ReportType;
import com.elritra.superadvise.presenter.fragment.home.work.report.sale.SaleReportPresenter;
import com.elritra.superadvise.ui.fragment.home.work.report.SelectDateFragment;
import com.elritra.superadvise.view.fragment.home.work.report.sale.ISaleReportView;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Holds the filter state (search, checkType) and the latest lighthouse data for as long as the
 * fragment lives, and the header pages reach that state only through the callback built in
 * getSaleLighthouseFragment.
 */
public class SaleReportFragment extends BaseFragment<ISaleReportView, SaleReportPresenter> implements ISaleReportView {

    {
        // An instance initializer runs before any constructor body, which is what lets the final
        // search field be assigned here. The defaults are empty lighthouse data and
        // TransactionAmount as the selected metric.
        search=new Search();
        lightData =new LightData();
        checkType = ReportType.TransactionAmount;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // jumpSelectStore turned the store arrow before opening the selector, so it is turned back
        // on every result for that request, including one that carries no data.
        if(requestCode == 10005){
            storeArrow.startAnimation(AnimUtil.init(90,0,100));
        }
        if(data != null){
            if(requestCode == 10004 && resultCode == 20003){
                List<String> dateList = data.getStringArrayListExtra("date_array");
                // The first two entries are the start and end date, and the list only refreshes
                // when either one differs, so confirming the same range again does nothing.
                if(!dateList.get(0).equals(search.getStartDate()) || !dateList.get(1).equals(search.getEndDate())){
                    search.setStartDate(dateList.get(0));
                    search.setEndDate(dateList.get(1));
                    date.setText(search.selectDateText());
                    refresh();
                }
            }else if(requestCode == 10005 && resultCode == 20001){
                // The store arrives as JSON, and it replaces the current one and triggers a reload
                // only when its department id is different.
                Store store = JSONObject.parseObject(data.getStringExtra("store")).toJavaObject(Store.class);
                if(!store.getDepartment_id().equals(search.getStore().getDepartment_id())){
                    search.setStore(store);
                    this.store.setText(search.selectStoreText());
                    refresh();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker is only created in initData, so the null check covers a destroy that comes
        // before init has run.
        if(warehousePicker != null){
            warehousePicker.onDestroy();
        }
    }

    @Override
    public SaleReportPresenter initPresenter() {
        return new SaleReportPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.report_sale_fragment;
    }

    @Override
    public String getTitle() {
        return "销售报表";
    }

    @Override
    protected void init(View view) {
        // The order matters because initData wires the views that findViewById looks up, and
        // refresh reads the checkbox states and uses the adapter that initData sets up.
        super.init(view);
        findViewById(view);
        initData();
        refresh();
    }

    /**
     * date is the checkbox for a custom range, and its label comes from search.selectDateText()
     * rather than from a fixed text.
     */
    private CheckBox yesterday,sevenDays,currentMonth,date;
    private LightData lightData;
    private View storeLayout,warehouseLayout,storeArrow,warehouseArrow;
    private TextView store,warehouse;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private void findViewById(View view) {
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
    }

    private void initData() {
        yesterday.setOnCheckedChangeListener(this::onSelectListener);
        // sevenDays is checked before its listener is attached, so the default selection neither
        // refreshes nor unchecks anything, and init then loads data once.
        sevenDays.setChecked(true);
        sevenDays.setOnCheckedChangeListener(this::onSelectListener);
        currentMonth.setOnCheckedChangeListener(this::onSelectListener);
        date.setOnCheckedChangeListener(this::onSelectListener);
        date.setText(search.selectDateText());
        storeLayout.setOnClickListener(v->jumpSelectStore());
        store.setText(search.selectStoreText());
        // Choosing the value that is already set returns early, so no reload happens. Any other
        // value becomes both the search type and the label.
        warehousePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int position, String value) {
                if(search.getType().equals(value)){
                    return;
                }
                search.setType(value);
                warehouse.setText(search.getType());
                refresh();
            }
            @Override
            public void onDismiss() {
                warehouseArrow.startAnimation(AnimUtil.init(90,0,100));
            }
        },Arrays.asList("中央仓+本地仓","中央仓","本地仓"));
        warehouseLayout.setOnClickListener(v->{
            // The arrow turns with (0,90,100) when the picker opens and back with (90,0,100) in
            // onDismiss. The current label is passed so the picker starts from the shown value.
            warehouseArrow.startAnimation(AnimUtil.init(0,90,100));
            warehousePicker.show(warehouse.getText().toString());
        });
        warehouse.setText(search.getType());
        refresh.setColorSchemeResources(R.color.color_theme);
        // A pull-down runs refresh(), which reloads both the lighthouse data and the chart.
        refresh.setOnRefreshListener(this::refresh);
        // The adapter always holds exactly one item, the current checkType, and it starts with
        // TransactionAmount until updateChartData replaces it. Each chart case sets a title, the
        // unit from the response and axis captions whose visibility follows response.isNoData(),
        // then draws the chart.
        adapter = new BaseQuickAdapter<ReportType, BaseViewHolder>(Collections.singletonList(ReportType.TransactionAmount)) {
            @Override
            protected void convert(BaseViewHolder holder, ReportType item) {
                Response response = presenter.getResponse();
                switch (item){
                    case TransactionAmount:
                        holder.setText(R.id.title,"成交金额趋势图")
                                .setText(R.id.unit,response.unit())
                                .setText(R.id.verticalAxisUnit,"金额")
                                .setGone(R.id.verticalAxisUnit,!response.isNoData())
                                .setText(R.id.horizontalAxisUnit,"日期")
                                .setGone(R.id.horizontalAxisUnit,!response.isNoData());
                        initLineChart(holder.getView(R.id.chart));
                        break;
                    case CommodityForwardLink:
                        holder.setText(R.id.title,"商品转发链接趋势图")
                                .setText(R.id.unit,response.unit())
                                .setText(R.id.verticalAxisUnit,"次数")
                                .setGone(R.id.verticalAxisUnit,!response.isNoData())
                                .setText(R.id.horizontalAxisUnit,"日期")
                                .setGone(R.id.horizontalAxisUnit,!response.isNoData());
                        initLineChart(holder.getView(R.id.chart));
                        break;
                    case CommodityNumber:
                        holder.setText(R.id.title,"商品件数趋势图")
                                .setText(R.id.unit,response.unit())
                                .setText(R.id.verticalAxisUnit,"件数")
                                .setGone(R.id.verticalAxisUnit,!response.isNoData())
                                .setText(R.id.horizontalAxisUnit,"日期")
                                .setGone(R.id.horizontalAxisUnit,!response.isNoData());
                        initLineChart(holder.getView(R.id.chart));
                        break;
                    case CloudShopLoginNumber:
                        holder.setText(R.id.title,"云店登录情况");
                        // The calendar is passed search's start date, and because initCalendar
                        // writes a non-empty date into the month tag, every rebind jumps back to
                        // that month and drops any arrow navigation.
                        initCalendar(holder.getView(R.id.left),
                                holder.getView(R.id.month),
                                holder.getView(R.id.right),
                                holder.getView(R.id.floatLayout),
                                search.getStartDate());
                        break;
                    case PerCapitaConsumption:
                        holder.setText(R.id.title,"客单价")
                                .setText(R.id.unit,response.unit())
                                .setText(R.id.verticalAxisUnit,"金额")
                                .setGone(R.id.verticalAxisUnit,!response.isNoData())
                                .setText(R.id.horizontalAxisUnit,"日期")
                                .setGone(R.id.horizontalAxisUnit,!response.isNoData());
                        initLineChart(holder.getView(R.id.chart));
                        break;
                    case AdviseVisitorsNumber:
                        holder.setText(R.id.title,"导购访客数")
                                .setText(R.id.unit,response.unit())
                                .setText(R.id.verticalAxisUnit,"次数")
                                .setGone(R.id.verticalAxisUnit,!response.isNoData())
                                .setText(R.id.horizontalAxisUnit,"日期")
                                .setGone(R.id.horizontalAxisUnit,!response.isNoData());
                        initLineChart(holder.getView(R.id.chart));
                        break;
                    case ReturnAmount:
                        holder.setText(R.id.title,"退货金额")
                                .setText(R.id.unit,response.unit())
                                .setText(R.id.verticalAxisUnit,"金额")
                                .setGone(R.id.verticalAxisUnit,!response.isNoData())
                                .setText(R.id.horizontalAxisUnit,"日期")
                                .setGone(R.id.horizontalAxisUnit,!response.isNoData());
                        initLineChart(holder.getView(R.id.chart));
                        break;
                    case ReturnNumber:
                        holder.setText(R.id.title,"退货件数")
                                .setText(R.id.unit,response.unit())
                                .setText(R.id.verticalAxisUnit,"件数")
                                .setGone(R.id.verticalAxisUnit,!response.isNoData())
                                .setText(R.id.horizontalAxisUnit,"日期")
                                .setGone(R.id.horizontalAxisUnit,!response.isNoData());
                        initLineChart(holder.getView(R.id.chart));
                        break;
                }
            }
        };
        // The delegate picks the item layout from the report type. Without it the calendar and the
        // chart layouts could not share this adapter.
        MultiTypeDelegate<ReportType> multiTypeDelegate = getMultiTypeDelegate();
        adapter.setMultiTypeDelegate(multiTypeDelegate);
        // The recycler's parent is passed only to get layout params. attachToRoot is false because
        // the adapter adds the header itself.
        View headerView = getLayoutInflater().inflate(R.layout.report_sale_header, (ViewGroup) recycler.getParent(), false);
        TextView updateTime = headerView.findViewById(R.id.updateTime);
        // Only the month and day in the pattern are pattern letters, and the time of day is
        // written into it as fixed text.
        updateTime.setText(DateUtil.long2Str(System.currentTimeMillis(),"更新于 MM-dd 01:00:00"));
        QMUIViewPager viewPager = headerView.findViewById(R.id.viewPager);
        QMUITabSegment tabs = headerView.findViewById(R.id.tabs);
        pagerAdapter = new FragmentPagerAdapter<>(getChildFragmentManager());
        // Pages 0 and 1 each get their own callback, and both share this fragment's lightData and
        // checkType.
        for (int i = 0; i < 2; i++) {
            SaleLighthouseFragment fragment = getSaleLighthouseFragment(i);
            pagerAdapter.addFragment(fragment);
        }
        viewPager.setAdapter(pagerAdapter);
        tabs.setDefaultSelectedColor(getColor(R.color.color_theme));
        tabs.setIndicatorWidthAdjustContent(false);
        // Two tabs with null text are added to match the two pages before the segment is linked to
        // the pager.
        tabs.addTab(new QMUITabSegment.Tab(null));
        tabs.addTab(new QMUITabSegment.Tab(null));
        tabs.setupWithViewPager(viewPager,false,true);
        adapter.addHeaderView(headerView);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_15);
        // The same 15dp margin is passed for all three decoration arguments.
        recycler.addItemDecoration(new CustomItemDecoration(margin,margin,margin));
        recycler.setAdapter(adapter);
    }

    /**
     * The metric chosen on the lighthouse pages, which is also the sole item the adapter shows.
     */
    private ReportType checkType;
    private SaleLighthouseFragment getSaleLighthouseFragment(int i) {
        SaleLighthouseFragment fragment = new SaleLighthouseFragment();
        fragment.setPage(i);
        fragment.setCallback(new SaleLighthouseFragment.Callback() {
            @Override
            public LightData getData() {
                return lightData;
            }
            @Override
            public ReportType getCheckType() {
                return checkType;
            }
            @Override
            public void setCheckType(ReportType checkType) {
                // Before the new type is stored, every page is told to drop its background for the
                // old type. refresh(false) then reloads only the chart, because the lighthouse
                // data does not depend on the chosen metric.
                for (SaleLighthouseFragment fragment:pagerAdapter.getFragments()) {
                    fragment.setBackgroundResource(SaleReportFragment.this.checkType,false);
                }
                SaleReportFragment.this.checkType = checkType;
                refresh(false);
            }
        });
        return fragment;
    }

    private final Search search;
    private CustomSinglePicker warehousePicker;
    private BaseQuickAdapter<ReportType,BaseViewHolder> adapter;
    private FragmentPagerAdapter<SaleLighthouseFragment> pagerAdapter;

    /**
     * Static because it uses no instance state. CloudShopLoginNumber maps to type 1, the calendar
     * layout, and every other type maps to 0, the line chart. These ids must match the registered
     * layouts.
     */
    private static MultiTypeDelegate<ReportType> getMultiTypeDelegate(){
        MultiTypeDelegate<ReportType> multiTypeDelegate = new MultiTypeDelegate<ReportType>() {
            @Override
            protected int getItemType(ReportType reportType) {
                if(reportType == ReportType.CloudShopLoginNumber){
                    return 1;
                }
                return 0;
            }
        };
        multiTypeDelegate.registerItemType(0, R.layout.report_sale_item_chart_line);
        multiTypeDelegate.registerItemType(1, R.layout.report_sale_item_calendar);
        return multiTypeDelegate;
    }

    /**
     * Makes the four checkboxes act as a radio group. For example, if sevenDays is checked and the
     * user taps yesterday, the loop finds sevenDays and unchecks it with its listener removed.
     * Without removing it, the uncheck would reach the else branch and check sevenDays again.
     */
    private void onSelectListener(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            CheckBox[] checkBoxes = {yesterday,sevenDays,currentMonth,this.date};
            for (CheckBox checkBox:checkBoxes) {
                if(checkBox.getId() != buttonView.getId() && checkBox.isChecked()){
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(false);
                    checkBox.setOnCheckedChangeListener(this::onSelectListener);
                    break;
                }
            }
            refresh();
        }else{
            // Tapping the checked box unchecks it, so it is checked again with its listener
            // detached, and one box always stays checked. Tapping the checked custom-date box
            // opens date selection, while the first tap on it only switches to the stored custom
            // range.
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(true);
            buttonView.setOnCheckedChangeListener(this::onSelectListener);
            if(buttonView.getId() == date.getId()){
                jumpSelectDate();
            }
        }
    }

    private void jumpSelectDate(){
        SelectDateFragment fragment = new SelectDateFragment();
        Bundle bundle = new Bundle();
        // The current range is sent so the selector starts from it, and the answer comes back in
        // onFragmentResult under 10004.
        String[] dateArray = {search.getStartDate(),search.getEndDate()};
        bundle.putStringArray("date_array",dateArray);
        fragment.setArguments(bundle);
        startFragmentForResult(fragment,10004);
    }

    private void jumpSelectStore() {
        // With no cached stores nothing happens, and the arrow is not turned.
        if (UserInfo.getCache().getStores() == null || UserInfo.getCache().getStores().isEmpty()) {
            return;
        }
        storeArrow.startAnimation(AnimUtil.init(0,90,100));
        startFragmentForResult(new SelectSingleStoreFragment(),10005);
    }

    private void refresh(){
        refresh(true);
    }

    /**
     * lightUpdate is false only when the metric changes. Yesterday uses the previous day for both
     * ends, seven days covers today and the six days before, the current month runs from its first
     * day to today, and the custom box uses search's stored dates. Presets do not write into
     * search, so the last custom range stays kept there.
     */
    private void refresh(boolean lightUpdate){
        String startDate = search.getStartDate(),endDate = search.getEndDate();
        if(yesterday.isChecked()){
            startDate = DateUtil.date2Str(DateUtil.getDay(new Date(),-1),"yyyy-MM-dd");
            endDate = DateUtil.date2Str(DateUtil.getDay(new Date(),-1),"yyyy-MM-dd");
        }else if(sevenDays.isChecked()){
            startDate = DateUtil.date2Str(DateUtil.getDay(new Date(),-6),"yyyy-MM-dd");
            endDate = DateUtil.date2Str(new Date(),"yyyy-MM-dd");
        }else if(currentMonth.isChecked()){
            startDate = DateUtil.getFirstDayOfMonth("yyyy-MM-dd");
            endDate = DateUtil.date2Str(new Date(),"yyyy-MM-dd");
        }
        if(lightUpdate){
            // The spinner is only started for a full refresh, and only when a pull-down has not
            // already started it.
            if(!refresh.isRefreshing()){
                refresh.setRefreshing(true);
            }
            presenter.refreshLightData(startDate,endDate);
        }
        presenter.refreshChartData(startDate,endDate);
    }

    @Override
    public ReportType getCheckType() {
        // Exposed through ISaleReportView so the presenter can read the current filters.
        return checkType;
    }

    @Override
    public Search getSearch() {
        return search;
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void updateLightData(LightData data) {
        // A null result keeps the previous data. Each page then pulls the new object through its
        // callback's getData.
        if(data == null){
            return;
        }
        lightData = data;
        for (SaleLighthouseFragment fragment:pagerAdapter.getFragments()) {
            fragment.updateData();
        }
    }

    @Override
    public void updateChartData() {
        // Swapping in a fresh one-item list rebinds the item, so convert reads the presenter's
        // latest response.
        adapter.setNewData(Collections.singletonList(checkType));
    }

    private void initCalendar(View left, TextView month, View right, QMUIFloatLayout floatLayout, String now) {
        // An empty now means the call came from an arrow, and the month kept in the tag is used.
        // Otherwise the given date becomes the tag. Each call sets both click listeners again,
        // replacing the previous ones, and an arrow moves the tag by one month.
        if(TextUtils.isEmpty(now)){
            now = ((String)month.getTag());
        }else{
            month.setTag(now);
        }
        month.setText(DateUtil.str2str(now,"yyyy-MM","yyyy年MM月"));
        left.setOnClickListener(v -> {
            month.setTag(DateUtil.date2Str(DateUtil.getMonth((String)month.getTag(),-1),"yyyy-MM-dd"));
            initCalendar(left, month, right,floatLayout,null);
        });
        right.setOnClickListener(v -> {
            month.setTag(DateUtil.date2Str(DateUtil.getMonth((String)month.getTag(),+1),"yyyy-MM-dd"));
            initCalendar(left, month, right,floatLayout,null);
        });
        // the day cells are sized from the layout width, so wait until it has been measured
        if(floatLayout.getWidth() == 0){
            // A lambda cannot refer to itself, so the listener is kept in the layout's tag, where
            // it can find and remove itself after the first layout pass and run only once.
            ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
                initFloatLayout(floatLayout, month);
                floatLayout.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) floatLayout.getTag());
            };
            floatLayout.setTag(listener);
            floatLayout.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }else{
            initFloatLayout(floatLayout, month);
        }
    }

    private void initFloatLayout(QMUIFloatLayout floatLayout, TextView month) {
        // Builds one cell per day of the tag's month, each a seventh of the layout width so seven
        // fit in a row. Day i starts i whole days after the month start: i = 2 gives 172,800,000
        // ms later, the third day, labelled "3". The final 1000L makes the multiply long, because
        // 30 days in milliseconds (2,592,000,000) would pass int's maximum.
        String now = (String)month.getTag();
        floatLayout.removeAllViews();
        for (int i=0;i<DateUtil.dayOfMonth(now);i++){
            long currentTimeMs = DateUtil.str2Long(now,"yyyy-MM");
            String currentDay = DateUtil.long2Str(currentTimeMs+i*24*3600*1000L,"yyyy-MM-dd");
            View inflate = getLayoutInflater().inflate(R.layout.report_sale_item_calendar_day, (ViewGroup) floatLayout.getParent(), false);
            int size = floatLayout.getWidth()/7;
            inflate.setLayoutParams(new LinearLayout.LayoutParams(size,ViewGroup.LayoutParams.WRAP_CONTENT));
            int viewID = R.id.normal;
            // Login status has three states: null keeps the normal button, true uses check and
            // false uses unchecked. Only the chosen button is made visible and given the day
            // number.
            Boolean loginStatus = presenter.getResponse().loginStatus(currentDay);
            if(loginStatus != null){
                viewID = loginStatus?R.id.check:R.id.unchecked;
            }
            QMUIRoundButton roundButton = inflate.findViewById(viewID);
            roundButton.setText(String.valueOf(i+1));
            roundButton.setVisibility(View.VISIBLE);
            floatLayout.addView(inflate);
        }
    }

    private void initLineChart(LineChart lineChart) {
        // The same chart view is set up again on every bind, so clear drops earlier data first.
        // When there is no data, the method returns after the basic styling, which leaves the
        // no-data text on screen.
        Response response = presenter.getResponse();
        int color = Color.parseColor("#696969");
        int colorTheme = getColor(R.color.color_theme);
        lineChart.clear();
        lineChart.setNoDataText("暂无数据");
        lineChart.setNoDataTextColor(color);
        Paint paint = lineChart.getPaint(Chart.PAINT_INFO);
        paint.setTextSize(getResources().getDimension(R.dimen.sp_15));
        lineChart.getLegend().setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setExtraOffsets( 0, 0, 0, 6);
        if(response.isNoData()){
            return;
        }
        List<String> xLabel = response.xLabels();
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(color);
        // The label count is one less than the number of labels and is not forced.
        xAxis.setLabelCount(xLabel.size()-1,false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The axis position is rounded half-up to a label index, so 2.4 gives label 2 and
                // 2.5 gives label 3. Positions past the last label get empty text.
                int index  = new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                if(index>=xLabel.size()){
                    return "";
                }
                return xLabel.get(index);
            }
        });
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawAxisLine(false);
        // The axis starts at the response's minimum and asks for five labels, not forced.
        leftAxis.setAxisMinimum(response.minYValue());
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(color);
        leftAxis.setLabelCount(5,false);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The plain text of the shown value decides the style. A value with a fractional
                // part keeps one decimal, and a whole value keeps none: 2.5 gives "2.5" and 12000
                // gives "12,000".
                String text = new BigDecimal(value).stripTrailingZeros().toPlainString();
                BigDecimal bigDecimal;
                if(response.isWan()){
                    // In the wan display, the value is divided by BigValue.W to one decimal, and
                    // the plain text of that result decides the pattern below.
                    bigDecimal = new BigDecimal(value).divide(
                            BigValue.W, 1,BigDecimal.ROUND_HALF_UP);
                    text = bigDecimal.stripTrailingZeros().toPlainString();
                }else{
                    // Outside the wan display the raw value is formatted. For example, 1234.5 has
                    // the text "1234.5", which contains a point, so ",##0.0" gives "1,234.5".
                    bigDecimal = new BigDecimal(value);
                }
                DecimalFormat decimalFormat = new DecimalFormat(text.contains(".")?",##0.0":",##0");
                return decimalFormat.format(bigDecimal);
            }
        });
        lineChart.getAxisRight().setEnabled(false);

        // Points come from the response. The set has no label because the legend is off, and
        // values are not drawn on the points because the popup shows them on selection.
        LineDataSet lineDataSet = new LineDataSet(response.getPoints(),null);
        lineDataSet.setColor(colorTheme);
        lineDataSet.setCircleColor(colorTheme);
        lineDataSet.setDrawValues(false);
        LineData lineData = new LineData(lineDataSet);
        lineChart.setData(lineData);
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight h) {
                // The x position is truncated to an index, and the date, value and unit shown in
                // the popup all come from the response.
                int index = BigDecimal.valueOf(entry.getX()).intValue();
                String date = response.dialogDate(index);
                String value = response.dialogValue(BigDecimal.valueOf(entry.getY()));
                String unit = response.dialogUnit();
                initPopup(date,value,unit);
                // showAsDropDown places the popup below the anchor's bottom-left corner.
                // Subtracting the chart height moves that origin to the top, so the pixel offsets
                // put the popup at the tapped point. Dismissing it clears the highlight.
                int offsetX = (int) h.getXPx();
                int offsetY = (int) h.getYPx() -lineChart.getHeight();
                popup.showAsDropDown(lineChart,offsetX,offsetY);
                popup.setOnDismissListener(() -> lineChart.highlightValues(null));
            }
            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * Created on the first selection and reused for every later one.
     */
    private PopupWindow popup;

    private void initPopup(String date, String value, String unit) {
        if(popup == null){
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.report_sale_item_popup, null);
            // Built once with wrap-content size and focusable. Measuring with zero specs, which
            // are unspecified, sizes the content before it is first shown.
            popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setOutsideTouchable(true);
            popup.setTouchable(true);
            popup.getContentView().measure(0,0);
        }
        // Each selection fills in the date, value and unit, and tints the dot with the theme color
        // resource.
        View contentView = popup.getContentView();
        ((TextView) contentView.findViewById(R.id.date)).setText(date);
        ((TextView) contentView.findViewById(R.id.value)).setText(value);
        ((TextView) contentView.findViewById(R.id.unitText)).setText(unit);
        ((QMUIRadiusImageView) contentView.findViewById(R.id.dot)).setImageResource(R.color.color_theme);
    }

}
