/*
 * Shows a fixed menu of two marketing activity types and opens the matching store-selection screen
 * when an entry's set button is tapped. getAdapter builds the entries locally as JSON objects from
 * three parallel arrays. initData wires that adapter, its child-click listener and the list
 * layout, and jump maps the tapped entry's name to the next fragment. Nothing is loaded from a
 * presenter; EmptyPresenter only satisfies the base class's type parameters.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.marketing;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.ui.fragment.home.cloud.marketing.haggle.JumpHaggleFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.marketing.seckill.JumpSeckillFragment;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

import java.util.ArrayList;
import java.util.List;

/** @Describe 营销-菜单
 */
public class MenuFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView{
    /**
     * Pull-to-refresh container from the shared list layout, held here only so it can be disabled.
     */
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_list;
    }

    @Override
    public String getTitle() {
        return "选择活动类型";
    }

    @Override
    protected void init(View view) {
        // Views must be bound before initData, which uses refresh and recycler.
        super.init(view);
        findViewById(view);
        initData();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);

    }

    private void initData() {
        // Pull-to-refresh is turned off because the entries are built in memory and there is
        // nothing to reload.
        refresh.setEnabled(false);
        BaseQuickAdapter<JSONObject, BaseViewHolder> adapter = getAdapter();
        // Only R.id.set is registered as a child click in convert, so it is the only view that
        // reaches this listener; any other id falls through the switch.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            JSONObject item = adapter1.getItem(position);
            // getItem yields null for a position outside the data, for example during a list
            // change.
            if (item == null) return;

            switch (view.getId()){
                case R.id.set:
                    jump(item);
                    break;

            }
        });

        // Two pixel sizes for CustomItemDecoration: the 20dp value is passed first and the 15dp
        // value for the other two arguments.
        int m = getResources().getDimensionPixelSize(R.dimen.dp_20);
        int l = getResources().getDimensionPixelSize(R.dimen.dp_15);
        recycler.addItemDecoration(new CustomItemDecoration(m, l, l));
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    /**
     * Builds one JSONObject per menu entry and returns an adapter that binds the icon, title and
     * hint of each entry.
     */
    private BaseQuickAdapter<JSONObject, BaseViewHolder> getAdapter() {
        List<JSONObject> list = new ArrayList<>();

        // icons, names and hints are parallel: index i of each array forms entry i. The loop is
        // bounded by names.length, so the other two arrays must be at least as long.
        int[] icons = new int[]{
                R.mipmap.activity_seckill,
                R.mipmap.activity_haggle,
        };

        String[] names = new String[]{
                "秒杀活动", "砍价活动"
        };

        String[] hints = new String[]{
                "设置秒杀商品", "设置砍价商品"
        };

        for (int i = 0; i < names.length; i++) {
            JSONObject json = new JSONObject();

            // The keys icon, name and hint are read back in convert and in jump, so renaming one
            // means changing it everywhere.
            json.put("icon", icons[i]);
            json.put("name", names[i]);
            json.put("hint", hints[i]);

            list.add(json);
        }

        return new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.marketing_menu_item, list) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                // addOnClickListener(R.id.set) is what makes the set button report through the
                // adapter's item-child click listener in initData.
                helper
                        .setImageResource(R.id.icon, item.getIntValue("icon"))
                        .setText(R.id.title, item.getString("name"))
                        .setText(R.id.hint, item.getString("hint"))
                        .addOnClickListener(R.id.set)
                ;
            }
        };
    }

    /**
     * Matches on the entry's display name, so each case label must equal a string in the names
     * array exactly. For example, entry 1's name is the second label, which opens
     * JumpHaggleFragment. A name with no case does nothing.
     */
    private void jump(JSONObject item){
        String name = item.getString("name");
        switch (name){
            case "秒杀活动":
                startFragment(new JumpSeckillFragment());
                break;
            case "砍价活动":
                startFragment(new JumpHaggleFragment());
                break;
        }
    }
}
