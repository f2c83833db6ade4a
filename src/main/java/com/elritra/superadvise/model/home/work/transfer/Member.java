package com.elritra.superadvise.model.home.work.transfer;

import android.text.TextUtils;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DateUtil;

import java.util.Date;

/**
 * 可转接的会员
 */
public class Member {

    private String memberId;
    private String membership_id;
    private String avatar;
    private String realName;
    private String nickName;
    private String mobile;
    private String gender; // 1 男 2 女
    private Date registerDate; // 注册时间
    private String dataFrom; // 会员来源
    private String userName; // 专属导购
    private boolean exclusiveMember; // 是否专属会员
    private boolean check; // 列表选择状态

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMembership_id() {
        return membership_id;
    }

    public void setMembership_id(String membership_id) {
        this.membership_id = membership_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Date getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(Date registerDate) {
        this.registerDate = registerDate;
    }

    public String getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(String dataFrom) {
        this.dataFrom = dataFrom;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isExclusiveMember() {
        return exclusiveMember;
    }

    public void setExclusiveMember(boolean exclusiveMember) {
        this.exclusiveMember = exclusiveMember;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * 姓名，其次昵称，再次手机号
     */
    public String showName() {
        if (!TextUtils.isEmpty(realName)) return realName;
        if (!TextUtils.isEmpty(nickName)) return nickName;
        return mobile;
    }

    /**
     * 性别图标；性别不明时不显示（0）
     */
    public int showIcon() {
        if ("1".equals(gender)) return R.mipmap.gender_male;
        if ("2".equals(gender)) return R.mipmap.gender_female;
        return 0;
    }

    public String showDate() {
        return "注册时间：" + DateUtil.date2Str(registerDate, "yyyy-MM-dd", "暂无");
    }

    public String showFrom() {
        return "来源：" + (TextUtils.isEmpty(dataFrom) ? "无" : dataFrom);
    }

    public boolean showExclusiveMember() {
        return exclusiveMember;
    }
}
