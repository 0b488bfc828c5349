/*
 * Covers the fee payment flow. pay_invoice_one picks class, section, student and method, then
 * starts pay_invoice_two. pay_invoice_two lists a student's invoices and opens pay_invoice_three
 * to pay or PaymentsViewActivity to see payments. pay_invoice_three records amounts and waivers on
 * the server. The class, section and student spinners fill one after another from server replies,
 * so openPayInvoiceOne waits for the end of that chain. Tests steer and read the activities'
 * fields directly. One test pays an invoice, then restarts the list's own controller to see the
 * new status.
 */
package belratec.app.fathimamatha.invoicepayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import belratec.app.fathimamatha.Admin_hom;
import belratec.app.fathimamatha.AppTest;
import belratec.app.fathimamatha.R;
import belratec.app.fathimamatha.T_homeActivity;

public class PayInvoiceTest extends AppTest {

    static pay_invoice_one openPayInvoiceOne() {
        pay_invoice_one activity = Robolectric.buildActivity(pay_invoice_one.class).setup().get();
        // studentID stays the empty string until a student is chosen, so this wait ends only after
        // the whole chain of replies has come in.
        idleUntil(() -> activity.spn_student.getVisibility() == View.VISIBLE && !activity.studentID.equals(""));
        return activity;
    }

    @Test
    public void pickingAClassSectionStudentAndMethodOpensTheInvoices() {
        pay_invoice_one activity = openPayInvoiceOne();
        // The first class is chosen by default, which brings section A with its two students.
        // Position 0 of the method spinner is the prompt.
        assertEquals(2, activity.spn_dept.getCount());
        assertEquals("A", activity.spn_sem.getSelectedItem());
        assertEquals(2, activity.spn_student.getCount());
        assertEquals("Select Payment Method", activity.spn_payment_method.getSelectedItem());
        activity.spn_payment_method.setSelection(1);
        // payment_methodName is set by the spinner's selection listener, which runs through the
        // looper, hence the wait before submitting.
        idleUntil(() -> activity.payment_methodName.equals("Cash"));
        activity.btn_submit.performClick();
        Intent intent = nextStartedActivity();
        assertEquals(pay_invoice_two.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("student_id"));
        assertEquals("Anu Joseph", intent.getStringExtra("student_name"));
        assertEquals("Cash", intent.getStringExtra("payment_methodName"));
    }

    @Test
    public void submitRefusesWithoutAStudentOrAPaymentMethod() {
        // the server's replies wait until the first submit is done
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is routed into held, so no server request runs and the first submit meets
        // a screen with no student chosen.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        pay_invoice_one activity = Robolectric.buildActivity(pay_invoice_one.class).setup().get();
        activity.btn_submit.performClick();
        assertEquals("Please select a student", ShadowToast.getTextOfLatestToast());
        // The real executor is restored before the held tasks run on it, so any tasks they start
        // also reach the real pool.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        idleUntil(() -> !activity.studentID.equals(""));
        activity.btn_submit.performClick();
        // By now a student is set but the method spinner is still on its prompt, so the refusal
        // moves on to the method.
        assertEquals("Please select a payment method", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStartedActivity());
    }

    @Test
    public void aNewClassOrSectionWithoutStudentsDropsTheChosenStudent() throws Exception {
        pay_invoice_one activity = openPayInvoiceOne();
        // A method is chosen first, so every later refusal can only be about the student.
        activity.spn_payment_method.setSelection(1);
        activity.spn_dept.setSelection(1);
        // Class 2 at index 1 loads its sections, and its first section brings student 4.
        idleUntil(() -> activity.studentID.equals("4"));
        // Class 2's section B has no students
        activity.spn_sem.setSelection(1);
        // The hidden student spinner marks the empty section. The submit after it shows the
        // student from the previous section was dropped, not kept.
        idleUntil(() -> activity.spn_student.getVisibility() == View.GONE);
        activity.btn_submit.performClick();
        assertEquals("Please select a student", ShadowToast.getTextOfLatestToast());

        activity.spn_sem.setSelection(0);
        idleUntil(() -> activity.studentID.equals("4"));
        // After this, changing the class makes the section request fail. The test expects both
        // lower spinners hidden and the chosen student dropped.
        activity.url_sem_list = unreachableURL();
        activity.spn_dept.setSelection(0);
        idleUntil(() -> activity.spn_sem.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.spn_student.getVisibility());
        activity.btn_submit.performClick();
        assertEquals("Please select a student", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStartedActivity());
    }

    @Test
    public void backGoesToTheHomeOfTheSignedInUserType() {
        // The back target follows the u_type stored at sign-in: Admin goes to Admin_hom, Teacher
        // to T_homeActivity. signIn rewrites the preference between the two openings.
        openPayInvoiceOne().onBackPressed();
        assertEquals(Admin_hom.class.getName(), nextStartedActivity().getComponent().getClassName());
        signIn("2", "Teacher");
        openPayInvoiceOne().onBackPressed();
        assertEquals(T_homeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the controller unstarted, so a test can later pause, stop and restart the same
     * activity.
     */
    static ActivityController<pay_invoice_two> invoicesOf(String studentID) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), pay_invoice_two.class)
                .putExtra("student_id", studentID).putExtra("student_name", "Student").putExtra("payment_methodName", "Cash");
        return Robolectric.buildActivity(pay_invoice_two.class, intent);
    }

    static pay_invoice_two openInvoices(ActivityController<pay_invoice_two> controller) {
        pay_invoice_two activity = controller.setup().get();
        idleUntil(() -> activity.recyclerView.getChildCount() > 0);
        return activity;
    }

    @Test
    public void theInvoicesShowTheirStateAndOpenPayingAndPayments() {
        pay_invoice_two activity = openInvoices(invoicesOf("1"));
        // For student 1 the first invoice is unpaid and the second fully paid. Only an invoice
        // with payments shows the view-payment link.
        View unpaid = activity.recyclerView.getChildAt(0), paid = activity.recyclerView.getChildAt(1);
        assertEquals("Date : 05-06-2026", text(unpaid, R.id.tv_date));
        assertEquals("1500", text(unpaid, R.id.tv_grandamount));
        assertEquals("Not Paid", text(unpaid, R.id.tv_maininvoicestatus));
        assertEquals(View.GONE, unpaid.findViewById(R.id.tv_viewpayment).getVisibility());
        assertEquals("Fully Paid", text(paid, R.id.tv_maininvoicestatus));

        unpaid.performClick();
        Intent pay = nextStartedActivity();
        assertEquals(pay_invoice_three.class.getName(), pay.getComponent().getClassName());
        // The unpaid row passes its maininvoiceID, and the method chosen on the first screen rides
        // along.
        assertEquals("1", pay.getStringExtra("maininvoiceID"));
        assertEquals("Cash", pay.getStringExtra("payment_methodName"));

        paid.findViewById(R.id.tv_viewpayment).performClick();
        Intent payments = nextStartedActivity();
        assertEquals(PaymentsViewActivity.class.getName(), payments.getComponent().getClassName());
        // The payments travel in the extra as a JSON string, so the check looks for one field of
        // one payment inside it.
        assertTrue(payments.getStringExtra("payments").contains("\"paymentamount\":\"300\""));
    }

    @Test
    public void payingFeeLinesIsRecordedOnTheServerAndShownOnComingBack() throws Exception {
        ActivityController<pay_invoice_two> invoices = invoicesOf("4");
        pay_invoice_two list = openInvoices(invoices);
        assertEquals("Not Paid", text(list.recyclerView.getChildAt(0), R.id.tv_maininvoicestatus));
        list.recyclerView.getChildAt(0).performClick();
        Intent intent = nextStartedActivity();
        // Pausing and stopping the list lets the same activity be restarted later, the way it
        // returns when the pay screen closes.
        invoices.pause().stop();

        pay_invoice_three pay = Robolectric.buildActivity(pay_invoice_three.class, intent).setup().get();
        idleUntil(() -> pay.listView.getChildCount() == 1);
        View line = pay.listView.getChildAt(0);
        assertEquals("Tuition Fee", text(line, R.id.feetype));
        assertEquals("1000", text(line, R.id.due));
        EditText amount = line.findViewById(R.id.amount), waiver = line.findViewById(R.id.weaver);
        // Focus goes onto each field before its text is set, so the line is driven the way a user
        // moves between fields.
        amount.requestFocus();
        amount.setText("500");
        waiver.requestFocus();
        waiver.setText("100");
        pay.findViewById(R.id.btn_submit).performClick();
        idleUntil(pay::isFinishing);
        assertEquals("Payment of 500 recorded", ShadowToast.getTextOfLatestToast());

        // The server now holds the payment: status 1, which the list shows as Partially Paid. The
        // fee line's due is 1000 - 500 - 100 = 400.
        JSONObject invoice = new JSONArray(server("invoice_get_by_studentID", "studentID=4")).getJSONObject(0);
        assertEquals("1", invoice.getString("maininvoicestatus"));
        JSONObject payment = invoice.getJSONArray("payments").getJSONObject(0);
        assertEquals("500", payment.getString("paymentamount"));
        assertEquals("100", payment.getString("weaveramount"));
        assertEquals("Cash", payment.getString("paymenttype"));
        assertEquals("400", new JSONArray(server("invoice_get_lines_by_maininvoiceID", "maininvoiceID=3")).getJSONObject(0).getString("totaldue"));

        // Restart and resume bring the list back to the front, where it is expected to fetch the
        // invoices again and show the new status.
        invoices.restart().resume();
        idleUntil(() -> text(list.recyclerView.getChildAt(0), R.id.tv_maininvoicestatus).equals("Partially Paid"));
        assertEquals("Partially Paid", text(list.recyclerView.getChildAt(0), R.id.tv_maininvoicestatus));
        assertEquals(View.VISIBLE, list.recyclerView.getChildAt(0).findViewById(R.id.tv_viewpayment).getVisibility());
    }

    @Test
    public void anAmountOrWaiverPastTheIntRangeIsKeptAsTyped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), pay_invoice_three.class)
                .putExtra("maininvoiceID", "3").putExtra("payment_methodName", "Cash");
        pay_invoice_three pay = Robolectric.buildActivity(pay_invoice_three.class, intent).setup().get();
        idleUntil(() -> pay.listView.getChildCount() == 1);
        View line = pay.listView.getChildAt(0);
        EditText amount = line.findViewById(R.id.amount), waiver = line.findViewById(R.id.weaver);
        amount.requestFocus();
        // Both values exceed Integer.MAX_VALUE (2147483647), so Integer.parseInt would reject
        // them. The model is expected to keep the text exactly as typed.
        amount.setText("3000000000");
        waiver.requestFocus();
        waiver.setText("4000000000");
        // Moving focus back to amount takes it off waiver, so the waiver text is in place before
        // the model is read.
        amount.requestFocus();
        // getItemAtPosition returns the fee model behind row 0, which holds the typed values as
        // strings.
        invoice_pay_three_model fee = (invoice_pay_three_model) pay.listView.getItemAtPosition(0);
        assertEquals("3000000000", fee.getTotalamount());
        assertEquals("4000000000", fee.getWeaver());
    }

    @Test
    public void thePaymentsAreListedAndASwipeDownRedrawsThem() throws Exception {
        // The payments are passed in the intent, so this screen is tested without the server.
        String payments = "[{\"paymentamount\":\"300\",\"weaveramount\":\"20\",\"fineamount\":\"0\",\"date\":\"10-04-2026\",\"paymenttype\":\"Cash\"},"
                + "{\"paymentamount\":\"80\",\"weaveramount\":\"0\",\"fineamount\":\"5\",\"date\":\"12-04-2026\",\"paymenttype\":\"Cheque\"}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentsViewActivity.class).putExtra("payments", payments);
        PaymentsViewActivity activity = Robolectric.buildActivity(PaymentsViewActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("20", text(list.getChildAt(0), R.id.tv_weaver_amount));
        assertEquals("Date : 12-04-2026", text(list.getChildAt(1), R.id.pv_date));
        assertEquals("Payment Type : Cheque", text(list.getChildAt(1), R.id.pv_method));

        RecyclerView.Adapter<?> before = list.getAdapter();
        // The swipe must bring a new adapter while keeping the same two payments from the intent.
        swipeDown(activity.swipeLayout);
        idleUntil(() -> list.getChildCount() == 2);
        assertTrue(before != list.getAdapter());
        assertEquals(2, list.getChildCount());
    }
}
