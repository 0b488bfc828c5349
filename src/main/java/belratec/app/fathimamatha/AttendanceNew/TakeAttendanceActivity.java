/*
 * Lets a user load and edit one class section's attendance for a chosen date and send it to the
 * server. On start and on each date pick, the section ID, the date text and the stored user type
 * and ID are posted. A successful reply's data array is parsed into StudentAttendanceModel rows
 * and shown through StudentsAttendanceAdapter. Every change, from a row toggle or the bulk toggle,
 * passes the full list to manage_data, which rebuilds ja_student_att_data. submit_attendance then
 * sends that JSON with the SMS flag, so the payload reflects edits up to the last manage_data
 * call.
 */
package belratec.app.fathimamatha.AttendanceNew;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import belratec.app.fathimamatha.Api;
import belratec.app.fathimamatha.R;
import belratec.app.fathimamatha.phppath;

public class TakeAttendanceActivity extends AppCompatActivity {


    /**
     * Login preferences; u_type and u_id are read from here for both requests, defaulting to empty
     * strings.
     */
    SharedPreferences pref;
    /**
     * One dialog shared by both requests: shown at the start of each, dismissed in every callback
     * path.
     */
    private ProgressDialog pdLoading;

    TextView tv_strength, tv_class;
    LinearLayout ll_content;
    RecyclerView rv_attendance;
    TriStateToggleButton toggle_bulk_attendance;
    EditText et_date;
    /**
     * Seed values for the date picker, reset to the current day each time it opens.
     */
    public Integer mYear, mMonth, mDay;

    CheckBox cb_sms;
    /**
     * Date parts: dd is not zero-padded, mm always has two digits, and mth_yr joins month and
     * year.
     */
    public String dd, mm, yy, mth_yr;
    ExtendedFloatingActionButton eFab_submit_attendance;

    String sectionID;
    /**
     * Sent as the SMS flag: "1" when cb_sms is checked, "0" otherwise.
     */
    String sms = "";


    /**
     * Inner-class instance, so its method writes straight into this activity's payload fields.
     */
    manage_data manage_data = new manage_data();

    /**
     * JSON array of every student's current attendance; rebuilt by manage_data and sent as text by
     * submit_attendance.
     */
    JSONArray ja_student_att_data = new JSONArray();
    /**
     * Students grouped by attendance value; rebuilt together with the JSON and used for the logged
     * counts.
     */
    ArrayList<StudentAttendanceModel> on_list = new ArrayList<>();
    ArrayList<StudentAttendanceModel> off_list = new ArrayList<>();
    ArrayList<StudentAttendanceModel> mid_list = new ArrayList<>();


    /**
     * Latest fetched list; the bulk toggle edits these same objects in place.
     */
    ArrayList<StudentAttendanceModel> studentAttendanceModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_attendance);
        // init must run first: it creates pdLoading, reads sectionID and fills et_date, and the
        // fetch uses all three.
        init();
        get_attendance_by_date();
    }


    @SuppressLint("NotifyDataSetChanged")
    private void appendStudents(JSONArray studentsJsonArray) {
        try {
            studentAttendanceModels = new ArrayList<>();
            for (int i = 0; i < studentsJsonArray.length(); i++) {
                JSONObject jsonObject1 = studentsJsonArray.getJSONObject(i);
                StudentAttendanceModel model = new StudentAttendanceModel();
                model.setStudentID(jsonObject1.getString("studentID"));
                model.setName(jsonObject1.getString("name"));
                model.setRoll(jsonObject1.getString("roll"));
                model.setAttendance(jsonObject1.getString("attendance"));

                studentAttendanceModels.add(model);
            }

            manage_data.set_att_data(studentAttendanceModels);

            // An empty list hides the list and the submit button, so nothing can be submitted for
            // a section with no students.
            if (studentAttendanceModels.size() > 0) {
                StudentsAttendanceAdapter attendanceAdapter = new StudentsAttendanceAdapter(getApplicationContext(), studentAttendanceModels, pdLoading, manage_data);
                rv_attendance.setAdapter(attendanceAdapter);
                rv_attendance.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                rv_attendance.setVisibility(View.VISIBLE);
                tv_strength.setText(studentAttendanceModels.size() + " Students");
                tv_strength.setVisibility(View.VISIBLE);
                eFab_submit_attendance.setVisibility(View.VISIBLE);
            } else {
                rv_attendance.setVisibility(View.GONE);
                tv_strength.setVisibility(View.VISIBLE);
                tv_strength.setText("0 Students");
                eFab_submit_attendance.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets every loaded student to the bulk toggle's state. The models are changed in place, so
     * studentAttendanceModels and the new list hold the same objects. The status is stored as its
     * string form, which the adapter reads back with valueOf.
     */
    private void appendStudents_bulk(TriStateToggleButton.ToggleStatus toggleStatus) {
        ArrayList<StudentAttendanceModel> fakeStudentAttendanceModels = new ArrayList<>();
        for (int i = 0; i < studentAttendanceModels.size(); i++) {
            StudentAttendanceModel model = studentAttendanceModels.get(i);
            model.setStudentID(model.getStudentID());
            model.setName(model.getName());
            model.setRoll(model.getRoll());
            model.setAttendance(toggleStatus + "");
            fakeStudentAttendanceModels.add(model);
        }

        // Rebuilds the payload, so a submit right after the bulk change sends the new states.
        manage_data.set_att_data(fakeStudentAttendanceModels);

        if (fakeStudentAttendanceModels.size() > 0) {
            // A new adapter rebinds all rows, so each row toggle shows the bulk state.
            StudentsAttendanceAdapter attendanceAdapter = new StudentsAttendanceAdapter(getApplicationContext(), fakeStudentAttendanceModels, pdLoading, manage_data);
            rv_attendance.setAdapter(attendanceAdapter);
            rv_attendance.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
            tv_strength.setText(fakeStudentAttendanceModels.size() + " Students");
            tv_strength.setVisibility(View.VISIBLE);
            eFab_submit_attendance.setVisibility(View.VISIBLE);
        } else {
            rv_attendance.setVisibility(View.GONE);
            tv_strength.setVisibility(View.VISIBLE);
            tv_strength.setText("0 Students");
            eFab_submit_attendance.setVisibility(View.GONE);
        }

    }

    @SuppressLint("SetTextI18n")
    private void init() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_theme)));
        this.getWindow().setStatusBarColor(getResources().getColor(R.color.statusbartheme));


        pdLoading = new ProgressDialog(this);
        pdLoading.setMessage("\tPlease Wait..");
        pdLoading.setCancelable(false);
        pdLoading.hide();

        pref = getApplicationContext().getSharedPreferences("logg_pref", MODE_PRIVATE);

        // Section to load and submit, taken from the launching intent's sec_id extra; null if the
        // extra is absent.
        sectionID = getIntent().getStringExtra("sec_id");

        tv_class = findViewById(R.id.tv_class);
        tv_class.setText("Class : " + getIntent().getStringExtra("class_name"));

        tv_strength = findViewById(R.id.tv_strength);
        tv_strength.setVisibility(View.GONE);

        ll_content = findViewById(R.id.ll_content);

        rv_attendance = findViewById(R.id.rv_attendance);

        cb_sms = findViewById(R.id.cb_sms);
        cb_sms.setChecked(false);
        sms = "0";
        // Only updates the sms field; the value is read when the submit request is built.
        cb_sms.setOnCheckedChangeListener((compoundButton, b) -> {
            if (cb_sms.isChecked()) {
                sms = "1";
            } else {
                sms = "0";
            }
            Log.e("sms-----", sms);
        });

        et_date = findViewById(R.id.et_date);
        Date date = new Date();
        dd = String.valueOf(date.getDate());

        // Date.getMonth is zero-based, hence the +1. Adding int 0 to a String concatenates, so
        // month 3 becomes "03" while 11 stays "11".
        Integer tm_mm = date.getMonth() + 1;
        if (tm_mm <= 9) {
            mm = 0 + tm_mm.toString();
        } else {
            mm = tm_mm.toString();
        }
        yy = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        mth_yr = mm + "-" + yy;

        // Both requests send this field's text as the date, in day-month-year order with an
        // unpadded day.
        et_date.setText(dd + "-" + mm + "-" + yy);
        et_date.setOnClickListener(view -> choose_date_and_fetch_attendance());

        toggle_bulk_attendance = findViewById(R.id.toggle_bulk_attendance);
        toggle_bulk_attendance.setMidColor(getResources().getColor(R.color.tb_mid));
        toggle_bulk_attendance.setOffColor(getResources().getColor(R.color.tb_off));
        toggle_bulk_attendance.setOnColor(getResources().getColor(R.color.tb_on));
        // The later setToggleOff call leaves the bulk toggle starting in the off state.
        toggle_bulk_attendance.setToggleMid();
        toggle_bulk_attendance.setToggleOff();
        // Any change applies the chosen state to all students at once.
        toggle_bulk_attendance.setOnToggleChanged((toggleStatus, booleanToggleStatus, toggleIntValue) -> appendStudents_bulk(toggleStatus));

        eFab_submit_attendance = findViewById(R.id.eFab_submit_attendance);
        eFab_submit_attendance.setVisibility(View.GONE);
        // Submit goes ahead only when an active network is connected or connecting; a null active
        // network counts as offline.
        eFab_submit_attendance.setOnClickListener(view -> {
            try {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (!(activeNetwork != null && activeNetwork.isConnectedOrConnecting())) {
                    Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                } else {
                    submit_attendance();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Opens a date picker seeded with the current day. Picking a date updates the date parts and
     * the field, then reloads attendance for that date.
     */
    private void choose_date_and_fetch_attendance() {
        final Calendar c = Calendar.getInstance();

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    dd = String.valueOf(dayOfMonth);
                    // The picker's month is zero-based too; for example, monthOfYear 8 gives mm
                    // "09", and dayOfMonth 4 gives dd "4".
                    Integer tm_mm = monthOfYear + 1;
                    if (tm_mm <= 9) {
                        mm = 0 + tm_mm.toString();
                    } else {
                        mm = tm_mm.toString();
                    }
                    yy = String.valueOf(year);
                    mth_yr = mm + "-" + yy;

                    et_date.setText(dd + "-" + mm + "-" + yy);
                    // Reload after the field text is updated, because the request reads the date
                    // from et_date.
                    get_attendance_by_date();
                }, mYear, mMonth, mDay);
        datePickerDialog.setTitle("choose date");
        datePickerDialog.show();
    }

    /**
     * Posts section, date and user to the server. On status "1" the data array is shown, and any
     * other status shows the server's message. An HTTP error or an empty body leaves the list as
     * it was.
     */
    private void get_attendance_by_date() {
        pdLoading.show();

        // The scalars converter returns the body as a raw String, which is parsed below with
        // org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new phppath().url + "school/index.php/data/").addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        api.get_attendance_by_sectionID_date(sectionID, "" + et_date.getText(), pref.getString("u_type", ""), pref.getString("u_id", "")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call", "-->" + call.request());
                Log.e("response", "-->" + response.body());
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.optString("status").equals("1")) {
                            // A missing data array makes requireNonNull throw, which the catch
                            // below swallows, leaving the screen unchanged.
                            appendStudents(Objects.requireNonNull(jsonObject.optJSONArray("data")));
                        } else {
                            Toast.makeText(TakeAttendanceActivity.this, "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    JSONArray jsonArray = new JSONArray("[{\"studentID\":\"1\",\"name\":\"aaaaaaaaaaaaaaa\",\"roll\":\"1\",\"attendance\":\"mid\"},{\"studentID\":\"2\",\"name\":\"bbbbbbbbbbbbbbb\",\"roll\":\"2\",\"attendance\":\"on\"},{\"studentID\":\"3\",\"name\":\"ccccccccccccccc\",\"roll\":\"3\",\"attendance\":\"off\"},{\"studentID\":\"4\",\"name\":\"ddddddddddddddd\",\"roll\":\"4\",\"attendance\":\"mid\"},{\"studentID\":\"5\",\"name\":\"eeeeeeeeeeeeee\",\"roll\":\"5\",\"attendance\":\"on\"},{\"studentID\":\"6\",\"name\":\"ffffffffffffff\",\"roll\":\"6\",\"attendance\":\"off\"},{\"studentID\":\"7\",\"name\":\"aaaaaaaaaaaaaaa\",\"roll\":\"7\",\"attendance\":\"mid\"},{\"studentID\":\"8\",\"name\":\"bbbbbbbbbbbbbbb\",\"roll\":\"8\",\"attendance\":\"on\"},{\"studentID\":\"9\",\"name\":\"ccccccccccccccc\",\"roll\":\"9\",\"attendance\":\"off\"},{\"studentID\":\"10\",\"name\":\"ddddddddddddddd\",\"roll\":\"10\",\"attendance\":\"mid\"},{\"studentID\":\"11\",\"name\":\"eeeeeeeeeeeeee\",\"roll\":\"11\",\"attendance\":\"on\"},{\"studentID\":\"12\",\"name\":\"ffffffffffffff\",\"roll\":\"12\",\"attendance\":\"off\"},{\"studentID\":\"13\",\"name\":\"aaaaaaaaaaaaaaa\",\"roll\":\"13\",\"attendance\":\"mid\"},{\"studentID\":\"14\",\"name\":\"bbbbbbbbbbbbbbb\",\"roll\":\"14\",\"attendance\":\"on\"},{\"studentID\":\"15\",\"name\":\"ccccccccccccccc\",\"roll\":\"15\",\"attendance\":\"off\"},{\"studentID\":\"16\",\"name\":\"ddddddddddddddd\",\"roll\":\"16\",\"attendance\":\"mid\"},{\"studentID\":\"17\",\"name\":\"eeeeeeeeeeeeee\",\"roll\":\"17\",\"attendance\":\"on\"},{\"studentID\":\"18\",\"name\":\"ffffffffffffff\",\"roll\":\"18\",\"attendance\":\"off\"}]");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissal runs on every response path, whether or not the body was parsed.
                if (pdLoading.isShowing()) {
                    pdLoading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("call", "-->" + call.request());
                Log.e("t", "-->" + t);
                if (pdLoading.isShowing()) {
                    pdLoading.dismiss();
                }
                Toast.makeText(getApplicationContext(), "No data fetched.. try again..", Toast.LENGTH_SHORT).show();
                // A failed load closes the screen, including reloads after a date change.
                finish();
            }
        });

    }

    /**
     * Posts the current payload text with the SMS flag, section, date and user. The server's
     * message is shown whatever status comes back, and only status "1" closes the screen.
     */
    private void submit_attendance() {
        pdLoading.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new phppath().url + "school/index.php/data/").addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        // The JSON array goes as its text form in a single string parameter.
        api.submit_attendance("" + ja_student_att_data, sms, sectionID, "" + et_date.getText(), pref.getString("u_type", ""), pref.getString("u_id", "")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call", "-->" + call.request());
                Log.e("response", "-->" + response.body());
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Toast.makeText(getApplicationContext(), "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.optString("status").equals("1")) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pdLoading.isShowing()) {
                    pdLoading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("call", "-->" + call.request());
                Log.e("t", "-->" + t);
                if (pdLoading.isShowing()) {
                    pdLoading.dismiss();
                }
                // The screen stays open on failure, so the user can tap submit again.
                Toast.makeText(getApplicationContext(), "Something Wrong.. try again..", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts the same as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Keeps the submit payload and the per-state lists in step with a given student list. It is
     * called after the fetch, after the bulk toggle and after every row toggle.
     */
    public class manage_data {
        @SuppressLint("NotifyDataSetChanged")
        public void set_att_data(ArrayList<StudentAttendanceModel> attendance) {
            try {
                // Everything is recreated on each call, so rows from an earlier list never linger;
                // an empty list leaves an empty JSON array.
                ja_student_att_data = new JSONArray();
                on_list = new ArrayList<>();
                off_list = new ArrayList<>();
                mid_list = new ArrayList<>();
                if (attendance.size() > 0) {
                    for (int i = 0; i < attendance.size(); i++) {
                        JSONObject student = new JSONObject();
                        student.put("studentID", attendance.get(i).getStudentID());
                        student.put("roll", attendance.get(i).getRoll());
                        student.put("name", attendance.get(i).getName());
                        student.put("attendance", attendance.get(i).getAttendance());
                        // Index i matches the list position, so the array has one entry per
                        // student, in list order.
                        ja_student_att_data.put(i, student);

                        // Values other than on, off and mid still go into the JSON but into none
                        // of the lists. A null value makes the string switch throw
                        // NullPointerException, which the JSONException catch does not handle.
                        switch (attendance.get(i).getAttendance()) {
                            case "on":
                                on_list.add(attendance.get(i));
                                break;
                            case "off":
                                off_list.add(attendance.get(i));
                                break;
                            case "mid":
                                mid_list.add(attendance.get(i));
                                break;
                        }
                    }
                }
                // Logs the payload and the three group sizes after each rebuild.
                Log.e("ja_student_att_data", "--->" + ja_student_att_data);
                Log.e("on_list", ".size()--->" + on_list.size());
                Log.e("off_list", ".size()--->" + off_list.size());
                Log.e("mid_list", ".size()--->" + mid_list.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }


}
