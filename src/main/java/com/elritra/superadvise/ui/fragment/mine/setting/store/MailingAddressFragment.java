/*
 * Lists the store's mailing addresses and lets the user pick a default, add a new address or edit
 * an existing one. The presenter is built from the fragment arguments and owns the store whose
 * address list backs the adapter. Add and edit open child fragments for a result. When a child
 * returns, onFragmentResult parses its store JSON, and setNewData swaps the list in both the
 * adapter and the presenter and passes the store on as this fragment's own result. Check-box
 * changes snapshot the list as JSON before and after the change and hand both snapshots to the
 * presenter.
 */
package com.elritra.superadvise.ui.fragment.mine.setting.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.mine.setting.MailingAddress;
import com.elritra.superadvise.presenter.fragment.mine.setting.store.MailingAddressPresenter;
import com.elritra.superadvise.view.fragment.mine.seting.store.IMailingAddressView;

import java.util.List;

public class MailingAddressFragment extends BaseFragment<IMailingAddressView, MailingAddressPresenter>
        implements IMailingAddressView {

    private TextView hint;
    private View addBtn, addText;
    private RecyclerView recycler;
    private BaseQuickAdapter<MailingAddress, BaseViewHolder> adapter;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Without data nothing changes; request 10001 pairs with the add screen's result 20001,
        // and request 10002 pairs with the edit screen's result 10002 for both edits and
        // deletions.
        if (data != null)
            if (requestCode == 10001 && resultCode == 20001) {
                setNewData(JSONObject.parseObject(data.getStringExtra("store"))
                        .toJavaObject(Store.class).getAddress_list());
            } else if (requestCode == 10002 && resultCode == 10002) {
                setNewData(JSONObject.parseObject(data.getStringExtra("store"))
                        .toJavaObject(Store.class).getAddress_list());
            }
    }

    @Override
    public MailingAddressPresenter initPresenter() {
        return new MailingAddressPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mailing_address_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.store_setting_12);
    }

    @Override
    protected void init(View root) {
        super.init(root);
        findViewById(root);
        initData();
    }

    private void findViewById(View root) {
        hint = root.findViewById(R.id.hint);
        recycler = root.findViewById(R.id.recycler);
        addBtn = root.findViewById(R.id.addBtn);
        addText = root.findViewById(R.id.addText);
        SwipeRefreshLayout refresh = root.findViewById(R.id.refresh);
        // Pull-to-refresh is turned off; the list only changes through child fragment results.
        refresh.setEnabled(false);
    }

    private void initData() {
        // Two strings are joined into one styled hint, both at 12sp but in different colors.
        hint.setText(TextStyleUtil.style(new String[]{getString(R.string.store_setting_14)
                        , getString(R.string.store_setting_15)},
                new int[]{R.dimen.sp_12, R.dimen.sp_12}, new int[]{R.color.text_money, R.color.text_dark_gray}, getContext()));

        // The adapter starts on the presenter's store list, so the presenter must hold its store
        // before initData runs.
        adapter = new BaseQuickAdapter<MailingAddress, BaseViewHolder>(R.layout.mailing_address_item, presenter.getStore().getAddress_list()) {
            @Override
            protected void convert(BaseViewHolder helper, MailingAddress item) {

                // Row 0 is handled apart from the others: the line, the default marker and the
                // check box each get position-based flags, and the marker also depends on row 0
                // being checked.
                helper.setGone(R.id.line, helper.getAdapterPosition() > 0)
                        .setText(R.id.nameAndMobile, item.nameAndMobile())
                        .setText(R.id.address, item.address())
                        .setGone(R.id.checkDefault, helper.getAdapterPosition() == 0 && item.isChecked())
                        .setGone(R.id.check, helper.getAdapterPosition() != 0)
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isChecked())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            // The list is serialized before any flag changes, so the presenter
                            // receives a before and an after snapshot.
                            com.alibaba.fastjson.JSONArray jsonOld = presenter.getJSON(adapter.getData());
                            item.setChecked(isChecked);
                            // Unchecking a row falls back to row 0. For example, with rows 0..2
                            // and row 2 checked, unchecking row 2 re-checks row 0, sends both
                            // snapshots to the presenter and redraws row 0.
                            if (!isChecked) {
                                adapter.getData().get(0).setChecked(true);
                                com.alibaba.fastjson.JSONArray jsonNew1 = presenter.getJSON(adapter.getData());
                                presenter.updateParams(jsonOld, jsonNew1);
                                adapter.notifyItemChanged(0);
                            } else {
                                // Checking a row clears only the first other checked row, then
                                // reports the change and redraws that row. For example, with row 0
                                // checked and row 2 tapped, i = 0 is cleared. If no other row was
                                // checked, updateParams is not called.
                                for (int i = 0; i < adapter.getData().size(); i++) {
                                    MailingAddress address = adapter.getData().get(i);
                                    if (address.isChecked() && i != helper.getAdapterPosition()) {
                                        address.setChecked(false);
                                        com.alibaba.fastjson.JSONArray jsonNew2 = presenter.getJSON(adapter.getData());
                                        presenter.updateParams(jsonOld, jsonNew2);
                                        adapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                            }
                        })
                        .addOnClickListener(R.id.edit);
            }
        };
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            MailingAddress address = (MailingAddress) adapter.getItem(position);
            // Only the edit button reacts; row 0 is refused with a toast, and every other row
            // opens the editor.
            if (address != null && view.getId() == R.id.edit)
                if (position == 0)
                    toast("默认地址不可修改");
                else
                    editMailingAddress(position);
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);

        addBtn.setOnClickListener(this::addMailingAddress);
        addText.setOnClickListener(this::addMailingAddress);
    }

    /**
     * The editor gets the current store as JSON plus the row index, and its result comes back
     * under request 10002.
     */
    private void editMailingAddress(int index) {
        MailingAddressEditFragment editFragment = new MailingAddressEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("store", JSONObject.toJSONString(presenter.getStore()));
        bundle.putInt("index", index);
        editFragment.setArguments(bundle);
        startFragmentForResult(editFragment, 10002);
    }

    private void addMailingAddress(View view) {
        MailingAddressAddFragment addFragment = new MailingAddressAddFragment();
        // The add screen receives this fragment's own arguments unchanged, rather than a bundle
        // built from the presenter's current store.
        addFragment.setArguments(getArguments());
        startFragmentForResult(addFragment, 10001);
    }

    @Override
    public void setNewData(List<MailingAddress> list) {
        // The new list replaces both the adapter data and the store's list. The updated store is
        // then passed up with result code 20002 to whichever fragment opened this screen.
        adapter.setNewData(list);
        presenter.getStore().setAddress_list(list);
        Intent intent = new Intent();
        intent.putExtra("store", JSONObject.toJSONString(presenter.getStore()));
        setFragmentResult(20002, intent);
    }
}
