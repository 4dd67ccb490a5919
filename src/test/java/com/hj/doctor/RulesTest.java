/*
 * Checks the contracts the app's requests rest on: the form a BaseParameter posts, how
 * HttpRequest.postMap splits a server answer between onSuccess and onFail, and three GlobalValues
 * helpers. post() turns each callback into one string, so the envelope cases compare as plain
 * text.
 */
package com.hj.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.hj.doctor.base.GlobalValues;
import com.hj.doctor.httpUtils.BaseParameter;
import com.hj.doctor.httpUtils.HttpRequest;
import com.hj.doctor.httpUtils.ResponseCallBack;
import com.hj.doctor.param.GetQuestionListParam;
import com.hj.doctor.param.GetFeedbackUnreadCountParam;
import com.hj.doctor.param.GetVersionInfoParam;
import com.hj.doctor.param.PhoneLoginParam;
import com.hj.doctor.param.SetUserFeedbackParam;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;

/** Rules the jobs rest on: the request form, the server envelope, GlobalValues' helpers. */
public class RulesTest extends AppTest {
    /**
     * Kotlin's companion object seen from Java; its session setters are global state that later
     * forms read.
     */
    private static final GlobalValues.Companion G = GlobalValues.Companion;

    @Test
    public void formHasOperationDeclaredFieldsAndSession() {
        PhoneLoginParam login = new PhoneLoginParam("13800000001", "secret1");   // clientId stays empty
        // No clientId key is expected, so an empty field stays out of the form; the second form
        // takes userId and userToken from the values set just above it.
        assertEquals(Map.of("operationCode", "UserPhoneLogin", "userRegPhoneNum", "13800000001", "userRegPsw", "secret1"),
                login.parseParamToHashMap());
        G.setUserLoginId("4");
        G.setUserLoginToken("tk4");
        assertEquals(Map.of("operationCode", "GetVersionInfo", "userId", "4", "userToken", "tk4"),
                new GetVersionInfoParam().parseParamToHashMap());
    }

    @Test
    public void envelopeGivesPayloadOrCodeAndMessageOnMainThread() throws Exception {
        // substring(3) drops "ok:"; a callback off the main thread would add "OFF MAIN " in front
        // and make the JSON parse fail.
        JSONObject version = new JSONObject(post(new GetVersionInfoParam()).substring(3));
        assertTrue(version.has("versionName"));
        JSONArray questions = new JSONArray(post(new GetQuestionListParam()).substring(3));
        assertTrue(questions.getJSONObject(0).has("title"));
        // A refusal comes through onFail as the server's code and message.
        assertEquals("1:该手机号未注册", post(new PhoneLoginParam("13900000000", "secret1")));
        String[] user = signedIn("13800000002");
        G.setUserLoginId(user[0]);
        G.setUserLoginToken(user[1]);
        assertEquals("ok:", post(new SetUserFeedbackParam("叶子发黄")));   // no data
        assertEquals("ok:0", post(new GetFeedbackUnreadCountParam()));    // a bare value
        G.setUserLoginToken("stale");
        assertEquals("2:登录已失效，请重新登录", post(new GetFeedbackUnreadCountParam()));
        int closed;
        // Port 0 picks a free port and try-with-resources closes it again, so nothing listens
        // there when the request goes out.
        try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
        System.setProperty("doctor.server", "http://127.0.0.1:" + closed + "/");
        String down = post(new GetVersionInfoParam());
        // length > 3 means a message follows "-1:".
        assertTrue(down, down.startsWith("-1:") && down.length() > 3);
    }

    @Test
    public void crcIsModbusLowByteFirst() {
        // Lower-case hex with the low byte first: 0x4B37 gives "37" then "4b".
        assertEquals("374b", G.Make_CRC("123456789".getBytes(StandardCharsets.US_ASCII)));   // the CRC-16/MODBUS check value 0x4B37
        assertEquals("7f08", G.Make_CRC(new byte[] {(byte) 0xE1}));   // 0x087F
        // Both digits of each byte are kept, so a zero byte shows as "00".
        assertEquals("ff00", G.Make_CRC(new byte[] {(byte) 0xFF}));   // 0x00FF
        assertEquals("0800", G.Make_CRC(new byte[] {(byte) 0xE1, 0x7F}));   // 0x0008
    }

    @Test
    public void dateIsTodayAsYearMonthDay() {
        // Reading the date before and after the call keeps the test passing when midnight falls
        // between the two readings.
        String before = LocalDate.now().toString();
        String today = G.getCurYearMonthDay2();
        assertTrue(today, today.equals(before) || today.equals(LocalDate.now().toString()));
    }

    @Test
    public void textDecodesOnlyItsFiveEntities() {
        // &nbsp; becomes a plain space, and &amp; is left as written.
        assertEquals("<i>Ficus</i> \"elastica\" 'x' &amp;", G.htmlToString3("&lt;i&gt;Ficus&lt;/i&gt;&nbsp;&quot;elastica&quot; &apos;x&apos; &amp;"));
        assertEquals("", G.htmlToString3(""));
    }

    /** Posts the form with HttpRequest; answers "ok:payload" or "code:message", marked if off the main thread. */
    private static String post(BaseParameter param) {
        // One slot, because the anonymous callback can't assign a local variable; waitFor polls
        // until a callback fills it.
        String[] answer = new String[1];
        HttpRequest.INSTANCE.postMap(ApplicationProvider.getApplicationContext(), param, new ResponseCallBack() {
            @Override public void onSuccess(String response) { answer[0] = thread() + "ok:" + response; }
            @Override public void onFail(int code, String message) { answer[0] = thread() + code + ":" + message; }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private static String thread() {
        return Looper.myLooper() == Looper.getMainLooper() ? "" : "OFF MAIN ";
    }
}
