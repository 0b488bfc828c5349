/*
 * Fills two fields from the roll and reg extras. On submit, posts studentID, classesID, sectionID,
 * the edited roll and registerNO to update_studentDet. The submit handler checks the network and
 * shows pdLoading before starting UpdateStudent. The task builds its query on the main thread,
 * posts it in the background, toasts the raw reply, and closes the screen when the reply contains
 * "Success". Closing returns to the register list, whose onResume loads it again.
 */
package belratec.app.fathimamatha.register;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import belratec.app.fathimamatha.R;
import belratec.app.fathimamatha.Utils.Helpers;
import belratec.app.fathimamatha.phppath;

/**
 * Edits one student's roll and register number. Opened from the register list with the extras
 * studentID, classesID, sectionID, roll and reg.
 */
public class RegisterUpdateActivity extends AppCompatActivity {
    private final String TAG = RegisterUpdateActivity.class.getSimpleName();
    /**
     * Static, so all instances share one phppath and its url.
     */
    private static final phppath path = new phppath();
    ProgressDialog pdLoading;
    EditText et_roll, et_reg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_update);
        getSupportActionBar().setTitle("Update Student");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_theme)));

        pdLoading = new ProgressDialog(this);
        pdLoading.setMessage("\tPlease Wait..");
        // Not cancelable and modal, so submit cannot be pressed again while a request is running.
        pdLoading.setCancelable(false);

        et_roll = findViewById(R.id.et_roll);
        et_reg = findViewById(R.id.et_reg);
        // A missing extra gives null, and TextView.setText(null) shows an empty field.
        et_roll.setText(getIntent().getStringExtra("roll"));
        et_reg.setText(getIntent().getStringExtra("reg"));

        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
                Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
            } else {
                // Shown here rather than in the task, so the dialog is up before the task starts.
                pdLoading.show();
                // The argument is not read; the task builds its query in onPreExecute.
                new UpdateStudent().execute("");
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    class UpdateStudent extends AsyncTask<String, String, String> {
        /**
         * Written in onPreExecute on the main thread, where the EditTexts can be read, then used
         * by doInBackground.
         */
        String query;

        @Override
        protected void onPreExecute() {
            // Uri.Builder encodes each value, e.g. roll 12 and register number A/5 become roll=12
            // and registerNO=A%2F5.
            query = new Uri.Builder()
                    .appendQueryParameter("studentID", getIntent().getStringExtra("studentID"))
                    .appendQueryParameter("classesID", getIntent().getStringExtra("classesID"))
                    .appendQueryParameter("sectionID", getIntent().getStringExtra("sectionID"))
                    .appendQueryParameter("roll", et_roll.getText().toString())
                    .appendQueryParameter("registerNO", et_reg.getText().toString())
                    .build().getEncodedQuery();
        }

        @Override
        protected String doInBackground(String... params) {
            // Same shared base url as the list screen.
            return Helpers.post(path.url + "prisma/index.php/data/update_studentDet", query);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pdLoading.isShowing())
                pdLoading.dismiss();
            Log.e(TAG, "update_studentDet---------->" + result);
            // Shows the server's raw text, including "unsuccessful" or "exception" from
            // Helpers.post.
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            // A case-sensitive substring test: any reply containing Success closes the screen, and
            // anything else keeps the edits for another try.
            if (result.contains("Success")) {
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like back, returning to the register list.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
