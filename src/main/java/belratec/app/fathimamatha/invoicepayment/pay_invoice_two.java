/*
 * Shows the invoices of the student named in the Intent, read from the extras student_id,
 * student_name and payment_methodName. onCreate only sets up the views and the dialog. onResume
 * checks the network and starts GetInvoices each time the screen comes to the front. GetInvoices
 * posts studentID, turns the JSON array into InvoiceModel objects that each carry
 * payment_methodName, and sets a new pay_invoice_twoAdapter on the RecyclerView.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belratec.app.fathimamatha.R;
import belratec.app.fathimamatha.Utils.Helpers;
import belratec.app.fathimamatha.phppath;

/**
 * Second step of paying an invoice: the chosen student's invoices, each carrying the payment
 * method picked in pay_invoice_one. A row opens pay_invoice_three for that invoice.
 */
public class pay_invoice_two extends AppCompatActivity {
    private final String TAG = pay_invoice_two.class.getSimpleName();
    /**
     * Static, so all instances share one phppath and its url, read when the class is initialised.
     */
    private static final phppath path = new phppath();
    private ProgressDialog pdLoading;
    RecyclerView recyclerView;
    /**
     * Read once in onCreate and reused by every reload in onResume.
     */
    String studentID, payment_methodName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pay_invoice_two);
        this.getSupportActionBar().setTitle(getIntent().getStringExtra("student_name"));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.actionbar_theme)));

        studentID = getIntent().getStringExtra("student_id");
        payment_methodName = getIntent().getStringExtra("payment_methodName");

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        this.pdLoading = new ProgressDialog(this);
        this.pdLoading.setMessage("\tPlease Wait..");
        // Cancelable, so back can hide the dialog while the load continues; onPostExecute checks
        // isShowing before dismissing.
        this.pdLoading.setCancelable(true);
    }

    /**
     * Loads the invoices on opening and again on coming back from a payment, so their state is
     * current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no network, only a toast appears; the list keeps whatever the last successful load
        // set.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            Toast.makeText(this.getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
        } else {
            // A new task on each resume. Two quick resumes can run two loads, and whichever
            // finishes last sets the adapter.
            new GetInvoices().execute(studentID);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class GetInvoices extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            pdLoading.show();
        }

        protected String doInBackground(String... params) {
            // Encoded as form data, e.g. studentID=15.
            String query = new Builder().appendQueryParameter("studentID", params[0]).build().getEncodedQuery();
            return Helpers.post(path.url + "prisma/index.php/Data/invoice_get_by_studentID", query);
        }

        protected void onPostExecute(String result) {
            if (pdLoading.isShowing()) {
                pdLoading.dismiss();
            }
            // Logged on every outcome, failure strings included.
            Log.e(TAG, "Response from url: " + result);
            try {
                ArrayList<InvoiceModel> invoices = new ArrayList<>();
                // Helpers.post's "unsuccessful" or "exception" are not JSON arrays, so they go to
                // the catch and show the retry toast.
                JSONArray delivery = new JSONArray(result);
                for (int i = 0; i < delivery.length(); ++i) {
                    JSONObject c = delivery.getJSONObject(i);
                    InvoiceModel model = new InvoiceModel();
                    model.setMaininvoiceID(c.getString("maininvoiceID"));
                    model.setMaininvoicestudentID(c.getString("maininvoicestudentID"));
                    model.setMaininvoicedate(c.getString("maininvoicedate"));
                    model.setTotalamount(c.getString("totalamount"));
                    model.setGrandtotal(c.getString("grandtotal"));
                    model.setTotaldiscount(c.getString("totaldiscount"));
                    model.setMaininvoicestatus(c.getString("maininvoicestatus"));
                    model.setMaininvoicestatuslabel(c.getString("maininvoicestatuslabel"));
                    // Kept as the raw JSONArray. getJSONArray throws if the key is missing or not
                    // an array, and one such invoice sends the whole load to the catch.
                    model.setPayments(c.getJSONArray("payments"));
                    // Copies the method chosen earlier into every model, so each row can pass it
                    // on.
                    model.setPayment_methodName(payment_methodName);
                    invoices.add(model);
                }
                // The toast is extra feedback only. An empty adapter is still set next, which
                // clears rows left from a previous load.
                if (invoices.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No Invoices", Toast.LENGTH_SHORT).show();
                }
                // A new adapter on every load, replacing the old one instead of updating it.
                recyclerView.setAdapter(new pay_invoice_twoAdapter(pay_invoice_two.this, invoices));
            } catch (JSONException e) {
                e.printStackTrace();
                // On failure the adapter is not replaced, so earlier rows stay visible.
                Toast.makeText(getApplicationContext(), "No data fetched.. try again..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
