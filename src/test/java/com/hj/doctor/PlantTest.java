/*
 * Robolectric tests that drive the app's plant flows against a local test server: photographing
 * and recognizing a plant, saving it with its uploaded photo, opening the encyclopedia page, and
 * renaming and deleting plants from the home list. PlantSteps holds the steps shared with the
 * report tests. login() must run before api() and every helper built on it, because api() appends
 * the signed-in user's id and token to each request. The camera steps chain camera(), then
 * shoot(), which answers the capture request CameraAct started and follows on to the identify
 * screen. Helpers such as started() and row() poll until the app's asynchronous work has shown up.
 */
package com.hj.doctor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.hj.doctor.base.GlobalValues;
import com.hj.doctor.function.camera.CameraAct;
import com.hj.doctor.function.main.AddPlantActivity;
import com.hj.doctor.function.main.CommonWebviewAct;
import com.hj.doctor.function.main.MainActivity;
import com.hj.doctor.function.main.RecognizeFlowerResultActivity;
import com.hj.doctor.identify.IdentifyFlowerAct;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Steps shared by PlantTest and ReportTest: a signed-in user, plants and reports on the server, the camera. */
abstract class PlantSteps extends AppTest {
    /**
     * Id and token of the signed-in user, as returned by signedIn: index 0 is sent as userId and
     * index 1 as userToken.
     */
    String[] user;

    /**
     * FileProvider keeps a static cache of path strategies per authority, and that cache outlives
     * a single test. Clearing it before each test makes file URIs resolve against the current
     * test's app directories.
     */
    @Before
    public void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** A user signed in as a login leaves it, past the first-launch protocol dialog. */
    void login() throws Exception {
        // signedIn creates the account on the test server and returns its id and token. Copying
        // them into GlobalValues makes screens started afterwards act for this user.
        user = signedIn("13800000001");
        GlobalValues.Companion.setUserLoginId(user[0]);
        GlobalValues.Companion.setUserLoginToken(user[1]);
        // commit() writes synchronously, so the flag is already false when the next activity
        // decides whether to show the protocol dialog.
        app().getSharedPreferences("loginToken", Context.MODE_PRIVATE).edit().putBoolean("isFirstLoadUserProtocol", false).commit();
    }

    /**
     * Sends one drhua.ashx request with the given name/value pairs plus the user's credentials,
     * and returns the response's data field as a string. For example, six arguments give a
     * ten-slot array: slots 0 to 5 are copied, slots 6 and 7 hold userId and its value, and slots
     * 8 and 9 hold userToken and its value. login() must have set user first.
     */
    String api(String... keyValues) throws Exception {
        String[] kv = new String[keyValues.length + 4];
        System.arraycopy(keyValues, 0, kv, 0, keyValues.length);
        kv[keyValues.length] = "userId"; kv[keyValues.length + 1] = user[0];
        kv[keyValues.length + 2] = "userToken"; kv[keyValues.length + 3] = user[1];
        return call("drhua.ashx/", kv).get("data").toString();
    }

    String addPlant(String name) throws Exception {
        // Callers use the returned data as the new plant's id.
        return api("operationCode", "AddPlant", "plantName", name, "imageId", "");
    }

    /** A sensor check of the plant, uploaded as the app does after a check. */
    void check(String plantId, String t, String m, String l, String ec) throws Exception {
        // electricity and deviceVersion are fixed, so only the four readings vary between tests.
        api("operationCode", "PlantTestStart", "plant_id", plantId, "temperature", t, "moisture", m, "light", l,
                "ec", ec, "electricity", "300", "deviceVersion", "1");
    }

    JSONArray plants() throws Exception {
        return new JSONArray(api("operationCode", "GetPlantList"));
    }

    /**
     * A small solid green photo, 40 by 30 pixels, encoded at quality 90, used wherever the app
     * needs real JPEG bytes.
     */
    static byte[] jpeg() {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Plays the system camera for CameraAct: writes a photo into the file it asked for, answers OK. */
    IdentifyFlowerAct shoot(CameraAct camera) throws Exception {
        // CameraAct asks for a capture with an output URI. The last path segment of that URI names
        // the file in the activity's cache directory that the test fills with the photo.
        Intent req = shadowOf(camera).getNextStartedActivityForResult().intent;
        Uri out = req.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(new File(camera.getCacheDir(), out.getLastPathSegment()))) {
            f.write(jpeg());
        }
        // No result intent is passed, because the photo travels through the output file. idle()
        // lets the result handling run before the next screen is looked for.
        shadowOf(camera).receiveResult(req, Activity.RESULT_OK, null);
        idle();
        return follow(IdentifyFlowerAct.class);
    }

    CameraAct camera() {
        Bundle b = new Bundle();
        // Type 3 is the value AddPlantActivity passes, as
        // takePhotoOpensTheCameraOnceTheTipIsAccepted checks.
        b.putInt("camera_type", 3);
        return start(CameraAct.class, new Intent(app(), CameraAct.class).putExtra("BUNDLE_KEY", b));
    }

    /** Waits for the app to start an activity of this class (passing over other intents); returns the intent. */
    static Intent started(Class<?> cls) {
        // A one-slot array lets the lambda record the match. Each poll takes the next started
        // intent, so intents for other classes are consumed and dropped along the way.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the app to start an activity of this class, then starts it as Android does. */
    <T extends Activity> T await(Class<T> cls) {
        return start(cls, started(cls));
    }

    /** A view of the dialog fragment the activity shows. */
    static View dialogView(FragmentActivity a, int id) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns a view from the first DialogFragment in the list; if several dialogs are
            // open, the others are not searched.
            if (f instanceof DialogFragment) return f.requireView().findViewById(id);
        }
        throw new AssertionError("no dialog");
    }

    static View latestDialogView(int id) {
        // Covers dialogs shown directly as a Dialog rather than through a fragment, such as the
        // recognition wait dialog.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Row i of the home screen's plant list, once the list shows n rows. */
    static View row(MainActivity home, int n, int i) {
        RecyclerView rv = home.findViewById(R.id.rv_plant_detail);
        // Waiting on the row count lets the list finish loading. With n of 0 it waits for an empty
        // list, and getChildAt then returns null, as deletesAPlant relies on.
        waitFor(() -> rv.getChildCount() == n);
        return rv.getChildAt(i);
    }

    static String rowName(View row) {
        return ((TextView) row.findViewById(R.id.tv_plant_name)).getText().toString();
    }
}

public class PlantTest extends PlantSteps {
    /**
     * Names the recognizer may return for the green test photo; the result field must match one of
     * them exactly.
     */
    static final String KNOWN = "绿萝|吊兰|月季|君子兰|富贵竹|多肉植物";

    /**
     * Intent for the result screen that carries only a plant name, with its plant and sensor ids
     * left empty.
     */
    Intent recognized(String name) {
        return new Intent(app(), RecognizeFlowerResultActivity.class).putExtra("plant_id", "")
                .putExtra("sensor_id", "").putExtra("plant_name", name);
    }

    @Test
    public void takePhotoOpensTheCameraOnceTheTipIsAccepted() {
        // Granting these up front means no runtime permission request stands between the click and
        // the camera.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddPlantActivity a = start(AddPlantActivity.class);
        View go = a.findViewById(R.id.tv_take_photo_and_recognize);
        // The photo button stays disabled until the tip's radio button is checked.
        assertFalse(go.isClickable());
        click(a.findViewById(R.id.radio_choose));
        assertTrue(go.isClickable());
        click(go);
        CameraAct camera = follow(CameraAct.class);
        assertEquals(3, camera.getIntent().getBundleExtra("BUNDLE_KEY").getInt("camera_type"));
        // CameraAct itself hands off to the system capture action.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void recognizesThePhotographedPlant() throws Exception {
        IdentifyFlowerAct identify = shoot(camera());
        click(identify.findViewById(R.id.btnConfirm));
        RecognizeFlowerResultActivity result = await(RecognizeFlowerResultActivity.class);
        assertTrue(text(result, R.id.edit_recognize_result_name).matches(KNOWN));
    }

    @Test
    public void recognitionFailureIsShown() throws Exception {
        // Points recognition at the test server's offline path, so that recognition fails and the
        // wait dialog switches to its failure text.
        System.setProperty("doctor.recognize.url", base + "offline");
        IdentifyFlowerAct identify = shoot(camera());
        click(identify.findViewById(R.id.btnConfirm));
        waitFor(() -> "植物识别失败".equals(((TextView) latestDialogView(R.id.tv_wait_info)).getText().toString()));
        assertEquals("(请检查手机网络或重新识别)", ((TextView) latestDialogView(R.id.tv_wait_failed_reason)).getText().toString());
    }

    @Test
    public void savesTheRecognizedPlantAndAsksForADevice() throws Exception {
        login();
        MainActivity home = start(MainActivity.class);
        waitFor(() -> server.operations().contains("GetDeviceInfo")); // home has shown its empty list
        byte[] photo = jpeg();
        // The result screen uploads the photo held in GlobalValues, so the exact bytes are kept
        // here for comparison with the stored object.
        GlobalValues.Companion.setGBytesImage(photo);
        RecognizeFlowerResultActivity result = start(RecognizeFlowerResultActivity.class, recognized("绿萝"));
        ((EditText) result.findViewById(R.id.edit_recognize_result_name)).setText("我的绿萝");
        System.setProperty("doctor.oss.endpoint", "http://127.0.0.1:1");   // the upload fails, and the button is offered again
        click(result.findViewById(R.id.tv_begin_to_check));
        waitForToast("图片上传失败");
        assertTrue(result.findViewById(R.id.tv_begin_to_check).isClickable());
        // With the endpoint now on the test server the upload succeeds, and because no device has
        // been added the app then asks for one.
        System.setProperty("doctor.oss.endpoint", "http://127.0.0.1:" + server.port());
        click(result.findViewById(R.id.tv_begin_to_check));
        waitForToast("请先添加设备");
        // The stored object's key is the file name at the end of the ossUrl the app registered,
        // placed under the plant-images path.
        String url = server.lastForm("AddImageToDB").get("ossUrl");
        assertArrayEquals(photo, server.object("/plant-images" + url.substring(url.lastIndexOf('/'))));
        assertEquals("我的绿萝", plants().getJSONObject(0).getString("plantName"));
        // The plant must point at the registered image, which gets id 1 here.
        assertEquals("1", plants().getJSONObject(0).getString("plantImageId"));
        assertTrue(result.isFinishing());
        // The home screen reloads its list after the save and shows the new name in its only row.
        assertEquals("我的绿萝", rowName(row(home, 1, 0)));
    }

    @Test
    public void encyclopediaOpensThePlantsPage() {
        RecognizeFlowerResultActivity result = start(RecognizeFlowerResultActivity.class, recognized("绿萝"));
        click(result.findViewById(R.id.text_plant_in_detail));
        // The plant name goes into the name query parameter, percent-encoded as UTF-8.
        assertEquals("http://app.plantguide.example/pages/plant_detail.aspx?name=%E7%BB%BF%E8%90%9D",
                started(CommonWebviewAct.class).getStringExtra("URL"));
    }

    @Test
    public void renamesAPlant() throws Exception {
        login();
        addPlant("绿萝");
        MainActivity home = start(MainActivity.class);
        click(row(home, 1, 0).findViewById(R.id.iv_modify_name));
        // The rename dialog opens prefilled with the current name.
        EditText name = (EditText) dialogView(home, R.id.etPlantName);
        assertEquals("绿萝", name.getText().toString());
        name.setText("小绿");
        click(dialogView(home, R.id.btnPositive));
        // The row updates asynchronously, so the test waits for it before asking the server.
        waitFor(() -> "小绿".equals(rowName(row(home, 1, 0))));
        assertEquals("小绿", plants().getJSONObject(0).getString("plantName"));
    }

    @Test
    public void deletesAPlant() throws Exception {
        login();
        addPlant("绿萝");
        MainActivity home = start(MainActivity.class);
        // Long-pressing a row asks for confirmation before deleting, and idle() lets the dialog
        // fragment be added.
        row(home, 1, 0).findViewById(R.id.line_plant_detail).performLongClick();
        idle();
        assertEquals("确定删除该条数据？", ((TextView) dialogView(home, R.id.tvTitle)).getText().toString());
        click(dialogView(home, R.id.btnPositive));
        // Waits for the list to become empty; the returned child is ignored.
        row(home, 0, 0);
        assertEquals(0, plants().length());
    }
}
