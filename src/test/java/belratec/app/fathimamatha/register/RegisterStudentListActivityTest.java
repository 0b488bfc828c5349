/*
 * Drives the register list screen under Robolectric and checks it against the server state. Each
 * test builds RegisterStudentListActivity and waits until its recycler view has rows. It then
 * picks rows by their name text to check the labels, delete through the confirm dialog, or edit
 * through RegisterUpdateActivity. The helpers idleUntil, text, server and nextStartedActivity are
 * inherited from AppTest.
 */
package belratec.app.fathimamatha.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import belratec.app.fathimamatha.AppTest;
import belratec.app.fathimamatha.R;

// a screen tall enough to lay out every row of the register
@Config(qualifiers = "h2000dp")
public class RegisterStudentListActivityTest extends AppTest {

    /**
     * setup() runs create, start and resume, but rows may arrive later, so the helper waits for
     * the first child before any test looks one up.
     */
    static RegisterStudentListActivity open(ActivityController<RegisterStudentListActivity> controller) {
        RegisterStudentListActivity activity = controller.setup().get();
        idleUntil(() -> activity.recyclerView.getChildCount() > 0);
        return activity;
    }

    /**
     * Only scans children the recycler view has laid out, hence the tall screen qualifier; gives
     * null when no shown row has exactly that name, which the delete test waits on.
     */
    static View row(RegisterStudentListActivity activity, String name) {
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            View row = activity.recyclerView.getChildAt(i);
            if (text(row, R.id.tv_st_name).equals(name)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void listsTheRegisterWithAdmittedAndPending() {
        RegisterStudentListActivity activity = open(Robolectric.buildActivity(RegisterStudentListActivity.class));
        View anu = row(activity, "Anu Joseph");
        assertEquals("ADMITTED", text(anu, R.id.tv_st_active));
        assertEquals("Class : Class 1", text(anu, R.id.tv_st_class));
        assertEquals("Roll : 1", text(anu, R.id.tv_st_roll));
        View cini = row(activity, "Cini Mathew");
        assertEquals("PENDING", text(cini, R.id.tv_st_active));
        assertEquals(View.GONE, cini.findViewById(R.id.tv_st_school).getVisibility());
    }

    @Test
    public void deleteConfirmedRemovesTheStudentFromTheServerAndTheList() {
        RegisterStudentListActivity activity = open(Robolectric.buildActivity(RegisterStudentListActivity.class));
        // Delete only opens a confirmation dialog; nothing is removed until its positive button is
        // pressed.
        row(activity, "Elias George").findViewById(R.id.iv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal completes later, so wait for the row to vanish before checking the server copy,
        // where another student must still be listed.
        idleUntil(() -> row(activity, "Elias George") == null);
        assertEquals(null, row(activity, "Elias George"));
        assertFalse(server("get_studentDet", "").contains("Elias George"));
        assertTrue(server("get_studentDet", "").contains("Deepa Varghese"));
    }

    @Test
    public void updateSavesRollAndRegisterNumberAndTheListShowsThem() {
        ActivityController<RegisterStudentListActivity> controller = Robolectric.buildActivity(RegisterStudentListActivity.class);
        RegisterStudentListActivity list = open(controller);
        row(list, "Deepa Varghese").performClick();
        // Tapping a row starts the update screen with the student's ID as a string extra, "4" for
        // Deepa Varghese here.
        Intent intent = nextStartedActivity();
        assertEquals("4", intent.getStringExtra("studentID"));

        // Pause and stop the list as if the update screen covered it, so the later
        // restart().resume() checks that the list shows the new values when it returns.
        controller.pause().stop();
        RegisterUpdateActivity update = Robolectric.buildActivity(RegisterUpdateActivity.class, intent).setup().get();
        assertEquals("1", update.et_roll.getText().toString());
        assertEquals("R201", update.et_reg.getText().toString());
        update.et_roll.setText("7");
        update.et_reg.setText("R777");
        update.findViewById(R.id.btn_submit).performClick();
        // Submit saves and then finishes the screen, so waiting on isFinishing ensures the server
        // write is done before it is read back.
        idleUntil(update::isFinishing);
        assertTrue(server("get_studentDet", "").contains("\"roll\": \"7\", \"registerNO\": \"R777\""));

        controller.restart().resume();
        idleUntil(() -> text(row(list, "Deepa Varghese"), R.id.tv_st_roll).equals("Roll : 7"));
        assertEquals("Register No : R777", text(row(list, "Deepa Varghese"), R.id.tv_st_reg));
    }
}
