package com.elritra.superadvise.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.widget.web.DWebView;
import com.elritra.superadvise.ui.fragment.main.MainFragment;
import com.elritra.superadvise.ui.fragment.mine.bank.LegalPersonIssuedFragment;
import com.elritra.superadvise.ui.fragment.mine.bank.pub.PublicBankAccountFragment;
import com.elritra.superadvise.ui.fragment.mine.commission.BudgetDetailFragment;
import com.elritra.superadvise.ui.fragment.mine.account.manage.StoreListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

import java.lang.reflect.Method;

public class CommissionTest extends MainScreenTest {

    /** A clerk of a directly run store: not a franchise user, so the commission row asks whether it is registered. */
    private static final String CLERK = USER.replace("\"user_type\":1", "\"user_type\":0");

    /** Overview, withdrawal and the budget record list of a registered merchant; a row opens its detail. */
    @Test
    public void overviewWithdrawalAndBudget() {
        overview("POST /shop/rebate/extractRebate", "{\"code\":200,\"message\":\"提现申请已提交\"}",
                "GET /shop/rebateTradelogs/selectRebateTradelogs", ok("[{\"tradeName\":\"零售佣金\",\"money\":12.5,\"remain\":100.5,"
                        + "\"payDate\":\"2024-05-01 10:00:00\",\"storeCode\":\"S01\",\"storeName\":\"一号店\",\"tradeNo\":\"T001\",\"orderNo\":\"DD001\"}]"));
        text("账户状态正常");
        text("冻结中：3.00 元");
        settle();
        click(view(R.id.withdrawal));
        confirmDialog();
        JSONObject body = sent("POST", "/shop/rebate/extractRebate").json();
        assertEquals("M1", body.getString("merid"));
        assertEquals(50, body.getIntValue("extractAmount"));
        assertEquals(1, body.getIntValue("userType"));

        tap("收支记录");
        assertEquals("M1", sent("GET", "/shop/rebateTradelogs/selectRebateTradelogs").params.get("merid"));
        tap("零售佣金");
        waitUntil(() -> top() instanceof BudgetDetailFragment);
        text("T001");
        text("DD001");
        text("2024-05-01 10:00:00");
    }

    /** When the amount to withdraw could not be read, withdrawing says there is none and sends nothing. */
    @Test
    public void withdrawalWithoutTheAmountSendsNothing() {
        user = CLERK;
        openMain("POST /shop/account/isLogin", ok("{\"isLogin\":true,\"message\":{\"merid\":\"M1\"}}"),
                "POST /shop/account/showUserMessage", ok("{\"merid\":\"M1\",\"balance\":100.5}"),
                "GET /shop/rebateRecord/getRebateRecordAmount4App", "{\"code\":500,\"message\":\"查询失败\"}");
        tab(R.id.mineTab);
        tap("设置");
        tap("佣金管理");
        request("GET", "/shop/rebateRecord/getRebateRecordAmount4App");
        click(view(R.id.withdrawal));
        confirmDialog();
        assertTrue(ShadowToast.showedToast("暂无可提现金额"));
        assertNull(backend.last("POST", "/shop/rebate/extractRebate"));
    }

    /** The frozen amount's detail link lists the merchant's frozen rows (a row without store code shows its department code) under the total. */
    @Test
    public void frozenDetailOfTheMerchant() {
        overview("GET /shop/rebateRecord/frozenList", ok("[{\"order_no\":\"DD002\",\"rebate_amount\":3,"
                + "\"department_code\":\"D01\",\"department_name\":\"一号店\",\"create_date\":\"2024-05-02 11:00:00\"}]"));
        clickLink(text("查看明细"), "查看明细");
        Backend.Request sent = request("GET", "/shop/rebateRecord/frozenList");
        assertEquals("M1", sent.params.get("merId"));
        assertEquals("1", sent.params.get("userType"));
        text("DD002");
        text("D01");
        assertEquals("3.00", ((TextView) view(R.id.frozen)).getText().toString());
    }

    /** The retail records ask the merchant's list; a clerk of a directly run store sees the commission of each order. */
    @Test
    public void retailRecordsShowRebateForClerk() {
        overview("GET /shop/rebateRecord/listByMerIdAndUserType", ok("[{\"orderNo\":\"DD003\",\"name\":\"王五\",\"productName\":\"足金戒指\","
                + "\"productPayPrice\":1200,\"productCount\":1,\"rebateAmount\":36,\"createDate\":\"2024-05-03 12:00:00\"}]"));
        tap("零售记录");
        Backend.Request sent = request("GET", "/shop/rebateRecord/listByMerIdAndUserType");
        assertEquals("M1", sent.params.get("merid"));
        assertEquals("1", sent.params.get("userType"));
        text("足金戒指");
        text("订单编号：DD003");
        text("返佣 ¥36.00");
    }

    /** My account of a company registered by the legal person: company rows, no agent row, signed. */
    @Test
    public void accountOfACompany() {
        overview("GET /shop/account/getAccountMessage", ok("{\"dataType\":\"2\",\"accountMessage\":{\"corname\":\"张三公司\","
                + "\"legalname\":\"张三\",\"operatorname\":\"李四\",\"type\":\"0\",\"accountno\":\"6222000000000002\",\"isSign\":\"2\"}}"));
        tap("我的账户");
        assertEquals("M1", request("GET", "/shop/account/getAccountMessage").params.get("merId"));
        text("张三公司");
        text("6222000000000002");
        text("已签约");
        assertNull(findText(main.getWindow().getDecorView(), "李四"));
        assertNull(findText(main.getWindow().getDecorView(), "负责人信息"));
    }

    /** An unregistered clerk registers as an individual; the saved region is picked again and sent. */
    @Test
    public void registerIndividualBasicInfo() {
        user = CLERK;
        openMain("POST /shop/account/isLogin", ok("{\"isLogin\":false}"),
                "GET /shop/accountUser/selectUser", ok("{\"status\":1,\"corname\":\"张三便利店\",\"address\":\"科技园1号\","
                        + "\"email\":\"a@b.cn\",\"phone\":\"075500000000\",\"responsibleidaddr\":\"深圳市南山区\",\"responsibleid\":\"440300199003050011\","
                        + "\"responsibleidbegin\":\"2015-01-01\",\"responsibleidvalid\":\"2035-01-01\","
                        + "\"provincecode\":\"440000\",\"citycode\":\"440300\",\"districtcode\":\"440305\"}"),
                "GET /shop/account/cityCodeJson", ok("[{\"code\":\"110000\",\"type\":\"2\",\"name\":\"北京市\"},"
                        + "{\"code\":\"110100\",\"parentCode\":\"110000\",\"type\":\"3\",\"name\":\"北京市\"},"
                        + "{\"code\":\"110101\",\"parentCode\":\"110100\",\"type\":\"4\",\"name\":\"东城区\"},"
                        + "{\"code\":\"440000\",\"type\":\"2\",\"name\":\"广东省\"},"
                        + "{\"code\":\"440300\",\"parentCode\":\"440000\",\"type\":\"3\",\"name\":\"深圳市\"},"
                        + "{\"code\":\"440304\",\"parentCode\":\"440300\",\"type\":\"4\",\"name\":\"福田区\"},"
                        + "{\"code\":\"440305\",\"parentCode\":\"440300\",\"type\":\"4\",\"name\":\"南山区\"}]"),
                "POST /shop/accountUser/login/saveResponsible", "{\"code\":200,\"message\":\"保存成功\"}");
        tab(R.id.mineTab);
        tap("设置");
        tap("佣金管理");
        text("个人户");
        tap("下一步");
        text("广东省深圳市南山区");
        tap("广东省深圳市南山区");
        Dialog picker = ShadowDialog.getLatestDialog();
        click(findText(picker.getWindow().getDecorView(), "确定"));
        tap("下一步");
        JSONObject body = sent("POST", "/shop/accountUser/login/saveResponsible").json();
        assertEquals("张三便利店", body.getString("corname"));
        assertEquals("440000", body.getString("provinceCode"));
        assertEquals("440305", body.getString("districtCode"));
        text("门头照");
    }

    /** The private registration (steps saved, status 3) ends in the online signing page; its bridge hands the page the sign data, and closing it signed leaves the flow. */
    @Test
    public void signOnline() throws Exception {
        user = CLERK;
        openMain("POST /shop/account/isLogin", ok("{\"isLogin\":false}"),
                "GET /shop/accountUser/selectUser", ok("{\"status\":3,\"accountno\":\"6222000000000001\",\"prebankmobile\":\"13800000001\"}"),
                "POST /shop/accountUser/bindBankCard", ok("{\"phonetoken\":\"pt-1\"}"),
                "POST /shop/accountUser/tradContractSign", ok("{\"data\":\"sign-data-1\"}"));
        tab(R.id.mineTab);
        tap("设置");
        tap("佣金管理");
        for (int i = 0; i < 3; i++) {
            tap("下一步");
            settle();
        }
        tap("提交");
        assertEquals("pt-1", request("POST", "/shop/accountUser/tradContractSign").json().getString("phonetoken"));
        DWebView web = view(R.id.web);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page.endsWith("/page/actinstance/form.html"));
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        // What the page's script does: _dsbridge.call(method, '{"data": …}').
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        assertEquals("{\"code\":0,\"data\":\"sign-data-1\"}", call.invoke(bridge, "getZTSignDataSyn", "{}"));
        call.invoke(bridge, "closeWindow", "{\"data\":\"true\"}");
        // Closing with success takes the signing page and the register steps under it away (the
        // method id is always set, so the pops counted for the public flow run).
        waitUntil(() -> top() instanceof MainFragment);
    }

    /** A franchise user picks a store not linked yet and links it to a company. */
    @Test
    public void linkStoreToCompany() {
        String list = "GET /shop/accountCorporate/getListByRelateStatus?relateStatus=";
        openMain(list + "true", "{\"code\":201,\"message\":\"暂无关联\"}",
                list + "false", ok("[{\"storeId\":\"s2\",\"storeCode\":\"S02\",\"departmentCode\":\"D02\",\"departmentName\":\"二号店\"}]"),
                "GET /shop/accountCorporate/getRelateAccountList", ok("[{\"id\":\"a1\",\"corname\":\"张三公司\",\"merid\":\"M9\",\"accounttype\":\"1\"}]"),
                "POST /shop/accountCorporate/relateByStoreInfo", "{\"code\":200,\"message\":\"关联成功\"}");
        tab(R.id.mineTab);
        tap("设置");
        tap("佣金管理");
        settle();
        tap("二号店");
        tap("关联企业");
        tap("张三公司（对公）");
        tap("确认关联");
        JSONObject body = request("POST", "/shop/accountCorporate/relateByStoreInfo").json();
        assertEquals("M9", body.getString("merId"));
        JSONObject store = body.getJSONArray("storeInfoList").getJSONObject(0);
        assertEquals("s2", store.getString("store_id"));
        assertEquals("S02", store.getString("store_code"));
        assertEquals("D02", store.getString("department_code"));
        waitUntil(() -> top() instanceof StoreListFragment);
    }

    /** A franchise user registers a store as a company; with the earlier steps saved (status 4) the bank step sends the bank picked from the list. */
    @Test
    public void registerCompanyWithPickedBank() {
        String list = "GET /shop/accountCorporate/getListByRelateStatus?relateStatus=";
        openMain(list + "true", "{\"code\":201,\"message\":\"暂无关联\"}",
                list + "false", ok("[{\"storeId\":\"s2\",\"storeCode\":\"S02\",\"departmentCode\":\"D02\",\"departmentName\":\"二号店\"}]"),
                "GET /shop/accountCorporate/getOperator", ok("{\"status\":4,\"corname\":\"张三公司\",\"accountno\":\"6222000000000002\","
                        + "\"bankpro\":\"广东省\",\"bankcity\":\"深圳市\"}"),
                "GET /shop/account/getBanksJson", ok("[{\"bankNo\":\"102100099996\",\"bankName\":\"中国工商银行\"},"
                        + "{\"bankNo\":\"105100000017\",\"bankName\":\"中国建设银行\"}]"),
                "POST /shop/accountCorporate/bindBankCard", "{\"code\":201,\"message\":\"资料已提交，请等待审核\"}");
        tab(R.id.mineTab);
        tap("设置");
        tap("佣金管理");
        settle();
        tap("二号店");
        tap("注册商户");
        tap("企业户");
        for (int i = 0; i < 3; i++) {  // the choice, then the saved basic info and legal person steps
            tap("下一步");
            settle();
        }
        click(view(R.id.bankName));
        tap("中国建设银行");
        tap("提交");
        JSONObject body = request("POST", "/shop/accountCorporate/bindBankCard").json();
        assertEquals("中国建设银行", body.getString("bankname"));
        assertEquals("105100000017", body.getString("bankcode"));
        assertEquals("6222000000000002", body.getString("accountno"));
        assertEquals("张三公司", body.getString("corname"));
        assertEquals("S02", body.getString("storeCode"));
        text("资料已提交，请等待审核");
    }

    /** The company choice shows the entrust agreement link; its page saves the agreement picture to the album. */
    @Test
    public void entrustAgreementSavedToAlbum() {
        registerStore();
        tap("企业户");
        clickLink(text("点击查看"), "法人授权委托书");
        waitUntil(() -> top() instanceof LegalPersonIssuedFragment);
        click(view(R.id.zds_right));
        waitUntil(() -> ShadowToast.showedToast("已保存到相册"));
    }

    /** A company registered by an agent: with basic info and legal person saved, the agent step saves the operator shown with a newly picked ID photo, then goes on to the bank account. */
    @Test
    public void agentStepSavesTheOperator() throws Exception {
        registerStore("GET /shop/accountCorporate/getOperator?type=3", ok("{\"status\":3,\"operatorname\":\"李四\",\"operatormobile\":\"13900000002\","
                        + "\"operatoreid\":\"440300199101010022\",\"operatoreaddr\":\"深圳市福田区\",\"operatoreidvalidbegin\":\"2016-01-01\","
                        + "\"operatoreidvalid\":\"2036-01-01\",\"operatoridentfrontlocalphoto\":\"/f.jpg\",\"operatoridentbacklocalphoto\":\"/b.jpg\","
                        + "\"entrustphoto\":\"/e.jpg\",\"legalidentfrontphoto\":\"F64\",\"legalidentbackphoto\":\"B64\","
                        + "\"operatoridentfrontphoto\":\"OF64\",\"operatoridentbackphoto\":\"OB64\"}"),
                "POST /source/action/ZtPayment/s2/", ok("[\"/f2.jpg\"]"),
                "POST /shop/accountCorporate/login/saveOperatorContent", "{\"code\":200,\"message\":\"保存成功\"}",
                "POST /shop/accountCorporate/login", "{\"code\":201,\"message\":\"已注册\"}");
        tap("企业户");
        click(view(R.id.entrust));
        for (int i = 0; i < 3; i++) {  // the choice, then the saved basic info and legal person steps
            tap("下一步");
            settle();
        }
        text("李四");
        click(view(R.id.operatorIDFrontPhoto));
        pickImage();
        request("POST", "/source/action/ZtPayment/s2/");
        tap("下一步");
        JSONObject body = request("POST", "/shop/accountCorporate/login/saveOperatorContent").json();
        assertEquals("李四", body.getString("operatorname"));
        assertEquals("440300199101010022", body.getString("operatoreid"));
        assertEquals("2036-01-01", body.getString("operatoreidvalid"));
        assertEquals("/f2.jpg", body.getString("operatoridentfrontlocalphoto"));
        assertTrue(body.getString("operatoridentfrontphoto").length() > 100);  // the picked picture, in Base64
        assertEquals("OB64", body.getString("operatoridentbackphoto"));  // not picked again: the operator's saved one
        assertEquals("/e.jpg", body.getString("entrustphoto"));
        assertEquals("S02", body.getString("storeCode"));
        assertEquals("S02", request("POST", "/shop/accountCorporate/login").json().getString("storeCode"));
        waitUntil(() -> top() instanceof PublicBankAccountFragment);
    }

    /** A franchise user on the register page of an unlinked store (earlier company steps saved: status 4), with these answers too. */
    private void registerStore(String... more) {
        String list = "GET /shop/accountCorporate/getListByRelateStatus?relateStatus=";
        String[] base = {list + "true", "{\"code\":201,\"message\":\"暂无关联\"}",
                list + "false", ok("[{\"storeId\":\"s2\",\"storeCode\":\"S02\",\"departmentCode\":\"D02\",\"departmentName\":\"二号店\"}]"),
                "GET /shop/accountCorporate/getOperator", ok("{\"status\":4,\"corname\":\"张三公司\"}")};
        openMain(join(base, more));
        tab(R.id.mineTab);
        tap("设置");
        tap("佣金管理");
        settle();
        tap("二号店");
        tap("注册商户");
    }

    private static String[] join(String[] a, String[] b) {
        String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /** A registered clerk's commission overview (balance 100.50, 50 to withdraw, 3 frozen), with these answers too. */
    private void overview(String... more) {
        user = CLERK;
        String[] base = {"POST /shop/account/isLogin", ok("{\"isLogin\":true,\"message\":{\"merid\":\"M1\"}}"),
                "POST /shop/account/showUserMessage", ok("{\"merid\":\"M1\",\"balance\":100.5}"),
                "GET /shop/rebateRecord/getRebateRecordAmount4App", ok("{\"extracted\":20,\"toBeExtracted\":50,\"frozen\":3,\"status\":\"正常\"}")};
        openMain(join(base, more));
        tab(R.id.mineTab);
        tap("设置");
        tap("佣金管理");
        text("100.50");
    }
}
