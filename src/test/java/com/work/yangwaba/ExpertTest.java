package com.work.yangwaba;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.work.yangwaba.Bean.ZixunBean;
import com.work.yangwaba.activity.ConsultActivity;
import com.work.yangwaba.activity.ConsultDetailsActivity;
import com.work.yangwaba.fragment.ZixunFragment2;
import com.work.yangwaba.fragment.ZixunjhFragment;
import com.work.yangwaba.utils.ConfigConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExpertTest extends AppTest {

    @Test
    public void eliteTabListsTheEliteQuestionsAndOneOpensItsAnswer() {
        signIn();
        Fragment elite = host(new ZixunjhFragment()).get().getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> rows(elite).size() == 4);
        assertEquals(Arrays.asList("宝宝一岁了还不会走路，正常吗？", "六个月开始添加辅食，第一口吃什么好？",
                "两岁半的孩子爱发脾气，一不顺心就躺地上哭。", "宝宝八个月，晚上总是醒好几次，怎么办？"), rows(elite));

        Intent open = openRow(elite, 0);
        assertEquals(ConsultDetailsActivity.class.getName(), open.getComponent().getClassName());
        ConsultDetailsActivity details = Robolectric.buildActivity(ConsultDetailsActivity.class, open).setup().get();
        TextView answer = details.findViewById(R.id.zj_content);
        waitFor(() -> answer.getText().toString().contains("十二到十八个月"));
        assertFalse(answer.getText().toString().contains("<b>"));
        assertEquals("王丽华", text(details, R.id.zj_name));
        assertEquals(View.VISIBLE, details.findViewById(R.id.all_layout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.dengdai).getVisibility());
    }

    @Test
    public void aQuestionAskedWaitsInTheAskersOwnTab() {
        signIn();
        ConsultActivity ask = Robolectric.buildActivity(ConsultActivity.class,
                new Intent().putExtra("id", "0")).setup().get();
        click(ask, R.id.tv_fun);
        waitForToast("请输入问题内容");
        type(ask, R.id.edittext, "宝宝三岁了还不肯自己吃饭");
        click(ask, R.id.tv_fun);
        waitForToast("提问成功");
        assertTrue(ask.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());

        ActivityController<FragmentActivity> host = host(new ZixunFragment2());
        Fragment mine = host.get().getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> rows(mine).size() == 1);
        assertEquals("宝宝三岁了还不肯自己吃饭", rows(mine).get(0));
        ConsultDetailsActivity details = Robolectric.buildActivity(ConsultDetailsActivity.class, openRow(mine, 0))
                .setup().get();
        waitFor(() -> text(details, R.id.content).equals("宝宝三岁了还不肯自己吃饭"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.dengdai).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.all_layout).getVisibility());

        signIn();
        host.pause().resume();
        waitFor(() -> rows(mine).isEmpty());
    }

    @Test
    public void expertCallsNeedALiveSession() {
        assertEquals("1000", call("?g=client&m=expert&a=question&user_id=1&token=stale").getString("code"));
        assertEquals("1000", call(ConfigConstants.TIWEN, "expert_id", "0", "content", "问", "user_id", "1",
                "token", "stale").getString("code"));
    }

    private static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return c;
    }

    /** the questions a tab's list shows */
    private static List<String> rows(Fragment tab) {
        ListAdapter a = ((android.widget.ListView) tab.getView().findViewById(R.id.xlistview)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof ZixunBean) {
                out.add(((ZixunBean) a.getItem(i)).getContent());
            }
        }
        return out;
    }

    /** taps row n of a tab's list; answers the activity it starts */
    private static Intent openRow(Fragment tab, int n) {
        android.widget.ListView list = tab.getView().findViewById(R.id.xlistview);
        int first = list.getHeaderViewsCount();
        list.getAdapter().getView(first + n, null, list).findViewById(R.id.all_layout).performClick();
        return nextStarted(tab.getActivity());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
