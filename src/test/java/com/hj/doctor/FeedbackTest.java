/*
 * Exercises the feedback screens reached from the personal center: submitting, a refused submit,
 * the two-tab history with paging and the unread-reply red dot, the detail screen, and the
 * common-problem list. feedback() signs in a fresh number and opens the form via
 * ProfileTest.center. list() reaches one tab's RecyclerView through the history screen's fragments
 * by position. loadMore() pulls up and counts GetFeedbackList requests on the server to tell when
 * the page asked for has come back.
 */
package com.hj.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.hj.doctor.bean.FeedbackHistoryBean;
import com.hj.doctor.function.main.CommonWebviewAct;
import com.hj.doctor.function.userinfo.CommonProblemAct;
import com.hj.doctor.function.userinfo.FeedbackAct;
import com.hj.doctor.function.userinfo.FeedbackDetailAct;
import com.hj.doctor.function.userinfo.FeedbackHistoryAct;
import com.hj.doctor.function.userinfo.UserInfoAct;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedbackTest extends AppTest {
    private FeedbackAct feedback(String phone) throws Exception {
        signedIn(phone);
        click(ProfileTest.center(this).findViewById(R.id.btnFeedback));
        return follow(FeedbackAct.class);
    }

    /** The list of one tab of the feedback history. */
    private static RecyclerView list(FeedbackHistoryAct h, int tab) {
        // The tab number is the fragment's position in the fragment manager. Tab 1 is read only
        // after it is selected, when its fragment exists, and requireView throws if the view is
        // not created.
        return h.getSupportFragmentManager().getFragments().get(tab)
                .requireView().findViewById(R.id.rcQuestion);
    }

    /** The user pulls up at the end of the list; waits for the page asked for to arrive. */
    private void loadMore(SmartRefreshLayout refresh) {
        // The request count is taken before the load starts, so a page fetched earlier is not
        // taken for the new one.
        long asked = pages();
        refresh.autoLoadMore();
        waitFor(() -> {
            // Each poll advances the main looper by 500 ms so the refresh layout's delayed
            // callbacks run and isLoading can clear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Both conditions are needed: the request went out, and the layout finished handling
            // its answer.
            return pages() > asked && !refresh.isLoading();
        });
    }

    private long pages() {
        // Counts every GetFeedbackList request the server saw, including the first page of each
        // tab.
        return server.operations().stream().filter("GetFeedbackList"::equals).count();
    }

    @Test
    public void feedbackIsSubmitted() throws Exception {
        FeedbackAct a = feedback("13800000011");
        click(a.findViewById(R.id.btnSubmit));
        // Empty content is refused locally with a prompt toast, and nothing is sent.
        assertEquals("请输入您的意见和建议", toast());
        assertNull(server.lastForm("SetUserFeedback"));
        ((EditText) a.findViewById(R.id.edtContent)).setText(" 叶子发黄怎么办 ");
        click(a.findViewById(R.id.btnSubmit));
        waitForToast("感谢您的反馈");
        assertTrue(a.isFinishing());
        // The spaces typed around the text are gone in the form the server received.
        assertEquals("叶子发黄怎么办", server.lastForm("SetUserFeedback").get("feedbackContent"));
    }

    @Test
    public void refusedSubmitShowsServerMessageAndKeepsText() throws Exception {
        FeedbackAct a = feedback("13800000012");
        // the same user signs in on another phone, so this session's token is no longer valid
        call("drhua.ashx/", "operationCode", "UserPhoneLogin", "userRegPhoneNum", "13800000012", "userRegPsw", "secret1");
        ((EditText) a.findViewById(R.id.edtContent)).setText("叶子发黄");
        click(a.findViewById(R.id.btnSubmit));
        // The server's refusal message is shown as a toast, while the form stays open and keeps
        // the typed text.
        waitForToast("登录已失效，请重新登录");
        assertFalse(a.isFinishing());
        assertEquals("叶子发黄", text(a, R.id.edtContent));
    }

    @Test
    public void historyPagesBothTabsAndReadingRepliesClearsRedDot() throws Exception {
        String[] me = signedIn("13800000013");
        // Twelve feedback items. The first page shows ten of them, as the history list's first
        // count confirms.
        for (int i = 1; i <= 12; i++) {
            call("drhua.ashx/", "operationCode", "SetUserFeedback", "userId", me[0], "userToken", me[1], "feedbackContent", "问题" + i);
        }
        // Feedback "1" gets a reply, leaving 11 pending and 1 replied, and the unread reply lights
        // the center's red dot.
        server.reply("1", "已解决");
        UserInfoAct center = ProfileTest.center(this);
        waitFor(() -> center.findViewById(R.id.viewRedPoint).getVisibility() == View.VISIBLE);
        click(center.findViewById(R.id.btnFeedback));
        FeedbackAct a = follow(FeedbackAct.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewRedPoint).getVisibility());
        click(a.findViewById(R.id.btnFeedbackHistory));
        FeedbackHistoryAct h = follow(FeedbackHistoryAct.class);
        RecyclerView pending = list(h, 0);
        waitFor(() -> pending.getAdapter().getItemCount() == 10);
        List<Integer> inserted = new ArrayList<>();
        // Registered after the first page, so it records only the (start, count) of later
        // insertions.
        pending.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) { inserted.addAll(Arrays.asList(start, count)); }
        });
        // The list's direct parent is the refresh layout. The cast fails if that nesting changes.
        SmartRefreshLayout refresh = (SmartRefreshLayout) pending.getParent();
        loadMore(refresh);
        assertEquals(11, pending.getAdapter().getItemCount());
        assertEquals(Arrays.asList(10, 1), inserted);   // the list is told of the row added after the first ten
        assertEquals("11", server.lastForm("GetFeedbackList").get("lastId"));
        loadMore(refresh);     // an empty page ends paging
        // autoLoadMore now returns false: after the empty page the layout no longer starts a load.
        assertFalse(refresh.autoLoadMore());
        ((TabLayout) h.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView replied = list(h, 1);
        waitFor(() -> replied.getAdapter().getItemCount() == 1);
        waitFor(() -> center.findViewById(R.id.viewRedPoint).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.viewRedPoint).getVisibility());
        // the system recreates the screen, e.g. on rotation: the replied tab still lists the replied feedback
        FeedbackHistoryAct again = controller(h).recreate().get();
        waitFor(() -> list(again, 1).getAdapter().getItemCount() == 1);
    }

    @Test
    public void detailShowsReplyOnlyOnceReplied() {
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), FeedbackDetailAct.class);
        // The fourth and fifth arguments are the reply and its time. Empty strings leave the item
        // unreplied.
        i.putExtra(FeedbackDetailAct.Companion.getEXTRA_DATA(), new FeedbackHistoryBean("叶子发黄", "2024-05-01 10:00", "1", "", ""));
        FeedbackDetailAct pending = start(FeedbackDetailAct.class, i);
        assertEquals("叶子发黄", text(pending, R.id.tvProblemContent));
        assertEquals("提交时间：2024-05-01 10:00", text(pending, R.id.tvCommitTime));
        // While pending, the answer ViewStub is still in the tree, uninflated.
        assertNotNull(pending.findViewById(R.id.viewStubAnswer));
        // Putting the same extra key again replaces the earlier bean in the reused intent.
        i.putExtra(FeedbackDetailAct.Companion.getEXTRA_DATA(),
                new FeedbackHistoryBean("叶子发黄", "2024-05-01 10:00", "1", "少浇水", "2024-05-02 09:00"));
        FeedbackDetailAct replied = start(FeedbackDetailAct.class, i);
        // Once replied, the stub has been inflated, which removes it from the tree, so
        // findViewById returns null.
        assertNull(replied.findViewById(R.id.viewStubAnswer));
        assertEquals("少浇水", text(replied, R.id.tvAnswerContent));
        assertEquals("2024-05-02 09:00", text(replied, R.id.tvAnswerTime));
    }

    @Test
    public void commonProblemOpensItsPage() throws Exception {
        signedIn("13800000014");
        click(ProfileTest.center(this).findViewById(R.id.btnCommonProblem));
        CommonProblemAct a = follow(CommonProblemAct.class);
        RecyclerView rc = a.findViewById(R.id.rcCommonProblem);
        // A bound holder at position 1 means the list has loaded and been laid out.
        waitFor(() -> rc.findViewHolderForAdapterPosition(1) != null);
        assertEquals(5, rc.getAdapter().getItemCount());
        View item = rc.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("体检数据不准确怎么办？", ((TextView) item.findViewById(R.id.tv_problem)).getText().toString());
        click(item.findViewById(R.id.ll_item));
        WebView web = follow(CommonWebviewAct.class).findViewById(R.id.webView);
        // The row at position 1 opens id=2: the page id is one more than the row's position.
        assertEquals("http://app.example/pages/questions2.aspx?id=2", shadowOf(web).getLastLoadedUrl());
    }
}
