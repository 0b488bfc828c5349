/*
 * Checks that three buttons of the admin home each start the expected screen. Each screen is then
 * built from the very intent the home sent, gets its data from the server, and stays open. buttons
 * and screens are parallel arrays, so index i pairs a button with the class its intent must name.
 */
package belratec.app.fathimamatha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import belratec.app.fathimamatha.chatuser.ChatUserActivity;
import belratec.app.fathimamatha.invoicepayment.pay_invoice_one;
import belratec.app.fathimamatha.register.RegisterStudentListActivity;

public class LaunchTest extends AppTest {

    @Test
    public void homeOpensEachOfItsScreens() {
        Admin_hom home = Robolectric.buildActivity(Admin_hom.class).setup().get();
        int[] buttons = {R.id.btn_chat, R.id.btn_pay_invoice, R.id.btn_register};
        Class<?>[] screens = {ChatUserActivity.class, pay_invoice_one.class, RegisterStudentListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent intent = nextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            // each screen shows what the server sent: the contacts, the classes, the register
            View list = screen.findViewById(i == 1 ? R.id.spn_dept : R.id.recycler);
            // Index 1 is the invoice screen, whose data lands in a spinner rather than a recycler
            // list. The wait holds until the view is shown and has an adapter.
            idleUntil(() -> list.getVisibility() == View.VISIBLE && (list instanceof RecyclerView
                    ? ((RecyclerView) list).getAdapter() != null : ((Spinner) list).getAdapter() != null));
            assertEquals(View.VISIBLE, list.getVisibility());
            // The class name is the assertion message, so a failure names the screen that closed.
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }
    }
}
