package com.work.yangwaba;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.work.yangwaba.Bean.GuideBean;
import com.work.yangwaba.Bean.MessageBean;
import com.work.yangwaba.activity.FeedbackActivity;
import com.work.yangwaba.activity.GuideListActivity;
import com.work.yangwaba.activity.MessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MineTest extends AppTest {

    static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** opens a 我的 entry of MainActivity and answers the intent it starts */
    static Intent openMine(int entry) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_mine);
        click(main, entry);
        return nextStarted(main);
    }

    @Test
    public void messagesShowTheOnesForTheUserAndAreMarkedRead() {
        signIn();
        Intent intent = openMine(R.id.mine_msg);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        ListView list = messages.findViewById(R.id.listview);
        waitFor(() -> rows(list).getCount() == 3);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            titles.add(((MessageBean) rows(list).getItem(i)).getTitle());
        }
        assertTrue(titles.contains("来自服务伙伴的问候"));
        assertFalse(titles.contains("服务伙伴通知"));
        assertEquals(0, call("?g=client&m=my&a=read", "user_id", pref("id"), "token", pref("token"))
                .getJSONObject("data").getIntValue("msg_noread"));
    }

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
        waitFor(() -> rows(list).getCount() == 10);
        assertEquals("宝贝摔倒时先别急着扶，鼓励他自己站起来。", ((GuideBean) rows(list).getItem(1)).getContent());
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor(() -> rows(list).getCount() == 12);

        ViewGroup expand = rows(list).getView(0, null, list).findViewById(R.id.etv_content);
        TextView content = (TextView) expand.getChildAt(0);
        assertEquals(3, content.getMaxLines());
        expand.getChildAt(1).performClick();
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
    }
}
