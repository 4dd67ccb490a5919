/*
 * Robolectric tests of the plant check report and the screens it leads to: opening a report from
 * the home list, the low, normal and high bands of each reading, changing the plant photo,
 * sharing, friends' votes and the check history. checkedPlant() signs a user in and stores a plant
 * with one check on the test server. report() then opens the report screen the way the checking
 * screen does and waits until it is filled. Helpers read private fields by reflection, an
 * indicator's marker and the HTTP client's running calls, so tests can wait until every answer has
 * been handled.
 */
package com.hj.doctor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hj.doctor.base.GlobalValues;
import com.hj.doctor.function.camera.CameraAct;
import com.hj.doctor.function.main.CheckHistoryRecordActivity;
import com.hj.doctor.function.main.InviteCommentActivity;
import com.hj.doctor.function.main.MainActivity;
import com.hj.doctor.function.main.PlantDetailReportActivity;
import com.hj.doctor.httpUtils.HttpRequest;
import com.hj.doctor.identify.IdentifyFlowerAct;
import com.hj.doctor.views.ThreeColorIndicator;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

public class ReportTest extends PlantSteps {

    /** A signed-in user's plant 绿萝 with one report. */
    String checkedPlant(String t, String m, String l, String ec) throws Exception {
        login();
        String id = addPlant("绿萝");
        check(id, t, m, l, ec);
        return id;
    }

    /** The report screen as the checking screen opens it, once it shows the report. */
    PlantDetailReportActivity report(String plantId) {
        // The plant id travels inside a bundle stored under the bundle key that GlobalValues
        // provides.
        Bundle b = new Bundle();
        b.putString("plant_id", plantId);
        PlantDetailReportActivity r = start(PlantDetailReportActivity.class,
                new Intent(app(), PlantDetailReportActivity.class).putExtra(GlobalValues.Companion.getBundle(), b));
        // The report time is filled once the report data has arrived, so it marks a complete
        // screen.
        waitFor(() -> !text(r, R.id.tv_report_time).isEmpty());
        return r;
    }

    static void popup(PlantDetailReportActivity r, int item) {
        // The more icon opens a popup window, and the item is clicked inside the most recent
        // popup's content.
        click(r.findViewById(R.id.iv_report_more));
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    /** Waits until every request the app sent has been answered and its answer handled. */
    static void answered() throws Exception {
        // Reads the static OkHttp client from HttpRequest by reflection. Once its dispatcher has
        // no running calls, idle() runs the callbacks the answers posted to the main thread.
        Field f = HttpRequest.class.getDeclaredField("client");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(null);
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        idle();
    }

    static int marker(PlantDetailReportActivity r, int id) throws Exception {
        // The marker position is private to ThreeColorIndicator, so it is read by reflection.
        Field f = ThreeColorIndicator.class.getDeclaredField("markerValue");
        f.setAccessible(true);
        return f.getInt(r.findViewById(id));
    }

    static int colour(PlantDetailReportActivity r, int id) {
        return ((TextView) r.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void rowOpensItsReportOnlyAfterACheck() throws Exception {
        String id = checkedPlant("25", "40", "5000", "800");
        // The second plant has no check.
        addPlant("吊兰");
        MainActivity home = start(MainActivity.class);
        // Rows are listed newest first, so row 0 is the unchecked plant and only raises a toast,
        // while row 1 opens the report.
        click(row(home, 2, 0).findViewById(R.id.line_plant_detail));
        assertEquals("请先体检植物", toast());
        click(row(home, 2, 1).findViewById(R.id.line_plant_detail));
        PlantDetailReportActivity r = await(PlantDetailReportActivity.class);
        // Values arrive asynchronously, so the temperature text is waited for before the rest is
        // read.
        waitFor(() -> text(r, R.id.tv_T_value).equals("25"));
        assertEquals("绿萝", text(r, R.id.tv_plant_name));
        assertEquals("40", text(r, R.id.tv_M_value));
        assertEquals("5000", text(r, R.id.tv_L_value));
        assertEquals("800", text(r, R.id.tv_F_value));
        assertEquals("各项指标正常，植物状态良好", text(r, R.id.tv_flower_say_content));
        // The report is fetched by the id of the plant that was clicked.
        assertEquals(id, server.lastForm("GetTestReportDetail").get("plantId"));
    }

    @Test
    public void reportShowsLowNormalAndHighBands() throws Exception {
        PlantDetailReportActivity r = report(checkedPlant("10", "40", "30000", "800"));
        // Colours for flagged and normal readings, compared with the text colours below.
        int warning = r.getResources().getColor(R.color.warning), normal = r.getResources().getColor(R.color.notWarning);
        // result "2": temperature 10 below 15~30
        assertEquals("温度过低", text(r, R.id.tv_t_tip_text1));
        assertEquals("请注意保暖防寒", text(r, R.id.tv_t_tip_text2));
        assertEquals("温度过低，注意防寒", text(r, R.id.tv_result_marks_t));
        assertEquals(warning, colour(r, R.id.tv_result_marks_t));
        assertEquals(View.VISIBLE, r.findViewById(R.id.line_t).getVisibility());
        assertEquals("15℃", text(r, R.id.tv_indicator_left_t));
        assertEquals(22, marker(r, R.id.pb_t));
        assertTrue(text(r, R.id.tv_t_advice).startsWith("温度偏低（当前10℃，适宜15~30℃）"));
        // result "1": moisture 40 within 20~60
        assertEquals("湿度正常", text(r, R.id.tv_m_tip_text1));
        assertEquals("湿度正常", text(r, R.id.tv_result_marks_m));
        assertEquals(normal, colour(r, R.id.tv_m_tip_text1));
        // The advice line for a normal reading is hidden, unlike the temperature's.
        assertEquals(View.GONE, r.findViewById(R.id.line_m).getVisibility());
        assertEquals(49, marker(r, R.id.pb_m));
        // result "3": light 30000 above 2000~20000
        assertEquals("光照过高", text(r, R.id.tv_l_tip_text1));
        assertEquals("请酌情遮光", text(r, R.id.tv_l_tip_text2));
        assertEquals("光照过高，注意遮光", text(r, R.id.tv_result_marks_l));
        assertEquals(warning, colour(r, R.id.tv_l_tip_text1));
        assertEquals(70, marker(r, R.id.pb_l));
        // The summary names both readings that are out of range.
        assertEquals("温度偏低，光照偏高，请按建议调整养护", text(r, R.id.tv_flower_say_content));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changesThePlantPhoto() throws Exception {
        String id = checkedPlant("25", "40", "5000", "800");
        MainActivity home = start(MainActivity.class);
        // Home stays running so its row can be checked for the new photo.
        PlantDetailReportActivity r = report(id);
        click(r.findViewById(R.id.iv_plant_image));
        assertEquals("确定更换植物图片？", ((TextView) dialogView(r, R.id.tvTitle)).getText().toString());
        click(dialogView(r, R.id.btnPositive));
        // Confirming the change opens the camera, and shoot() answers it with the green test
        // photo.
        IdentifyFlowerAct identify = shoot(follow(CameraAct.class));
        click(identify.findViewById(R.id.btnConfirm));
        // The identify screen closes straight away, and the test then waits for the server to
        // receive the image edit.
        assertTrue(identify.isFinishing());
        waitFor(() -> server.lastForm("EditPlantImage") != null);
        assertEquals("1", plants().getJSONObject(0).getString("plantImageId"));
        String url = server.lastForm("AddImageToDB").get("ossUrl");
        // The uploaded object must equal the photo bytes the app kept in GlobalValues.
        assertArrayEquals(GlobalValues.Companion.getGBytesImage(), server.object("/plant-images" + url.substring(url.lastIndexOf('/'))));
        waitForPhoto(r.findViewById(R.id.iv_plant_image));
        waitForPhoto(row(home, 1, 0).findViewById(R.id.iv_plant_image));
        // A freshly opened report shows the new photo as well.
        waitForPhoto(report(id).findViewById(R.id.iv_plant_image));
    }

    @Test
    public void sharesTheReportToWeChat() throws Exception {
        PlantDetailReportActivity r = report(checkedPlant("25", "40", "5000", "800"));
        click(r.findViewById(R.id.tv_report_share));
        click(dialogView(r, R.id.line_wechat_forward));
        // Without the chat client installed, sharing only raises a toast.
        assertEquals("您还未安装微信客户端!", toast());

        // installWeChat comes from AppTest; afterwards the share goes out as an activity intent to
        // the client's package.
        installWeChat();
        click(r.findViewById(R.id.tv_report_share));
        click(dialogView(r, R.id.line_wechat_forward));
        Intent sent = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The extras carry the share request: scene 0, the report page for id 1 and the title.
        assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("http://app.greenreport.example/plant_test_score.aspx?id=1", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("植物体检报告分享", sent.getStringExtra("_wxobject_title"));
    }

    @Test
    public void friendsRatingShowsVotes() throws Exception {
        PlantDetailReportActivity r = report(checkedPlant("25", "40", "5000", "800"));
        popup(r, R.id.tv_friend_comment);
        // The same intent opens the vote screen twice, once before and once after votes exist.
        Intent opened = started(InviteCommentActivity.class);
        InviteCommentActivity none = start(InviteCommentActivity.class, opened);
        // answered() waits for the vote request and its handling, so the empty state is final
        // before it is checked.
        answered();
        assertEquals(View.VISIBLE, none.findViewById(R.id.line_invite_comment_empty).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.line_invite_comment_not_empty).getVisibility());

        // Three votes on report 1: two for option 1 and one for option 3.
        server.vote("1", 1);
        server.vote("1", 1);
        server.vote("1", 3);
        InviteCommentActivity votes = start(InviteCommentActivity.class, opened);
        waitFor(() -> votes.findViewById(R.id.line_invite_comment_not_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, votes.findViewById(R.id.line_invite_comment_empty).getVisibility());
        assertEquals("2票", text(votes, R.id.tv_select1_total_ticket));
        // Two of three votes show as 66% and one as 34%, so the three shares add up to 100.
        assertEquals("66%", text(votes, R.id.tv_select1_percentage));
        assertEquals("0%", text(votes, R.id.tv_select2_percentage));
        assertEquals("34%", text(votes, R.id.tv_select3_percentage));
        assertEquals(66, ((ProgressBar) votes.findViewById(R.id.pb_select1)).getProgress());
    }

    @Test
    public void historyListsChecksAndOpensOne() throws Exception {
        String id = checkedPlant("25", "40", "5000", "800");
        // A second check, colder, wetter and brighter, becomes the latest entry.
        check(id, "10", "70", "30000", "100");
        PlantDetailReportActivity r = report(id);
        popup(r, R.id.tv_history_record);
        CheckHistoryRecordActivity h = await(CheckHistoryRecordActivity.class);
        RecyclerView rv = h.findViewById(R.id.rv_history_record);
        waitFor(() -> rv.getChildCount() == 2);
        // The newest check is listed first.
        View latest = rv.getChildAt(0);
        assertEquals("10℃", ((TextView) latest.findViewById(R.id.tv_hr_t)).getText().toString());
        assertEquals("偏低", ((TextView) latest.findViewById(R.id.tv_warning_tip_t)).getText().toString());
        assertEquals("偏高", ((TextView) latest.findViewById(R.id.tv_warning_tip_m)).getText().toString());
        // The first check's readings are all normal, so its temperature tip is hidden.
        assertEquals(View.INVISIBLE, rv.getChildAt(1).findViewById(R.id.tv_warning_tip_t).getVisibility());

        // Counts the requests so far, because opening an entry must show its data without asking
        // the server again.
        int asked = server.operations().size();
        click(latest.findViewById(R.id.line_operation));
        PlantDetailReportActivity detail = await(PlantDetailReportActivity.class);
        assertEquals("10", text(detail, R.id.tv_T_value));
        assertEquals("70", text(detail, R.id.tv_M_value));
        assertEquals("温度过低", text(detail, R.id.tv_t_tip_text1));
        assertEquals("湿度过高", text(detail, R.id.tv_m_tip_text1));
        assertEquals(asked, server.operations().size());
    }
}
