/*
 * Hosts a tag picker with one child checklist per tag type in a pager, plus a save button that
 * merges the ticked names from every child and returns them. The chosen names arrive as a JSON
 * array in the arguments and are handed to each child. The merged result goes back as a JSON array
 * under the same key.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BasePagerAdapter;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.ProductTagPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IProductTagView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductTagFragment extends BaseFragment<IProductTagView, ProductTagPresenter> implements IProductTagView {

    /**
     * One key serves the arguments in, the arguments of each child and the result intent.
     */
    public static final String KeyProductTags = "product_tag_selected";
    /**
     * This order sets both the pages and the tabs, so tab i always matches page i.
     */
    private final List<String> mTypes = Arrays.asList("分类标签", "展示标签");
    private final List<ProductTagChildFragment> mPages = new ArrayList<>();
    private List<String> mSelected;

    @Override
    public ProductTagPresenter initPresenter() {
        return new ProductTagPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.goods_manage_product_tag_fragment;
    }

    @Override
    public String getTitle() {
        return "选择标签";
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        mSelected = JSONArray.parseArray(arguments.getString(KeyProductTags)).toJavaList(String.class);
    }

    private QMUITabSegment mTabs;
    private QMUIViewPager mViewPager;
    private QMUIRoundButton mSave;

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        mTabs = rootView.findViewById(R.id.tabs);
        mViewPager = rootView.findViewById(R.id.viewPager);
        mSave = rootView.findViewById(R.id.save);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        for (String type : mTypes) {
            // Each child gets the full chosen list and ticks only the names present among its own
            // tags.
            mPages.add(new ProductTagChildFragment(type, mSelected));
        }
        mViewPager.setAdapter(new BasePagerAdapter(getChildFragmentManager()) {
            @Override
            public QMUIFragment createFragment(int position) {
                return mPages.get(position);
            }

            @Override
            public int getCount() {
                return mPages.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A restored screen shows the pages the fragment manager kept, so keep those.
                mPages.set(position, (ProductTagChildFragment) super.instantiateItem(container, position));
                return mPages.get(position);
            }
        });
        // Keeps every page alive, so ticks on a page survive swiping away and can still be read at
        // save.
        mViewPager.setOffscreenPageLimit(mPages.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Loads a tab the first time it is shown; a tab that already holds items is not
                // fetched again.
                mPages.get(position).refresh(false);
            }
        });

        for (String type : mTypes) {
            mTabs.addTab(new QMUITabSegment.Tab(type));
        }
        mTabs.setDefaultNormalColor(getColor(R.color.main_tab_normal));
        mTabs.setDefaultSelectedColor(getColor(R.color.main_tab_select));
        mTabs.setupWithViewPager(mViewPager, false, true);

        mSave.setOnClickListener(v -> {
            List<String> selects = new ArrayList<>();
            // Concatenates the names in tab order, so a name ticked in both tabs appears twice.
            for (int i = 0; i < mTypes.size(); ++i) {
                selects.addAll(mPages.get(i).getSelected());
            }
            Intent intent = new Intent();
            intent.putExtra(KeyProductTags, JSONArray.toJSONString(selects));
            // Returns the merged list to the caller, then closes this screen.
            setFragmentResult(10000, intent);
            popBackStack();
        });
    }
}
