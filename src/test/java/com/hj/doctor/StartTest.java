/*
 * Follows the app's start: the launcher intent goes into SplashActivity, then to GuidePageActivity
 * on the first launch and to MainActivity after that. It also pages through the guide, and checks
 * the privacy dialog that MainActivity shows until it is agreed to. The second launch in the first
 * test sees the state the first launch left.
 */
package com.hj.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.hj.doctor.function.login.LoginAct;
import com.hj.doctor.function.main.CommonWebviewAct;
import com.hj.doctor.function.main.GuidePageActivity;
import com.hj.doctor.function.main.MainActivity;
import com.hj.doctor.function.main.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartTest extends AppTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /** Launches the app as the launcher does and lets the splash run out. */
    private void launch() {
        SplashActivity splash = start(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Advances the main looper's clock by two seconds; by then the splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchShowsGuideLaterOnesHome() {
        launch();
        follow(GuidePageActivity.class);
        launch();
        follow(MainActivity.class);
    }

    @Test
    public void guideEndsInHome() {
        GuidePageActivity guide = start(GuidePageActivity.class);
        View enter = guide.findViewById(R.id.btn_test);
        // The banner's first child is the RecyclerView that holds its pages.
        RecyclerView pages = (RecyclerView) ((ViewGroup) guide.findViewById(R.id.cb_test)).getChildAt(0);
        // Four swipes of one width each: the button stays hidden on pages one to four and shows on
        // the fifth.
        for (int page = 1; page < 5; page++) {
            assertEquals(View.GONE, enter.getVisibility());
            pages.scrollBy(pages.getWidth(), 0);
            idle();
        }
        assertEquals(View.VISIBLE, enter.getVisibility());
        click(enter);
        assertTrue(guide.isFinishing());
        follow(MainActivity.class);
    }

    @Test
    public void privacyDialogLinksPagesAndAgreeingGoesOn() {
        start(MainActivity.class);
        // The dialog that MainActivity opened on start.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.tv_user_protocol_2));
        CommonWebviewAct page = follow(CommonWebviewAct.class);
        // The link opens the privacy policy from the app's assets, and the dialog stays up behind
        // it.
        assertEquals("隐私政策", text(page, R.id.tvTitle));
        assertEquals("file:android_asset/DrFlowerPrivacyPact.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        click(dialog.findViewById(R.id.btn_agree));
        assertFalse(dialog.isShowing());
        // Agreeing dismisses the dialog, moves on to login, and stores the flag as false.
        follow(LoginAct.class);
        assertFalse(app.getSharedPreferences("loginToken", Context.MODE_PRIVATE).getBoolean("isFirstLoadUserProtocol", true));
    }
}
