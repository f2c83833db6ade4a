package com.elritra.superadvise.model.home.base.consume.record;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.model.cache.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录（一笔订单）。imageInfo 是凭证照片的审核信息：
 * {"status": "待上传"|"待审核"|"审核合格"|"审核不合格", "createRemark": 导购备注,
 * "updateRemark": 审核备注, "images": [{"id", "url"}]}。
 */
public class Consume {
    private String id;
    private String orderNo;         //订单号
    private String customerId;      //会员id
    private String receiverName;    //会员名称
    private String receiverMobile;  //会员手机号
    private String userId;          //开单导购id
    private String userName;        //开单导购
    private String createDate;      //yyyy-MM-dd HH:mm:ss
    private String departmentId;
    private String departmentCode;
    private String departmentName;
    private String orderFrom;       //订单来源，如 POS
    private String remark;          //同步POS失败原因
    private String staffId;         //营业员id
    private String teamId;          //分组id
    private boolean syn;            //是否已同步到POS
    private boolean timeOut;        //凭证上传或审核是否已超时
    private List<ConsumeList> detailList = new ArrayList<>();
    private JSONObject imageInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Same as setOrderNo, under the name the home page uses.
     */
    public void setOrder_no(String order_no) {
        this.orderNo = order_no;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public boolean isSyn() {
        return syn;
    }

    public void setSyn(boolean syn) {
        this.syn = syn;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    public void setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * Never null, so callers can take its size directly.
     */
    public List<ConsumeList> getDetailList() {
        return detailList == null ? new ArrayList<>() : detailList;
    }

    public void setDetailList(List<ConsumeList> detailList) {
        this.detailList = detailList;
    }

    public JSONObject getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(JSONObject imageInfo) {
        this.imageInfo = imageInfo;
    }

    private String imageValue(String key) {
        return imageInfo == null ? null : imageInfo.getString(key);
    }

    /**
     * 凭证状态：待上传、待审核、审核合格、审核不合格；没有凭证信息时为 null。
     */
    public String imageStatus() {
        return imageValue("status");
    }

    /**
     * 导购上传时填写的备注
     */
    public String createRemark() {
        return imageValue("createRemark");
    }

    /**
     * 店长审核时填写的备注
     */
    public String updateRemark() {
        return imageValue("updateRemark");
    }

    /**
     * The uploaded photos as {id, url} objects, in a new list the caller may change.
     */
    public List<JSONObject> images() {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = imageInfo == null ? null : imageInfo.getJSONArray("images");
        if (array != null) {
            list.addAll(array.toJavaList(JSONObject.class));
        }
        return list;
    }

    /**
     * The action of the photo button. The clerk uploads and corrects the photos, the store
     * manager or franchisee (isDzOrJms) urges and reviews them. Without a status it gives "", never
     * null.
     */
    public String buttonText() {
        String status = imageStatus();
        if (TextUtils.isEmpty(status)) {
            return "";
        }
        boolean reviewer = UserInfo.getCache().isDzOrJms();
        switch (status) {
            case "待上传":
                return reviewer ? "催办" : "上传审核照片";
            case "待审核":
                return reviewer ? "审核" : "查看审核照片";
            case "审核不合格":
                return reviewer ? "查看审核照片" : "修改审核照片";
            default:
                return "查看审核照片";
        }
    }
}
