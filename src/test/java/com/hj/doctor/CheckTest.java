package com.hj.doctor;

import static com.hj.doctor.DeviceTest.app;
import static com.hj.doctor.DeviceTest.home;
import static com.hj.doctor.DeviceTest.scanFinds;
import static com.hj.doctor.DeviceTest.sensor;
import static com.hj.doctor.DeviceTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import com.hj.doctor.base.GlobalValues;
import com.hj.doctor.function.bluetooth.BleController;
import com.hj.doctor.function.main.MainActivity;
import com.hj.doctor.function.main.PlantCheckingActivity;
import com.hj.doctor.function.main.PlantDetailReportActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Checking a plant with the sensor, and how the screen reads the sensor's report. */
public class CheckTest extends AppTest {
    /** vol 300, T -5, L 20000, M1 500, M2 120, EC 900, ver 2; big-endian, signed. */
    static final byte[] REPORT = {0x01, 0x0F, 0x01, 0x2C, (byte) 0xFF, (byte) 0xFB, 0x4E, 0x20,
            0x01, (byte) 0xF4, 0x00, 0x78, 0x03, (byte) 0x84, 0x02};
    String[] user;

    @After
    public void closeSensor() {
        BleController.getInstance().CloseBleConn();
    }

    /** A signed-in user with one plant "绿萝" (id 1), and the sensor bound when withDevice. */
    void user(boolean withDevice) throws Exception {
        user = signedIn("13800000002");
        if (withDevice) call("drhua.ashx/", "operationCode", "AddDevice", "mac", DeviceTest.MAC, "userId", user[0], "userToken", user[1]);
        call("drhua.ashx/", "operationCode", "AddPlant", "plantName", "绿萝", "imageId", "", "userId", user[0], "userToken", user[1]);
    }

    /** A view of the home screen's first plant row. */
    static View row(MainActivity m, int id) {
        RecyclerView rv = m.findViewById(R.id.rv_plant_detail);
        waitFor(() -> {
            rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            return rv.getChildCount() > 0;
        });
        return rv.getChildAt(0).findViewById(id);
    }

    /** The home screen finds the bound sensor, then the user taps the first row's check button. */
    PlantCheckingActivity checkFromHome(BluetoothDevice d) {
        MainActivity m = home(this);
        scanFinds(d, 3000);
        click(row(m, R.id.line_check_or_recheck));
        return follow(PlantCheckingActivity.class);
    }

    /** The sensor, once sent 0102AABB, answers with the report. */
    static void answer(BluetoothDevice d, byte[] report) {
        List<BluetoothGatt> gatts = shadowOf(d).getBluetoothGatts();
        BluetoothGatt g = gatts.get(gatts.size() - 1);
        waitFor(() -> Arrays.equals(new byte[] {0x01, 0x02, (byte) 0xAA, (byte) 0xBB}, shadowOf(g).getLatestWrittenBytes()));
        shadowOf(g).getGattCallback().onCharacteristicChanged(g, g.getServices().get(0).getCharacteristics().get(0), report);
        idle();
    }

    @Test
    public void checkPlantFromHome() throws Exception {
        user(true);
        BluetoothDevice d = sensor(true);
        PlantCheckingActivity c = checkFromHome(d);
        answer(d, Arrays.copyOf(REPORT, 14));  // a short packet is dropped
        Thread.sleep(1500);
        idle();
        assertNull(server.lastForm("PlantTestStart"));
        answer(d, REPORT);
        waitFor(() -> server.lastForm("PlantTestStart") != null);
        Map<String, String> f = server.lastForm("PlantTestStart");
        assertEquals("1 -5 20000 380 900 300 2", String.join(" ", f.get("plant_id"), f.get("temperature"), f.get("light"),
                f.get("moisture"), f.get("ec"), f.get("electricity"), f.get("deviceVersion")));
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        PlantDetailReportActivity report = follow(PlantDetailReportActivity.class);
        waitFor(() -> "380".equals(text(report, R.id.tv_M_value)));
        assertTrue(c.isFinishing());
    }

    @Test
    public void silentSensorTimesOutAfterThreeTries() throws Exception {
        user(true);
        BluetoothDevice d = sensor(false);
        PlantCheckingActivity c = checkFromHome(d);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(3, shadowOf(d).getBluetoothGatts().size());
        Thread.sleep(10_000);  // the screen gives up after 15 s of real time
        waitFor(() -> visible(c, R.id.line_check_failed));
        assertEquals(c.getString(R.string.checking_failed_reason1), text(c, R.id.tv_failed_reason));
        click(c.findViewById(R.id.tv_reconnect));
        assertTrue(visible(c, R.id.line_check_scaning) && !visible(c, R.id.line_check_failed));
        assertEquals(4, shadowOf(d).getBluetoothGatts().size());
    }

    /** Opens the checking screen as the report's recheck does, for a plant id. */
    PlantCheckingActivity recheck(String plantId) {
        Bundle b = new Bundle();
        b.putString("plant_id", plantId);
        b.putInt("input_type", 2);
        return start(PlantCheckingActivity.class, new Intent(app(), PlantCheckingActivity.class).putExtra(GlobalValues.Companion.getBundle(), b));
    }

    @Test
    public void uploadAnswersFromServer() throws Exception {
        user(true);
        BluetoothDevice d = sensor(true);
        home(this);
        scanFinds(d, 3000);
        PlantCheckingActivity c = recheck("9");  // a plant the server doesn't know: refused
        answer(d, REPORT);
        waitFor(() -> visible(c, R.id.line_check_failed));
        assertEquals(c.getString(R.string.checking_failed_reason2), text(c, R.id.tv_failed_reason));

        PlantCheckingActivity ok = recheck("1");  // recheck: the report screen is told, none opens
        answer(d, REPORT);
        waitFor(ok::isFinishing);
        assertNull(shadowOf(app()).getNextStartedActivity());

        PlantCheckingActivity same = recheck("1");  // the same reading again: code 3
        answer(d, REPORT);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_new_plant_data));
        assertTrue(same.isFinishing());
    }

    @Test
    public void noDeviceAsksToAddOne() throws Exception {
        user(false);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        MainActivity m = home(this);
        View check = row(m, R.id.line_check_or_recheck);
        click(check);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(m).getNextStartedActivity().getAction());
        shadowOf(adapter).setEnabled(true);
        click(check);
        assertEquals("请先添加设备", toast());
        assertNull(shadowOf(m).getNextStartedActivity());
    }
}
