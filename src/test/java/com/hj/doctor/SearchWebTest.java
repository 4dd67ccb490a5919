/*
 * Drives a flower search from the home screen's search bar into SearchFlowerAct, then checks the
 * URL that CommonWebviewAct loads and the history kept under "History". The second test calls the
 * page's JsToJava bridge from a worker thread and follows what the bridge opens: a share to
 * WeChat, a second page, and closing.
 */
package com.hj.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.hj.doctor.function.dialog.ShareBottomDialog;
import com.hj.doctor.function.main.CommonWebviewAct;
import com.hj.doctor.function.main.MainActivity;
import com.hj.doctor.function.main.SearchFlowerAct;
import com.hj.doctor.utils.SharedPreferencesUtil;

import org.junit.Test;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Set;

/** Searching for flowers, and the web page with its JS bridge and share. */
public class SearchWebTest extends AppTest {
    private static final String PAGES = "http://app.example/pages/";
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void searchKeepsHistoryAndOpensResults() throws Exception {
        signedIn("13800000042");
        // Marking the user protocol as seen keeps MainActivity from showing the privacy dialog
        // that StartTest sees on start.
        app.getSharedPreferences("loginToken", Context.MODE_PRIVATE).edit().putBoolean("isFirstLoadUserProtocol", false).commit();
        MainActivity main = start(MainActivity.class);
        // Waits until the search bar shows a name other than the one it starts with.
        waitFor(() -> !text(main, R.id.tv_search_plant_name).equals("栀子花"));
        String name = text(main, R.id.tv_search_plant_name);
        click(main.findViewById(R.id.line_search));
        SearchFlowerAct search = follow(SearchFlowerAct.class);
        EditText edt = search.findViewById(R.id.edtSearch);
        assertEquals(name, edt.getHint().toString());

        click(search.findViewById(R.id.btnSearch));   // nothing typed: the hint is searched
        assertEquals(PAGES + "flower_channel_search.aspx?keyword=" + URLEncoder.encode(name, "UTF-8"), page(follow(CommonWebviewAct.class)));
        // The spaces around the text are trimmed before searching and saving, and form encoding
        // turns the inner space into "+" and "&" into "%26".
        edt.setText(" 月季 & ");
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(PAGES + "flower_channel_search.aspx?keyword=%E6%9C%88%E5%AD%A3+%26", page(follow(CommonWebviewAct.class)));
        // Both searches are saved, including the one that used the hint.
        assertEquals(Set.of(name, "月季 &"), history());

        RecyclerView chips = search.findViewById(R.id.rcSearchHistory);
        // Measuring and laying out the list makes it create its rows; before that, getChildAt
        // returns null.
        chips.measure(0, 0);
        chips.layout(0, 0, 1000, 1000);
        assertEquals("月季 &", text(chips.getChildAt(0), R.id.tvHistory));   // newest first
        // Row 1 is the older entry, the hint name; row 0, deleted below, is the newer one.
        click(chips.getChildAt(1).findViewById(R.id.tvHistory));
        assertTrue(page(follow(CommonWebviewAct.class)).endsWith(URLEncoder.encode(name, "UTF-8")));
        click(chips.getChildAt(0).findViewById(R.id.btnDelete));
        assertEquals(Set.of(name), history());
        click(search.findViewById(R.id.btnClearRecord));
        assertEquals(Set.of(), history());
        assertEquals(0, chips.getAdapter().getItemCount());
    }

    @Test
    public void pageClosesOpensAndSharesToWeChat() throws Exception {
        installWeChat();
        CommonWebviewAct web = start(CommonWebviewAct.class, new Intent(app, CommonWebviewAct.class)
                .putExtra("TYPE", CommonWebviewAct.Companion.getTYPE_URI()).putExtra("URL", "pages/questions2.aspx?id=1").putExtra("TITILE", "常见问题"));
        assertEquals("常见问题", text(web, R.id.tvTitle));
        assertEquals(PAGES + "questions2.aspx?id=1", page(web));
        WebView view = web.findViewById(R.id.webView);
        // The bridge object the page registered under the name "android".
        CommonWebviewAct.JsToJava js = (CommonWebviewAct.JsToJava) shadowOf(view).getJavascriptInterface("android");

        fromPage(() -> js.Share("春季养护", "浇水要点", "pages/share.aspx?id=7", "7", "2", "3"));
        ShareBottomDialog dialog = (ShareBottomDialog) web.getSupportFragmentManager().getFragments().get(0);
        click(dialog.requireView().findViewById(R.id.btnFriendCircle));
        // Pressing btnFriendCircle starts an activity in package com.tencent.mm, and that
        // activity's extras carry the share.
        Intent wx = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertEquals(2, wx.getIntExtra("_wxapi_command_type", 0));
        assertEquals(1, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The page path is resolved against PAGES and gets "&download=true" appended.
        assertEquals(PAGES + "share.aspx?id=7&download=true", wx.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("春季养护", wx.getStringExtra("_wxobject_title"));
        assertEquals("浇水要点", wx.getStringExtra("_wxobject_description"));
        assertTrue(wx.getByteArrayExtra("_wxobject_thumbdata").length > 0);

        fromPage(() -> js.OpenActivity("pages/plant.aspx?id=3"));
        CommonWebviewAct next = follow(CommonWebviewAct.class);
        // A page opened through the bridge hides its title bar.
        assertEquals(View.GONE, next.findViewById(R.id.clTitle).getVisibility());
        assertEquals(PAGES + "plant.aspx?id=3", page(next));
        // CloseActivity finishes the activity that owns this bridge, which is the first page.
        fromPage(js::CloseActivity);
        assertTrue(web.isFinishing());
    }

    private static Set<String> history() {
        return SharedPreferencesUtil.INSTANCE.getStringSet("History", Collections.emptySet());
    }

    private static String page(CommonWebviewAct web) {
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** Calls the bridge from another thread, as the page's script does. */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread t = new Thread(call);
        t.start();
        // join waits for the call to finish; idle then runs whatever the call posted to the main
        // looper.
        t.join();
        idle();
    }
}
