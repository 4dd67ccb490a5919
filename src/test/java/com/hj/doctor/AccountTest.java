package com.hj.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.hj.doctor.function.dialog.CommonDialog;
import com.hj.doctor.function.dialog.UpgradeDialog;
import com.hj.doctor.function.login.LoginAct;
import com.hj.doctor.function.main.MainActivity;
import com.hj.doctor.function.userinfo.AboutUsAct;
import com.hj.doctor.function.userinfo.AccountAndSecurityAct;
import com.hj.doctor.function.userinfo.AccountSecurityCenterAct;
import com.hj.doctor.function.userinfo.BindMobileAct;
import com.hj.doctor.function.userinfo.ChangeMobileAct;
import com.hj.doctor.function.userinfo.ConfirmLogoutAct;
import com.hj.doctor.function.userinfo.UpdateVersionAct;
import com.hj.doctor.function.userinfo.VerifyOriginalMobileAct;
import com.hj.doctor.utils.Config;
import com.hj.doctor.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

public class AccountTest extends AppTest {

    private AccountAndSecurityAct account() {
        click(ProfileTest.center(this).findViewById(R.id.btnAccountAndSecurity));
        return follow(AccountAndSecurityAct.class);
    }

    private static String userId() {
        return SharedPreferencesUtil.INSTANCE.getString(Config.INSTANCE.getUSER_ID());
    }

    @Test
    public void updateDownloadsOnlyANewerVersion() throws Exception {
        signedIn("13800000021");
        ShadowDownloadManager.reset();
        click(ProfileTest.center(this).findViewById(R.id.btnCheckUpdate));
        UpdateVersionAct a = follow(UpdateVersionAct.class);
        assertEquals("当前版本 v1.0.5", text(a, R.id.tvVersion));
        click(a.findViewById(R.id.btnUpdate));
        waitForToast("已是最新版本");
        server.setVersion("12", "1.1.0", "新增星座测试");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a.findViewById(R.id.btnUpdate));
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("UpgradeDialog") != null);
        View d = ProfileTest.dialog(a, UpgradeDialog.class);
        assertEquals("新增星座测试", ((TextView) d.findViewById(R.id.tvUpdateContent)).getText().toString());
        assertEquals("1.1.0", ((TextView) d.findViewById(R.id.tvVersion)).getText().toString());
        click(d.findViewById(R.id.btnPositive));
        ShadowDownloadManager downloads = shadowOf(a.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(Uri.parse(base + "files/doctor-1.1.0.apk"), request.getUri());
        // the download manager finishes the file; the app hands it to the installer
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aboutUs() throws Exception {
        signedIn("13800000022");
        click(ProfileTest.center(this).findViewById(R.id.btnAboutUs));
        AboutUsAct a = follow(AboutUsAct.class);
        assertEquals("关于我们", text(a, R.id.tvTitle));
        click(a.findViewById(R.id.btnBack));
        assertTrue(a.isFinishing());
    }

    @Test
    public void wechatUserSeesNameInsteadOfPhone() throws Exception {
        JSONObject login = call("drhua.ashx/", "operationCode", "WeiXinLogin", "code", "wx-code-1").getJSONObject("data");
        SharedPreferencesUtil.INSTANCE.put(Config.INSTANCE.getUSER_ID(), login.getString("id"));
        SharedPreferencesUtil.INSTANCE.put(Config.INSTANCE.getUSER_TOKEN(), login.getString("token"));
        AccountAndSecurityAct a = account();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llWechat).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llMobile).getVisibility());
        assertEquals("微信用户1", text(a, R.id.tvName));
    }

    @Test
    public void signOutClearsSessionAndAsksForLogin() throws Exception {
        signedIn("13800000024");
        AccountAndSecurityAct a = account();
        assertEquals("138****0024", text(a, R.id.tvPhoneNumber));
        click(a.findViewById(R.id.btnSignOut));
        View d = ProfileTest.dialog(a, CommonDialog.class);
        assertEquals("确定退出登录？", ((TextView) d.findViewById(R.id.tvTitle)).getText().toString());
        click(d.findViewById(R.id.btnPositive));
        assertEquals("", userId());
        follow(LoginAct.class);
        follow(MainActivity.class);
    }

    @Test
    public void cancelledAccountIsGoneAndLoginIsAsked() throws Exception {
        String[] me = signedIn("13800000025");
        click(account().findViewById(R.id.btnAccountAndSecurity));
        click(follow(AccountSecurityCenterAct.class).findViewById(R.id.btnLogout));
        ConfirmLogoutAct a = follow(ConfirmLogoutAct.class);
        click(a.findViewById(R.id.btnLogout));
        click(ProfileTest.dialog(a, CommonDialog.class).findViewById(R.id.btnPositive));
        waitFor(() -> userId().isEmpty());
        assertEquals(2, call("drhua.ashx/", "operationCode", "GetUserInfo", "userId", me[0], "userToken", me[1]).getInt("code"));
        // home is singleTask and still open: the intent brings that one back, no fresh one starts
        Application app = ApplicationProvider.getApplicationContext();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        follow(LoginAct.class);
    }

    @Test
    public void changePhoneScreensClearTheirFields() {
        click(start(ChangeMobileAct.class).findViewById(R.id.btnNext));
        VerifyOriginalMobileAct a = follow(VerifyOriginalMobileAct.class);
        for (int[] ids : new int[][] {{R.id.edtMobile, R.id.btnClearMobile}, {R.id.edtPassword, R.id.btnClearPassword}}) {
            EditText field = a.findViewById(ids[0]);
            field.setText("1380");
            assertEquals(View.VISIBLE, a.findViewById(ids[1]).getVisibility());
            click(a.findViewById(ids[1]));
            assertEquals("", field.getText().toString());
            assertEquals(View.GONE, a.findViewById(ids[1]).getVisibility());
        }
        BindMobileAct bind = start(BindMobileAct.class);
        ((EditText) bind.findViewById(R.id.edtMobile)).setText(" ");
        assertEquals(View.GONE, bind.findViewById(R.id.btnClearMobile).getVisibility());
        ((EditText) bind.findViewById(R.id.edtMobile)).setText("138");
        assertEquals(View.VISIBLE, bind.findViewById(R.id.btnClearMobile).getVisibility());
    }
}
