/*
 * Robolectric tests of the 我的 page's entries: messages, feedback, guide history and the 我的收藏
 * favourite tabs. openMine turns each entry into the intent that MainActivity starts, and the
 * target screen is built from that intent. Tests then poll adapter counts, because every list
 * loads asynchronously. Favourites are seeded through love on the server's routes before the
 * screen is opened, so seeding must come first. Network failures run inside offline or
 * failsOffline, and the same gesture is then repeated online to show the screen recovers and loads
 * what failed.
 */
package com.work.yangwaba;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.work.yangwaba.Bean.GuideBean;
import com.work.yangwaba.Bean.MessageBean;
import com.work.yangwaba.activity.ArticleDetailsActivity;
import com.work.yangwaba.activity.CircleDetailsActivity;
import com.work.yangwaba.activity.ExpertDetailsActivity;
import com.work.yangwaba.activity.FeedbackActivity;
import com.work.yangwaba.activity.GuideListActivity;
import com.work.yangwaba.activity.MessageActivity;
import com.work.yangwaba.activity.MyShoucActivity;
import com.work.yangwaba.activity.ShopDetailsActivity;
import com.work.yangwaba.activity.VideoDetailsActivity;
import com.work.yangwaba.fragment.ArticleFragments;
import com.work.yangwaba.fragment.QuanziFragment;
import com.work.yangwaba.fragment.ShopFragment;
import com.work.yangwaba.fragment.VideoFragment;
import com.work.yangwaba.fragment.ZixunFragment1s;
import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.OperateGoodsDataBaseStatic;
import com.work.yangwaba.utils.PreferenceUtils;

import zuo.biao.library.pull.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {

    /**
     * Requires the list's adapter to be a HeaderViewListAdapter, as on an XListView with a footer;
     * positions on the result then count only the app's rows, not the footer.
     */
    static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** opens a 我的 entry of MainActivity and answers the intent it starts */
    static Intent openMine(int entry) {
        // A fresh MainActivity for each call, so the intent read afterwards comes from this
        // instance's queue and not from an earlier step.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_mine);
        click(main, entry);
        return nextStarted(main);
    }

    /**
     * Three messages are expected for the signed-in user: the greeting title must be among them
     * and the notice title must not. Opening the list must also leave the server's unread count at
     * 0.
     */
    @Test
    public void messagesShowTheOnesForTheUserAndAreMarkedRead() {
        signIn();
        Intent intent = openMine(R.id.mine_msg);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        ListView list = messages.findViewById(R.id.listview);
        // The list fills asynchronously, so the count is polled; reading items before it reaches 3
        // would index past a shorter adapter.
        waitFor(() -> rows(list).getCount() == 3);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            titles.add(((MessageBean) rows(list).getItem(i)).getTitle());
        }
        assertTrue(titles.contains("来自服务伙伴的问候"));
        assertFalse(titles.contains("服务伙伴通知"));
        // Reads the unread count from the server with the stored id and token, so the check covers
        // the messages being marked read, not just being shown.
        assertEquals(0, call("?g=client&m=my&a=read", "user_id", pref("id"), "token", pref("token"))
                .getJSONObject("data").getIntValue("msg_noread"));
    }

    /**
     * An empty submit must stop at the 请输入意见反馈 toast; only after text is typed does the same
     * button bring 提交成功 and close the screen.
     */
    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() {
        signIn();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, openMine(R.id.mine_feedback)).setup().get();
        click(feedback, R.id.tv_fun);
        waitForToast("请输入意见反馈");
        type(feedback, R.id.feedback, "希望多一些绘本推荐");
        click(feedback, R.id.tv_fun);
        waitForToast("提交成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void guideHistoryOfTheStagePagesAndExpands() {
        signIn();
        Intent intent = openMine(R.id.mine_guide);
        assertEquals("2", intent.getStringExtra("INTENT_ID"));
        GuideListActivity guides = Robolectric.buildActivity(GuideListActivity.class, intent).setup().get();
        ListView list = guides.findViewById(R.id.xlv_display);
        // The first page holds 10 guides; row 1's content pins the order the server returns them
        // in.
        waitFor(() -> rows(list).getCount() == 10);
        assertEquals("宝贝摔倒时先别急着扶，鼓励他自己站起来。", ((GuideBean) rows(list).getItem(1)).getContent());
        // The last item of the wrapper adapter is the footer, and clicking a view built for it
        // loads the next page, which adds 2 rows for 12 in all.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor(() -> rows(list).getCount() == 12);

        // A fresh view for row 0: its etv_content group holds the text at child 0 and the expand
        // toggle at child 1.
        ViewGroup expand = rows(list).getView(0, null, list).findViewById(R.id.etv_content);
        TextView content = (TextView) expand.getChildAt(0);
        // Collapsed text is capped at 3 lines, and the toggle lifts the cap to Integer.MAX_VALUE.
        assertEquals(3, content.getMaxLines());
        expand.getChildAt(1).performClick();
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
    }

    /**
     * The first load runs offline and must fail. A pull-down made while still offline must give
     * the NETWORK_STATE toast, and the same pull once online must bring the 3 messages.
     */
    @Test
    public void messagesTellANetworkFailureAndRefreshAgain() {
        signIn();
        Intent intent = openMine(R.id.mine_msg);
        // A one-element array lets the lambda passed to failsOffline hand back the activity it
        // builds.
        MessageActivity[] messages = new MessageActivity[1];
        failsOffline(() -> messages[0] = Robolectric.buildActivity(MessageActivity.class, intent).setup().get());
        ListView list = messages[0].findViewById(R.id.listview);
        offline(() -> {
            // Drags from y 0 to 400, a pull downward from the top of the list.
            ShopTest.drag(list, 0, 400);
            waitForToast(ConfigConstants.NETWORK_STATE);
        });
        ShopTest.drag(list, 0, 400);
        waitFor(() -> rows(list).getCount() == 3);
    }

    /**
     * Built without a sign-in or an intent; only the failing submit of typed text is checked.
     */
    @Test
    public void feedbackTellsANetworkFailure() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.feedback, "希望多一些绘本推荐");
        failsOffline(() -> click(feedback, R.id.tv_fun));
    }

    @Test
    public void guideHistoryTellsANetworkFailureAndLoadsTheFailedPageAgain() {
        signIn();
        Intent intent = openMine(R.id.mine_guide);
        // This first build runs offline only to show that a failed load is reported; it is
        // dropped, and a second activity is built from the same intent online.
        failsOffline(() -> Robolectric.buildActivity(GuideListActivity.class, intent).setup());
        GuideListActivity guides = Robolectric.buildActivity(GuideListActivity.class, intent).setup().get();
        ListView list = guides.findViewById(R.id.xlv_display);
        waitFor(() -> rows(list).getCount() == 10);
        // A load-more made offline must toast NETWORK_STATE, and the retry online must add the
        // page that failed, taking 10 rows to 12 rather than skipping a page.
        offline(() -> {
            CircleTest.loadMore(list);
            waitForToast(ConfigConstants.NETWORK_STATE);
        });
        CircleTest.loadMore(list);
        waitFor(() -> rows(list).getCount() == 12);
    }

    /**
     * Posts each id to a favourite route as the signed-in user and requires code "0" for every
     * one. The routes toggle: calling one again for the same id removes the favourite, which the
     * expert, goods and article steps below rely on.
     */
    private static void love(String route, String... ids) {
        for (String id : ids) {
            assertEquals("0", call(route, "id", id, "user_id", pref("id"), "token", pref("token")).getString("code"));
        }
    }

    /** 我的收藏 opened from the 我的 page, on the tab clicked; answers the tab's list or grid */
    private static AdapterView<?> tab(MyShoucActivity a, int tab, Class<? extends Fragment> type, int listId) {
        // Switching tabs swaps fragments, so the wanted fragment is looked up each time rather
        // than assumed.
        click(a, tab);
        // A one-element array lets the polling lambda keep the match between calls.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Keeps the last fragment of the type that already has a view; one without a view
                // cannot be searched yet.
                found[0] = type.isInstance(f) && f.getView() != null ? f : found[0];
            }
            return found[0] != null;
        });
        // The search stays inside that fragment's view because several tabs use the same xlistview
        // id.
        return found[0].getView().findViewById(listId);
    }

    /** taps the row and answers the screen it opens, with the id it was given */
    private static Intent open(AdapterView<?> list, int row, Class<?> screen, String id) {
        // The tap goes to all_layout in a row view freshly built by the adapter, so it runs the
        // listener the adapter attaches.
        ShopTest.row(list, row).findViewById(R.id.all_layout).performClick();
        // Casts the list's context to the activity that started the screen, which needs the list
        // to have been inflated with the activity as its context.
        Intent next = nextStarted((Activity) list.getContext());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
        return next;
    }

    /**
     * Twelve articles are favourited, and the tab shows the newest 10 first. Unfavouriting row 0
     * removes it, and load-more then brings the one remaining row for 11. Row 0 afterwards opens
     * the details with id "11", the newest favourite left.
     */
    @Test
    public void favouriteArticlesShowNewestFirstPagedAndLeaveWhenUnfavourited() {
        signIn();
        love(ConfigConstants.WENZHANGSHOOUCANG, "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");
        MyShoucActivity shouc = Robolectric.buildActivity(MyShoucActivity.class, openMine(R.id.mine_love)).setup().get();
        AdapterView<?> list = tab(shouc, R.id.ll_new, ArticleFragments.class, R.id.xlistview);
        waitFor(() -> ShopTest.count(list) == 10);
        assertEquals("青春期前的品格", ShopTest.text(ShopTest.row(list, 0), R.id.title));
        assertEquals("1", ShopTest.text(ShopTest.row(list, 0), R.id.shoucnum));
        ShopTest.row(list, 0).findViewById(R.id.tv_fun).performClick();
        // The list reloads after the unfavourite, so the next article moves up into row 0.
        waitFor(() -> ShopTest.text(ShopTest.row(list, 0), R.id.title).equals("礼貌待客"));
        CircleTest.loadMore((android.widget.ListView) list);
        waitFor(() -> ShopTest.count(list) == 11);
        assertEquals("让孩子学会分享", ShopTest.text(ShopTest.row(list, 10), R.id.title));
        open(list, 0, ArticleDetailsActivity.class, "11");
    }

    /**
     * Each tab is seeded with one favourite. Posts are removed from the row's sc_lay and videos
     * from its tv_fun. Experts and goods are toggled off on the server instead, and their tab
     * refreshes only when the details screen returns RESULT_OK.
     */
    @Test
    public void favouritePostsVideosExpertsAndGoodsShowInTheirTabsOpenAndLeaveWhenUnfavourited() {
        signIn();
        love(ConfigConstants.QUANZISC, "3");
        love(ConfigConstants.VIDEOSHOOUCANG, "2");
        love(ConfigConstants.ZHUANJSHOOUCANG, "2");
        love(ConfigConstants.BOOKTJ, "3");
        MyShoucActivity shouc = Robolectric.buildActivity(MyShoucActivity.class, openMine(R.id.mine_love)).setup().get();

        AdapterView<?> posts = tab(shouc, R.id.ll_doing, QuanziFragment.class, R.id.xlistview);
        waitFor(() -> ShopTest.count(posts) == 1);
        assertEquals("睡前读绘本的习惯", ShopTest.text(ShopTest.row(posts, 0), R.id.title));
        open(posts, 0, CircleDetailsActivity.class, "3");
        ShopTest.row(posts, 0).findViewById(R.id.sc_lay).performClick();
        waitForToast("圈子取消收藏");
        waitFor(() -> ShopTest.count(posts) == 0);

        // Videos use a grid with the video_gird id and a titles field instead of title.
        AdapterView<?> videos = tab(shouc, R.id.ll_danwei, VideoFragment.class, R.id.video_gird);
        waitFor(() -> ShopTest.count(videos) == 1);
        assertEquals("宝宝辅食添加讲座", ShopTest.text(ShopTest.row(videos, 0), R.id.titles));
        open(videos, 0, VideoDetailsActivity.class, "2");
        ShopTest.row(videos, 0).findViewById(R.id.tv_fun).performClick();
        waitFor(() -> ShopTest.count(videos) == 0);

        AdapterView<?> experts = tab(shouc, R.id.ll_ms, ZixunFragment1s.class, R.id.xlistview);
        waitFor(() -> ShopTest.count(experts) == 1);
        assertTrue(ShopTest.text(ShopTest.row(experts, 0), R.id.content).startsWith("李明"));
        Intent expert = open(experts, 0, ExpertDetailsActivity.class, "2");
        // Toggles the expert off on the server, then delivers the details screen's result with the
        // intent that opened it, so the tab reloads and finds none.
        love(ConfigConstants.ZHUANJSHOOUCANG, "2");
        shadowOf(shouc).receiveResult(expert, Activity.RESULT_OK, new Intent());
        waitFor(() -> ShopTest.count(experts) == 0);

        AdapterView<?> goods = tab(shouc, R.id.ll_tufa, ShopFragment.class, R.id.shop_grid);
        waitFor(() -> ShopTest.count(goods) == 1);
        assertEquals("好妈妈胜过好老师", ShopTest.text(ShopTest.row(goods, 0), R.id.name));
        Intent good = open(goods, 0, ShopDetailsActivity.class, "3");
        // Same pattern for goods: a server toggle followed by the details result.
        love(ConfigConstants.BOOKTJ, "3");
        shadowOf(shouc).receiveResult(good, Activity.RESULT_OK, new Intent());
        waitFor(() -> ShopTest.count(goods) == 0);
    }

    /** runs the step with the network down and waits for the app to take its overlay down */
    private static void failed(Runnable step) {
        // The wait stays inside the offline block, so the overlay must go down after the failed
        // request and not after a later success.
        offline(() -> {
            step.run();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
    }

    /**
     * Eleven articles are favourited. The like toggle on row 0 must change the count and a second
     * tap must restore it. An offline unfavourite and an offline load-more must fail without
     * losing rows, and the next load-more brings the 11th. Unfavouriting then reloads from the
     * first page.
     */
    @Test
    public void favouriteArticlesGetOverFailuresCountLikesAndReloadFromTheFirstPage() {
        signIn();
        love(ConfigConstants.WENZHANGSHOOUCANG, "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11");
        MyShoucActivity shouc = Robolectric.buildActivity(MyShoucActivity.class, openMine(R.id.mine_love)).setup().get();
        ListView list = (ListView) tab(shouc, R.id.ll_new, ArticleFragments.class, R.id.xlistview);
        waitFor(() -> ShopTest.count(list) == 10);
        // Keeps the starting like count, so both directions of the toggle are checked without
        // knowing its value.
        String zan = ShopTest.text(ShopTest.row(list, 0), R.id.zannum);
        ShopTest.row(list, 0).findViewById(R.id.tv_zans).performClick();
        waitFor(() -> !ShopTest.text(ShopTest.row(list, 0), R.id.zannum).equals(zan));
        ShopTest.row(list, 0).findViewById(R.id.tv_zans).performClick();
        waitFor(() -> ShopTest.text(ShopTest.row(list, 0), R.id.zannum).equals(zan));

        failsOffline(() -> ShopTest.row(list, 0).findViewById(R.id.tv_fun).performClick());
        failed(() -> CircleTest.loadMore(list));
        CircleTest.loadMore(list);
        waitFor(() -> ShopTest.count(list) == 11);
        assertEquals("让孩子学会分享", ShopTest.text(ShopTest.row(list, 10), R.id.title));

        ShopTest.row(list, 0).findViewById(R.id.tv_fun).performClick();
        // Waits for both the count and the new top title, since the first-page reload of the 10
        // favourites left must show both.
        waitFor(() -> ShopTest.count(list) == 10 && ShopTest.text(ShopTest.row(list, 0), R.id.title).equals("做事有始有终"));
        // Toggles ids 1 to 9 off on the server; with the row-0 unfavourite that follows, none of
        // the 11 is left, so the reload must come back empty.
        love(ConfigConstants.WENZHANGSHOOUCANG, "1", "2", "3", "4", "5", "6", "7", "8", "9");
        ShopTest.row(list, 0).findViewById(R.id.tv_fun).performClick();
        waitFor(() -> ShopTest.count(list) == 0);
    }

    /**
     * Eleven posts, eleven videos and goods 1 and 3 are favourited. Posts and videos must survive
     * a failed unfavourite and a failed load-more and then page to 11. Goods must show the cart
     * button on one row only and must load again after the activity is recreated offline.
     */
    @Test
    public void favouritePostsVideosAndGoodsGetOverFailuresPageOnAndKeepTheirButtons() {
        signIn();
        String[] eleven = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
        love(ConfigConstants.QUANZISC, eleven);
        love(ConfigConstants.VIDEOSHOOUCANG, eleven);
        love(ConfigConstants.BOOKTJ, "1", "3");
        // Keeps the controller so the activity can be recreated later; c.get() then answers the
        // new instance.
        ActivityController<MyShoucActivity> c = Robolectric.buildActivity(MyShoucActivity.class, openMine(R.id.mine_love)).setup();

        ListView posts = (ListView) tab(c.get(), R.id.ll_doing, QuanziFragment.class, R.id.xlistview);
        waitFor(() -> ShopTest.count(posts) == 10);
        failsOffline(() -> ShopTest.row(posts, 0).findViewById(R.id.sc_lay).performClick());
        failed(() -> CircleTest.loadMore(posts));
        CircleTest.loadMore(posts);
        waitFor(() -> ShopTest.count(posts) == 11);
        ShopTest.row(posts, 0).findViewById(R.id.sc_lay).performClick();
        waitForToast("圈子取消收藏");
        waitFor(() -> ShopTest.count(posts) == 10);

        AdapterView<?> videos = tab(c.get(), R.id.ll_danwei, VideoFragment.class, R.id.video_gird);
        waitFor(() -> ShopTest.count(videos) == 10);
        failsOffline(() -> ShopTest.row(videos, 0).findViewById(R.id.tv_fun).performClick());
        // The grid sits in a ScrollView inside the PullToRefreshLayout, so load-more is a scroll
        // to the bottom plus an upward drag on the layout.
        PullToRefreshLayout pull = (PullToRefreshLayout) videos.getParent().getParent();
        // Two rounds: the first brings the 11th video; the second finds nothing more, keeps 11
        // rows and sets the footer to 没有更多了.
        for (int i = 0; i < 2; i++) {
            ((ScrollView) videos.getParent()).scrollTo(0, 100000);
            ShopTest.drag(pull, 400, 100);
            // Advances the main looper by one second before the count is polled.
            ShopTest.later(1);
            waitFor(() -> ShopTest.count(videos) == 11);
        }
        assertEquals("没有更多了", ShopTest.text(pull, R.id.loadmore_view));
        ShopTest.row(videos, 0).findViewById(R.id.tv_fun).performClick();
        waitFor(() -> ShopTest.count(videos) == 10);

        AdapterView<?> goods = tab(c.get(), R.id.ll_tufa, ShopFragment.class, R.id.shop_grid);
        waitFor(() -> ShopTest.count(goods) == 2);
        // Goods row 0 shows the add-to-cart button and row 1 hides it. Tapping the button opens a
        // sheet whose jiarugouwuc puts one of good 3 into this user's local cart.
        assertEquals(View.VISIBLE, ShopTest.row(goods, 0).findViewById(R.id.shop_images).getVisibility());
        assertEquals(View.GONE, ShopTest.row(goods, 1).findViewById(R.id.shop_images).getVisibility());
        ShopTest.row(goods, 0).findViewById(R.id.shop_images).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jiarugouwuc).performClick();
        assertEquals(1, OperateGoodsDataBaseStatic.getSecondGoodsNumber(c.get(), PreferenceUtils.getPrefInt(c.get(), "userid", 0), 3));
        Intent good = open(goods, 0, ShopDetailsActivity.class, "3");
        // Recreates the activity offline and waits for its overlay to go down. The later result is
        // delivered to the new instance, whose goods tab must load both goods again online.
        failed(c::recreate);
        shadowOf(c.get()).receiveResult(good, Activity.RESULT_OK, new Intent());
        AdapterView<?> again = tab(c.get(), R.id.ll_tufa, ShopFragment.class, R.id.shop_grid);
        waitFor(() -> ShopTest.count(again) == 2);
    }
}
