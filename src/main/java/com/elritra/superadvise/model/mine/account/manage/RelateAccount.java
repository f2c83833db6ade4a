/*
 * Holds one related account with id, corporate name, merchant id, store info, creator id and
 * account type strings, plus a check flag. showName builds a display label from the name and the
 * type.
 */
package com.elritra.superadvise.model.mine.account.manage;

public class RelateAccount {

    private String id;
    private String corname;
    private String merid;
    private String storeinfo;
    private String create_userid;
    private String accounttype;
    /**
     * A mutable flag with no link to the other fields; it defaults to false until setCheck is
     * called.
     */
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCorname() {
        return corname;
    }

    public void setCorname(String corname) {
        this.corname = corname;
    }

    public String getMerid() {
        return merid;
    }

    public void setMerid(String merid) {
        this.merid = merid;
    }

    public String getStoreinfo() {
        return storeinfo;
    }

    public void setStoreinfo(String storeinfo) {
        this.storeinfo = storeinfo;
    }

    public String getCreate_userid() {
        return create_userid;
    }

    public void setCreate_userid(String create_userid) {
        this.create_userid = create_userid;
    }

    public String getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(String accounttype) {
        this.accounttype = accounttype;
    }

    /**
     * 简单信息
     *
     * @return 展示的信息
     */
    public String showName() {
        // Only the exact string "1" gets the 对公 suffix; any other type, null included, gets 对私.
        // For example, corname "ABC" with type "2" yields "ABC（对私）". A null corname is
        // concatenated as the text "null".
        return corname + ("1".equals(accounttype) ? "（对公）" : "（对私）");
    }
}
