/*
 * Integer request and result codes, grouped by flow in nested classes. Some values repeat across
 * groups: ToSelectStore and Request.Detail are both 10005, SelectStoreBack and Result.Create are
 * both 20001, and ReportToSelectDate and Request.Search are both 10004. A handler that receives
 * one of these numbers cannot tell the two apart by value alone.
 */
package com.elritra.superadvise.data.constant;

public class Code {

    public static final int SelectStoreBack = 20001;
    public static final int ToSelectStore = 10005;
    public static final int ReportToSelectDate = 10004;
    public static final int SelectDateBack = 20003;

    /**
     * Request codes sit in the 10000 range; TwoScan and ThreeScan continue the sequence up to
     * 10013.
     */
    public static class Request{

        public static final int Default = 10000;
        public static final int Create = 10001;
        public static final int Update = 10002;
        public static final int Scan = 10003;
        public static final int Search = 10004;
        public static final int Detail = 10005;
        public static final int Bind = 10006;
        public static final int Web = 10007;
        public static final int Select = 10008;
        public static final int GoodsRecordScan = 10009;
        public static final int GoodsRecordCreate = 10010;
        public static final int GoodsManageScan = 10011;
        public static final int TwoScan = 10012;
        public static final int ThreeScan = 10013;

    }

    /**
     * Result codes follow Request by their last digits: Create 20001 pairs with 10001, Update
     * 20002 with 10002, and Search 20004 with 10004.
     */
    public static class Result {

        public static final int Default = 20000;
        public static final int Create = 20001;
        public static final int Update = 20002;
        public static final int Search = 20004;

    }

    public static class Main {

        public static final int DialogToOther = 11001;

        public static class Message {

            public static final int Search = 10201;

            public static final int Detail = 10202;

        }

        public static class Mine {

            public static final int Info = 10401;

        }

    }

    /**
     * OpenOrder restarts at 10000 and skips 10002, so its three values equal Request.Default,
     * Request.Create and Request.Scan.
     */
    public static class OpenOrder{

        public static final int PayMethod = 10000;
        public static final int DyCoupon = 10001;
        public static final int ScanMemberPoint = 10003;

    }

}
