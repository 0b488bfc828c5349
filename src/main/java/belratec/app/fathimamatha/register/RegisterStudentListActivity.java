/*
 * Loads every student from get_studentDet and shows them in a RecyclerView. onResume calls
 * refreash.refreash, which checks the network and starts GetStudents. The task posts an empty
 * body, parses the JSON array into ModelRecycler rows, and then either creates the RetrofitAdapter
 * on the first load or passes the new rows to the existing one through RetrofitAdapter_filter. The
 * adapter is given the same pdLoading dialog and refreash object, so the activity and the adapter
 * share one reload path.
 */
package belratec.app.fathimamatha.register;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
 * The student register: every student with class, section, roll, register number, parent and
 * admission state. A row opens RegisterUpdateActivity; its delete icon is handled by the adapter,
 * which asks refreash_listview to load the list again.
 */
public class RegisterStudentListActivity extends AppCompatActivity {
    private final String TAG = RegisterStudentListActivity.class.getSimpleName();
    /**
     * Static, so every instance shares one phppath whose url is read once.
     */
    private static final phppath path = new phppath();
    RecyclerView recyclerView;
    ProgressDialog pdLoading;
    /**
     * Null until the first successful load, then kept, so later loads update it instead of
     * replacing it.
     */
    RetrofitAdapter retrofitAdapter;
    /**
     * One inner-class instance, created with the activity and also handed to the adapter; calling
     * refreash() reruns the whole load.
     */
    refreash_listview refreash = new refreash_listview();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_student_list);
        getSupportActionBar().setTitle("Student Register");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_theme)));

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        pdLoading = new ProgressDialog(this);
        pdLoading.setMessage("\tPlease Wait..");
        // Not cancelable, so the screen stays blocked until onPostExecute dismisses the dialog,
        // whether parsing succeeds or not.
        pdLoading.setCancelable(false);
    }

    /**
     * Loads the list on opening, and again on coming back from RegisterUpdateActivity, so edited
     * values show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first open, since onResume follows onCreate.
        refreash.refreash();
    }

    /**
     * Inner, non-static, so refreash can use the activity's getSystemService and application
     * context.
     */
    public class refreash_listview {
        public void refreash() {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
                Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
            } else {
                // The "" argument is not read; doInBackground builds its own request.
                new GetStudents().execute("");
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class GetStudents extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // No form parameters are posted; the body is empty.
            return Helpers.post(path.url + "prisma/index.php/data/get_studentDet", "");
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing, so a failed parse still frees the screen.
            if (pdLoading.isShowing())
                pdLoading.dismiss();
            Log.e(TAG, "get_studentDet---------->" + result);
            try {
                ArrayList<ModelRecycler> students = new ArrayList<>();
                // Helpers.post's failure strings are not JSON arrays and go to the catch. On a
                // failed first load the adapter stays null and the list stays blank.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    ModelRecycler model = new ModelRecycler();
                    model.setStudentID(c.getString("studentID"));
                    model.setName(c.getString("name"));
                    model.setClasses(c.getString("classes"));
                    model.setClassesID(c.getString("classesID"));
                    model.setSection(c.getString("section"));
                    model.setSectionID(c.getString("sectionID"));
                    model.setRoll(c.getString("roll"));
                    model.setRegisterNO(c.getString("registerNO"));
                    model.setParentID(c.getString("parentID"));
                    model.setPhone(c.getString("phone"));
                    model.setSchool(c.getString("school"));
                    model.setPlace(c.getString("place"));
                    // Every key is required: getString throws on a missing one, and a single
                    // incomplete student sends the whole load to the catch.
                    model.setActive(c.getString("active"));
                    students.add(model);
                }
                // First load: create and attach the adapter. Later loads reuse it, so the adapter
                // object and the pdLoading and refreash links it holds stay the same.
                if (retrofitAdapter == null) {
                    retrofitAdapter = new RetrofitAdapter(RegisterStudentListActivity.this, students, pdLoading, refreash);
                    recyclerView.setAdapter(retrofitAdapter);
                } else {
                    // Hands the fresh list to the existing adapter, e.g. after a delete in the
                    // adapter or after returning from an edit.
                    retrofitAdapter.RetrofitAdapter_filter(RegisterStudentListActivity.this, students, pdLoading, refreash);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The previous rows stay on screen when a reload fails.
                Toast.makeText(getApplicationContext(), "No data fetched.. try again..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
