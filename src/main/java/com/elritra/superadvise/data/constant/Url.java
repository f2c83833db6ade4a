/*
 * Holds the app's addresses as string constants: nearly every value is the base address
 * MyBuild.URL with a fixed path appended. The values sit in flat fields and then in static nested
 * classes grouped by feature, read as for example Url.AI.Send. No method builds or checks an
 * address; each value is fixed by plain concatenation when its owning class is initialized. Values
 * ending in a slash or in "=" are prefixes, so text concatenated onto them becomes the last path
 * segment or the query value. APP alone forms in-app links from a scheme, and a few fields are
 * left non-final, so any code can overwrite them.
 */
package com.elritra.superadvise.data.constant;

/**
 * Serves only as a namespace of constants, with no methods or instance state. The nested classes
 * reach the server through the shared url field, so changing that one value moves every server
 * address at once, while the APP links stay as they are.
 */
public class Url {
    /**
     * Base for every server path here and in the nested classes. Each path constant begins with a
     * slash, so a base ending in "/" gives a double slash: a base B/ makes Login B//oauth2/token.
     * If MyBuild.URL were null, Java string concatenation would yield the text "null/oauth2/token"
     * rather than fail. The flat fields below read url by its simple name, which Java allows only
     * after this declaration.
     */
    public static final String url = MyBuild.URL;

    //登录、个人信息、通用、消息等
    public static final String Login = url + "/oauth2/token";
    /**
     * Unlike Login, which uses the /oauth2 token path, this and the code and password entries
     * below go through the /base service; Account.BindWeChat and UnbindWeChat share this
     * /base/login prefix.
     */
    public static final String LoginWXChat = url + "/base/login/OAuthAppWeChat";
    public static final String SendCode = url + "/base/user/sendCode";
    public static final String CheckCode = url + "/base/user/verifyCode";
    public static final String UpdatePassWord = url + "/base/user/resetPwd";
    public static final String UserInfo = url + "/member/user/current";
    public static final String UpdateVersion = url + "/base/version/select";
    public static final String BindDevice = url + "/base/aliyun/bindDevice";
    public static final String HomeGroup = url + "/base/module/menuTree";
    public static final String CommunityRemind = url + "/member/bbs/activity/getHomeList";
    public static final String MessageRemind = url + "/base/message/getMessagesList";
    /**
     * Ends in a slash, unlike its neighbours, so it is a prefix: for an appended value V the
     * address becomes url + "/member/activity/list/" + V.
     */
    public static final String SystemNoticeList = url + "/member/activity/list/";
    /**
     * Picture upload of a chat; the conversation id is appended. Pictures are then served under
     * "/m/MiniProgram/".
     */
    public static final String ChatUpload = url + "/source/action/MiniProgram/";
    /**
     * UpdateName, ChangePassWord, UpdateGender and UpdateBirthday all end in a slash under
     * /member/user, so the string concatenated onto them becomes the last path segment.
     * UpdatePassWord above is instead a complete /base/user path.
     */
    public static final String UpdateName = url + "/member/user/changeName/";
    public static final String ChangePassWord = url + "/member/user/changePassword/";
    public static final String UpdateGender = url + "/member/user/changeGender/";
    public static final String UpdateBirthday = url + "/member/user/changeBirthday/";
    /**
     * StoreAddressList, UpdateDeliveryType and UpdateParams share the /shop/department prefix,
     * which FlashStock.Check holds on its own as a bare prefix.
     */
    public static final String StoreAddressList = url + "/shop/department/getUserStoreList";
    public static final String UpdateDeliveryType = url + "/shop/department/updateDeliveryType";
    public static final String UpdateParams = url + "/shop/department/updateParams";
    /**
     * ScanMemberDetail and OrderSuccess sit under the same "/m/MiniProgram/" prefix that the
     * ChatUpload note gives for served pictures. OrderSuccess is also the start of
     * Consume.OrderDetail, which adds "orderDetail/" after it.
     */
    public static final String ScanMemberDetail = url + "/m/MiniProgram/Qrcode/";
    public static final String OrderSuccess = url + "/m/MiniProgram/Order/";

    //兑换管理
    public static final String ExchangeList = url + "/member/pointOrder/list/";
    /**
     * Unlike ExchangeList, a /member/pointOrder prefix ending in a slash, this second list is a
     * complete path on the /activity service, so the two cannot be swapped by changing a suffix.
     */
    public static final String ExchangeList2 = url + "/activity/actaward/getDepAwards";
    public static final String ActivityRecordSearch = url + "/lottery/award/getDetailById";
    public static final String ExchangeLog = url + "/member/point-shop/point-member/getLogistics";
    public static final String ExchangeRecordWriteOff = url + "/member/pointOrder/cancel";


    //会员管理接口
    public static final String NewMemberList = url + "/member/membership/getMembership";
    /**
     * MemberDetail, MemberFamily and the four Label entries end in a slash and take a trailing
     * segment. NewMemberList, MemberUpdate and AdviseList are complete paths.
     */
    public static final String MemberDetail = url + "/member/membership/detail/";
    public static final String MemberFamily = url + "/member/memberfamily/family/";
    public static final String MemberUpdate = url + "/member/membership/updateMembership";
    public static final String LabelMember = url + "/member/membertags/showMemberPortraits/";
    public static final String LabelAll = url + "/member/membertags/getPortraitByDict/";
    public static final String LabelAdd = url + "/member/membertags/addMemberPortraits/";
    public static final String LabelDelete = url + "/member/membertags/deleteMemberPortraits/";
    public static final String AdviseList = url + "/member/user/getUserList";
    /**
     * The three care-record entries here and the three invite-record entries below are triples
     * with the same member, WeChat, SMS order. They differ only in the /membertmpl or
     * /memberinvite module and in the Tmpl or Invite word, and each ends in "4Person/". The
     * matching triples in the invitation and care sections end in "ById/" instead.
     */
    public static final String MemberCareRecordMemberPushRecord = url + "/member/membertmpl/getTmplMsgDetails4Person/";
    public static final String MemberCareRecordWeChatPushRecord = url + "/member/membertmpl/getTmplWxMsgDetails4Person/";
    public static final String MemberCareRecordSMSPushRecord = url + "/member/membertmpl/getTmplSmsDetails4Person/";

    public static final String MemberInviteRecordMemberPushRecord = url + "/member/memberinvite/getInviteMsgDetails4Person/";
    public static final String MemberInviteRecordWeChatPushRecord = url + "/member/memberinvite/getInviteWxMsgDetails4Person/";
    public static final String MemberInviteRecordSMSPushRecord = url + "/member/memberinvite/getInviteSmsDetails4Person/";



    //邀请
    public static final String InviteRecord = url + "/member/memberinvite/showInviteRecords/";
    /**
     * The "ById/" counterpart of the "4Person/" invite triple in the member section, with the same
     * three channels in the same order under /member/memberinvite.
     */
    public static final String InviteRecordMemberPushRecord = url + "/member/memberinvite/getInviteMsgDetailsById/";
    public static final String InviteRecordWeChatPushRecord = url + "/member/memberinvite/getInviteWxMsgDetailsById/";
    public static final String InviteRecordSMSPushRecord = url + "/member/memberinvite/getInviteSmsDetailsById/";
    /**
     * Points under /m/source/Avatar/, the /m prefix also used for served MiniProgram files, rather
     * than at a /member service path like the entries around it.
     */
    public static final String InviteRecordAvatar = url + "/m/source/Avatar/";

    /**
     * InviteTemplate through InviteUpdate mirror the care entries below. loadTemplate, a
     * check…typeIsSet call, save…, update… and checkPermissions appear in both /memberinvite and
     * /membertmpl, so a change to one flow's paths usually has a twin in the other.
     */
    public static final String InviteTemplate = url + "/member/memberinvite/loadTemplate/";
    public static final String InviteSetting = url + "/member/memberinvite/checkInvitetypeIsSet/";
    public static final String InviteAdd = url + "/member/memberinvite/saveMemberInvite/";
    public static final String InviteUploadAddress = url + "/member/memberinvite/uploadAdderss/";
    /**
     * InviteImageList, InviteUpload and InviteDelete leave the /member service for /source, and
     * each ends in a slash.
     */
    public static final String InviteImageList = url + "/source/Images/";
    public static final String InviteUpload = url + "/source/uploadBase64/";
    public static final String InviteDelete = url + "/source/deleteInviteImages/";
    public static final String InviteDetail = url + "/member/memberinvite/ViewAndSaveMemberInvite/";
    public static final String InviteUpdate = url + "/member/memberinvite/updateMemberInvite/";
    public static final String InviteMemberNumber = url + "/member/membership/getMemberCount";
    /**
     * Which invitation screen the user gets: "message" holds the permission type, "data" the store.
     */
    public static final String InvitePermissions = url + "/member/memberinvite/checkPermissions/";

    //关怀
    public static final String CareRecord = url + "/member/membertmpl/showTmplRecords/";
    public static final String CareRecordMemberPushRecord = url + "/member/membertmpl/getTmplMsgDetailsById/";
    public static final String CareRecordWeChatPushRecord = url + "/member/membertmpl/getTmplWxMsgDetailsById/";
    public static final String CareRecordSMSPushRecord = url + "/member/membertmpl/getTmplSmsDetailsById/";
    public static final String CareTemplate = url + "/member/membertmpl/loadTemplate/";
    public static final String CareSetting = url + "/member/membertmpl/checkTmpltypeIsSet/";
    public static final String CareAdd = url + "/member/membertmpl/saveMemberTmpl/";
    public static final String CareUpdate = url + "/member/membertmpl/updateMemberTmpl/";
    public static final String CareDetail = url + "/member/membertmpl/CanISaveTmpl/";
    public static final String CarePermissions = url + "/member/membertmpl/checkPermissions/";

    //短信
    public static final String SMSRemain = url + "/base/appsms/smsManagement";
    /**
     * The SMS group uses two prefixes: the balance, recharge, recycling and distribution entries
     * use /base/appsms, while SMSSend and SMSSendRecord use /base/sms.
     */
    public static final String SMSRelation = url + "/base/appsms/getRelation";
    public static final String SMSRechargeStore = url + "/base/appsms/getDepartmentByUser";
    public static final String SMSRechargeAccount = url + "/base/appsms/getManagerByDepartmentId";
    public static final String SMSRecharge = url + "/base/appsms/smsTopup";
    public static final String SMSRechargeRecord = url + "/base/appsms/getRechargeRecord";
    public static final String SMSClerkList = url + "/base/appsms/getUser4SmsRecycling";
    public static final String SMSRecovery = url + "/base/appsms/smsRecycling";
    public static final String SMSNumber = url + "/base/appsms/getUserSmsNumber";
    public static final String SMSDistribution = url + "/base/appsms/smsDistribution";
    public static final String SMSSend = url + "/base/sms/sendSmsByMobiles";
    public static final String SMSSendRecord = url + "/base/sms/manager/getSmsinfos";

    //商品管理
    public static final String GoodsList = url + "/shop/ProductStock/open/listStock/";
    /**
     * BatchManage and DeleteStock use /shop/ProductSale, while the other stock entries use
     * /shop/ProductStock. GoodsList and GetSpecData go through an /open/ sub-path, and only
     * GoodsList ends in a slash.
     */
    public static final String BatchManage = url + "/shop/ProductSale/alterSalesStatus/";
    public static final String GoodsEdit = url + "/shop/ProductStock/getGoodsData";
    public static final String GetSpecData = url + "/shop/ProductStock/open/getSpecValue";
    public static final String SaveStock = url + "/shop/ProductStock/saveAll";
    public static final String SavePOSStock = url + "/shop/ProductStock/bindingBatch";
    public static final String UpdateStock = url + "/shop/ProductStock/update";
    public static final String DeleteStock = url + "/shop/ProductSale/delById";

    /**
     * The style entries use /shop/shopProductInfo, except HasStock and CanUpdate, which use
     * /shop/ProductDetail. UpdateStoreStyle ends in a slash; AddStoreStyle does not.
     */
    public static final String StyleList = url + "/shop/shopProductInfo/listByCompanyNo";
    public static final String OtherStyleList = url + "/shop/shopProductInfo/selectListForApp";
    public static final String HasStock = url + "/shop/ProductDetail/hasStock";
    public static final String CanUpdate = url + "/shop/ProductDetail/isAllowUpdateSpecDetail";
    public static final String AddStoreStyle = url + "/shop/shopProductInfo/add";
    public static final String UpdateStoreStyle = url + "/shop/shopProductInfo/update/";
    /**
     * Upload and lookup entries pair by their last segment. UploadImage
     * (/source/action/ShopProduct/), GetImage (/source/browser/ShopProduct/) and CopyFolder all
     * name ShopProduct, and UploadDetailImage and CopyFolderDetail both name ShopProductDetail, so
     * renaming a folder means editing each entry that carries it.
     */
    public static final String UploadImage = url + "/source/action/ShopProduct/";
    public static final String GetImage = url + "/source/browser/ShopProduct/";
    public static final String UploadDetailImage = url + "/source/detail/ShopProductDetail/";
    public static final String GetCategoryData = url + "/shop/productCategory/getCategoryData";
    public static final String GetSPU = url + "/shop/shopProductInfo/getSPU";
    public static final String GenerateProductCode = url + "/shop/productCategory/generateProductCode";
    public static final String CopyFolder = url + "/source/copyFolder/ShopProduct/";
    public static final String CopyFolderDetail = url + "/source/copyFolder/ShopProductDetail/";
    /**
     * Spec names and spec values are listed and saved separately: GetSpecNameList and SaveSpecName
     * use productSpecDict, and GetSpecValueList and SaveSpecValue use productSpecDictdetail.
     * GoodsLabelList and SaveLabel follow the same list-and-save pattern under productLabel.
     */
    public static final String GetSpecNameList = url + "/shop/productSpecDict/findByCategoryid";
    public static final String SaveSpecName = url + "/shop/productSpecDict/save";
    public static final String GetSpecValueList = url + "/shop/productSpecDictdetail/findByDictid";
    public static final String SaveSpecValue = url + "/shop/productSpecDictdetail/save";
    public static final String GoodsLabelList = url + "/shop/productLabel/findByCategoryid";
    public static final String SaveLabel = url + "/shop/productLabel/save";

    //订单
    public static final String RefundGiftCheck = url + "/shop/orderReturn/returnOrderGift";
    public static final String ApplyAfterSale = url + "/shop/orderReturn/userSubmitReturnRequest";
    /**
     * Uses the same /source/action/ prefix as ChatUpload and UploadImage, with OrderReturn as the
     * folder segment.
     */
    public static final String UploadVoucher = url + "/source/action/OrderReturn/";

    //工作台
    public static final String RankMember = url + "/report/statistical/rankingmember";
    public static final String RankOrder = url + "/report/statistical/rankingorder";

    //预定管理
    public static final String SubscribeRecord = url + "/shop/reservation/showReservations4User";
    /**
     * The reservation entries are complete paths under /shop/reservation. SubscribeUpload is the
     * exception: a /source/browser/Reservation/ prefix ending in a slash, like GetImage.
     */
    public static final String SeeEvaluate = url + "/shop/reservation/viewReviews4User";
    public static final String ConfirmCompleted = url + "/shop/reservation/userConfirmCompleted";
    public static final String SubscribeCancel = url + "/shop/reservation/memberNotArrive";
    public static final String OrderTransfer = url + "/shop/reservation/reservationForward";
    public static final String SubscribeDetail = url + "/shop/reservation/showReservationDetail4User";
    public static final String SubscribeFeedback = url + "/shop/reservation/userFeedback";
    public static final String SubscribeUpload = url + "/source/browser/Reservation/";

    //精准维护人管理
    public static final String MaintainList = url + "/member/membertags/entering/";
    /**
     * MaintainList, MaintainUpdateStatus and MaintainNew all end in a slash under
     * /member/membertags, the module the Label entries use.
     */
    public static final String MaintainUpdateStatus = url + "/member/membertags/changeStatus/";
    public static final String MaintainNew = url + "/member/membertags/addEntering/";

    //快闪活动
    public static final String FlashDetail = url + "/shop/flash/stock/getDetail";
    public static final String FlashUploadGallery = url + "/shop/flash/stock/importMainPic";
    /**
     * FlashDeleteImage and FlashGalleryImage go to /base/oss rather than /shop/flash/stock. That
     * storage prefix is shared with Consume.Gallery, Message.DetailIntegralImage and
     * Common.Upload.
     */
    public static final String FlashDeleteImage = url + "/base/oss/deleteBatch";
    public static final String FlashDeleteGallery = url + "/shop/flash/stock/delMainPic";
    public static final String FlashDelete = url + "/shop/flash/stock/delById";
    public static final String FlashGalleryTab = url + "/shop/flash/stock/getMainPicCategoryList";
    public static final String FlashGalleryImage = url + "/base/oss/fileList";
    public static final String FlashDescList = url + "/shop/flash/stock/getMsgList";

    public static class ServiceEvaluation {
        public static final String List = url + "/member/order/feedback/getOrderFeedbackForUser";
    }

    public static class AfterSales {
        public static final String List = url + "/shop/orderAftersale/getReturnOrderListForUser";
        /**
         * Not final and ending in a slash, so it is both a prefix for an appended segment and a
         * field any code can reassign, with the new value seen by every later reader.
         */
        public static String Detail = url + "/shop/orderAftersale/getReturnOrderInfoByIdForUser/";
        /**
         * ZyAudit is the "ForUser" variant of the /shop/orderReturn audit action that JmAudit
         * addresses; JmRefund uses /shop/order instead.
         */
        public static final String ZyAudit = url + "/shop/orderReturn/auditOrderReturnForUser";
        public static final String JmAudit = url + "/shop/orderReturn/auditOrderReturn";
        public static final String JmRefund = url + "/shop/order/goodsReturn";
    }

    /**
     * History and UpdateLike use /base/aiMessage, while Send, Hint3 and ToText use the /assistant
     * prefix. All five are complete paths.
     */
    public static class AI {
        public static final String History = url + "/base/aiMessage/recordByUserId";
        public static final String Send = url + "/assistant/general/bizChatSSE";
        public static final String Hint3 = url + "/assistant/example";
        public static final String ToText = url + "/assistant/audio/totext";
        public static final String UpdateLike = url + "/base/aiMessage/saveLike";
    }

    public static class BaseAddress {
        public static final String List = url + "/shop/address/list";
        public static final String Save = url + "/shop/address/save";
        public static final String Delete = url + "/shop/address/delete";
        public static final String Check = url + "/shop/address/check";
    }

    public static class User {
        //获取账户升级信息
        public static final String Grade = url + "/base/community/getUserGradeInfo";
    }

    /**
     * Spans three services: member transfer checks and submission under /member, transfer records
     * under /base/transfer, and friend transfers under /domaine/transfer. The two friend flows
     * mirror each other with an old-user list, a friend list and a submit path each; only the
     * first flow also has the FriendSum count.
     */
    public static class Transfer {
        //会员转店验证当前店是否存在未确认的会员转店
        public static final String Check = url + "/member/memberDetail/checkMemberBind";
        //会员转店获取出让店会员列表
        public static final String MemberList = url + "/member/memberDetail/appMemberListByBind";
        //会员转店获取接收员工信息
        public static final String UserList = url + "/member/user/getUserInfoList";
        //会员转店转店提交
        public static final String MemberTransfer = url + "/member/assignment/memberAssignment";
        //未确认员工数量
        public static final String UnbindMemberCount = url + "/member/assignment/getUserByStoreId";
        //会员转店记录列表
        public static final String Record = url + "/base/transfer/getRecordsList";
        //会员转店查看失败数据列表
        public static final String RecordFailList = url + "/base/transfer/getFailedTransferRecords";

        //好友转让获取旧人接口
        public static final String JobFriendOldUserList = url + "/domaine/transfer/getTransferUserList";
        //好友转让获取好友数量
        public static final String FriendSum = url + "/domaine/transfer/friendTotal";
        /**
         * Counterpart of QuitFriendList, under the same /domaine/transfer prefix.
         */
        public static final String JobFriendList = url + "/domaine/transfer/customerInfoList";
        //好友转让提交
        public static final String JobFriendTransfer = url + "/domaine/transfer/userTransfers";

        //离职好友转让获取旧人接口
        public static final String QuitFriendOldUserList = url + "/domaine/transfer/getDimissionUserInfo";
        //离职好友转让获取好友列表
        public static final String QuitFriendList = url + "/domaine/transfer/getDimissionFriendInfo";
        //离职好友转让提交
        public static final String QuitFriendTransfer = url + "/domaine/transfer/dimissionTransferFriend";
    }

    /**
     * Light and Chart paths come in pairs under /ctsbi/appReportForm: the sales pair and the
     * assist pair each have a …Light and a …ChartDetail path, while GoldLight has only a light
     * path. SaleReport below reuses the names Light and Chart for its own pair, so the class name
     * is needed to tell them apart.
     */
    public static class BusinessReport {
        //销售目标达成
        public static final String Light = url + "/ctsbi/appReportForm/getManageBusinessLight";
        public static final String Chart = url + "/ctsbi/appReportForm/getManageBusinessChartDetail";
        //辅销目标达成
        public static final String AssistLight = url + "/ctsbi/appReportForm/getManageAssistLight";
        public static final String AssistChart = url + "/ctsbi/appReportForm/getManageAssistChartDetail";
        //金条目标达成情况
        public static final String GoldLight = url + "/ctsbi/appReportForm/getManageGoldBarLight";
    }

    public static class SaleReport {
        //销售报表
        public static final String Light = url + "/ctsbi/appReportForm/getSaleLight";
        public static final String Chart = url + "/ctsbi/appReportForm/getSaleChartDetail";
    }

    /**
     * Splits across /shop/speed, /shop/flash/order/speed, /shop/orderReturn and
     * /thirdapi/locallife. ScanCoupon holds the same path as OpenOrder.DyCouponScan, so both
     * fields address one endpoint. SearchCoupon5, AddGift and PushPOS are not final and can be
     * reassigned at run time.
     */
    public static class RapidSales {
        //查询未推送订单数量
        public static final String NotPushOrderNumber = url + "/shop/speed/noSyncOrder";
        //取消订单
        public static final String CancelOrder = url + "/shop/flash/order/speed/cancelOrder";
        //根据商品编号，查询商品信息
        public static final String Search = url + "/shop/speed/getByGoodsNo";
        //团购券扫码验证
        public static final String ScanCoupon = url + "/thirdapi/locallife/prepare";
        //查询快闪券列表
        public static String SearchCoupon5 = url + "/shop/speed/getFlashTicketList";
        //下单接口
        public static final String MLAmount = url + "/shop/speed/checkOrder";
        /**
         * Points at "submitOrder2"; the check path MLAmount shares its /shop/speed prefix.
         */
        public static final String SubmitOrder = url + "/shop/speed/submitOrder2";
        //新增/更新赠品
        public static String AddGift = url + "/shop/speed/addGoods";
        //订单退货
        public static final String RefundOrder = url + "/shop/flash/order/speed/refundOrder";
        //快闪订单主体退货申请（整体退货）zyZtOrderReturn
        public static final String OrderRefundZyZt = url + "/shop/orderReturn/zyZtOrderReturn";
        //查询所有快闪活动
        public static final String ActivityList = url + "/shop/speed/getActivitiesByStoreCode";
        //推送POS
        public static String PushPOS = url + "/shop/speed/pushOrder";
    }

    /**
     * Both fields are not final and use the /v1/base/Relation prefix. List ends in a slash and
     * takes an appended segment; Relation does not.
     */
    public static class EmpowerStore {
        //授权店铺管理
        public static String List = url + "/v1/base/Relation/userByShort/";
        public static String Relation = url + "/v1/base/Relation/userRelationShort";
    }

    /**
     * List and Detail read through /shop/productCategory/open, while Save writes through
     * /shop/productStoreCategory, a different module.
     */
    public static class CategoryManage {
        //分类管理
        public static final String List = url + "/shop/productCategory/open/listByParentiAndLevel";
        public static final String Detail = url + "/shop/productCategory/open/getCategoryByParentid";
        public static final String Save = url + "/shop/productStoreCategory/saveAll";
    }

    public static class BargainInfo {
        //砍价活动
        public static final String List = url + "/shop/bargainInfo/getBargainInfoList";
        public static final String Add = url + "/shop/bargainInfo/appSaveBargainInfo";
        public static final String Delete = url + "/shop/bargainInfo/deleteListId";
    }

    /**
     * List1 points at styleList and List2 at list under /shop/shopScanGoods, and only the path
     * tells them apart. Html.VerificationCheckGoods carries source=goodsRecord as a fixed query
     * value.
     */
    public static class GoodsRecord {
        //商品档案管理
        public static final String Scan = url + "/shop/shopScanGoods/getData";
        public static final String List1 = url + "/shop/shopScanGoods/styleList";
        public static final String List2 = url + "/shop/shopScanGoods/list";
        public static final String Detail = url + "/shop/shopScanGoods/getById";
        public static final String Download = url + "/shop/shopScanGoods/export";
        public static final String SaveSrc = url + "/shop/shopScanGoods/saveSrc";
    }

    /**
     * Check is not final and is only the /shop/department/ prefix, which StoreAddressList and the
     * other department paths also start with, so the appended text alone decides which path is
     * reached. BatchUpdate is also not final.
     */
    public static class FlashStock {
        //快闪商品
        public static final String List = url + "/shop/flash/stock/getAppFlashList";
        public static final String BargainList = url + "/shop/flash/stock/getBargainGoodsInfo";
        public static final String GenerateId = url + "/shop/flash/stock/generateId";
        public static String Check = url + "/shop/department/";
        public static final String Save = url + "/shop/flash/stock/save";
        public static final String Update = url + "/shop/flash/stock/update";
        public static String BatchUpdate = url + "/shop/flash/stock/batchUpdate";
    }

    /**
     * Mixes several services: the order list and totals under /member/order, points under
     * /member/pointLogs, POS pushes and staff lists under /shop/pos, UpdateOrder under /v1/pos,
     * and Gallery under /base/oss.
     */
    public static class Consume {
        //消费明细
        public static final String List = url + "/member/order/getListByPage";
        public static final String TotalStore = url + "/member/order/getStoreOrderStatistics";
        /**
         * TotalMemberTotal and TotalMemberPoint end in a slash and take an appended segment;
         * TotalStore does not.
         */
        public static final String TotalMemberTotal = url + "/member/order/getMemberPayTotal/";
        public static final String TotalMemberPoint = url + "/member/pointLogs/getMemberPointTotal/";
        public static final String PushPOS = url + "/shop/pos/pushPosOrder";
        /**
         * Extends the top-level OrderSuccess prefix with "orderDetail/", giving url +
         * "/m/MiniProgram/Order/orderDetail/".
         */
        public static final String OrderDetail = url + "/m/MiniProgram/Order/orderDetail/";
        public static final String AdviseList = url + "/shop/pos/getPosUserList";
        public static final String TeamList = url + "/shop/pos/getPosSalesTeam";
        /**
         * Ends in a slash under /v1/pos, the prefix the OpenOrder POS entries use.
         */
        public static final String UpdateOrder = url + "/v1/pos/modOrder/";
        public static final String Gallery = url + "/base/oss/gallery";
        public static final String Save = url + "/member/order/saveImageInfo";
        public static final String Review = url + "/member/order/reviewImage";
        public static final String UrgingPhoto = url + "/member/order/urgingPhoto";
    }

    /**
     * Shares /shop/accountCorporate with RegisterPublic.
     */
    public static class JmsStoreManage {
        //JMS店铺管理
        public static final String StoreList = url + "/shop/accountCorporate/getListByRelateStatus";
        public static final String CompanyList = url + "/shop/accountCorporate/getRelateAccountList";
        public static final String Relate = url + "/shop/accountCorporate/relateByStoreInfo";
    }

    /**
     * List and Send are prefixes ending in a slash under /member/membercoupon, while SendAll is a
     * complete path on the /activity service.
     */
    public static class Coupon {
        //优惠券
        public static final String List = url + "/member/membercoupon/showcoupon/";
        public static final String Send = url + "/member/membercoupon/new/sendcoupon/";
        public static final String SendAll = url + "/activity/couponinfo/sendcoupon";
    }

    /**
     * RegisterPrivate and RegisterPublic use the same names Refresh, SaveBasic, Login, SaveBank
     * and Sign, against /shop/accountUser and /shop/accountCorporate respectively. Only the public
     * flow has SaveLegal and SaveAgent, and only the private flow has SavePhoto.
     */
    public static class RegisterPrivate {
        //开通合作-个人
        public static final String Refresh = url + "/shop/accountUser/selectUser";
        public static final String SaveBasic = url + "/shop/accountUser/login/saveResponsible";
        public static final String SavePhoto = url + "/shop/accountUser/login/saveStorePhoto";
        public static final String Login = url + "/shop/accountUser/login";
        public static final String SaveBank = url + "/shop/accountUser/bindBankCard";
        public static final String Sign = url + "/shop/accountUser/tradContractSign";
    }

    public static class RegisterPublic {
        //开通合作-对公
        public static final String Refresh = url + "/shop/accountCorporate/getOperator";
        public static final String SaveBasic = url + "/shop/accountCorporate/login/saveCompanyContent";
        public static final String SaveLegal = url + "/shop/accountCorporate/login/saveLegalContent";
        public static final String SaveAgent = url + "/shop/accountCorporate/login/saveOperatorContent";
        public static final String Login = url + "/shop/accountCorporate/login";
        public static final String SaveBank = url + "/shop/accountCorporate/bindBankCard";
        public static final String Sign = url + "/shop/accountCorporate/tradContractSign";
    }

    public static class Register {
        //注册共用
        public static final String UploadImage = url + "/source/action/ZtPayment/";
        /**
         * Not the same as Card.BankList, which reads /base/bankInfo; this one reads a JSON list
         * under /shop/account.
         */
        public static final String BankList = url + "/shop/account/getBanksJson";
        public static final String Divisions = url + "/v1/base/Dict/getDivisions";
        public static final String ZTData = url + "/shop/account/cityCodeJson";
    }

    /**
     * Amount and withdrawal entries spread over /shop/account, /shop/rebateRecord, /shop/rebate
     * and /shop/rebateTradelogs. AmountBalance and AccountInfo both sit under /shop/account.
     */
    public static class Commission {
        //申请(提现)
        public static final String AmountBalance = url + "/shop/account/showUserMessage";
        public static final String AmountOther = url + "/shop/rebateRecord/getRebateRecordAmount4App";
        public static final String Withdrawal = url + "/shop/rebate/extractRebate";
        //预算进账
        public static final String BudgetRecord = url + "/shop/rebateTradelogs/selectRebateTradelogs";
        //本店/下级零售明细
        public static final String MineRetail = url + "/shop/rebateRecord/listByMerIdAndUserType";
        public static final String FrozenList = url + "/shop/rebateRecord/frozenList";
        public static final String AccountInfo = url + "/shop/account/getAccountMessage";
    }

    /**
     * Both paths act on /base/department, unlike the /shop/department paths in the flat section.
     */
    public static class ShopManage {
        public static final String Info = url + "/base/department/getDepartmentInfoById";
        public static final String Update = url + "/base/department/modifySpecifiedInfo";
    }

    /**
     * Most paths use /shop/orderInfo. The exceptions are Type on /base/dict, DzEditPrice on
     * /customize, GetCompanyNoByBatchNo and PushPOSOrder on /shop/pos, and PreSaleWriteOffCode on
     * /shop/presell.
     */
    public static class CloudOrder {
        public static final String Type = url + "/base/dict/getByCodes";
        public static final String List = url + "/shop/orderInfo/showOrders4User";
        public static final String BatchWriteOff = url + "/shop/orderInfo/manualWriteOff";
        public static final String BatchDeliver = url + "/shop/orderInfo/batchDelivery";
        public static final String ScanDeliver = url + "/shop/orderInfo/sweepCode4Delivery";
        public static final String ScanWriteOff = url + "/shop/orderInfo/writeOffCode";
        public static final String Detail = url + "/shop/orderInfo/showOrderDetails4User";
        public static final String PayTime = url + "/shop/orderInfo/getTimeLeft";
        public static final String UpdateRemark = url + "/shop/orderInfo/updateRemark";
        /**
         * YdEditPrice and DzEditPrice both name a price change but target different modules,
         * /shop/orderInfo and /customize/CustomizeOrder, so the field chosen picks the service.
         */
        public static final String YdEditPrice = url + "/shop/orderInfo/updateGoodsPayPrice";
        public static final String DzEditPrice = url + "/customize/CustomizeOrder/modifyOrderPrice";
        public static final String GetCompanyNoByBatchNo = url + "/shop/pos/getGoodsByBatchNo";
        public static final String ChangeStoreStock = url + "/shop/orderInfo/storeStock";
        public static final String NoStoreStock = url + "/shop/orderInfo/notStoreStock";
        public static final String Logistics = url + "/shop/orderInfo/viewLogistics";
        public static final String PushPOSOrder = url + "/shop/pos/pushShopOrder";
        public static final String GenerateWriteOffCode = url + "/shop/orderInfo/generateWriteOffCode";
        public static final String StoreWriteOffCode = url + "/shop/orderInfo/storeWriteOffCode";
        public static final String PreSaleWriteOffCode = url + "/shop/presell/order/writeOff";
    }

    /**
     * List, Add, Update and Delete act on /shop/goldPrice, while MaterialList reads from
     * /base/dict, the prefix CloudOrder.Type uses.
     */
    public static class GoldManage {
        public static final String List = url + "/shop/goldPrice/findAll";
        public static final String Delete = url + "/shop/goldPrice/delByids";
        public static final String MaterialList = url + "/base/dict/getShopMaterialList";
        public static final String Add = url + "/shop/goldPrice/save";
        public static final String Update = url + "/shop/goldPrice/singleUpdate";
    }

    public static class ClerkManage {
        public static final String ClerkList = url + "/member/user/showUserListByStoreId";
        public static final String MemberList = url + "/member/membership/GetMemberListByUserId";
        public static final String AddClerk = url + "/base/user/create";
        /**
         * DeleteClerk, UpdateClerk and CheckClerk are non-final prefixes ending in a slash under
         * /base/user. Appended text becomes the last path segment, and any code can replace the
         * prefix itself. AddClerk is a final, complete /base/user/create path.
         */
        public static String DeleteClerk = url + "/base/user/delete/";
        public static String UpdateClerk = url + "/base/user/update/";
        public static String CheckClerk = url + "/base/user/getUserAsset/";
        public static final String ChangeStore = url + "/base/department/changeDepartment";
    }

    public static class GoodsManage {
        public static final String ProductTagList = url + "/shop/productTag/getAppList";
        public static final String POSList = url + "/shop/ProductStock/getAllStock";
    }

    /**
     * PointList1 to PointList5 differ only in the page path under /member/storePoint/pointLogs:
     * page, usedPage, expiringPage, invalidPage and expiredPage in that order. The number in the
     * name is the only key to which list is reached.
     */
    public static class PointStore {
        public static final String PointValue = url + "/member/storePoint/pointLogs/getPoint";
        public static final String PointList1 = url + "/member/storePoint/pointLogs/page";
        public static final String PointList2 = url + "/member/storePoint/pointLogs/usedPage";
        public static final String PointList3 = url + "/member/storePoint/pointLogs/expiringPage";
        public static final String PointList4 = url + "/member/storePoint/pointLogs/invalidPage";
        public static final String PointList5 = url + "/member/storePoint/pointLogs/expiredPage";
        public static final String GetData = url + "/member/storePoint/pointLogs/getGroupPoints";
        public static final String UseData = url + "/member/storePoint/pointLogs/getGroupUsePoints";
    }

    /**
     * Reuses PointStore's names PointValue, GetData and UseData, but on /member/memberpoint. Here
     * PointList, GetData and UseData end in a slash while PointValue does not.
     */
    public static class PointCommon {
        public static final String PointValue = url + "/member/memberpoint/logsTotal";
        public static final String PointList = url + "/member/memberpoint/Logs/";
        public static final String GetData = url + "/member/memberpoint/getPointList/";
        public static final String UseData = url + "/member/memberpoint/getUsedPointList/";
    }

    /**
     * Three different services: MiniProgram under /wx/share, Friend under /domaine/WXWork, and QR
     * under /member/membership, which is not final and ends in a slash.
     */
    public static class QrCode {
        public static final String MiniProgram = url + "/wx/share/qrcode";
        public static final String Friend = url + "/domaine/WXWork/getUserQrCode";
        public static String QR = url + "/member/membership/getQrCode/";
    }

    public static class AddMember {
        /**
         * Ends in a slash, so the appended text becomes the last segment after
         * /member/membership/join/.
         */
        public static final String Submit = url + "/member/membership/join/";
    }

    /**
     * The POS entries share /v1/pos, the prefix of Consume.UpdateOrder and Common.CurrencyType.
     * The three Dy coupon entries use /thirdapi/locallife, and DyCouponScan holds the same path as
     * RapidSales.ScanCoupon.
     */
    public static class OpenOrder {
        public static final String ScanProductCode = url + "/v1/pos/productInfo";
        public static final String DyCouponList = url + "/thirdapi/locallife/orderDetail/getValidCouponsPageByVerifyUser";
        public static final String DyCouponScan = url + "/thirdapi/locallife/prepare";
        public static final String DyCouponVerify = url + "/thirdapi/locallife/verify";
        public static final String CancelOrder = url + "/v1/pos/order/cancel";
        public static final String PreOrderSale = url + "/v1/pos/order/preorder";
        /**
         * Extends PreOrderSale's preorder path with a /trade segment.
         */
        public static final String PreOrderOther = url + "/v1/pos/order/preorder/trade";
        public static final String PayOrder = url + "/v1/pos/order/payorder";
    }

    /**
     * CouponInfo and CouponSubmit use /member/membercoupon, the module of Coupon.List, while
     * ReservationInfo and ReservationSubmit use the /lottery service.
     */
    public static class Scan {
        public static final String CouponInfo = url + "/member/membercoupon/couponTicketByCode";
        public static final String CouponSubmit = url + "/member/membercoupon/verifyTicket";
        public static final String ReservationInfo = url + "/lottery/appointments2025/getReservation";
        public static final String ReservationSubmit = url + "/lottery/standard/checkAction";
    }

    public static class Mine {
        public static final String IsRegister = url + "/shop/account/isLogin";
        public static final String ComplainSuggetSubmit = url + "/base/complaint/save";
        public static final String UpdatePreferences = url + "/base/user/updatePreferences";
    }

    /**
     * Save and clean entries use /base/userDetail, and bank lookups use /base/bankInfo.
     */
    public static class Card {
        public static final String Info = url + "/base/userDetail/getCurrentInfo";
        public static final String SaveID = url + "/base/userDetail/saveIdCard";
        public static final String SaveBank = url + "/base/userDetail/saveBankCard";
        public static final String BankList = url + "/base/bankInfo/getBankNameList";
        public static final String AreaData = url + "/base/bankInfo/getAreaList";
        public static final String BranchList = url + "/base/bankInfo/getList";
        public static final String CleanBank = url + "/base/userDetail/cleanBankCard";
    }

    /**
     * Detail and SeenChange use /base/message, as the flat MessageRemind entry does.
     * DetailIntegral and ExamineIntegral use /v1/crm/point, ExamineSMS uses /base/sms, Count uses
     * /v1/base/Message, and DetailIntegralImage uses /base/oss.
     */
    public static class Message {
        public static final String List = url + "/base/message/appGetMessages";
        public static final String Detail = url + "/base/message/getAppMessagesByid";
        public static final String DetailIntegral = url + "/v1/crm/point/showBackTrackingDetail";
        public static final String DetailIntegralImage = url + "/base/oss/pointFileList";
        public static final String Count = url + "/v1/base/Message/getMessageCountByMsgType";
        public static final String ExamineSMS = url + "/base/sms/smsTopupCheckFinish";
        public static final String ExamineIntegral = url + "/v1/crm/point/manualCheckFinish";
        public static final String SeenChange = url + "/base/message/seenByids";
    }

    public static class Account {
        public static final String BindWeChat = url + "/base/login/bindWeChat";
        public static final String UnbindWeChat = url + "/base/login/unbindWeChat";
    }

    public static class Common {
        /**
         * Already carries a query string, path=/staticData/country.json, so any further parameter
         * must be joined with "&", not "?".
         */
        public static final String AreaCode = url + "/base/dict/getJsonData?path=/staticData/country.json";
        public static final String CurrencyType = url + "/v1/pos/currencyCode";
        /**
         * The shortest path here, just "/error" on the base address.
         */
        public static final String SaveErrorLog = url + "/error";
        public static final String VersionCheck = url + "/base/version/check";
        public static final String ShareId = url + "/base/share/save";
        public static final String Upload = url + "/base/oss/upload";
    }

    public static class APP {
        //superadvise://bankCard/info
        static final String Scheme = "superadvise://";
        /**
         * Routes have no leading slash because Scheme already ends in "//"; adding one would give
         * three slashes.
         */
        public static final String BankCardInfo = Scheme + "bankCard/info";
        public static final String Mine = Scheme + "mine";
        public static final String CloudOrderManageList = Scheme + "ordermanage/list";
        public static final String MemberConsumeList = Scheme + "member/consume/list";
        public static final String GoodsRecordList = Scheme + "department/goodsRecord/list";
    }

    /**
     * Page addresses on the base address. Most point into a hash route, where everything after "#"
     * is the URL fragment: a browser does not send it to the server, so "?code="-style parameters
     * inside it are read by the page itself. An entry ending in "=" is completed by appending the
     * value, which needs percent-encoding if it may hold "&", "#" or spaces.
     */
    public static class Html {
        public static final String CouponAdd = url + "/page/#/pages/app/addCoupon/index";
        /**
         * Not final and ending in "id=", so the appended text becomes the id value; CouponAdd
         * shares the same addCoupon page prefix.
         */
        public static String CouponDetail = url + "/page/#/pages/app/addCoupon/couponDetails?id=";
        //用户须知
        public static final String UserAgreement = url + "/page/website/agreement.html";
        /**
         * Carries a fixed type=2 query on a plain .html page with no hash route, so that query
         * does reach the server.
         */
        public static final String PrivacyPolicy = url + "/page/website/privacyPolicy.html?type=2";
        public static final String TermSheet = url + "/page/website/term.html";
        //咨询热线
        public static final String Contact = url + "/page/website/contact/index.html";
        public static final String StyleImage = url + "/page/website/ishop/standard.html";
        //品牌方注册
        public static final String RegisterSign = url + "/page/actinstance/form.html";
        //官方社区
        public static final String Interact = url + "/commune/#/newsIndex";
        /**
         * Favorites, MineTask and GrowthValue, like Interact, route under /commune/#/, a separate
         * front end from the /page/#/ routes.
         */
        public static final String Favorites = url + "/commune/#/myFavorit";
        public static final String MineTask = url + "/commune/#/storeTask/index";
        public static final String GrowthValue = url + "/commune/#/currentLevel";
        //扫码结果
        public static final String VerificationResult = url + "/page/#/pages/app/verification/result?code=";
        //扫码补充信息
        public static final String ScanResult = url + "/page/#/pages/app/scan/redirect?code=";
        //服务评价
        public static String ServiceEvaluationDetail = url + "/page/#/pages/app/serviceEvaluation/index?type=0&orderNo=";
        //验证商品
        public static String VerificationCheckGoods = url + "/page/#/pages/app/verification/checkGoods?source=goodsRecord&departmentId=";
    }
}
