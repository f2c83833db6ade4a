/*
 * Holds the state of one transfer page: the transferor and recipient lists with the chosen entry
 * of each, plus the member and friend counts and the members and friends selected for transfer.
 * Setters store the given lists as they are. The emptiness checks treat null like an empty list,
 * and memberIds() and friendIds() turn the current selections into ID lists for a request.
 */
package com.elritra.superadvise.model.home.work.transfer;

import java.util.ArrayList;
import java.util.List;

public class TransferPage {

    private List<Transferor> transferorList; // 转接人列表


    /**
     * Holds Transferor items, the same type as transferorList.
     */
    private List<Transferor> recipientList;
    private Transferor transferor;
    private Transferor recipient;

    // *** 成员转接 ***
    // 该页面员工总数
    private int memberSum;
    private List<Member> selectMemberList; // 成员选择列表


    // *** 好友转接 ***
    // 总好友
    private int friendSum;
    private List<Friend> selectFriendList;
    private List<Friend> allFriendList;


    public List<Transferor> getTransferorList() {
        return transferorList;
    }

    public void setTransferorList(List<Transferor> transferorList) {
        this.transferorList = transferorList;
    }

    public List<Transferor> getRecipientList() {
        return recipientList;
    }

    public void setRecipientList(List<Transferor> recipientList) {
        this.recipientList = recipientList;
    }

    public Transferor getTransferor() {
        return transferor;
    }

    public void setTransferor(Transferor transferor) {
        this.transferor = transferor;
    }

    public Transferor getRecipient() {
        return recipient;
    }

    public void setRecipient(Transferor recipient) {
        this.recipient = recipient;
    }

    public int getMemberSum() {
        return memberSum;
    }

    public void setMemberSum(int memberSum) {
        this.memberSum = memberSum;
    }

    public int getFriendSum() {
        return friendSum;
    }

    public void setFriendSum(int friendSum) {
        this.friendSum = friendSum;
    }

    public List<Member> getSelectMemberList() {
        return selectMemberList;
    }

    public void setSelectMemberList(List<Member> selectMemberList) {
        this.selectMemberList = selectMemberList;
    }

    public List<Friend> getSelectFriendList() {
        return selectFriendList;
    }

    public void setSelectFriendList(List<Friend> selectFriendList) {
        this.selectFriendList = selectFriendList;
    }

    public List<Friend> getAllFriendList() {
        return allFriendList;
    }

    public void setAllFriendList(List<Friend> allFriendList) {
        this.allFriendList = allFriendList;
    }

    /**
     * 转接人列表是否为空
     */
    public boolean tIsEmpty(){
        // True for a null list as well as for a list with no items, so callers need no separate
        // null check.
        return transferorList == null || transferorList.size() == 0;
    }
    /**
     * 被转接人列表是否为空
     */
    public boolean rIsEmpty(){
        return recipientList == null || recipientList.size() == 0;
    }

    /**
     * 选择的成员ID
     */
    public List<String> memberIds(){
        // Always a new list, empty when nothing is selected, so the caller never receives null;
        // IDs keep the order of selectMemberList and duplicates are not removed.
        List<String> strings = new ArrayList<>();
        if (selectMemberList != null && selectMemberList.size() > 0){
            for (Member member : selectMemberList){
                strings.add(member.getMembership_id());
            }
        }
        return strings;
    }

    /**
     * Same pattern as memberIds() over selectFriendList: two selected friends give a two-element
     * list of their user IDs, and a null list gives an empty one.
     */
    public List<String> friendIds(){
        List<String> strings = new ArrayList<>();
        if (selectFriendList != null && selectFriendList.size() > 0){
            for (Friend friend : selectFriendList){
                strings.add(friend.getUserid());
            }
        }
        return strings;
    }

}
