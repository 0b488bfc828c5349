/*
 * Shows a list of payments that the starting screen passes in as JSON array text under the intent
 * extra "payments". onCreate reads that text once, and writeRecycler parses it into
 * ModelPaymentsView rows for a fresh PaymentsViewAdapter. Pull-to-refresh checks connectivity and
 * then reruns writeRecycler on the same stored text, so it rebuilds the list without fetching new
 * data. Both the back arrow and the back key close the screen.
 */
package belratec.app.fathimamatha.invoicepayment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belratec.app.fathimamatha.R;
import belratec.app.fathimamatha.phppath;

public class PaymentsViewActivity extends AppCompatActivity {
    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;
    private RecyclerView recyclerView;
    private PaymentsViewAdapter paymentsViewAdapter;
    private ProgressDialog pdLoading;
    private String TAG = this.getClass().getSimpleName();

    /**
     * Raw JSON text of the payments array, set once in onCreate and reused by every refresh.
     */
    String payments = "";

    Intent intent;


    private static final phppath path = new phppath();

    SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_view_list);
        // setNavigationBarColor and setStatusBarColor exist only from API 21 on, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.statusbartheme));
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbartheme));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payments View");
        getSupportActionBar().setBackgroundDrawable(new
                ColorDrawable(getResources().getColor(R.color.actionbar_theme)));

        recyclerView = findViewById(R.id.recycler);


        intent = getIntent();
        // Appending "" turns a missing extra into the text "null"; JSONArray rejects that text,
        // writeRecycler catches the JSONException and the list stays empty.
        payments = intent.getStringExtra("payments") + "";
        Log.e("payments---", intent.getStringExtra("payments") + "");


        swipeLayout = findViewById(R.id.srl);


/********** SwipeRefreshLayout swipe listener ***************/
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    // No active network gives null, which counts as disconnected.
                    boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();

                    if (!isConnected) {
                        Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    } else {
                        writeRecycler(payments);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // A purely vertical fling (velocityX 0) re-enables pull-to-refresh; any horizontal
                // component disables it until the next fling.
                if (velocityX == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
                // Returning false leaves the fling to RecyclerView's normal scrolling.
                return false;
            }


        });

        try {
            // Shows the spinner before the first parse; writeRecycler hides it when done.
            swipeLayout.setRefreshing(true);
            writeRecycler(payments);
        } catch (Exception e) {

        }

    }

    /**
     * Rebuilds the whole list on each call, replacing the list, adapter and layout manager rather
     * than updating them. Each JSON object needs all five keys: getString throws on a missing one,
     * which aborts the parse and leaves the previous adapter showing. An empty array "[]" yields
     * zero rows.
     */
    private void writeRecycler(String payments) {
        try {
            ArrayList<ModelPaymentsView> dataModelArrayList = new ArrayList<>();
            JSONArray jsonarray = new JSONArray(payments);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonObject = jsonarray.getJSONObject(i);
                ModelPaymentsView model = new ModelPaymentsView();
                model.setPaymentamount(jsonObject.getString("paymentamount"));
                model.setWeaveramount(jsonObject.getString("weaveramount"));
                model.setFineamount(jsonObject.getString("fineamount"));
                model.setDate(jsonObject.getString("date"));
                model.setPaymenttype(jsonObject.getString("paymenttype"));
                dataModelArrayList.add(model);
            }
            paymentsViewAdapter = new PaymentsViewAdapter(PaymentsViewActivity.this, dataModelArrayList);
            recyclerView.setAdapter(paymentsViewAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Outside the try, so the spinner stops even when parsing fails.
        swipeLayout.setRefreshing(false);
    }


    @Override
    public void onBackPressed() {
        // Only finishes this activity; no result goes back to the caller.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
