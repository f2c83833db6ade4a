/*
 * String constants used as keys, grouped by feature in nested classes. The nesting only namespaces
 * the Java names. The string value is what identifies a slot, so a value is found only when the
 * writer and the reader use the same string.
 */
package com.elritra.superadvise.data.constant;

public class Key {

    public static final String Param = "param";
    public static final String PrePage = "previous_page";
    public static final String Result = "result";
    public static final String Store = "store";
    public static final String MerID = "merId";
    public static final String GoodsRecord = "goods_record";
    public static final String DateDays = "date_array";
    public static final String SMSSendRecord = "sms_send_record";
    public static final String MemberId = "member_id";
    public static final String AllChecked = "all_checked";
    public static final String Frozen = "frozen";

    /**
     * Consume keys are prefixed so they differ from the plain top-level keys, for example
     * Key.Result "result" and Scan.Result "scan_result".
     */
    public static class Consume{

        public static final String IsUpdate = "is_update_order";
        public static final String Item = "consume_item";

    }

    public static class Scan{

        public static final String Result = "scan_result";

    }

    /**
     * Most RapidSales values follow the same snake_case pattern, but Search is the bare word
     * "search" with no prefix.
     */
    public static class RapidSales{

        public static final String OpenOrderData = "open_order_data";
        public static final String Remark = "open_order_remark";
        public static final String PreRequest = "pre_order_request";
        public static final String PreResponse = "pre_order_response";
        public static final String Search = "search";
        public static final String OrderList = "order_list_one";
        public static final String CouponList = "coupon_list";
        public static final String SeriesNoModels = "series_no_model_list";
        public static final String QRCodeInfo = "qr_code_orderNo_payTotal_createDate";

    }

    public static class ClerkManage{

        public static final String ClerkDetail = "clerk_detail";

    }

    /**
     * Method, Amount, CurrencyType and Odd share the "pay_method_" prefix so they stay distinct
     * from the other keys.
     */
    public static class PayMethod {

        public static final String Method = "pay_method_method";
        public static final String Amount = "pay_method_amount";
        public static final String CurrencyType = "pay_method_currency_type";
        public static final String Odd = "pay_method_odd";
        /**
         * Space, Colon and Comma are separator literals rather than keys. Changing them changes
         * any text joined or split with them.
         */
        public static final String Space = " ";
        public static final String Colon = ":";
        public static final String Comma = ",";

    }

    /**
     * Str holds short generic keys. Type "type" has the same value as Transfer.FriendType.
     */
    public static class Str {

        public static final String Mobile = "mobile";

        public static final String Title = "title";

        public static final String Url = "url";

        public static final String Status = "status";

        public static final String Type = "type";

    }

    public static class Transfer{

        /**
         * The camelCase values tableType, allotType and memberCount must stay exactly as written,
         * since a key matches only on the identical string.
         */
        public static final String TableType = "tableType";
        public static final String MemberList = "member_list";
        public static final String MemberTransferType = "member_type";
        public static final String AllotType = "allotType";
        public static final String RecordType = "record_type";
        public static final String SelectUser = "select_user";
        public static final String SelectOldUser = "select_old_user";
        public static final String SelectFriendList = "select_friend_list";
        /**
         * FriendType equals Str.Type ("type"), so both name the same slot if they are put in one
         * container.
         */
        public static final String FriendType = "type";
        public static final String FriendFailRecord = "friend_fail_record";
        public static final String MemberCount = "memberCount";

    }

    public static class StoreSetting {

        public static final String Address = "base_address";

    }

}
