/*
 * Robolectric tests of the personal center and profile editing against the test server. They cover
 * the profile, version and unread-reply display, avatar upload from the album, nickname, gender
 * and birthday edits, the birthday picker's calendar rules and the constellation page. Most tests
 * sign in a fresh phone number, then center() opens the personal center from the home screen and
 * modify() moves on to the edit screen. modify() keeps the center in a field so a test can check
 * it after pressing back. Dialogs are found by fragment tag through dialog(), number pickers are
 * turned by synthetic taps in next(), and tests check both the screen and the last form the server
 * received.
 */
package com.hj.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.hj.doctor.base.GlobalValues;
import com.hj.doctor.function.main.CommonWebviewAct;
import com.hj.doctor.function.main.MainActivity;
import com.hj.doctor.function.userinfo.ConstellationAct;
import com.hj.doctor.function.userinfo.ModifyTextAct;
import com.hj.doctor.function.userinfo.ModifyUserInfoAct;
import com.hj.doctor.function.userinfo.UserInfoAct;
import com.hj.doctor.function.dialog.ChooseBirthdayDialog;
import com.hj.doctor.function.dialog.ChoosePictureDialog;
import com.hj.doctor.function.dialog.ChooseSexDialog;
import com.hj.doctor.views.NumberPickerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ProfileTest extends AppTest {
    /** A signed-in user, who agreed to the user protocol before, opens the personal center from the home screen's avatar. */
    static UserInfoAct center(AppTest t) {
        // Storing the flag first keeps the protocol dialog from covering the home screen.
        ApplicationProvider.getApplicationContext().getSharedPreferences("loginToken", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstLoadUserProtocol", false).commit();
        MainActivity main = t.start(MainActivity.class);
        // Waits until the home screen has loaded the user's info into GlobalValues before the
        // avatar is tapped.
        waitFor(() -> GlobalValues.Companion.getUserInfo() != null);
        click(main.findViewById(R.id.iv_my_profile));
        return t.follow(UserInfoAct.class);
    }

    /** The view of a dialog the activity shows, found by its class name (BaseDialog.show's tag). */
    static View dialog(AppCompatActivity a, Class<?> cls) {
        // idle() runs the pending fragment transaction, so the dialog fragment exists and has a
        // view.
        idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName())).requireView();
    }

    /** Taps the row below (steps > 0) or above the middle of a NumberPickerView, |steps| times. */
    static void next(View picker, int steps) {
        for (int i = 0; i < Math.abs(steps); i++) {
            long t = SystemClock.uptimeMillis();
            // A y just past the bottom edge (height + 1) or just above the top (-1) lands on the
            // neighbouring row. Each down/up pair is one tap and moves the value by one.
            float y = steps > 0 ? picker.getHeight() + 1f : -1f;
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        }
    }

    /**
     * Personal center opened by modify(), kept so tests can check it after returning from the edit
     * screen.
     */
    private UserInfoAct center;

    private ModifyUserInfoAct modify() {
        center = center(this);
        click(center.findViewById(R.id.btnModifyUserInfo));
        return follow(ModifyUserInfoAct.class);
    }

    @Test
    public void personalCenterShowsProfileVersionAndUnreadReply() throws Exception {
        String[] me = signedIn("13800000001");
        // The signature and a feedback message are stored before the app starts. server.reply then
        // answers feedback 1, which the unread-reply dot reflects.
        call("drhua.ashx/", "operationCode", "UpdateUserInfo", "userId", me[0], "userToken", me[1], "signature", "爱花");
        call("drhua.ashx/", "operationCode", "SetUserFeedback", "userId", me[0], "userToken", me[1], "feedbackContent", "好");
        server.reply("1", "谢谢");
        UserInfoAct a = center(this);
        // The default nickname ends in the phone number's last four digits, here 0001.
        assertEquals("用户0001", text(a, R.id.tvUserName));
        assertEquals("爱花", text(a, R.id.tvUserDescription));
        assertEquals("v1.0.5", text(a, R.id.tvVersion));
        // The red dot appears only once the reply check has finished, so the test waits for it.
        waitFor(() -> a.findViewById(R.id.viewRedPoint).getVisibility() == View.VISIBLE);
    }

    /** The user picks a photo from the album for the avatar; the album's answer is played here. */
    private ModifyUserInfoAct chooseAvatar(String phone) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        return chooseAvatar(phone, bitmap);
    }

    /**
     * Signs the phone in, opens the edit screen and chooses the album in the picture dialog. It
     * then answers the pick with a file URI pointing to the given bitmap, saved as a JPEG in the
     * cache directory. The upload starts after this returns, so callers wait on the server.
     */
    private ModifyUserInfoAct chooseAvatar(String phone, Bitmap bitmap) throws Exception {
        signedIn(phone);
        ModifyUserInfoAct a = modify();
        // the user allows storage and camera in the system's dialog
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a.findViewById(R.id.btnHead));
        click(dialog(a, ChoosePictureDialog.class).findViewById(R.id.btnChooseAlbum));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The album is requested with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(a.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out); }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return a;
    }

    /**
     * Native graphics mode gives the bitmaps real pixel data for encoding and decoding.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromAlbumIsUploadedAndSet() throws Exception {
        ModifyUserInfoAct a = chooseAvatar("13800000002");
        waitFor(() -> server.lastForm("UpdateUserInfo") != null);
        String id = server.lastForm("UpdateUserInfo").get("head_image_id");
        // The stored file is fetched back by its image id. Its first two bytes, 0xFF 0xD8, are the
        // JPEG start-of-image marker.
        try (InputStream in = new URL(base + "image.aspx?id=" + id).openStream()) {
            byte[] stored = in.readAllBytes();
            assertEquals((byte) 0xFF, stored[0]);
            assertEquals((byte) 0xD8, stored[1]);
        }
        waitForPhoto(a.findViewById(R.id.ivUserHead));
        // The home screen, still running underneath, shows the new avatar too.
        waitForPhoto(running(MainActivity.class).findViewById(R.id.iv_my_profile));
        click(a.findViewById(R.id.btnBack));
        // Pressing back returns to the personal center, and the user info in GlobalValues now
        // carries the new image id.
        assertEquals(id, GlobalValues.Companion.getUserInfo().getUserIcon());
        waitForPhoto(center.findViewById(R.id.ivUserHead));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailedAvatarIsSentAtLowestQuality() throws Exception {
        // each pixel one of the eight colours whose channels are 0 or 255: still over 200 KB as a JPEG of quality 0
        int side = 1800;
        // Seed 7 makes the image repeatable. Each value i from 0 to 7 sets red, green and blue
        // from its bits 0, 1 and 2, so i = 5 gives 0xFFFF00FF, full red and blue. 1800 by 1800
        // makes 3,240,000 pixels.
        int[] noise = new java.util.Random(7).ints(side * side, 0, 8)
                .map(i -> 0xFF000000 | (i & 1) * 0xFF0000 | (i >> 1 & 1) * 0xFF00 | (i >> 2) * 0xFF).toArray();
        chooseAvatar("13800000007", Bitmap.createBitmap(noise, side, side, Bitmap.Config.ARGB_8888));
        // Only the arrival of the profile update is checked, meaning the image must be sent
        // despite its size.
        waitFor(() -> server.lastForm("UpdateUserInfo") != null);
    }

    @Test
    public void nicknameIsSavedAndShownInPersonalCenter() throws Exception {
        signedIn("13800000003");
        ModifyUserInfoAct a = modify();
        click(a.findViewById(R.id.btnNickName));
        ModifyTextAct edit = follow(ModifyTextAct.class);
        EditText content = edit.findViewById(R.id.edtContent);
        // The editor opens with the current nickname.
        assertEquals("用户0003", content.getText().toString());
        content.setText("  ");
        click(edit.findViewById(R.id.btnEdit));
        // Whitespace alone is refused, and the editor stays open.
        assertFalse(edit.isFinishing());
        content.setText("一二三四五六七八九");
        // Input is cut at eight characters.
        assertEquals("一二三四五六七八", content.getText().toString());
        content.setText(" 小花 ");
        click(edit.findViewById(R.id.btnEdit));
        waitFor(edit::isFinishing);
        // Leading and trailing spaces are trimmed before sending.
        assertEquals("小花", server.lastForm("UpdateUserInfo").get("name"));
        // Robolectric does not deliver the editor's result to the edit screen, so its result code
        // and intent are handed over by hand.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("小花", text(a, R.id.tvNickName));
        click(a.findViewById(R.id.btnBack));
        assertEquals("小花", text(center, R.id.tvUserName));
    }

    @Test
    public void genderAndBirthdayAreSaved() throws Exception {
        signedIn("13800000004");
        ModifyUserInfoAct a = modify();
        assertEquals("未填写", text(a, R.id.tvGender));
        click(a.findViewById(R.id.btnGender));
        click(dialog(a, ChooseSexDialog.class).findViewById(R.id.btnFemale));
        waitFor(() -> "女".equals(text(a, R.id.tvGender)));
        // Female is sent as sex 2.
        assertEquals("2", server.lastForm("UpdateUserInfo").get("sex"));
        click(a.findViewById(R.id.btnBirthday));
        View d = dialog(a, ChooseBirthdayDialog.class);
        // The picker starts at 1950-1-1, the date confirmed untouched in
        // constellationNeedsSexAndBirthday. From there, 40 taps give 1990, 4 give May and 11 give
        // the 12th, hence 1990-5-12.
        next(d.findViewById(R.id.npYear), 40);
        next(d.findViewById(R.id.npMonth), 4);
        next(d.findViewById(R.id.npDay), 11);
        click(d.findViewById(R.id.btnConfirm));
        waitFor(() -> "1990-5-12".equals(text(a, R.id.tvBirthday)));
        assertEquals("1990-5-12", server.lastForm("UpdateUserInfo").get("birthday"));
    }

    @Test
    public void birthdayDaysFollowMonthAndLeapYear() {
        ConstellationAct a = start(ConstellationAct.class);
        click(a.findViewById(R.id.btnChooseBirthday));
        View d = dialog(a, ChooseBirthdayDialog.class);
        NumberPickerView year = d.findViewById(R.id.npYear), month = d.findViewById(R.id.npMonth), day = d.findViewById(R.id.npDay);
        // Forty taps from day 1 stop at 31 instead of wrapping round.
        next(day, 40);
        assertEquals("31", day.getContentByCurrValue());
        next(month, 3);      // April
        next(day, 5);
        assertEquals("30", day.getContentByCurrValue());
        // Two taps back from April reach February, and the day is cut to 28 in 1950.
        next(month, -2);     // February 1950
        assertEquals("28", day.getContentByCurrValue());
        next(year, 50);      // 2000
        // In the leap year 2000, February reaches 29; one year on, it drops back to 28.
        next(day, 5);
        assertEquals("29", day.getContentByCurrValue());
        next(year, 1);
        assertEquals("28", day.getContentByCurrValue());
        // Years stop at the current one, the last year offered.
        next(year, 100);     // this year, back to the last year offered
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)), year.getContentByCurrValue());
    }

    @Test
    public void constellationNeedsSexAndBirthday() throws Exception {
        signedIn("13800000005");
        click(center(this).findViewById(R.id.btnConstellation));
        ConstellationAct a = follow(ConstellationAct.class);
        // Starting without a sex is refused first, then starting without a birthday, and no
        // activity is started in either case.
        click(a.findViewById(R.id.btnStartTest));
        assertEquals("请选择性别", toast());
        click(a.findViewById(R.id.btnChooseSex));
        click(dialog(a, ChooseSexDialog.class).findViewById(R.id.btnMale));
        assertEquals("男", text(a, R.id.tvSex));
        click(a.findViewById(R.id.btnStartTest));
        assertEquals("请选择出生日期", toast());
        assertNull(shadowOf(a).peekNextStartedActivity());
        click(a.findViewById(R.id.btnChooseBirthday));
        // Confirming the picker untouched gives its first date, 1 January 1950.
        click(dialog(a, ChooseBirthdayDialog.class).findViewById(R.id.btnConfirm));
        assertEquals("1950年1月1日", text(a, R.id.tvBirthday));
        click(a.findViewById(R.id.btnStartTest));
        WebView web = follow(CommonWebviewAct.class).findViewById(R.id.webView);
        // Male is sent as sex=1, and the birthday is sent without leading zeros.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("Constellation.aspx?sex=1&birthday=1950-1-1&"));
    }

    @Test
    public void failedUploadIsToldAndAvatarKept() throws Exception {
        // Points the upload at port 1 on the loopback address, where the connection fails.
        System.setProperty("doctor.oss.endpoint", "http://127.0.0.1:1");
        ModifyUserInfoAct a = chooseAvatar("13800000006");
        waitForToast("图片上传失败");
        // Without an uploaded photo no image is registered, and the user's icon stays empty.
        assertNull(server.lastForm("AddImageToDB"));
        click(a.findViewById(R.id.btnBack));
        assertEquals("", GlobalValues.Companion.getUserInfo().getUserIcon());
    }
}
