/*
 * Drives the device flows through real screens under Robolectric. sensor() turns on the shadow
 * Bluetooth adapter, puts the app's BLE controller into GlobalValues and returns the remote device
 * for MAC. scanFinds() waits for the app's LE scan to register, hands it that device and advances
 * the main looper so the scan's timeout runs. Each test signs a user in, with userWithDevice also
 * binding MAC on the server, opens the home screen through home() and clicks through adding,
 * finding or deleting the device. It then checks both the screens and the forms the server
 * received. closeSensor closes the shared BleController connection after every test.
 */
package com.hj.doctor;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.hj.doctor.base.GlobalValues;
import com.hj.doctor.base.GlobalValues.Companion.ConnStatus;
import com.hj.doctor.function.bluetooth.BleController;
import com.hj.doctor.function.main.AddDeviceActivity;
import com.hj.doctor.function.main.MainActivity;
import com.hj.doctor.function.userinfo.UserInfoAct;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;
import java.util.UUID;

/** Adding and deleting the device, and the device part of the home screen. */
public class DeviceTest extends AppTest {
    /**
     * The Bluetooth address of the shadow device and the mac value the server must receive. Its
     * last five characters, "2E:34", reappear in the device name the personal center shows.
     */
    static final String MAC = "A4:C1:38:54:2E:34";

    static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    @After
    public void closeSensor() {
        BleController.getInstance().CloseBleConn();
    }

    /** Bluetooth on; the sensor in reach, answering a connect when answers. */
    static BluetoothDevice sensor(boolean answers) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Stored before any screen starts, since these tests open MainActivity directly instead of
        // going through the launch screen.
        GlobalValues.Companion.setMBleController(BleController.getInstance().initble(app())); // as the launch screen does
        BluetoothDevice d = adapter.getRemoteDevice(MAC);
        shadowOf(d).setName("Ai-Thinker");
        // Only when answers is true does a connect attempt get a GATT with the service and
        // characteristic below, plus a connection notification. Every test in this class passes
        // false, so they depend on scan results alone.
        if (answers) {
            BluetoothGattService svc = new BluetoothGattService(
                    UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            svc.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            // Runs on each GATT connect to this device: the service is made discoverable first, so
            // a service discovery after the connect notification can find it.
            shadowOf(d).setGattConnectionInterceptor(g -> {
                shadowOf(g).addDiscoverableService(svc);
                shadowOf(g).notifyConnection(MAC);
            });
        }
        return d;
    }

    /** Once a scan runs, the sensor answers it (when given) and the scan ends after ms. */
    static void scanFinds(BluetoothDevice d, long ms) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // An LE scan callback must be registered before the device is fed in, or there would be
        // nothing to deliver it to.
        waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // getSingleLeScanCallback expects exactly one registered callback. It is called with RSSI
        // -60 and an empty scan record, and a null d skips this so the scan finds nothing.
        if (d != null) shadowOf(adapter).getSingleLeScanCallback().onLeScan(d, -60, new byte[0]);
        // Advancing the main looper's clock by ms lets the app's scan timeout fire: 10_000 in the
        // add flows, 3000 on the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static boolean visible(Activity a, int id) {
        View v = a.findViewById(id);
        // A view that is absent, for example an include not in the current layout, counts as not
        // visible rather than failing.
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** The home screen of a signed-in user who agreed to the protocol before. */
    static MainActivity home(AppTest t) {
        // commit() rather than apply() writes the flag synchronously, so MainActivity already
        // reads it as false when it starts.
        app().getSharedPreferences("loginToken", Context.MODE_PRIVATE).edit().putBoolean("isFirstLoadUserProtocol", false).commit();
        return t.start(MainActivity.class);
    }

    String[] userWithDevice() throws Exception {
        // u[0] is the user id and u[1] the token, as the AddDevice call passes them.
        String[] u = signedIn("13800000001");
        call("drhua.ashx/", "operationCode", "AddDevice", "mac", MAC, "userId", u[0], "userToken", u[1]);
        return u;
    }

    @Test
    public void addDeviceFromHome() throws Exception {
        signedIn("13800000001");
        BluetoothDevice d = sensor(false);
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        MainActivity main = home(this);
        click(main.findViewById(R.id.line_no_add_equipment));
        AddDeviceActivity add = follow(AddDeviceActivity.class);
        // With the server property pointed at port 1 on loopback, the save request after the scan
        // fails, and the screen shows its failure view with a retry.
        System.setProperty("doctor.server", "http://127.0.0.1:1/");   // the device can't be saved: retry is offered
        scanFinds(d, 10_000);
        waitFor(() -> visible(add, R.id.include_add_device_scanning_failed));
        // Restored before the retry so the second save reaches the real server.
        System.setProperty("doctor.server", base);
        click(add.findViewById(R.id.tv_retry));
        scanFinds(d, 10_000);
        waitFor(() -> visible(add, R.id.include_add_device_success));
        assertEquals(MAC, server.lastForm("AddDevice").get("mac"));
        // The app keeps the device id returned by the server in GlobalValues.
        assertEquals("1", GlobalValues.Companion.getGBTDevId());
        waitFor(() -> visible(main, R.id.line_has_added_equipment));
    }

    @Test
    public void noSensorFoundFromPersonalCenter() throws Exception {
        signedIn("13800000001");
        sensor(false);
        click(home(this).findViewById(R.id.iv_my_profile));
        UserInfoAct me = follow(UserInfoAct.class);
        click(me.findViewById(R.id.btnAddEquipment));
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(me).getLastRequestedPermission().requestedPermissions[0]);
        // Simulates the user denying the location request: -1 is PackageManager.PERMISSION_DENIED.
        me.onRequestPermissionsResult(9627, new String[] {ACCESS_FINE_LOCATION}, new int[] {-1});
        assertEquals("请授予必要的权限", toast());
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        click(me.findViewById(R.id.btnAddEquipment));
        AddDeviceActivity add = follow(AddDeviceActivity.class);
        // No device answers, so after 10 s the scan ends empty, a "no device found" toast appears
        // and no AddDevice form reaches the server.
        scanFinds(null, 10_000);
        assertEquals("未搜索到设备", toast());
        assertTrue(visible(add, R.id.include_add_device_scanning_failed));
        assertNull(server.lastForm("AddDevice"));
    }

    @Test
    public void homeShowsBoundDevice() throws Exception {
        String[] u = userWithDevice();
        // Adds a plant for the user. The test then expects the include_tmlf panel visible next to
        // the device row.
        call("drhua.ashx/", "operationCode", "AddPlant", "plantName", "绿萝", "imageId", "", "userId", u[0], "userToken", u[1]);
        BluetoothDevice d = sensor(false);
        MainActivity main = home(this);
        // The home screen scans for the bound MAC. Answering it lets the app record the MAC and a
        // connected status.
        scanFinds(d, 3000);
        assertEquals(MAC, GlobalValues.Companion.getGBTDevMac());
        assertEquals(ConnStatus.HAS_BT_CONECTED, GlobalValues.Companion.getBBTConnectStatus());
        assertTrue(visible(main, R.id.line_has_added_equipment) && visible(main, R.id.include_tmlf));
        assertFalse(visible(main, R.id.line_no_add_equipment));
    }

    @Test
    public void deleteDeviceFromPersonalCenter() throws Exception {
        String[] u = userWithDevice();
        BluetoothDevice d = sensor(false);
        MainActivity main = home(this);
        scanFinds(d, 3000);
        click(main.findViewById(R.id.iv_my_profile));
        UserInfoAct me = follow(UserInfoAct.class);
        // The name is a fixed prefix plus the MAC's last five characters: "A4:C1:38:54:2E:34"
        // gives "花草体检仪2E:34". Polled, because the device info arrives from the server.
        waitFor(() -> "花草体检仪2E:34".equals(text(me, R.id.tvEquipmentName)));
        me.findViewById(R.id.btnEquipment).performLongClick();
        // idle() lets the dialog's fragment transaction commit before it is looked up by tag.
        idle();
        DialogFragment dlg = (DialogFragment) me.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        assertEquals("确定删除蓝牙设备？", ((TextView) dlg.requireView().findViewById(R.id.tvTitle)).getText().toString());
        click(dlg.requireView().findViewById(R.id.btnPositive));
        waitFor(() -> visible(me, R.id.clEmptyEquipment));
        assertFalse(visible(me, R.id.btnEquipment));
        // GetDeviceInfo now answers code 1 instead of 0, so the binding is gone on the server as
        // well.
        assertEquals(1, call("drhua.ashx/", "operationCode", "GetDeviceInfo", "userId", u[0], "userToken", u[1]).getInt("code"));
        // The home screen, still alive under the personal center, switches back to its no-device
        // view.
        waitFor(() -> visible(main, R.id.line_no_add_equipment));
    }
}
