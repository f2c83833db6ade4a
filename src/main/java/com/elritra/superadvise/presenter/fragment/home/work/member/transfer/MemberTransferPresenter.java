/*
 * Holds the state of a membership-transfer screen and fetches its data in steps. First it loads
 * the users who can give members. Once an original user is chosen, it loads the users who can
 * receive them and the number of members that user has. Finally it posts the transfer body. Each
 * fetch stores its result in a field and tells the view which part to redraw. Spinners are shown
 * before a call and cleared in complete. receiveList and memberSum call getOriginalUser().getId(),
 * so setOriginalUser must be called first, or they fail on null.
 */
package com.elritra.superadvise.presenter.fragment.home.work.member.transfer;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.home.work.member.transfer.TransferPerson;
import com.elritra.superadvise.view.fragment.home.work.member.transfer.IMemberTransferView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberTransferPresenter extends BasePresenter<IMemberTransferView> {
    /**
     * Stays null until set. The getter returns a new empty list in that case, so changes made to
     * that list are not kept.
     */
    private List<String> membership_ids;
    private List<TransferPerson> transferList;
    private List<TransferPerson> receiveList;
    private TransferPerson originalUser;//选择的转移人
    private TransferPerson transferUser;//选择的接受人
    /**
     * Filled only by memberSum on a 200 reply, and 0 until then.
     */
    private int memberSum = 0;

    public List<TransferPerson> getTransferList() {
        return transferList;
    }

    public void setTransferList(List<TransferPerson> transferList) {
        this.transferList = transferList;
    }

    public List<TransferPerson> getReceiveList() {
        return receiveList;
    }

    public void setReceiveList(List<TransferPerson> receiveList) {
        this.receiveList = receiveList;
    }

    public TransferPerson getOriginalUser() {
        return originalUser;
    }

    public void setOriginalUser(TransferPerson originalUser) {
        this.originalUser = originalUser;
    }

    public TransferPerson getTransferUser() {
        return transferUser;
    }

    public void setTransferUser(TransferPerson transferUser) {
        this.transferUser = transferUser;
    }

    public int getMemberSum() {
        return memberSum;
    }

    public void setMemberSum(int memberSum) {
        this.memberSum = memberSum;
    }

    public List<String> getMembership_ids() {
        // A null field gives a fresh empty list on every call, not a shared one.
        return membership_ids == null ? new ArrayList<String>() : membership_ids;
    }

    public void setMembership_ids(List<String> membership_ids) {
        this.membership_ids = membership_ids;
    }

    public void transferList() {
        view.loading("加载转移人列表", 0xff888888);
        get("https://gw.retail-gateway.example/member/user/showTransferUsers/", null, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    //成功获取数据
                    List<TransferPerson> transferList;
                    try {
                        // data is read as a bare array here. A missing or malformed array gives an
                        // empty list rather than an error.
                        transferList = object.getJSONArray("data").toJavaList(TransferPerson.class);
                    } catch (Exception e) {
                        transferList = new ArrayList<>();
                    }
                    // The list is stored before updateTransfer runs, so the view can read it back
                    // through getTransferList.
                    setTransferList(transferList);
                    view.updateTransfer();
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void receiveList() {
        HashMap<String, String> params = new HashMap<>();
        // The receiver list depends on the chosen original user, and the server gets that user's
        // id.
        params.put("originalUser_id", getOriginalUser().getId());
        view.loading("加载接收人列表", 0xff888888);
        get("https://gw.retail-gateway.example/member/user/showReceiveUsers/", params, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    //成功获取数据
                    List<TransferPerson> receiveList;
                    try {
                        receiveList = object.getJSONArray("data").toJavaList(TransferPerson.class);
                    } catch (Exception e) {
                        receiveList = new ArrayList<>();
                    }
                    setReceiveList(receiveList);
                    view.updateReceive();
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * Unlike the other calls, this shows no spinner and ignores failure replies.
     */
    public void memberSum() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", getOriginalUser().getId());
        get("https://gw.retail-gateway.example/member/user/showTransferMembersSum/", params, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    // The same data value is stored as an int and also passed to the view as its
                    // string form. For example, 12 becomes 12 and "12".
                    setMemberSum(object.getIntValue("data"));
                    view.updateTransferMemberSum(object.getString("data"));
                }
            }
        });
    }


    public void transfer(String body) {
        view.loading("转移中", 0xff888888);
        post("https://gw.retail-gateway.example/member/user/membershipTransfer/", body, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                // The server message is shown for both success and failure. Only a 200 reply
                // triggers transferSuccess.
                view.toast(msg);
                if (code == 200) {
                    //转移成功
                    view.transferSuccess();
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
