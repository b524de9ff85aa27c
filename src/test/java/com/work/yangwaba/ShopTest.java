package com.work.yangwaba;

import com.work.yangwaba.utils.PreferenceUtils;
import com.work.yangwaba.utils.OperateGoodsDataBaseStatic;
import com.work.yangwaba.activity.ShoppingActivity;
import com.work.yangwaba.activity.PayActivity;
import com.work.yangwaba.activity.MyOrderActivity;
import com.work.yangwaba.activity.IndentActivity;
import com.work.yangwaba.activity.AddAddressActivity;
import android.content.DialogInterface;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.work.yangwaba.activity.ShopDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import zuo.biao.library.pull.PullToRefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTest {

    /** the row view at a position of a list or grid (past a list's own header) */
    static View row(AdapterView<?> list, int position) {
        Adapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a.getView(position, null, list);
    }

    static int count(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? -1 : a.getCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** the good's page, once loaded */
    static ShopDetailsActivity details(String id) {
        ShopDetailsActivity d = Robolectric.buildActivity(ShopDetailsActivity.class,
                new Intent().putExtra("id", id).putExtra("type", "shop")).setup().get();
        waitFor(() -> !text(d, R.id.name).isEmpty());
        return d;
    }

    /** drags on a view from one height to another and lets go */
    static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static JSONObject me() {
        return server.users.get(pref("id"));
    }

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
        drag(pull, 400, 100);
        later(1);
        waitFor(() -> count(grid) == 12);

        row(grid, 11).findViewById(R.id.shop_images).performClick();
        waitForToast("该商品已无库存");
        row(grid, 2).findViewById(R.id.shop_images).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.plus).performClick();
        assertEquals("2", text(sheet.getWindow().getDecorView(), R.id.number));
        sheet.findViewById(R.id.jiarugouwuc).performClick();
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.num));

        scroll.scrollTo(0, 0);
        drag(pull, 100, 400);
        waitFor(() -> count(grid) == 10);
    }

    @Test
    public void goodDetailsShowTheGoodToggleItsFavouriteAndShowTheVipCard() {
        signIn();
        ShopDetailsActivity d = details("3");
        assertEquals("￥ 29.80", text(d, R.id.money));
        assertEquals("1/3", text(d, R.id.numa));
        ImageView heart = d.findViewById(R.id.tv_fun);
        click(d, R.id.tv_fun);
        waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.mipmap.zanhead);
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
        assertEquals("￥0.00", text(cart, R.id.heji));

        row(list, 0).findViewById(R.id.ck_select).performClick();
        assertEquals("￥32.00", text(cart, R.id.heji));
        click(cart, R.id.ck_select_la);
        assertEquals("￥121.40", text(cart, R.id.heji));
        waitFor(() -> text(cart, R.id.qujeisuan_tv).equals("去结算(2)"));

        row(list, 0).findViewById(R.id.shanchu_iv).performClick();
        android.app.AlertDialog sure = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(list) == 1);
        click(cart, R.id.qujeisuan_tv);
        Intent toIndent = nextStarted(cart);
        assertEquals(IndentActivity.class.getName(), toIndent.getComponent().getClassName());
        assertEquals("￥89.40", toIndent.getStringExtra("heji"));
    }

    /** the cart with all its rows selected, going to checkout */
    static IndentActivity checkout() {
        ShoppingActivity cart = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        click(cart, R.id.ck_select_la);
        click(cart, R.id.qujeisuan_tv);
        IndentActivity indent = Robolectric.buildActivity(IndentActivity.class, nextStarted(cart)).setup().get();
        waitFor(() -> !text(indent, R.id.yibei).isEmpty());
        return indent;
    }

    @Test
    public void checkoutWithANewAddressPlacesAnUnpaidOrder() {
        signIn();
        details("2").findViewById(R.id.jiarugouwuc).performClick();
        details("3").findViewById(R.id.jiarugouwuc).performClick();
        IndentActivity indent = checkout();
        assertEquals("运费 ￥5", text(indent, R.id.yunfei));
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
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(add, R.id.dizhi).equals("北京市北京市东城区"));
        click(add, R.id.btn_ok);
        waitForToast("请输入详细地址");
        type(add, R.id.xiangxi, "长安街1号");
        click(add, R.id.btn_ok);
        waitForToast("新建成功");
        assertTrue(add.isFinishing());
        shadowOf(indent).receiveResult(toAdd, Activity.RESULT_OK, new Intent());
        waitFor(() -> text(indent, R.id.name).equals("王芳"));
        assertEquals("北京市北京市东城区长安街1号", text(indent, R.id.address_tv));

        click(indent, R.id.qujeisuan_tv);
        Intent toPay = nextStarted(indent);
        assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals("￥66.80", toPay.getStringExtra("heji"));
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
}
