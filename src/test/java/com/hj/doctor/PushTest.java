/*
 * Tests the push registration paths by starting the app's push services directly in place of the
 * push SDKs. A client id reported through the first service must be stored and then sent with a
 * phone login. A token given to the token service must set the register id and type.
 */
package com.hj.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.example.pushmodule.PushUtils;
import com.hj.doctor.base.GlobalValues;
import com.hj.doctor.function.login.LoginAct;
import com.hj.doctor.getui.demo.DemoIntentService;
import com.hj.doctor.getui.demo.DemoPushService;
import com.hj.doctor.receiver.HuaweiService;
import com.hj.doctor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Getui push and Huawei push: the test plays the push SDKs. */
public class PushTest extends AppTest {

    @Test
    public void getuiClientIdIsSentWithPhoneLogin() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        GlobalValues.Companion.setGTClientid("");
        // Starting the push service makes it start further services. Each one is run in turn
        // through the intent service until none are left, and the client id is taken from
        // whichever event carries it.
        Robolectric.buildService(DemoPushService.class).create().startCommand(0, 1);
        String cid = null;
        for (Intent event; (event = shadowOf(app).getNextStartedService()) != null; ) {
            if (event.hasExtra("clientid")) cid = event.getStringExtra("clientid");
            Robolectric.buildService(DemoIntentService.class, event).create().startCommand(0, 1);
        }
        assertNotNull(cid);
        assertEquals(cid, GlobalValues.Companion.getGTClientid());
        signedIn("13800000031");
        SharedPreferencesUtil.INSTANCE.clear();
        LoginAct login = start(LoginAct.class);
        ((EditText) login.findViewById(R.id.edtMobile)).setText("13800000031");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("secret1");
        click(login.findViewById(R.id.btnLogin));
        waitFor(login::isFinishing);
        // The client id stored earlier must reach the server in the login form.
        assertEquals(cid, server.lastForm("UserPhoneLogin").get("clientId"));
    }

    @Test
    public void huaweiTokenRegistersHuaweiAsVendor() {
        // Register id and type are static, so they are reset before the services run.
        PushUtils.registerId = "";
        PushUtils.registerType = 0;
        Robolectric.buildService(HuaweiService.class, new Intent().putExtra("token", "")).create().startCommand(0, 1);
        assertEquals(0, PushUtils.registerType);   // an empty token registers nothing
        Robolectric.buildService(HuaweiService.class, new Intent().putExtra("token", "hms-token-1")).create().startCommand(0, 1);
        assertEquals("hms-token-1", PushUtils.registerId);
        // Type 2 records this token service as the registered vendor.
        assertEquals(2, PushUtils.registerType);
    }
}
