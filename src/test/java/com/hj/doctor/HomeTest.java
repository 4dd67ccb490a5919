/*
 * Checks the home screen: restoring a stored session and showing the user's plants, readings and
 * avatar; handing over to login without a valid session; the device tip dialog; and the buy button
 * that opens a shop app only when one is installed. agreed() runs before each test so the user
 * protocol counts as accepted. callAs() appends the user's id and token to a server call. loops()
 * uses reflection to count the name-rotating threads that belong to one home screen.
 */
package com.hj.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.hj.doctor.base.GlobalValues;
import com.hj.doctor.event.LoginEvent;
import com.hj.doctor.function.login.LoginAct;
import com.hj.doctor.function.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

public class HomeTest extends AppTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void agreed() {
        // commit() writes synchronously, so the flag is set before any activity in the test reads
        // it.
        app.getSharedPreferences("loginToken", Context.MODE_PRIVATE).edit().putBoolean("isFirstLoadUserProtocol", false).commit();
    }

    private String rowName(RecyclerView list, int row) {
        // getChildAt indexes laid-out children only, so this works only after the list has been
        // measured and laid out.
        return ((android.widget.TextView) list.getChildAt(row).findViewById(R.id.tv_plant_name)).getText().toString();
    }

    @Test
    public void homeRestoresSessionAndShowsPlants() throws Exception {
        String[] s = signedIn("13800000001");
        // Head image "5" makes the avatar request's URL contain id=5&, checked below.
        callAs(s, "operationCode", "UpdateUserInfo", "head_image_id", "5");
        callAs(s, "operationCode", "AddPlant", "plantName", "绿萝", "imageId", "1");
        callAs(s, "operationCode", "AddPlant", "plantName", "吊兰", "imageId", "2");
        // Only plant 2 gets a reading. The home screen's top panel then shows that plant with
        // temperature 25 and moisture 40.
        callAs(s, "operationCode", "PlantTestStart", "plant_id", "2",
                "temperature", "25", "moisture", "40", "light", "5000", "ec", "800");

        MainActivity home = start(MainActivity.class);
        waitFor(() -> "吊兰".equals(text(home, R.id.tv_plant_name)));
        assertEquals("25", text(home, R.id.tv_T_value));
        assertEquals("40", text(home, R.id.tv_M_value));
        RecyclerView list = home.findViewById(R.id.rv_plant_detail);
        // A RecyclerView creates rows only on layout: 1080 wide exactly and up to 1920 tall, then
        // laid out at its measured height so both rows exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals(2, list.getChildCount());
        assertEquals("吊兰", rowName(list, 0));
        assertEquals("绿萝", rowName(list, 1));
        // Glide keeps its request target in this view tag. Its private field model holds what was
        // loaded, here the avatar URL.
        Object avatar = home.findViewById(R.id.iv_my_profile).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = avatar.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertTrue(model.get(avatar).toString().contains("id=5&"));
        // No activity was started, so the stored session was accepted.
        assertNull(shadowOf(app).getNextStartedActivity());
        // a login loads the user again: the name-rotating loop stays one, and it ends with the screen
        Object user = GlobalValues.Companion.getUserInfo();
        EventBus.getDefault().post(new LoginEvent());
        // Compared by reference: a new UserInfo object means the reload has finished.
        waitFor(() -> GlobalValues.Companion.getUserInfo() != user);
        assertEquals(1, loops(home));
        // Destroying the screen must end its loop thread. Polled, because the thread stops on its
        // own schedule.
        controller(home).pause().stop().destroy();
        waitFor(() -> loops(home) == 0);
    }

    /** The live threads that rotate the search box's plant names for this home screen. */
    private static long loops(MainActivity home) {
        // Selects threads of MainActivity's inner classes whose names start with startThread.
        // this$0 is the field through which an inner class holds its enclosing instance, and
        // comparing it by identity ignores threads of other home screens.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().startsWith(MainActivity.class.getName() + "$startThread")).filter(t -> {
                    try {
                        Field outer = t.getClass().getDeclaredField("this$0");
                        outer.setAccessible(true);
                        return outer.get(t) == home;
                    } catch (ReflectiveOperationException e) {
                        // A matching thread class without that field fails the test instead of
                        // being skipped silently.
                        throw new AssertionError(e);
                    }
                }).count();
    }

    @Test
    public void homeWithoutValidSessionOpensLogin() throws Exception {
        // With no stored session the hand-over to login happens right away, so it is followed
        // without waiting.
        start(MainActivity.class);
        follow(LoginAct.class);
        signedIn("13800000002");
        // The same user signs in on another phone: the stored token is no longer valid.
        call("drhua.ashx/", "operationCode", "UserPhoneLogin", "userRegPhoneNum", "13800000002", "userRegPsw", "secret1");
        start(MainActivity.class);
        // With a stale token the hand-over comes only after the server refuses it, so the test
        // waits for it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        follow(LoginAct.class);
    }

    @Test
    public void deviceTipOpensAndCloses() {
        MainActivity home = start(MainActivity.class);
        click(home.findViewById(R.id.iv_device_tip));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        click(tip.findViewById(R.id.tv_agree));
        assertFalse(tip.isShowing());
    }

    @Test
    public void buyDeviceOpensTaobaoOnlyWhenInstalled() {
        MainActivity home = start(MainActivity.class);
        // Clears activities started while launching, so only the click's intent is inspected
        // below.
        shadowOf(app).clearNextStartedActivities();
        View buy = home.findViewById(R.id.line_go_to_taobao);
        click(buy);
        // Without the shop package installed, the click shows a toast and starts nothing.
        assertEquals("您未安装淘宝客户端！", toast());
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        // Registering the package in the shadow package manager is enough to pass the app's
        // install check on the next click.
        shadowOf(app.getPackageManager()).installPackage(taobao);
        click(buy);
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("item.taobao.com", shop.getData().getHost());
    }

    /** Calls the server stand-in as the signed-in user s. */
    private void callAs(String[] s, String... keyValues) throws Exception {
        // For four key-values: the copy has length 8, and the last four slots receive userId,
        // s[0], userToken, s[1].
        String[] all = Arrays.copyOf(keyValues, keyValues.length + 4);
        System.arraycopy(new String[] {"userId", s[0], "userToken", s[1]}, 0, all, keyValues.length, 4);
        call("drhua.ashx/", all);
    }
}
