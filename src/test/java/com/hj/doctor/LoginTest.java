/*
 * Covers signing in and account setup across the login screens. It tests phone-and-password login
 * with its input checks, WeChat login by feeding the app a built auth answer, and registration and
 * reset through the SMS code and set-password screens. It also tests code and password errors and
 * the user agreement page. The tests read SMS codes and forms from the server, and the token and
 * user id the app stored via SharedPreferencesUtil. A new password is confirmed by a direct
 * UserPhoneLogin call, whose code is 0 when accepted and 1 when refused. await() waits for
 * hand-overs that follow a server reply.
 */
package com.hj.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.hj.doctor.base.GlobalValues;
import com.hj.doctor.function.login.ForgetPasswordAct;
import com.hj.doctor.function.login.LoginAct;
import com.hj.doctor.function.login.RegisterAct;
import com.hj.doctor.function.login.SetPasswordAct;
import com.hj.doctor.function.login.VerificationCodeAct;
import com.hj.doctor.function.main.CommonWebviewAct;
import com.hj.doctor.function.main.MainActivity;
import com.hj.doctor.utils.Config;
import com.hj.doctor.utils.SharedPreferencesUtil;
import com.hj.doctor.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class LoginTest extends AppTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private static final GlobalValues.Companion G = GlobalValues.Companion;

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the app to start its next screen, of the given class, and starts it. */
    private <T extends Activity> T await(Class<T> cls) {
        // peek does not consume the intent, so follow can still take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return follow(cls);
    }

    /** A registered user (password secret1) with no session on this phone. */
    private void registered(String phone) throws Exception {
        signedIn(phone);
        // Clearing the app's preferences removes this phone's session, while the account stays on
        // the server.
        SharedPreferencesUtil.INSTANCE.clear();
    }

    private int login(String phone, String password) throws Exception {
        return call("drhua.ashx/", "operationCode", "UserPhoneLogin", "userRegPhoneNum", phone, "userRegPsw", password).getInt("code");
    }

    private static String session() {
        return SharedPreferencesUtil.INSTANCE.getString(Config.INSTANCE.getUSER_TOKEN());
    }

    @Test
    public void phoneLoginSignsInAndHomeReloads() throws Exception {
        registered("13800000001");
        // With the protocol already accepted, the home screen goes straight to login for a user
        // without a session.
        app.getSharedPreferences("loginToken", Context.MODE_PRIVATE).edit().putBoolean("isFirstLoadUserProtocol", false).commit();
        start(MainActivity.class);
        LoginAct login = follow(LoginAct.class);
        click(login.findViewById(R.id.btnLogin));
        // An empty number is caught locally, before any request.
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.edtMobile, "13800000001");
        type(login, R.id.edtPassword, "12345");
        click(login.findViewById(R.id.btnLogin));
        // Five characters fall short of the 6–20 range and are refused locally.
        assertEquals("请输入6-20位密码", toast());
        type(login, R.id.edtPassword, "secret2");
        click(login.findViewById(R.id.btnLogin));
        // A well-formed but wrong password reaches the server, and its message is shown.
        waitForToast("密码错误");

        type(login, R.id.edtPassword, "secret1");
        click(login.findViewById(R.id.btnLogin));
        // A successful login closes the login screen. The home screen then reloads, requesting
        // GetPlantList.
        waitFor(login::isFinishing);
        assertEquals("用户0001", G.getUserInfo().getUserName());
        assertTrue(!session().isEmpty());
        waitFor(() -> server.operations().contains("GetPlantList"));
    }

    @Test
    public void wechatLoginSignsIn() throws Exception {
        installWeChat();

        LoginAct login = start(LoginAct.class);
        click(login.findViewById(R.id.btnWechat));
        // The app's auth request goes to the WeChat package with command type 1 and the
        // snsapi_userinfo scope.
        Intent req = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals(1, req.getIntExtra("_wxapi_command_type", 0));
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"));

        // WeChat answers: the user allowed the sign-in.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=x";
        int ver = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        // The checksum is computed from the same content, SDK version and package passed in the
        // extras, so the entry activity accepts the answer as coming from the client.
        start(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", ver).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, ver, "com.tencent.mm")));
        waitFor(login::isFinishing);
        // The code from the answer is forwarded as the WeiXinLogin form's code.
        assertEquals("wx-code-1", server.lastForm("WeiXinLogin").get("code"));
        assertEquals("微信用户1", G.getUserInfo().getUserName());
        // The stored session is the token the app then sent with GetUserInfo.
        assertEquals(server.lastForm("GetUserInfo").get("userToken"), session());
    }

    @Test
    public void registerWithSmsCodeSignsIn() throws Exception {
        LoginAct login = start(LoginAct.class);
        click(login.findViewById(R.id.btnRegister));
        RegisterAct register = follow(RegisterAct.class);
        type(register, R.id.edtMobile, "13800000003");
        click(register.findViewById(R.id.btnNext));
        // The agreement check comes before the number check: a valid number is still refused while
        // the box is unchecked.
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", toast());
        ((CheckBox) register.findViewById(R.id.cbAgreement)).setChecked(true);
        // The number is refused by the local format check.
        type(register, R.id.edtMobile, "12800000003");
        click(register.findViewById(R.id.btnNext));
        assertEquals("请输入正确的手机号", toast());

        type(register, R.id.edtMobile, "13800000003");
        click(register.findViewById(R.id.btnNext));
        codeAndPassword("13800000003", "secret3");
        await(MainActivity.class);
        // The new account's user id, "1", is stored as the session's user id.
        assertEquals("1", SharedPreferencesUtil.INSTANCE.getString(Config.INSTANCE.getUSER_ID()));
        assertEquals(0, login("13800000003", "secret3"));
    }

    /** The shared steps: the SMS code the server sent, then the new password. */
    private void codeAndPassword(String phone, String newPassword) {
        VerificationCodeAct code = await(VerificationCodeAct.class);
        // lastCode gives the code the server issued for that number, as if read from the SMS.
        type(code, R.id.edtVerificationCode, server.lastCode(phone));
        click(code.findViewById(R.id.btnNext));
        SetPasswordAct password = follow(SetPasswordAct.class);
        type(password, R.id.edtPassword, newPassword);
        click(password.findViewById(R.id.btnNext));
    }

    @Test
    public void resetPasswordWithSmsCode() throws Exception {
        registered("13800000004");
        LoginAct login = start(LoginAct.class);
        click(login.findViewById(R.id.btnForgetPassword));
        ForgetPasswordAct forget = follow(ForgetPasswordAct.class);
        // Ten digits are refused locally.
        type(forget, R.id.edtMobile, "1380000000");
        click(forget.findViewById(R.id.btnNext));
        assertEquals("请输入正确的手机号", toast());
        type(forget, R.id.edtMobile, "13800000004");
        click(forget.findViewById(R.id.btnNext));
        codeAndPassword("13800000004", "secret4");
        // After a reset the app returns to login rather than home.
        await(LoginAct.class);
        assertEquals(0, login("13800000004", "secret4"));
        // The old password is now refused with code 1.
        assertEquals(1, login("13800000004", "secret1"));
    }

    @Test
    public void smsCodeAndPasswordMistakesAreRefused() throws Exception {
        String phone = "13800000005";
        // The code is requested directly from the server. The screen is then started with the
        // bundle that identifies a registration for this number.
        call("drhua.ashx/", "operationCode", "UserPhoneRegGetCheckCode", "userRegPhoneNum", phone);
        Bundle bundle = new Bundle();
        bundle.putString(G.getPHONE_NUMBER(), phone);
        bundle.putInt(G.getSET_PWD_TYPE(), G.getSetPwdTypeRegister());
        VerificationCodeAct code = start(VerificationCodeAct.class,
                new Intent(app, VerificationCodeAct.class).putExtra(G.getBundle(), bundle));
        // Five digits are refused locally.
        type(code, R.id.edtVerificationCode, "12345");
        click(code.findViewById(R.id.btnNext));
        assertEquals("请输入正确的验证码", toast());

        // Resending is locked for a minute, then sends a new code.
        click(code.findViewById(R.id.btnSendAgain));
        // The first resend click during the lock sends nothing, so the only operation so far is
        // the direct request. Advancing 60 s ends the lock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, server.operations().size());
        click(code.findViewById(R.id.btnSendAgain));
        waitFor(() -> server.operations().size() == 2);

        // Turns the issued code into a wrong six-digit one: "123456" becomes "123457" and "999999"
        // wraps to "000000". %06d keeps leading zeros.
        String wrong = String.format("%06d", (Integer.parseInt(server.lastCode(phone)) + 1) % 1000000);
        type(code, R.id.edtVerificationCode, wrong);
        click(code.findViewById(R.id.btnNext));
        // A six-digit code passes the local check, and the screen moves on. The server refuses it
        // only when the password step submits.
        SetPasswordAct password = follow(SetPasswordAct.class);
        type(password, R.id.edtPassword, "12345");
        click(password.findViewById(R.id.btnNext));
        assertEquals("请输入6-20位密码", toast());
        type(password, R.id.edtPassword, "secret5");
        click(password.findViewById(R.id.btnNext));
        waitForToast("验证码错误");
    }

    @Test
    public void registerOpensUserAgreement() throws Exception {
        RegisterAct register = start(RegisterAct.class);
        click(register.findViewById(R.id.btnUserAgreement));
        CommonWebviewAct page = follow(CommonWebviewAct.class);
        assertEquals("用户协议", text(page, R.id.tvTitle));
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:android_asset/DrFlowerUsePact.html", url);
        // Stripping the prefix leaves the asset path "DrFlowerUsePact.html", whose title is then
        // checked.
        try (InputStream in = app.getAssets().open(url.substring("file:android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>用户协议</title>"));
        }
    }
}
