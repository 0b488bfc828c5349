/*
 * Loads the fee lines of one invoice, lets the user enter an amount and a waiver for each, and
 * posts them together as one payment. onCreate reads maininvoiceID and payment_methodName from the
 * Intent, starts GetLines and wires the submit button. GetLines fills the shared lines field and
 * gives it to invoice_pay_three_adapter. Submit turns the current lines into a JSON array, and
 * PayLines posts it with the invoice id and method, closing the screen only when the reply's
 * status is "1". Both tasks go through Helpers.post and share pdLoading.
 */
package belratec.app.fathimamatha.invoicepayment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri.Builder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belratec.app.fathimamatha.R;
import belratec.app.fathimamatha.Utils.Helpers;
import belratec.app.fathimamatha.phppath;

/**
 * Last step of paying an invoice: its fee lines, each with an amount and a waiver to pay. Pay
 * sends them all, with the payment method, to the server.
 */
public class pay_invoice_three extends AppCompatActivity {
    private final String TAG = pay_invoice_three.class.getSimpleName();
    /**
     * Static, so every instance shares one phppath whose url is read once, when this class is
     * initialised.
     */
    private static final phppath path = new phppath();
    private ProgressDialog pdLoading;
    ListView listView;
    String maininvoiceID, payment_methodName;
    /**
     * Empty until GetLines replaces it. Submit reads whatever list is current, so a press before
     * loading posts payments as [].
     */
    ArrayList<invoice_pay_three_model> lines = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pay_invoice_three);
        this.getSupportActionBar().setTitle("Pay Fees");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.actionbar_theme)));

        maininvoiceID = getIntent().getStringExtra("maininvoiceID");
        payment_methodName = getIntent().getStringExtra("payment_methodName");
        listView = findViewById(R.id.list);

        this.pdLoading = new ProgressDialog(this);
        this.pdLoading.setMessage("\tPlease Wait..");
        // Cancelable, so back can hide the dialog while a task keeps running; onPostExecute checks
        // isShowing before dismissing.
        this.pdLoading.setCancelable(true);

        // With no network, isConnected shows the toast and nothing loads; the list stays empty
        // until the screen is opened again.
        if (isConnected()) {
            // Uri.Builder encodes the value, e.g. maininvoiceID=42 for id 42.
            new GetLines().execute(new Builder().appendQueryParameter("maininvoiceID", maininvoiceID).build().getEncodedQuery());
        }

        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // the adapter stores a field's value when it loses the focus
            listView.clearFocus();
            if (isConnected()) {
                try {
                    JSONArray payments = new JSONArray();
                    // One object per line, e.g. {"invoiceID":"7","amount":"500","weaver":"0"} when
                    // 500 was entered with no waiver. The key is spelled weaver, as the server
                    // receives it.
                    for (invoice_pay_three_model line : lines) {
                        payments.put(new JSONObject().put("invoiceID", line.getInvoiceID())
                                .put("amount", line.getTotalamount()).put("weaver", line.getWeaver()));
                    }
                    // payments travels as one form field holding the JSON text, percent-encoded by
                    // Uri.Builder.
                    new PayLines().execute(new Builder().appendQueryParameter("maininvoiceID", maininvoiceID)
                            .appendQueryParameter("payment_methodName", payment_methodName)
                            .appendQueryParameter("payments", payments.toString()).build().getEncodedQuery());
                } catch (JSONException e) {
                    // On a JSON error nothing is sent and the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true for a connected or connecting network. Otherwise it shows a toast and returns
     * false, so callers skip the request.
     */
    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        Toast.makeText(this.getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Inner, non-static task, so it can reach pdLoading, lines and listView; the lint warning
     * about holding the activity is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetLines extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            pdLoading.show();
        }

        protected String doInBackground(String... params) {
            // params[0] is the encoded query built in onCreate.
            return Helpers.post(path.url + "prisma/index.php/Data/invoice_get_lines_by_maininvoiceID", params[0]);
        }

        protected void onPostExecute(String result) {
            if (pdLoading.isShowing()) {
                pdLoading.dismiss();
            }
            // Logged whatever the outcome, including the "unsuccessful" or "exception" strings
            // Helpers.post returns on failure.
            Log.e(TAG, "Response from url: " + result);
            try {
                // Those failure strings are not JSON arrays, so they land in the catch and show
                // the retry toast. An empty array gives an empty list.
                JSONArray delivery = new JSONArray(result);
                // A new list object rather than clear(): the submit lambda reads the field on each
                // press, so it sees this list.
                lines = new ArrayList<>();
                for (int i = 0; i < delivery.length(); ++i) {
                    JSONObject c = delivery.getJSONObject(i);
                    // amount and waiver start at "0"; the adapter overwrites them with what is typed
                    lines.add(new invoice_pay_three_model(c.getString("invoiceID"), c.getString("studentID"),
                            c.getString("date"), c.getString("feetypeID"), c.getString("feetype"), "0",
                            c.getString("totaldiscount"), c.getString("totalpayment"), c.getString("totaldue"), "0"));
                }
                // The same list is passed for both list arguments, so what the adapter writes goes
                // into the objects that submit reads.
                listView.setAdapter(new invoice_pay_three_adapter(pay_invoice_three.this, R.layout.pay_invoice_three_list_item, lines, lines));
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "No data fetched.. try again..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class PayLines extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            pdLoading.show();
        }

        protected String doInBackground(String... params) {
            // Same shared base url as GetLines, different endpoint.
            return Helpers.post(path.url + "prisma/index.php/Data/invoice_payment_add", params[0]);
        }

        protected void onPostExecute(String result) {
            if (pdLoading.isShowing()) {
                pdLoading.dismiss();
            }
            Log.e(TAG, "Response from url: " + result);
            try {
                // Expects a JSON object. optString gives "" for a missing key, so a reply without
                // status shows an empty toast and keeps the screen open.
                JSONObject jsonObject = new JSONObject(result);
                Toast.makeText(getApplicationContext(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                if (jsonObject.optString("status").equals("1")) {
                    // Only status "1" closes the screen; any other value leaves the entered lines
                    // for another try.
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached for non-JSON replies, including Helpers.post's failure strings.
                Toast.makeText(getApplicationContext(), "Something Wrong.. try again..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow behaves like back, returning to the previous screen instead of
        // starting a parent activity.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
