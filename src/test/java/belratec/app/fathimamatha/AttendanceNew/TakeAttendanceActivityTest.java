/*
 * Drives the attendance screen against the running school server, with the two students of section
 * 1. Each test first writes known statuses through the server's submit endpoint, opens the screen,
 * then checks three things: what it loads, how a tap changes both a row's toggle and its entry in
 * ja_student_att_data, and what a submit stores. mark and stored talk to the server directly, so
 * they set up and verify state without the screen. Server state persists between tests, so every
 * test that reads section 1 calls mark first.
 */
package belratec.app.fathimamatha.AttendanceNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import belratec.app.fathimamatha.AppTest;
import belratec.app.fathimamatha.R;
import it.beppi.tristatetogglebutton_library.TriStateToggleButton;
import it.beppi.tristatetogglebutton_library.TriStateToggleButton.ToggleStatus;

public class TakeAttendanceActivityTest extends AppTest {
    // the date text that init builds: day not padded, month padded
    static final String TODAY = new SimpleDateFormat("d-MM-yyyy").format(new Date());

    /**
     * Writes the two statuses for section 1 on date straight to the server. Each test then starts
     * from known values, whatever an earlier test stored. The JSON payload is built by hand and
     * sent without URL encoding, so the status strings go exactly as given.
     */
    static void mark(String date, String first, String second) {
        server("submit_attendance", "sms=0&sectionID=1&date=" + date + "&attendance="
                + "[{\"studentID\":\"1\",\"attendance\":\"" + first + "\"},{\"studentID\":\"2\",\"attendance\":\"" + second + "\"}]");
    }

    /**
     * student is an index into the reply's data array, so 0 and 1 are the two students in the
     * order the server lists them, matching rows 0 and 1 on screen.
     */
    static String stored(String date, int student) throws Exception {
        JSONArray rows = new JSONObject(server("get_attendance_by_sectionID_date", "sectionID=1&date=" + date)).getJSONArray("data");
        return rows.getJSONObject(student).getString("attendance");
    }

    /**
     * sec_id picks the section whose roll list is fetched. setup runs create through resume, but
     * the list arrives from another thread, so the helper waits before returning.
     */
    TakeAttendanceActivity open(String sectionID) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeAttendanceActivity.class)
                .putExtra("sec_id", sectionID).putExtra("class_name", "Class 1 A");
        TakeAttendanceActivity activity = Robolectric.buildActivity(TakeAttendanceActivity.class, intent).setup().get();
        // Two children means both rows are bound. A toast is the other way out of the wait, as
        // with an empty section, so that case does not sit out the full ten seconds.
        idleUntil(() -> activity.rv_attendance.getChildCount() == 2 || ShadowToast.getLatestToast() != null);
        return activity;
    }

    /**
     * The toggle is read from a laid-out child view, so row is a child index on screen, not an
     * adapter position.
     */
    static TriStateToggleButton toggle(TakeAttendanceActivity activity, int row) {
        return activity.rv_attendance.getChildAt(row).findViewById(R.id.toggle_attendance);
    }

    @Test
    public void loadsTodaysRollListWithTheServersStatuses() {
        mark(TODAY, "on", "off");
        TakeAttendanceActivity activity = open("1");
        assertEquals(TODAY, activity.et_date.getText().toString());
        assertEquals("2 Students", activity.tv_strength.getText().toString());
        assertEquals("Anu Joseph", text(activity.rv_attendance.getChildAt(0), R.id.name));
        assertEquals("2", text(activity.rv_attendance.getChildAt(1), R.id.roll));
        assertEquals(ToggleStatus.on, toggle(activity, 0).getToggleStatus());
        assertEquals(ToggleStatus.off, toggle(activity, 1).getToggleStatus());
    }

    @Test
    public void aSectionWithoutStudentsShowsTheServersMessage() {
        TakeAttendanceActivity activity = open("99");
        assertEquals("No students in this section", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.rv_attendance.getChildCount());
    }

    @Test
    public void aTapMovesTheStudentToTheNextStatusAndThePayloadFollows() throws Exception {
        mark(TODAY, "off", "mid");
        TakeAttendanceActivity activity = open("1");
        // The tests show the toggle cycling off, mid, on: from mid one tap gives on. Row 0 is
        // checked too, to show that a tap changes only its own entry of the payload.
        toggle(activity, 1).performClick();
        assertEquals(ToggleStatus.on, toggle(activity, 1).getToggleStatus());
        assertEquals("on", activity.ja_student_att_data.getJSONObject(1).getString("attendance"));
        assertEquals("off", activity.ja_student_att_data.getJSONObject(0).getString("attendance"));
    }

    @Test
    public void theBulkToggleSetsEveryStudent() throws Exception {
        mark(TODAY, "off", "on");
        TakeAttendanceActivity activity = open("1");
        activity.toggle_bulk_attendance.performClick(); // off -> mid
        // Waits for both rows again before their toggles are read, since the bulk change reaches
        // the list through the looper.
        idleUntil(() -> activity.rv_attendance.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(ToggleStatus.mid, toggle(activity, i).getToggleStatus());
            assertEquals("mid", activity.ja_student_att_data.getJSONObject(i).getString("attendance"));
        }
    }

    @Test
    public void pickingAnotherDateReloadsTheListForIt() {
        // The two dates hold opposite marks, so a reload for the picked date can be told apart
        // from today's list.
        mark("1-01-2026", "on", "on");
        mark(TODAY, "off", "off");
        TakeAttendanceActivity activity = open("1");
        activity.et_date.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 0 is January, which the field shows as 01.
        dialog.updateDate(2026, 0, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the picked date's marks turn row 0 on, so this wait ends exactly when the reload
        // has landed.
        idleUntil(() -> toggle(activity, 0).getToggleStatus() == ToggleStatus.on);
        assertEquals("1-01-2026", activity.et_date.getText().toString());
        assertEquals(ToggleStatus.on, toggle(activity, 0).getToggleStatus());
        assertEquals(ToggleStatus.on, toggle(activity, 1).getToggleStatus());
    }

    @Test
    public void submitStoresTheMarksOnTheServerAndCloses() throws Exception {
        mark(TODAY, "mid", "mid");
        TakeAttendanceActivity activity = open("1");
        // Both rows start at mid, so after the submit the server should hold on for student 0 and
        // the untouched mid for student 1.
        toggle(activity, 0).performClick(); // mid -> on
        activity.cb_sms.setChecked(true);
        activity.eFab_submit_attendance.performClick();
        // isFinishing turns true only once the screen closes after the server's reply, so the
        // checks below see the finished submit.
        idleUntil(activity::isFinishing);
        assertEquals("1", activity.sms);
        assertEquals("Attendance saved for 2 students", ShadowToast.getTextOfLatestToast());
        assertEquals("on", stored(TODAY, 0));
        assertEquals("mid", stored(TODAY, 1));
    }

    @Test
    public void submitWithoutANetworkIsRefused() throws Exception {
        mark(TODAY, "mid", "mid");
        TakeAttendanceActivity activity = open("1");
        toggle(activity, 0).performClick();
        // Clearing the active network makes the screen's connectivity check fail. The tap on row 0
        // came first, so a stored mid afterwards shows that nothing was sent.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.eFab_submit_attendance.performClick();
        // The condition already holds, so no polling happens: the looper is drained once, letting
        // the toast post.
        idleUntil(() -> true);
        assertEquals("Please connect to Network", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("mid", stored(TODAY, 0));
    }
}
