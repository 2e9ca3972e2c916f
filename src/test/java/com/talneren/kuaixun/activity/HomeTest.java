package com.talneren.kuaixun.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.fragment.KonwledgeFragment;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home screen's data from the server, and where its taps lead. */
public class HomeTest extends AppTestSupport {

    private HomeActivity home;

    @Before
    public void signInAndOpenHome() throws Exception {
        SharePrefUtil.putBoolean(Address.LOGIN, true);
        SharePrefUtil.putInt(Address.USER_ID, 1);
        SharePrefUtil.commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private boolean shows(final int id, final String text) throws Exception {
        return idleUntil(() -> {
            View view = home.findViewById(id);
            view = view instanceof TextSwitcher ? ((TextSwitcher) view).getCurrentView() : view;
            return ((TextView) view).getText().toString().equals(text);
        }, 10000);
    }

    @Test
    public void theHomeScreenShowsTheUsersScoreUnreadLettersAndTheNewestNotice() throws Exception {
        assertTrue(shows(R.id.tv_source, "积分:128分"));
        assertTrue(shows(R.id.text_unReadNum, "6"));
        assertTrue(shows(R.id.tv_notifaction, "新课程上线"));
    }

    @Test
    public void aNoticeOpensItsDetailWithItsText() throws Exception {
        assertTrue(shows(R.id.tv_notifaction, "新课程上线"));
        home.findViewById(R.id.tv_notifaction).performClick();

        Intent next = nextScreen(home, 5000);
        NotifactionActivity detail = Robolectric.buildActivity(NotifactionActivity.class, next).setup().get();
        assertTrue(idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_notification)).getText().toString().trim()
                .equals("《安全生产基础》课程已上线，欢迎学习。"), 10000));
        assertEquals("新课程上线", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theKnowledgeIconSwitchesToTheKnowledgeTab() throws Exception {
        home.findViewById(R.id.iv_knowledge).performClick();
        idleUntil(() -> false, 200);

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null);
        boolean shown = false;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof KonwledgeFragment && f.isVisible();
        }
        assertTrue(shown);
    }
}
