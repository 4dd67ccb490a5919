package com.hj.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.hj.doctor.base.GlobalValues;
import com.hj.doctor.base.GlobalValues.Companion.ConnStatus;
import com.hj.doctor.utils.DeleteActivityApplication;
import com.hj.doctor.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.DoctorServer;

/** Runs the app as it is joined, against the server stand-in of stubs/, one server per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected DoctorServer server;
    protected String base;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = DoctorServer.start(0);
        base = "http://127.0.0.1:" + server.port() + "/";
        System.setProperty("doctor.server", base);
        System.setProperty("doctor.recognize.url", base + "recognize");
        System.setProperty("doctor.oss.endpoint", "http://127.0.0.1:" + server.port());
        GlobalValues.Companion.setUserInfo(null);
        GlobalValues.Companion.setUserLoginId("");
        GlobalValues.Companion.setUserLoginToken("");
        GlobalValues.Companion.setGBTDevMac("");
        GlobalValues.Companion.setGBTDevId("");
        GlobalValues.Companion.setBBTConnectStatus(ConnStatus.HAS_NO_BT);
        GlobalValues.Companion.setBUpdatePlantImage(false);
        GlobalValues.Companion.setUnreadFeedbackNum(0);
    }

    @After
    public void stopAll() {
        for (ActivityController<?> c : controllers) {
            try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
        DeleteActivityApplication.INSTANCE.clearActivity();
        server.stop();
    }

    /** Starts an activity the way Android does for the intent, and keeps it to be destroyed. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(ApplicationProvider.getApplicationContext(), cls));
    }

    /** The open activity of this class that a test started. */
    protected <T extends Activity> T running(Class<T> cls) {
        for (ActivityController<?> c : controllers) if (cls.isInstance(c.get())) return cls.cast(c.get());
        throw new AssertionError("no open " + cls.getSimpleName());
    }

    /** The controller of an open activity that a test started, to play the system recreating or destroying it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> controller(T a) {
        for (ActivityController<?> c : controllers) if (c.get() == a) return (ActivityController<T>) c;
        throw new AssertionError("not started by the test: " + a);
    }

    /** Follows the next activity the app started, which must be of the given class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> cls) {
        Intent next = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        if (next == null || next.getComponent() == null || !next.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + next);
        }
        return start(cls, next);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Waits until the view, as drawn, shows the green test photo at its centre (needs GraphicsMode NATIVE). */
    protected static void waitForPhoto(ImageView v) {
        waitFor(() -> {
            if (v.getWidth() == 0 || v.getHeight() == 0) return false;
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            int c = b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
            return Color.green(c) > 200 && Color.red(c) < 80 && Color.blue(c) < 80;
        });
    }

    protected static void click(View v) {
        v.performClick();
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next toast with this text. */
    protected static void waitForToast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Plays WeChat being installed: its package, signed as the OpenSDK checks. */
    protected static void installWeChat() throws Exception {
        java.lang.reflect.Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature((String) sig.get(null))};
        shadowOf(((android.app.Application) ApplicationProvider.getApplicationContext()).getPackageManager()).installPackage(wechat);
    }

    /** Posts a form to the server stand-in as another client would, and returns its envelope. */
    protected JSONObject call(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers a phone user on the server and keeps the session the way a login does. */
    protected String[] signedIn(String phone) throws Exception {
        call("drhua.ashx/", "operationCode", "UserPhoneRegGetCheckCode", "userRegPhoneNum", phone);
        JSONObject login = call("drhua.ashx/", "operationCode", "UserPhoneReg", "userRegPhoneNum", phone,
                "userRegCheckCode", server.lastCode(phone), "userRegPsw", "secret1").getJSONObject("data");
        SharedPreferencesUtil.INSTANCE.put(com.hj.doctor.utils.Config.INSTANCE.getUSER_ID(), login.getString("id"));
        SharedPreferencesUtil.INSTANCE.put(com.hj.doctor.utils.Config.INSTANCE.getUSER_TOKEN(), login.getString("token"));
        return new String[] {login.getString("id"), login.getString("token")};
    }
}
