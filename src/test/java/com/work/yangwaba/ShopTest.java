/*
 * Robolectric tests of the shop flow against the test server: the 吧 tab grid, good details, the
 * local cart, checkout with freight and 吧币 deduction, payment, orders and addresses. The static
 * helpers at the top are also used by MineTest. row builds a fresh view from the unwrapped
 * adapter, count can be polled before any adapter exists, and drag and later drive the pull
 * layouts and looper time. Server state is set up either by calling the app's own routes (order,
 * address) or by editing the records that me and server.find return. Each test then builds the
 * screens in the order a user reaches them, passing on the intent the previous screen started.
 */
package com.work.yangwaba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.work.yangwaba.Bean.AddressBean;
import com.work.yangwaba.activity.AddAddressActivity;
import com.work.yangwaba.activity.AddressActivity;
import com.work.yangwaba.activity.BianjAddressActivity;
import com.work.yangwaba.activity.IndentActivity;
import com.work.yangwaba.activity.MyOrderActivity;
import com.work.yangwaba.activity.OrderDetailsActivity;
import com.work.yangwaba.activity.PayActivity;
import com.work.yangwaba.activity.ShopDetailsActivity;
import com.work.yangwaba.activity.ShoppingActivity;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.OperateGoodsDataBaseStatic;
import com.work.yangwaba.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import pay.PayService;
import zuo.biao.library.pull.PullToRefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop: the 吧 tab, good details, cart, checkout, payment, orders and addresses. */
public class ShopTest extends AppTest {

    /** the app's adapter of a list or grid (inside an XListView's header wrapper) */
    static Adapter adapter(AdapterView<?> list) {
        // Unwraps only when a header or footer wrapper is present, so the same helpers work on
        // XListView lists and plain grids; positions then count only the app's rows.
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static View row(AdapterView<?> list, int position) {
        // Passing null as convertView builds a new row view on each call, showing the adapter's
        // current data, with click listeners that act on the live adapter.
        return adapter(list).getView(position, null, list);
    }

    static int count(AdapterView<?> list) {
        // Answers -1 while no adapter is set, so a waitFor on a count stays false instead of
        // throwing before the first load.
        return adapter(list) == null ? -1 : adapter(list).getCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searches only the activity's own window; text in a dialog is read through that dialog's
        // decor view with text(View, int).
        return text(activity.getWindow().getDecorView(), id);
    }

    /** the good's page, once loaded */
    static ShopDetailsActivity details(String id) {
        // type "shop" opens a good by id; the vip card is opened with type "vip" and no id
        // instead.
        ShopDetailsActivity d = Robolectric.buildActivity(ShopDetailsActivity.class,
                new Intent().putExtra("id", id).putExtra("type", "shop")).setup().get();
        // An empty name means the details have not arrived yet.
        waitFor(() -> !text(d, R.id.name).isEmpty());
        return d;
    }

    /** drags on a view from one height to another and lets go */
    static void drag(View v, float fromY, float toY) {
        // All events share one timestamp and a fixed x of 10: a down, four equal moves and an up.
        // From 400 to 100 the moves land at 325, 250, 175 and 100.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    static void later(int seconds) {
        // Advances the main looper by that much virtual time, running work posted with a delay up
        // to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static JSONObject me() {
        // The server's own record for the signed-in user; a put on it changes what the server
        // answers, which tests use to set gold or to read vip.
        return server.users.get(pref("id"));
    }

    /**
     * The first page has 10 goods, with the vip card first and no cart button on it, and a pull-up
     * at the bottom adds 2 for 12. Row 11 is out of stock, and row 2's sheet adds 2 to the cart
     * badge. Buying 3 of row 7 leads to a checkout with ￥15.00 freight and a ￥150.00 order, and
     * pulling down refreshes back to 10.
     */
    @Test
    public void theShopTabListsGoodsPagesAndAddsToTheCart() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_shop);
        AdapterView<?> grid = main.findViewById(R.id.shop_grid);
        waitFor(() -> count(grid) == 10);
        assertEquals("养娃吧年度会员", text(row(grid, 0), R.id.name));
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.shop_images).getVisibility());

        PullToRefreshLayout pull = main.findViewById(R.id.refresh_view);
        ScrollView scroll = (ScrollView) grid.getParent();
        scroll.scrollTo(0, 100000);
        // A pull-up from y 400 to 100 once the scroll is at the bottom loads the next page.
        drag(pull, 400, 100);
        later(1);
        waitFor(() -> count(grid) == 12);

        row(grid, 11).findViewById(R.id.shop_images).performClick();
        waitForToast("该商品已无库存");
        row(grid, 2).findViewById(R.id.shop_images).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.plus).performClick();
        // The sheet is its own window, so its number is read from the dialog's decor view; one
        // plus takes the starting 1 to 2.
        assertEquals("2", text(sheet.getWindow().getDecorView(), R.id.number));
        sheet.findViewById(R.id.jiarugouwuc).performClick();
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.num));

        // Gives the user an address on the server so the checkout below can submit.
        address("王芳");
        row(grid, 7).findViewById(R.id.shop_images).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.plus).performClick();
        buy.findViewById(R.id.plus).performClick();
        buy.findViewById(R.id.lijigoumai).performClick();
        IndentActivity indent = Robolectric.buildActivity(IndentActivity.class, nextStarted(main)).setup().get();
        waitFor(() -> !text(indent, R.id.yibei).isEmpty());
        assertEquals("运费 ￥15.00", text(indent, R.id.yunfei));
        click(indent, R.id.qujeisuan_tv);
        // The pay screen receives the order total as heji, and the server's newest order, at index
        // 0, must carry the same 150.00.
        assertEquals("￥150.00", nextStarted(indent).getStringExtra("heji"));
        assertEquals("150.00", myOrder(0, "total"));

        scroll.scrollTo(0, 0);
        // A pull down from the top refreshes the grid and drops the second page.
        drag(pull, 100, 400);
        waitFor(() -> count(grid) == 10);
    }

    /**
     * Good 3 shows the price ￥ 29.80 and the image position 1/3, and both the heart drawable and
     * the server's favourite follow each tap. Two cart adds show 2 on the badge. The vip card
     * shows 立即开通 and hides the cart entry.
     */
    @Test
    public void goodDetailsShowTheGoodToggleItsFavouriteAndShowTheVipCard() {
        signIn();
        ShopDetailsActivity d = details("3");
        assertEquals("￥ 29.80", text(d, R.id.money));
        assertEquals("1/3", text(d, R.id.numa));
        ImageView heart = d.findViewById(R.id.tv_fun);
        click(d, R.id.tv_fun);
        // Waits on the resource the heart's drawable was made from: zanhead after favouriting,
        // zanwhite after the second tap.
        waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.mipmap.zanhead);
        // Confirms that the server kept the favourite, not only the icon.
        assertTrue(server.loved(me(), "book", "3"));
        click(d, R.id.tv_fun);
        waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.mipmap.zanwhite);
        click(d, R.id.jiarugouwuc);
        click(d, R.id.jiarugouwuc);
        assertEquals("2", text(d, R.id.num));

        ShopDetailsActivity vip = Robolectric.buildActivity(ShopDetailsActivity.class,
                new Intent().putExtra("type", "vip")).setup().get();
        waitFor(() -> text(vip, R.id.name).equals("养娃吧年度会员"));
        assertEquals("立即开通", text(vip, R.id.lijigoumai));
        assertEquals(View.GONE, vip.findViewById(R.id.gouwuche).getVisibility());
    }

    /**
     * Offline, the favourite tap must fail. The vip page must then take its overlay down, and with
     * no data loaded 立即开通 must start nothing.
     */
    @Test
    public void goodDetailsLetTheOverlayGoAndBuyNothingWhenOffline() {
        signIn();
        ShopDetailsActivity d = details("3");
        failsOffline(() -> click(d, R.id.tv_fun));
        offline(() -> {
            ShopDetailsActivity vip = Robolectric.buildActivity(ShopDetailsActivity.class,
                    new Intent().putExtra("type", "vip")).setup().get();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // Clears the intents started so far, so the null check sees only what 立即开通 starts.
            shadowOf(vip).clearNextStartedActivities();
            click(vip, R.id.lijigoumai);
            assertNull(shadowOf(vip).getNextStartedActivity());
        });
    }
    /**
     * The cart holds good 2 once (row 0, ￥32.00) and good 3 twice (row 1, ￥29.80 each).
     * Quantities, selections and deletion must change the total as traced below.
     */
    @Test
    public void theCartChangesQuantitiesSelectsDeletesAndChecksOut() {
        signIn();
        details("2").findViewById(R.id.jiarugouwuc).performClick();
        ShopDetailsActivity d = details("3");
        click(d, R.id.jiarugouwuc);
        click(d, R.id.jiarugouwuc);
        ShoppingActivity cart = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        AdapterView<?> list = cart.findViewById(R.id.shopping_xl);
        assertEquals(2, count(list));
        View second = row(list, 1);
        assertEquals("好妈妈胜过好老师", text(second, R.id.id_goods));
        second.findViewById(R.id.plus).performClick();
        assertEquals("3", text(second, R.id.number));
        // Nothing is selected yet, so the total stays ￥0.00 after the quantity change.
        assertEquals("￥0.00", text(cart, R.id.heji));

        row(list, 0).findViewById(R.id.ck_select).performClick();
        // Only row 0 is selected: 1 × 32.00.
        assertEquals("￥32.00", text(cart, R.id.heji));
        click(cart, R.id.ck_select_la);
        // Select all gives 32.00 + 3 × 29.80 = 121.40, and the checkout button counts 2 rows.
        assertEquals("￥121.40", text(cart, R.id.heji));
        waitFor(() -> text(cart, R.id.qujeisuan_tv).equals("去结算(2)"));
        View again = row(list, 1);
        again.findViewById(R.id.plus).performClick();
        // A fourth of good 3 gives 32.00 + 4 × 29.80 = 151.20. Deselecting it leaves 32.00, and
        // the next click selects it again.
        assertEquals("￥151.20", text(cart, R.id.heji));
        again.findViewById(R.id.ck_select).performClick();
        assertEquals("￥32.00", text(cart, R.id.heji));
        again.findViewById(R.id.ck_select).performClick();

        // Deleting row 0 asks first, and the positive button confirms. The row left is good 3 × 4,
        // still selected, so checkout receives 4 × 29.80 = 119.20.
        row(list, 0).findViewById(R.id.shanchu_iv).performClick();
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(list) == 1);
        click(cart, R.id.qujeisuan_tv);
        Intent toIndent = nextStarted(cart);
        assertEquals(IndentActivity.class.getName(), toIndent.getComponent().getClassName());
        assertEquals("￥119.20", toIndent.getStringExtra("heji"));
    }

    /** the cart with all its rows selected, going to checkout */
    static IndentActivity checkout() {
        ShoppingActivity cart = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        click(cart, R.id.ck_select_la);
        click(cart, R.id.qujeisuan_tv);
        IndentActivity indent = Robolectric.buildActivity(IndentActivity.class, nextStarted(cart)).setup().get();
        // yibei is filled once the checkout's server data arrives, so callers can read totals
        // after this returns.
        waitFor(() -> !text(indent, R.id.yibei).isEmpty());
        return indent;
    }

    /**
     * Goods 2 and 3 once each: 32.00 + 29.80 + 5.00 freight = 66.80. Submitting without an address
     * is refused, and the new-address form checks the region and then the detail. Its result fills
     * the checkout. Submitting then opens payment with the same total, empties this user's local
     * cart and leaves one unpaid order holding 2 goods.
     */
    @Test
    public void checkoutWithANewAddressPlacesAnUnpaidOrder() {
        signIn();
        details("2").findViewById(R.id.jiarugouwuc).performClick();
        details("3").findViewById(R.id.jiarugouwuc).performClick();
        IndentActivity indent = checkout();
        assertEquals("运费 ￥5.00", text(indent, R.id.yunfei));
        assertEquals("￥66.80", text(indent, R.id.heji));
        click(indent, R.id.qujeisuan_tv);
        waitForToast("请选择地址");

        click(indent, R.id.address_tvs);
        Intent toAdd = nextStarted(indent);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, toAdd).setup().get();
        type(add, R.id.name_ed, "王芳");
        type(add, R.id.phone_ed, "13800000000");
        click(add, R.id.btn_ok);
        waitForToast("请输入收货地址");
        click(add, R.id.dizhi);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's positive button keeps the region shown first, which the test expects to be
        // 北京市北京市东城区.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(add, R.id.dizhi).equals("北京市北京市东城区"));
        click(add, R.id.btn_ok);
        waitForToast("请输入详细地址");
        type(add, R.id.xiangxi, "长安街1号");
        click(add, R.id.btn_ok);
        waitForToast("新建成功");
        assertTrue(add.isFinishing());
        // Robolectric does not deliver results by itself, so the result is handed to the checkout
        // with the intent that started the form.
        shadowOf(indent).receiveResult(toAdd, Activity.RESULT_OK, new Intent());
        waitFor(() -> text(indent, R.id.name).equals("王芳"));
        assertEquals("北京市北京市东城区长安街1号", text(indent, R.id.address_tv));

        click(indent, R.id.qujeisuan_tv);
        Intent toPay = nextStarted(indent);
        assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals("￥66.80", toPay.getStringExtra("heji"));
        // No goods are left in the local cart for the userid stored in preferences once the order
        // is placed.
        assertEquals(0, OperateGoodsDataBaseStatic.getSecondGoodsNumberAll(indent, PreferenceUtils.getPrefInt(indent, "userid", 0)));

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        AdapterView<?> list = orders.findViewById(R.id.xlistview);
        waitFor(() -> count(list) == 1);
        View order = row(list, 0);
        assertEquals("订单号：" + toPay.getStringExtra("order_sn"), text(order, R.id.dingdan_order));
        assertEquals("待付款", text(order, R.id.type));
        assertEquals("总价 ￥66.80", text(order, R.id.money));
        assertEquals(2, count((AdapterView<?>) order.findViewById(R.id.my_listview)));
    }

    @Test
    public void checkoutCountsAFractionalFreightKeepsTheDeductionAndSurvivesAFailedSubmit() {
        signIn();
        me().put("gold", "500");
        JSONObject good = server.find("goods", "9");
        // The freight is raised only while the details load and is put back in finally, so later
        // loads of good 9 see 0.00 even if details throws. The checkout below is expected to keep
        // the 2.50 it was given.
        good.put("freight", "2.50");
        ShopDetailsActivity d;
        try {
            d = details("9");
        } finally {
            good.put("freight", "0.00");
        }
        click(d, R.id.lijigoumai);
        IndentActivity indent = Robolectric.buildActivity(IndentActivity.class, nextStarted(d)).setup().get();
        waitFor(() -> !text(indent, R.id.yibei).isEmpty());
        assertEquals("运费 ￥2.50", text(indent, R.id.yunfei));
        assertEquals("￥51.50", text(indent, R.id.heji));
        click(indent, R.id.button);
        assertEquals("￥46.50", text(indent, R.id.heji));

        click(indent, R.id.address_tvs);
        Intent toAdd = nextStarted(indent);
        address("王芳");
        shadowOf(indent).receiveResult(toAdd, Activity.RESULT_OK, new Intent());
        waitFor(() -> text(indent, R.id.name).equals("王芳"));
        assertEquals("￥51.50", text(indent, R.id.heji));
        click(indent, R.id.button);
        assertEquals("￥46.50", text(indent, R.id.heji));
        failsOffline(() -> click(indent, R.id.qujeisuan_tv));
    }
    /** an order placed the way IndentActivity posts it; answers its order_sn */
    static String order(String goods, String dikou) {
        JSONObject r = call(ConfigConstants.TIJIAO, "user_id", pref("id"), "token", pref("token"), "consinge", "王芳",
                "mobile", "13800000000", "address", "北京市长安街1号", "vipcard", "0", "dikou", dikou, "goods", goods);
        // Uses the server's desc as the assertion message, so a refused order shows its reason.
        assertEquals(r.getString("desc"), "0", r.getString("code"));
        return r.getJSONObject("data").getString("order_sn");
    }

    static PayActivity pay(String orderSn, String heji) {
        // The pay screen takes only the order number and the heji text it displays.
        return Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("order_sn", orderSn).putExtra("heji", heji)).setup().get();
    }

    /** a field of one of my orders, as the server lists them */
    static String myOrder(int index, String field) {
        // Index 0 is the most recently placed order; in the orders test the first order placed is
        // read at index 1.
        return call("?g=client&m=my&a=orders", "user_id", pref("id"), "token", pref("token"))
                .getJSONObject("data").getJSONArray("listData").getJSONObject(index).getString(field);
    }

    /**
     * A pay_ok tap without a paid answer leaves status 0 (待付款) and keeps the screen open. After
     * PayService.answerNextPaid() the tap succeeds, finishes both the pay screen and the open
     * cart, sets RESULT_OK and moves the status to 1. Paying for the vip card through a checkout
     * that hides new_layout turns vip from 0 to 1 and finishes the checkout and the vip page.
     */
    @Test
    public void payingIsUnpaidUnlessTheStandInIsToldAndAPaidVipCardMakesTheUserVip() {
        signIn();
        String sn = order("[{\"id\":2,\"num\":1}]", "0");
        // A cart screen is open only so the test can check that a successful payment finishes it
        // too.
        ShoppingActivity cart = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        PayActivity pay = pay(sn, "￥32.00");
        assertEquals("订单号：" + sn, text(pay, R.id.pay_order_sn));
        click(pay, R.id.pay_ok);
        waitForToast("支付未完成，订单待付款");
        assertEquals("0", myOrder(0, "status"));
        assertFalse(pay.isFinishing());

        PayService.answerNextPaid();
        click(pay, R.id.pay_ok);
        waitForToast("支付成功");
        assertTrue(pay.isFinishing() && cart.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("1", myOrder(0, "status"));

        ShopDetailsActivity vip = Robolectric.buildActivity(ShopDetailsActivity.class,
                new Intent().putExtra("type", "vip")).setup().get();
        waitFor(() -> text(vip, R.id.name).equals("养娃吧年度会员"));
        click(vip, R.id.lijigoumai);
        IndentActivity indent = Robolectric.buildActivity(IndentActivity.class, nextStarted(vip)).setup().get();
        waitFor(() -> !text(indent, R.id.yibei).isEmpty());
        assertEquals(View.GONE, indent.findViewById(R.id.new_layout).getVisibility());
        click(indent, R.id.qujeisuan_tv);
        pay = Robolectric.buildActivity(PayActivity.class, nextStarted(indent)).setup().get();
        ((RadioButton) pay.findViewById(R.id.pay_weixin)).setChecked(true);
        assertEquals("0", me().getString("vip"));
        PayService.answerNextPaid();
        click(pay, R.id.pay_ok);
        waitForToast("支付成功");
        assertEquals("1", me().getString("vip"));
        assertTrue(indent.isFinishing() && vip.isFinishing());
    }

    /**
     * The paid order is 2 of good 3: 59.60 + 10.00 freight = 69.60, minus a 2.00 deduction =
     * 67.60, the total_fee sent to notify. The unpaid order is one of good 4 at 26.00. Its details
     * offer 去支付 with that total. The paid order's confirm dialog is answered with its negative
     * button, which must set status 2 and show 已收货 once the list reloads.
     */
    @Test
    public void myOrdersOpenTheDetailsThatPayAnUnpaidOrderAndConfirmAPaidOne() {
        signIn();
        me().put("gold", "300");
        String paid = order("[{\"id\":3,\"num\":2}]", "2.00");
        // Marks the first order paid on the server through the same route a payment notification
        // uses.
        call("?g=client&m=pay&a=notify", "order_sn", paid, "payment", "2", "total_fee", "67.60");
        order("[{\"id\":4,\"num\":1}]", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_mine);
        click(main, R.id.mine_order);
        Intent toOrders = nextStarted(main);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, toOrders).setup().get();
        AdapterView<?> list = orders.findViewById(R.id.xlistview);
        waitFor(() -> count(list) == 2);
        assertEquals("已付款", text(row(list, 1), R.id.type));

        row(list, 0).findViewById(R.id.all_layout).performClick();
        OrderDetailsActivity unpaid = Robolectric.buildActivity(OrderDetailsActivity.class, nextStarted(orders)).setup().get();
        waitFor(() -> text(unpaid, R.id.name).equals("王芳"));
        assertEquals("去支付", text(unpaid, R.id.ok_btn));
        click(unpaid, R.id.ok_btn);
        assertEquals("￥26.00", nextStarted(unpaid).getStringExtra("heji"));

        row(list, 1).findViewById(R.id.all_layout).performClick();
        Intent toPaid = nextStarted(orders);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, toPaid).setup().get();
        waitFor(() -> text(details, R.id.type).equals("微信"));
        assertEquals("￥10.00", text(details, R.id.yufei));
        assertEquals("￥69.60", text(details, R.id.money));
        assertEquals("￥2.00", text(details, R.id.dikou));
        click(details, R.id.ok_btn);
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(details::isFinishing);
        assertEquals("2", myOrder(1, "status"));
        shadowOf(orders).receiveResult(toPaid, Activity.RESULT_OK, new Intent());
        waitFor(() -> count(list) == 2 && text(row(list, 1), R.id.type).equals("已收货"));
    }

    /** the XListView's footer: 查看更多, or 正在加载... while a load is on */
    static String footer(ListView list) {
        // The footer is the wrapper's last item; a fresh view of it is read, so its text tracks
        // the list's current loading state.
        return ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getText().toString();
    }

    /** a load-more that fails ends its loading, and the next one brings the page that failed */
    static void loadMoreAfterAFailure(ListView list) {
        waitFor(() -> count(list) == 10);
        offline(() -> {
            CircleTest.loadMore(list);
            // Waits, still offline, for the footer to go back to 查看更多, the sign that the failed
            // load has ended.
            waitFor(() -> footer(list).equals("查看更多"));
        });
        CircleTest.loadMore(list);
        // Callers seed exactly 11 items, so the page retried after the failure is the single 11th
        // row.
        waitFor(() -> count(list) == 11);
    }

    @Test
    public void myOrdersLoadThePageAgainAfterAFailedLoad() {
        signIn();
        // Eleven orders: one page of 10 plus one.
        for (int i = 0; i < 11; i++) {
            order("[{\"id\":6,\"num\":1}]", "0");
        }
        loadMoreAfterAFailure(Robolectric.buildActivity(MyOrderActivity.class).setup().get().findViewById(R.id.xlistview));
    }
    static void address(String name) {
        // Every address gets the same phone, area and street; only the name differs, and tests use
        // the name to tell rows apart.
        assertEquals("0", call(ConfigConstants.ADDRESS, "user_id", pref("id"), "token", pref("token"), "consinge", name,
                "mobile", "13800000000", "area", "上海市上海市徐汇区", "address", "漕溪路2号").getString("code"));
    }

    static boolean isDefault(View row) {
        // A row is the default when its check image was made from oknew.
        return shadowOf(((ImageView) row.findViewById(R.id.address_check)).getDrawable()).getCreatedFromResId() == R.mipmap.oknew;
    }

    /**
     * The first address added is the default, and tapping industry_check on row 1 moves the
     * default there. An edit needs a postcode before 编辑成功, and the returned result reloads the
     * renamed row. Deleting the default row 1 makes the remaining row the default. Opened with
     * type "pay", rows hide delete, and a tap returns the chosen address as the result.
     */
    @Test
    public void addressesSetTheDefaultEditDeleteAndPickOneForCheckout() {
        signIn();
        address("王芳");
        address("李雷");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_mine);
        click(main, R.id.mine_address);
        AddressActivity manage = Robolectric.buildActivity(AddressActivity.class, nextStarted(main)).setup().get();
        assertEquals("地址管理", text(manage, R.id.tv_title));
        AdapterView<?> list = manage.findViewById(R.id.xlistview);
        waitFor(() -> count(list) == 2);
        assertTrue(isDefault(row(list, 0)));
        assertFalse(isDefault(row(list, 1)));

        row(list, 1).findViewById(R.id.industry_check).performClick();
        waitFor(() -> count(list) == 2 && isDefault(row(list, 1)));
        assertFalse(isDefault(row(list, 0)));

        row(list, 1).findViewById(R.id.bianji_address).performClick();
        Intent toEdit = nextStarted(manage);
        BianjAddressActivity edit = Robolectric.buildActivity(BianjAddressActivity.class, toEdit).setup().get();
        assertEquals("上海市上海市徐汇区", text(edit, R.id.dizhi));
        type(edit, R.id.name_ed, "李梅");
        click(edit, R.id.btn_ok);
        waitForToast("请输入邮编");
        type(edit, R.id.youbian, "200030");
        click(edit, R.id.btn_ok);
        waitForToast("编辑成功");
        shadowOf(manage).receiveResult(toEdit, Activity.RESULT_OK, new Intent());
        waitFor(() -> count(list) == 2 && text(row(list, 1), R.id.name).equals("李梅"));

        row(list, 1).findViewById(R.id.delete_address).performClick();
        waitFor(() -> count(list) == 1);
        assertTrue(isDefault(row(list, 0)));

        AddressActivity pick = Robolectric.buildActivity(AddressActivity.class, new Intent().putExtra("type", "pay")).setup().get();
        AdapterView<?> choices = pick.findViewById(R.id.xlistview);
        waitFor(() -> count(choices) == 1);
        assertEquals(View.GONE, row(choices, 0).findViewById(R.id.delete_address).getVisibility());
        row(choices, 0).findViewById(R.id.all_layout).performClick();
        assertEquals("王芳", ((AddressBean) shadowOf(pick).getResultIntent().getSerializableExtra("address")).getConsinge());
    }

    /**
     * Eleven addresses page through a failed load to 11 rows in the order they were added, so row
     * 10 is 王芳10. An offline save of an edit must fail.
     */
    @Test
    public void addressesLoadByPageAndGetOverFailedCalls() {
        signIn();
        for (int i = 0; i < 11; i++) {
            address("王芳" + i);
        }
        AddressActivity manage = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView list = manage.findViewById(R.id.xlistview);
        loadMoreAfterAFailure(list);
        assertEquals("王芳10", text(row(list, 10), R.id.name));

        row(list, 0).findViewById(R.id.bianji_address).performClick();
        BianjAddressActivity edit = Robolectric.buildActivity(BianjAddressActivity.class, nextStarted(manage)).setup().get();
        type(edit, R.id.youbian, "200030");
        failsOffline(() -> click(edit, R.id.btn_ok));
    }

    /**
     * Good 5 stops at 3 in the cart after 4 adds. A second sign-in starts with an empty cart
     * (badge invisible) and its own row. After that user's checkout the store's row list drops to
     * 1, while the first user's 3 of good 5 remain.
     */
    @Test
    public void eachUserHasOwnCartRowsAndQuantitiesUpToTheStock() {
        signIn();
        // The first user's local id, kept so that user's cart can be looked up after the second
        // sign-in.
        int first = PreferenceUtils.getPrefInt(RuntimeEnvironment.getApplication(), "userid", 0);
        ShopDetailsActivity d = details("5");
        for (int i = 0; i < 4; i++) {
            click(d, R.id.jiarugouwuc);
        }
        assertEquals("3", text(d, R.id.num));

        signIn();
        ShopDetailsActivity other = details("5");
        assertEquals(View.INVISIBLE, other.findViewById(R.id.num).getVisibility());
        click(other, R.id.jiarugouwuc);
        assertEquals("1", text(other, R.id.num));
        address("韩梅梅");
        click(checkout(), R.id.qujeisuan_tv);
        waitFor(() -> OperateGoodsDataBaseStatic.getSecondGoodsTypeList(other).size() == 1);
        assertEquals(3, OperateGoodsDataBaseStatic.getSecondGoodsNumber(other, first, 5));
    }

    /**
     * A tenth of good 2's 32.00 is ￥3.2. With 500 gold the deduction takes the total to 28.80 and
     * uses 320 gold, leaving 180, so 100 gold count for ￥1. With 0 gold the button is refused. The
     * server also rejects a deduction beyond what 180 gold covers (1.81 against ￥1.80), a missing
     * address and a good out of stock.
     */
    @Test
    public void theOrderTakesAtMostATenthOfTheTotalOrTheGoldAndChecksStockAndAddress() {
        signIn();
        address("王芳");
        me().put("gold", "500");
        details("2").findViewById(R.id.jiarugouwuc).performClick();
        IndentActivity indent = checkout();
        assertEquals("￥3.2", text(indent, R.id.yibei));
        click(indent, R.id.button);
        assertEquals("￥28.80", text(indent, R.id.heji));
        click(indent, R.id.qujeisuan_tv);
        assertEquals("￥28.80", nextStarted(indent).getStringExtra("heji"));
        assertEquals("180", me().getString("gold"));

        me().put("gold", "0");
        details("2").findViewById(R.id.jiarugouwuc).performClick();
        click(checkout(), R.id.button);
        waitForToast("您的吧币不满足此次抵扣");
        me().put("gold", "180");
        // Posted directly to the order route, so the server's own limit check is reached and not
        // only the app's.
        JSONObject over = call(ConfigConstants.TIJIAO, "user_id", pref("id"), "token", pref("token"), "consinge", "王芳",
                "mobile", "138", "address", "北京", "dikou", "1.81", "goods", "[{\"id\":2,\"num\":1}]");
        assertEquals("吧币抵扣不能超过 ￥1.80", over.getString("desc"));
        assertEquals("请选择地址", call(ConfigConstants.TIJIAO, "user_id", pref("id"), "token", pref("token"),
                "dikou", "0", "goods", "[{\"id\":2,\"num\":1}]").getString("desc"));
        assertEquals("儿童心理学 库存不足", call(ConfigConstants.TIJIAO, "user_id", pref("id"), "token", pref("token"),
                "consinge", "王芳", "mobile", "138", "address", "北京", "goods", "[{\"id\":12,\"num\":1}]").getString("desc"));
    }
}
