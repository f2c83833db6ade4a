/*
 * Shows and edits one member's tags. A 3D tag cloud shows the tags the member already has. Below
 * it, a list of tag groups lets each tag be switched on or off by a tap, and a footer button opens
 * a dialog for adding a custom tag. The presenter is built from the arguments and owns both tag
 * lists; both adapters read from it on every bind. It reports through updateMemberLabel,
 * updateAllLabel and refreshComplete, which redraw from its current lists. These callbacks use
 * tagCloudAdapter and adapter, so initData has to have run first.
 */
package com.elritra.superadvise.ui.fragment.home.base.mine.member;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.model.home.base.mine.member.AllLabel;
import com.elritra.superadvise.model.home.base.mine.member.AllLabelUtil;
import com.elritra.superadvise.model.home.base.mine.member.MemberLabel;
import com.elritra.superadvise.presenter.fragment.home.base.mine.member.MemberImagePresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IMemberImageView;
import com.moxun.tagcloudlib.view.TagCloudView;
import com.moxun.tagcloudlib.view.TagsAdapter;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class MemberImageFragment extends BaseFragment<IMemberImageView, MemberImagePresenter> implements IMemberImageView {

    /**
     * Argument key under which callers put the avatar URL; MemberDetailFragment fills it from the
     * member detail.
     */
    public static final String keyAvatar = "avatar";

    private TextView hint;
    private QMUIRadiusImageView avatar;
    private SwipeRefreshLayout refresh;
    private TagCloudView tagCloud;
    private TagsAdapter tagCloudAdapter;
    private RecyclerView recycler;
    private BaseQuickAdapter<List<AllLabel>, BaseViewHolder> adapter;
    private QMUIDialog dialog;

    /**
     * These are chip backgrounds in three widths, marked by the 2, 4 and 6 suffixes. Each width
     * has a select form for tags the member has and a normal form for the rest, and convert picks
     * one by name length.
     */
    private final int select2 = R.mipmap.mine_member_image_select_2;
    private final int select4 = R.mipmap.mine_member_image_select_4;
    private final int select6 = R.mipmap.mine_member_image_select_6;

    private final int normal2 = R.mipmap.mine_member_image_normal_2;
    private final int normal4 = R.mipmap.mine_member_image_normal_4;
    private final int normal6 = R.mipmap.mine_member_image_normal_6;

    @Override
    public MemberImagePresenter initPresenter() {
        return new MemberImagePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mine_member_image_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_member_40);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        hint = view.findViewById(R.id.hint);
        avatar = view.findViewById(R.id.avatar);
        refresh = view.findViewById(R.id.refresh);
        tagCloud = view.findViewById(R.id.tagCloud);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initData() {
        // The avatar is drawn only here and in no callback, so a refresh does not change it.
        ImageUtil.skipFitCenter(avatar, presenter.getAvatar(), R.mipmap.default_avatar);
        // The hint starts visible and is hidden by updateMemberLabel once the member has any tag.
        hint.setVisibility(View.VISIBLE);
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        // The cloud adapter reads presenter.memberLabels() live on each call. getCount and getItem
        // therefore always see the same list, and notifyDataSetChanged is enough to redraw it.
        tagCloudAdapter = new TagsAdapter() {
            @Override
            public int getCount() {
                return presenter.memberLabels().size();
            }

            @Override
            public View getView(Context context, int position, ViewGroup parent) {
                TextView tagView = new TextView(context);
                tagView.setTextColor(Color.WHITE);
                tagView.setText(getItem(position).getTags());
                return tagView;
            }

            @Override
            public MemberLabel getItem(int position) {
                return presenter.memberLabels().get(position);
            }

            @Override
            public int getPopularity(int position) {
                // Every tag returns popularity 0, so all tags carry the same weight in the cloud.
                return 0;
            }

            @Override
            public void onThemeColorChanged(View view, int themeColor) {
            }
        };
        tagCloud.setAdapter(tagCloudAdapter);

        adapter = new BaseQuickAdapter<List<AllLabel>, BaseViewHolder>(R.layout.mine_member_image_label_item) {
            @Override
            protected void convert(BaseViewHolder holder, List<AllLabel> item) {
                // The group title and dot colour come only from the adapter position through
                // AllLabelUtil, not from the group's own data.
                holder.setText(R.id.title, AllLabelUtil.title(holder.getAdapterPosition()))
                        .setImageResource(R.id.redDot, AllLabelUtil.dotColor(holder.getAdapterPosition()));

                QMUIFloatLayout floatLayout = holder.getView(R.id.floatLayout);
                // Holders are recycled, so old chips are removed first; otherwise chips from a
                // previously bound group would stay next to the new ones.
                floatLayout.removeAllViews();
                for (AllLabel allLabel : item) {
                    // floatLayout's parent supplies layout params, but nothing is attached here;
                    // the chip is added to floatLayout at the end of the loop.
                    View view = getLayoutInflater().inflate(R.layout.mine_member_image_label_item_in, (ViewGroup) floatLayout.getParent(), false);
                    TextView name = view.findViewById(R.id.name);
                    name.setText(AllLabelUtil.showName(allLabel.getName()));

                    // Width is chosen by name length. For example, a 3-character name gets the 2
                    // size, a 4- or 5-character name gets the 4 size, and 6 or more gets the 6
                    // size with a smaller text. The literal "40分及以下" has 6 characters but is kept
                    // at the 4 size with its default text size.
                    if (allLabel.getName().length() < 4) {
                        name.setBackgroundResource(presenter.isMine(allLabel) ? select2 : normal2);
                    } else if (allLabel.getName().length() < 6) {
                        name.setBackgroundResource(presenter.isMine(allLabel) ? select4 : normal4);
                    } else {
                        if (allLabel.getName().equals("40分及以下")) {
                            name.setBackgroundResource(presenter.isMine(allLabel) ? select4 : normal4);
                        } else {
                            // The size is given in pixels from the dimension, so the dimension's
                            // own scaled value is used; plain setTextSize would treat the number
                            // as sp and scale it again. Each chip is freshly inflated, so this
                            // size never leaks to other chips.
                            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_13));
                            name.setBackgroundResource(presenter.isMine(allLabel) ? select6 : normal6);
                        }
                    }

                    TextView count = view.findViewById(R.id.count);
                    int i = presenter.count(allLabel);
                    // A zero count uses INVISIBLE rather than GONE, so the count keeps its space
                    // and chips stay the same size.
                    if (i == 0) {
                        count.setVisibility(View.INVISIBLE);
                    } else {
                        count.setText(String.valueOf(i));
                        count.setVisibility(View.VISIBLE);
                    }

                    // Membership is checked at tap time: a tag the member has is deleted, and any
                    // other is added, both by name and code. The chip itself is not changed here.
                    name.setOnClickListener(v -> {
                        if (presenter.isMine(allLabel)) {
                            presenter.delete(allLabel.getName(), allLabel.getCode());
                        } else {
                            presenter.add(allLabel.getName(), allLabel.getCode());
                        }
                    });

                    floatLayout.addView(view);
                }
            }
        };
        View foot = getLayoutInflater().inflate(R.layout.mine_member_image_foot, (ViewGroup) recycler.getParent(), false);
        QMUIRoundButton addCustom = foot.findViewById(R.id.addCustom);
        addCustom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mine_member_image_add, 0, 0, 0);
        // dialog is assigned further down in initData; the lambda reads the field only on click,
        // after initData has returned.
        addCustom.setOnClickListener(v -> dialog.show());
        adapter.addFooterView(foot);
        adapter.setFooterViewAsFlow(true);
        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);

        dialog = new QMUIDialog.EditTextDialogBuilder(getContext())
                .setTitle(R.string.mine_member_50)
                .setPlaceholder(R.string.mine_member_51)
                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(R.string.confirm, (dialog, index) -> {
                    EditText editText = dialog.findViewById(com.qmuiteam.qmui.R.id.qmui_dialog_edit_input);
                    String str = editText.getText().toString();
                    if (!TextUtils.isEmpty(str) && str.length() <= 7) {
                        presenter.add(str, "custom_tags");
                        dialog.dismiss();
                    }
                }).create();
        // The input view is looked up by QMUI's own id once the dialog is created. Its
        // LengthFilter of 7 stops typing at the same limit the confirm check enforces.
        EditText editText = dialog.findViewById(com.qmuiteam.qmui.R.id.qmui_dialog_edit_input);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
    }

    @Override
    public void updateMemberLabel() {
        // The hint shows only while the member has no tags.
        if (presenter.memberLabels().isEmpty()) {
            hint.setVisibility(View.VISIBLE);
        } else {
            hint.setVisibility(View.GONE);
        }
        tagCloudAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateAllLabel() {
        // setNewData replaces the whole list and rebinds every group, so each chip's selection and
        // count are read again from the presenter.
        adapter.setNewData(presenter.allLabels());
    }

    @Override
    public void refreshComplete() {
        // This ends the spinner started in init or by a user pull.
        refresh.setRefreshing(false);
    }
}
