/*
 * Manages a member's labels. It loads the labels the member carries, then the full label catalogue
 * grouped into sections, and lets the user add or remove a label. refresh() starts the
 * member-label request, whose complete() starts the catalogue request, so the catalogue is grouped
 * only after the member request has finished. add() and delete() send tags and remark by PUT, and
 * on a 200 reply switch the loading text and run refresh() again. isMine() and count() look up a
 * catalogue label among the member's labels by code and name.
 */
package com.elritra.superadvise.presenter.fragment.home.base.mine.member;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.base.mine.member.AllLabel;
import com.elritra.superadvise.model.home.base.mine.member.AllLabelUtil;
import com.elritra.superadvise.model.home.base.mine.member.MemberLabel;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IMemberImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberImagePresenter extends BasePresenter<IMemberImageView> {
    private String membership_id, avatar;

    public String getAvatar() {
        return avatar;
    }

    private List<List<AllLabel>> allLabels;

    /**
     * Returns a fresh empty list instead of null, so callers can iterate before loading or after a
     * failed grouping; that empty list is not stored.
     */
    public List<List<AllLabel>> allLabels() {
        return allLabels == null ? new ArrayList<List<AllLabel>>() : allLabels;
    }

    private List<MemberLabel> memberLabels;

    public List<MemberLabel> memberLabels() {
        return memberLabels == null ? new ArrayList<MemberLabel>() : memberLabels;
    }

    /**
     * A member label matches when its remark equals the catalogue code and its tags equal the
     * catalogue name. The first match decides, and the result is true only when its mine value is
     * "1".
     */
    public boolean isMine(AllLabel label) {
        if (memberLabels != null && !memberLabels.isEmpty()) {
            for (MemberLabel memberLabel : memberLabels) {
                if (memberLabel.getRemark().equals(label.getCode()) && memberLabel.getTags().equals(label.getName())) {
                    return "1".equals(memberLabel.getMine());
                }
            }
        }
        return false;
    }

    /**
     * Uses the same matching as isMine and returns the first match's count, or 0 when there is no
     * match or no labels are loaded.
     */
    public int count(AllLabel label) {
        if (memberLabels != null && !memberLabels.isEmpty()) {
            for (MemberLabel memberLabel : memberLabels) {
                if (memberLabel.getRemark().equals(label.getCode()) && memberLabel.getTags().equals(label.getName())) {
                    return memberLabel.getCount();
                }
            }
        }
        return 0;
    }

    public MemberImagePresenter(Bundle bundle) {
        if (bundle != null) {
            this.membership_id = bundle.getString("member_id");
            this.avatar = bundle.getString("avatar");
        }
    }

    public void refresh() {
        memberLabel();
    }

    private void memberLabel() {
        get(Url.LabelMember + membership_id, null, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    try {
                        memberLabels = json.getJSONArray("data").toJavaList(MemberLabel.class);
                    } catch (Exception e) {
                        memberLabels = null;
                    }
                    view.updateMemberLabel();
                } else if ("未获取到会员标签".equals(msg)) {
                    memberLabels = null;
                    view.updateMemberLabel();
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Starting the catalogue here makes it run after memberLabels is settled, and the
                // custom_tags step in allLabel reads that list.
                allLabel();
            }
        });
    }

    private void allLabel() {
        get(Url.LabelAll, null, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    try {
                        List<AllLabel> data = json.getJSONArray("data").toJavaList(AllLabel.class);
                        // init() supplies the empty section lists and current(code) gives a
                        // label's section index. Labels whose code maps to -1 are dropped.
                        allLabels = AllLabelUtil.init();
                        for (AllLabel label : data) {
                            int pos = AllLabelUtil.current(label.getCode());
                            if (pos != -1) {
                                allLabels.get(pos).add(label);
                            }
                        }

                        // Member labels whose remark is custom_tags are appended to that section,
                        // so the member's own custom tags appear among the choices.
                        for (MemberLabel label : memberLabels()) {
                            if ("custom_tags".equals(label.getRemark())) {
                                int pos = AllLabelUtil.current("custom_tags");
                                allLabels.get(pos).add(new AllLabel(label.getRemark(), label.getTags()));
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while grouping drops the whole catalogue, and allLabels()
                        // then reports it as empty.
                        allLabels = null;
                    }
                    view.updateAllLabel();
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // The pull-to-refresh state and the loading dialog both end only once the
                // catalogue request completes.
                view.refreshComplete();
                view.loadComplete();
            }
        });
    }

    public void add(String tags, String remark) {
        view.loading(view.getStr(R.string.loading_18), Color.GRAY);
        HashMap<String, String> params = new HashMap<>();
        params.put("tags", tags);
        params.put("remark", remark);
        // The third argument is null. Tags and remark go in params, and the member id is appended
        // to the path.
        put(Url.LabelAdd + membership_id, params, null, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    // On success the dialog text switches to loading_22 and both label lists are
                    // reloaded, so isMine and count reflect the change.
                    view.loading(view.getStr(R.string.loading_22), Color.GRAY);
                    refresh();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void delete(String tags, String remark) {
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);
        HashMap<String, String> params = new HashMap<>();
        params.put("tags", tags);
        params.put("remark", remark);
        put(Url.LabelDelete + membership_id, params, null, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    // Mirrors add: the member's labels and the catalogue are reloaded so the
                    // removed label no longer counts as the member's.
                    view.loading(view.getStr(R.string.loading_22), Color.GRAY);
                    refresh();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
