/*
 * Drives the first step of paying an invoice: the user picks a class, then a section of it, then a
 * student, then a payment method, and the choices are handed to pay_invoice_two. Each pick feeds
 * the next request. GetDept fills the class spinner on start, a class choice runs GetSem with
 * deptID, and a section choice runs GetStudent with semID. Each task shows the shared progress
 * dialog and reveals its spinner and label once rows arrive. The ID and name fields are the state
 * that the listeners, the tasks and the submit button share, and studentID is cleared whenever a
 * section or student list can't be shown, which blocks submit. Back and the up arrow go to a home
 * screen chosen by the stored user type.
 */
package belratec.app.fathimamatha.invoicepayment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri.Builder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belratec.app.fathimamatha.Admin_hom;
import belratec.app.fathimamatha.R;
import belratec.app.fathimamatha.Spn_Adapter_ID_NAME;
import belratec.app.fathimamatha.T_homeActivity;
import belratec.app.fathimamatha.phppath;

public class pay_invoice_one extends AppCompatActivity {
    private final String TAG = pay_invoice_one.class.getSimpleName();
    /**
     * Endpoint addresses, set by the constructor. The class and section endpoints are parsed as
     * bare JSON arrays, the student endpoint as an object holding a data array.
     */
    String url_dept_list, url_sem_list, url_student_list1;
    /**
     * Static, so shared by all instances; only its url field is read here, as the common prefix of
     * the three endpoints.
     */
    private static final phppath path = new phppath();
    /**
     * One dialog shared by the three tasks: each shows it in onPreExecute and dismisses it, if
     * still showing, in onPostExecute. It is cancelable, so the user may close it before the reply
     * is handled.
     */
    private ProgressDialog pdLoading;
    /**
     * Rows behind the class spinner, in the same order as its names, so a spinner position indexes
     * straight into this list to find the class ID. Replaced by a new list on each parsed class
     * reply.
     */
    private ArrayList<Spn_Adapter_ID_NAME> deptList;
    /**
     * Rows behind the section spinner, kept in step with its names as deptList is; replaced on
     * each parsed section reply.
     */
    private ArrayList<Spn_Adapter_ID_NAME> semList;
    /**
     * Rows behind the student spinner; replaced only when the reply has rows, and left as it was
     * when the data array is empty.
     */
    private ArrayList<Spn_Adapter_ID_NAME> studentList;
    Spinner spn_dept, spn_sem, spn_student, spn_payment_method;
    TextView label_dept, label_sem, label_student,label_method;
    Button btn_submit;
    /**
     * Static, so shared by every instance of this screen; t_id is overwritten from the preferences
     * on each onCreate.
     */
    public static String t_id, st_ID, st_name, st_roll, strength, qq, pp, oo;
    /**
     * Current choices, all starting empty. Submit tests studentID against the empty string, and
     * the section and student tasks reset it to empty when no student list can be shown. deptID
     * and semID are read by the section and student requests as their POST values.
     */
    String deptID = "",deptName = "", semID = "",semName = "", studentID = "",studentName = "",payment_methodName = "";
    /**
     * Timeouts in milliseconds, 10 s to connect and 15 s to wait for data, set on the connection
     * each task opens.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    /**
     * Builds the three endpoint URLs by appending each script path to path.url. This runs before
     * onCreate, so the tasks started from there find the URLs set.
     */
    public pay_invoice_one() {
        this.url_dept_list = path.url + "prisma/index.php/Data/invoice_classes_get";
        this.url_sem_list = path.url + "prisma/index.php/Data/get_section_by_classesID";
        this.url_student_list1 = path.url + "prisma/index.php/Data/invoice_get_student_by_sectionID_new";
    }

    /**
     * Sets up the bars, hides the selection rows, reads the user ID and starts the class request
     * if online. The listeners registered below then chain each later request off the user's
     * choices.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pay_invoice_one);
        this.getSupportActionBar().setTitle("Pay Invoice");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.actionbar_theme)));
        // Status and navigation bar colors are only set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = this.getWindow();
            // Lets the window draw the bar colors set below.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setNavigationBarColor(this.getResources().getColor(R.color.statusbartheme));
            w.setStatusBarColor(this.getResources().getColor(R.color.statusbartheme));
        }

        this.spn_dept = this.findViewById(R.id.spn_dept);
        this.spn_sem = this.findViewById(R.id.spn_sem);
        this.spn_student = this.findViewById(R.id.spn_student);
        this.spn_payment_method = this.findViewById(R.id.spn_payment_method);

        this.label_dept = this.findViewById(R.id.label_dept);
        this.label_sem = this.findViewById(R.id.label_sem);
        this.label_student = this.findViewById(R.id.label_student);
        this.label_method = this.findViewById(R.id.label_method);

        // The three selection rows start hidden and each fetch task reveals its own row once rows
        // arrive. The payment method row is not hidden here.
        this.spn_dept.setVisibility(View.GONE);
        this.spn_sem.setVisibility(View.GONE);
        this.spn_student.setVisibility(View.GONE);

        this.label_dept.setVisibility(View.GONE);
        this.label_sem.setVisibility(View.GONE);
        this.label_student.setVisibility(View.GONE);

        // Reads the logged-in user ID from the logg_pref preferences, or null when there is no
        // such entry.
        SharedPreferences sharedPreferences = this.getApplicationContext().getSharedPreferences("logg_pref", Context.MODE_PRIVATE);
        t_id = sharedPreferences.getString("u_id", null);

        this.pdLoading = new ProgressDialog(this);
        this.pdLoading.setMessage("\tPlease Wait..");
        this.pdLoading.setCancelable(true);

       try {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo gives null with no active network, which counts as offline.
            // Offline, the screen finishes and no class request is sent. finish() does not end
            // onCreate, so the listeners below are still attached.
            boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();
            if (!isConnected) {
                Toast.makeText(this.getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                this.finish();
            } else {
                new GetDept().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A class choice maps its spinner position back into deptList for the ID, then asks for
        // that class's sections. A new adapter on the class spinner makes it report its first row
        // as selected, so the section request also starts without a tap.
        this.spn_dept.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ConnectivityManager cm = (ConnectivityManager) pay_invoice_one.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(pay_invoice_one.this.getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    } else {
                        // The position is valid in deptList because the adapter's names were built
                        // from that list in the same order. An index error would land in the catch
                        // below and only be printed.
                        deptID = String.valueOf(deptList.get(position).getId());
                        deptName = String.valueOf(spn_dept.getItemAtPosition(position));
                        Log.e(TAG, "deptID==" + deptID);
                        Log.e(TAG, "deptName==" + deptName);
                        // The argument is passed, but GetSem reads the deptID field that was just
                        // set.
                        new GetSem().execute(deptID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Called when the class spinner's selection becomes empty, for example if its adapter
            // has no rows.
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(pay_invoice_one.this.getApplicationContext(), "Please Choose a Department", Toast.LENGTH_SHORT).show();
            }
        });
        // A section choice works the same way against semList and starts the student request for
        // the chosen semID. Offline, semID is not updated and no request is made.
        this.spn_sem.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ConnectivityManager cm = (ConnectivityManager) pay_invoice_one.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(pay_invoice_one.this.getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    } else {
                        semID = String.valueOf(semList.get(position).getId());
                        semName = String.valueOf(spn_sem.getItemAtPosition(position));
                        Log.e(TAG, "semID==" + semID);
                        Log.e(TAG, "semName==" + semName);
                        new GetStudent().execute(semID);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // A student choice only records the ID and name, with no further request. Offline, the
        // earlier studentID stays.
        this.spn_student.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ConnectivityManager cm = (ConnectivityManager) pay_invoice_one.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(pay_invoice_one.this.getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    } else {
                        studentID = String.valueOf(studentList.get(position).getId());
                        studentName = String.valueOf(spn_student.getItemAtPosition(position));
                        Log.e(TAG, "studentID==" + studentID);
                        Log.e(TAG, "studentName==" + studentName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Records the displayed text of the chosen method. Submit rejects the placeholder text
        // Select Payment Method, so a real method must be picked.
        spn_payment_method.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                payment_methodName = spn_payment_method.getSelectedItem().toString();
                Log.e(TAG, "payment_methodName==" + payment_methodName);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        this.btn_submit = this.findViewById(R.id.btn_submit);
        // Checks the network, then requires a student and a non-placeholder payment method before
        // opening pay_invoice_two. The class, section and student IDs and names and the method
        // name go along as extras. This screen is not finished, so it stays underneath.
        this.btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    ConnectivityManager cm = (ConnectivityManager) pay_invoice_one.this.getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(pay_invoice_one.this.getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    } else {

                        // An empty studentID means no student is chosen, either because none was
                        // picked yet or because a later section or student fetch cleared it.
                        if (!studentID.equals("")) {

                            if (!payment_methodName.equals("Select Payment Method")) {
                                Intent intent = new Intent(getApplicationContext(), pay_invoice_two.class);

                                // pay_invoice_two reads the values by these keys, so renaming one
                                // here needs the same change there.
                                intent.putExtra("class_name", deptName);
                                intent.putExtra("class_id", deptID);

                                intent.putExtra("sec_name",semName);
                                intent.putExtra("sec_id", semID);

                                intent.putExtra("student_name",studentName);
                                intent.putExtra("student_id", studentID);

                                intent.putExtra("payment_methodName", payment_methodName);
                                startActivity(intent);

                            }
                            else{
                                Toast.makeText(getApplicationContext(), "Please select a payment method", Toast.LENGTH_LONG).show();
                            }

                        }
                        else{
                            Toast.makeText(getApplicationContext(), "Please select a student", Toast.LENGTH_LONG).show();
                        }


                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Sends the user home by the u_type stored in logg_pref: Admin opens Admin_hom, and any other
     * value opens T_homeActivity. CLEAR_TOP removes the activities above that home screen if it is
     * already in the back stack.
     */
    public void onBackPressed() {
        SharedPreferences sprefer = this.getApplicationContext().getSharedPreferences("logg_pref",
                Context.MODE_PRIVATE);
        // A missing u_type reads as the empty string and so takes the non-admin branch.
        String type = sprefer.getString("u_type","");
        if (type.equals("Admin")) {
            Intent intent = new Intent(this.getApplicationContext(), Admin_hom.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            this.finish();
        } else {
            Intent intent2 = new Intent(this.getApplicationContext(), T_homeActivity.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent2);
            this.finish();
        }

        // Runs after finish(), so the default back handling acts on an activity that is already
        // finishing.
        super.onBackPressed();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled on the action bar in onCreate takes the same route as the back key.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts the chosen section ID and fills the student spinner from the data array of the reply.
     * The three tasks share the same request and read steps and differ in endpoint, parameter and
     * reply shape.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetStudent extends AsyncTask<String, String, String> {
        /**
         * Kept as a field so the second try block reads the reply from the connection the first
         * one opened.
         */
        HttpURLConnection conn;

        /**
         * Shows the class and section rows, already filled by then, and the shared dialog on the
         * UI thread before the request starts.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pay_invoice_one.this.spn_dept.setVisibility(View.VISIBLE);
            pay_invoice_one.this.spn_sem.setVisibility(View.VISIBLE);

            pay_invoice_one.this.label_dept.setVisibility(View.VISIBLE);
            pay_invoice_one.this.label_sem.setVisibility(View.VISIBLE);
            pay_invoice_one.this.pdLoading.show();

        }

        /**
         * Returns the raw reply text, unsuccessful for a status other than 200, or exception on an
         * I/O error. Neither marker is JSON, so onPostExecute ends in its JSONException branch for
         * both.
         */
        protected String doInBackground(String... params) {
            URL base_url;
            try {
               base_url = new URL(pay_invoice_one.this.url_student_list1);
                this.conn = (HttpURLConnection) base_url.openConnection();
                this.conn.setReadTimeout(READ_TIMEOUT);
                this.conn.setConnectTimeout(CONNECTION_TIMEOUT);
                this.conn.setRequestMethod("POST");
                this.conn.setDoInput(true);
                this.conn.setDoOutput(true);
                // Sends sectionID form-encoded in the body, taken from the semID field rather than
                // from params. With semID 7 the body is sectionID=7.
                Builder builder = new Builder().appendQueryParameter("sectionID", semID);
                String query = builder.build().getEncodedQuery();
                OutputStream os = this.conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(query);
                Log.e(pay_invoice_one.this.TAG, "GetStudent::::::::: ");
                Log.e(pay_invoice_one.this.TAG, "url " + base_url);
                Log.e(pay_invoice_one.this.TAG, "paraa " + query);
                writer.flush();
                writer.close();
                os.close();
                // getOutputStream has already opened the connection, so this call adds nothing.
                this.conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                // Blocks until the server answers or the read timeout passes, which throws into
                // the catch below.
                int response_code = this.conn.getResponseCode();


                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = this.conn.getInputStream();
                    // Decodes each byte as one char. readLine drops line breaks, so a reply spread
                    // over several lines is joined into one string, which JSON parsing accepts
                    // because breaks between tokens are only whitespace.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.ISO_8859_1));
                    StringBuilder result_1 = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result_1.append(line);
                    }
                    reader.close();
                    input.close();
                    this.conn.disconnect();
                    return result_1.toString();
                } else {
                    this.conn.disconnect();
                    return "unsuccessful";
                }
            } catch (IOException e) {
                e.printStackTrace();
                this.conn.disconnect();
                return "exception";
            }
        }

        /**
         * Runs on the UI thread with whatever doInBackground returned, which is never null.
         */
        protected void onPostExecute(String result) {
            if (pay_invoice_one.this.pdLoading.isShowing()) {
                pay_invoice_one.this.pdLoading.dismiss();
            }
            Log.e(pay_invoice_one.this.TAG, "Response from url: " + result);
            try {
                // A bare [] means no students. Anything else must be an object with a data array,
                // or the catch below runs.
                if (!result.equals("[]")) {
                    JSONObject jsonObj = new JSONObject(result);
                    JSONArray rows = jsonObj.getJSONArray("data");

                    // rows.toString() is [] exactly when the array has no items.
                    if (!rows.toString().equals("[]")) {
                        // A fresh list per reply, so students from an earlier section do not
                        // remain.
                        pay_invoice_one.this.studentList = new ArrayList<>();

                        for(int i = 0; i < rows.length(); ++i) {
                            JSONObject c = rows.getJSONObject(i);

                            // Each row needs an integer studentID and a string name. A row missing
                            // either throws, after the rows before it were already put in the
                            // spinner.
                            int newid = c.getInt("studentID");
                            String newname = c.getString("name");

                            Spn_Adapter_ID_NAME obnew = new Spn_Adapter_ID_NAME(newid, newname);
                            pay_invoice_one.this.studentList.add(obnew);
                            // The names are rebuilt from the whole list on every row and a new
                            // adapter is set each time, so after the last row the spinner holds
                            // every student. With 3 rows, adapters of 1, 2 and 3 names are set in
                            // turn.
                            List<String> names = new ArrayList<>();

                            for(int j = 0; j < pay_invoice_one.this.studentList.size(); ++j) {
                                names.add(pay_invoice_one.this.studentList.get(j).getName());
                            }
                            ArrayAdapter<String> names_adapter = new ArrayAdapter<>(pay_invoice_one.this, R.layout.spn_one_item11, names);
                            names_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            pay_invoice_one.this.spn_student.setAdapter(names_adapter);
                            pay_invoice_one.this.spn_student.setVisibility(View.VISIBLE);
                            pay_invoice_one.this.label_student.setVisibility(View.VISIBLE);
                        }
                    }
                    else if (rows.toString().equals("[]")) {
                        // Clearing studentID stops submit from sending a student of the previous
                        // section.
                        Toast.makeText(pay_invoice_one.this.getApplicationContext(), "No Students", Toast.LENGTH_SHORT).show();
                        pay_invoice_one.this.spn_student.setVisibility(View.GONE);
                        label_student.setVisibility(View.GONE);
                        studentID = "";
                    }


                } else if (result.equals("[]")) {
                    Toast.makeText(pay_invoice_one.this.getApplicationContext(), "No Students", Toast.LENGTH_SHORT).show();
                    pay_invoice_one.this.spn_student.setVisibility(View.GONE);
                    label_student.setVisibility(View.GONE);
                    studentID = "";
                }
             }

            catch (JSONException e) {
                // Marker strings, replies without a data key and malformed rows all end here.
                e.printStackTrace();
                // Only the student spinner is hidden here; label_student keeps its current
                // visibility. The student chosen before is dropped.
                pay_invoice_one.this.spn_student.setVisibility(View.GONE);
                studentID = "";
            }
        }

    }

    /**
     * Posts the chosen class ID and fills the section spinner from a bare JSON array of rows with
     * sectionID and section fields.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetSem extends AsyncTask<String, String, String> {
        HttpURLConnection conn;

        /**
         * Keeps the class row visible and shows the dialog while sections load.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pay_invoice_one.this.spn_dept.setVisibility(View.VISIBLE);
            pay_invoice_one.this.label_dept.setVisibility(View.VISIBLE);
            pay_invoice_one.this.pdLoading.show();

        }

        /**
         * Same request and read steps as GetStudent, sending classesID taken from the deptID
         * field. The same unsuccessful and exception markers reach onPostExecute.
         */
        protected String doInBackground(String... params) {
            URL base_url;
            try {
                base_url = new URL(pay_invoice_one.this.url_sem_list);
                this.conn = (HttpURLConnection) base_url.openConnection();
                this.conn.setReadTimeout(READ_TIMEOUT);
                this.conn.setConnectTimeout(CONNECTION_TIMEOUT);
                this.conn.setRequestMethod("POST");
                this.conn.setDoInput(true);
                this.conn.setDoOutput(true);
                // With deptID 3 the body is classesID=3.
                Builder builder = new Builder().appendQueryParameter("classesID", deptID);
                String query = builder.build().getEncodedQuery();
                OutputStream os = this.conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(query);
                Log.e(pay_invoice_one.this.TAG, " semmmmmmmmmmmmmmmmmmmmmmmmmmmm ");
                Log.e(pay_invoice_one.this.TAG, "url " + base_url);
                Log.e(pay_invoice_one.this.TAG, "paraa " + query);
                writer.flush();
                writer.close();
                os.close();
                this.conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            }

            try {
                int response_code = this.conn.getResponseCode();


                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = this.conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.ISO_8859_1));
                    StringBuilder result = new StringBuilder();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    reader.close();
                    input.close();

                    this.conn.disconnect();
                    return result.toString();
                } else {
                    this.conn.disconnect();
                    return "unsuccessful";
                }
            } catch (IOException e) {
                e.printStackTrace();
                this.conn.disconnect();
                return "exception";
            }
        }

        @SuppressLint("WrongConstant")
        protected void onPostExecute(String result) {

            if (pay_invoice_one.this.pdLoading.isShowing()) {
                pay_invoice_one.this.pdLoading.dismiss();
            }
            Log.e(pay_invoice_one.this.TAG, "Response from url: " + result);
            try {

                // Anything other than a bare [] is parsed as an array. An object reply or a marker
                // string throws and is handled in the catch.
                if (!result.equals("[]")) {

                    JSONArray rows = new JSONArray(result);
                    // A fresh list per reply, so sections of the previous class do not remain.
                    pay_invoice_one.this.semList = new ArrayList<>();

                    for(int i = 0; i < rows.length(); ++i) {
                        JSONObject c = rows.getJSONObject(i);

                        // Each row needs an integer sectionID and a string section. A missing
                        // field throws into the catch, which hides the section row even if earlier
                        // rows were set.
                        int newid = c.getInt("sectionID");
                        String newname = c.getString("section");

                        Spn_Adapter_ID_NAME obnew = new Spn_Adapter_ID_NAME(newid, newname);
                        pay_invoice_one.this.semList.add(obnew);
                        List<String> names = new ArrayList<>();

                        for(int j = 0; j < pay_invoice_one.this.semList.size(); ++j) {
                            names.add(pay_invoice_one.this.semList.get(j).getName());
                        }
                        ArrayAdapter<String> names_adapter = new ArrayAdapter<>(pay_invoice_one.this, R.layout.spn_one_item11, names);
                        // As with students, the adapter set after the last row holds every section.
                        names_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        pay_invoice_one.this.spn_sem.setAdapter(names_adapter);
                        pay_invoice_one.this.spn_sem.setVisibility(View.VISIBLE);
                        pay_invoice_one.this.label_sem.setVisibility(View.VISIBLE);
                    }
                } else if (result.equals("[]")) {
                    Toast.makeText(pay_invoice_one.this.getApplicationContext(), "Semester Not Fetched", Toast.LENGTH_SHORT).show();
                    pay_invoice_one.this.spn_dept.setVisibility(View.VISIBLE);
                    pay_invoice_one.this.spn_sem.setVisibility(View.GONE);
                    pay_invoice_one.this.spn_student.setVisibility(View.GONE);
                    pay_invoice_one.this.label_dept.setVisibility(View.VISIBLE);
                    pay_invoice_one.this.label_sem.setVisibility(View.GONE);
                    pay_invoice_one.this.label_student.setVisibility(View.GONE);
                    studentID = "";
                }
            } catch (JSONException e) {

                // A failed or non-JSON reply hides the section and student rows as an empty list
                // does, so the old class's section and student are not sent with the new class.
                Toast.makeText(pay_invoice_one.this.getApplicationContext(), "Semester Not Fetched", Toast.LENGTH_SHORT).show();
                pay_invoice_one.this.spn_sem.setVisibility(View.GONE);
                pay_invoice_one.this.spn_student.setVisibility(View.GONE);
                pay_invoice_one.this.label_sem.setVisibility(View.GONE);
                pay_invoice_one.this.label_student.setVisibility(View.GONE);
                studentID = "";
                Log.e(pay_invoice_one.this.TAG, "errrrrror");
                e.printStackTrace();
            }

        }

    }

    /**
     * Loads the class list once, from onCreate. With no classes there is nothing else to choose,
     * so an empty or failed reply closes the screen.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetDept extends AsyncTask<String, String, String> {
        HttpURLConnection conn;

        protected void onPreExecute() {
            super.onPreExecute();
            pay_invoice_one.this.pdLoading.show();

        }

        /**
         * Writes a t_id parameter with an empty value, so the body is t_id=. Otherwise it follows
         * the same request and read steps as the other tasks.
         */
        protected String doInBackground(String... params) {
            URL base_url;
            try {
                base_url = new URL(pay_invoice_one.this.url_dept_list);
                this.conn = (HttpURLConnection) base_url.openConnection();
                this.conn.setReadTimeout(READ_TIMEOUT);
                this.conn.setConnectTimeout(CONNECTION_TIMEOUT);
                this.conn.setRequestMethod("GET");
                this.conn.setDoInput(true);
                this.conn.setDoOutput(true);
                Builder builder = new Builder().appendQueryParameter("t_id", "");
                String query = builder.build().getEncodedQuery();
                OutputStream os = this.conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(query);
                Log.e(pay_invoice_one.this.TAG, " deptttttttttttttttttttttt ");
                Log.e(pay_invoice_one.this.TAG, "url " + base_url);
                Log.e(pay_invoice_one.this.TAG, "paraa " + query);
                writer.flush();
                writer.close();
                os.close();
                this.conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            }

            try {
                int response_code = this.conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = this.conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.ISO_8859_1));
                    StringBuilder result_1 = new StringBuilder();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        result_1.append(line);
                    }
                    reader.close();
                    input.close();
                    this.conn.disconnect();
                    return result_1.toString();
                } else {
                    this.conn.disconnect();
                    return "unsuccessful";
                }
            } catch (IOException e) {
                e.printStackTrace();
                this.conn.disconnect();
                return "exception";
            }
        }

        @SuppressLint("WrongConstant")
        protected void onPostExecute(String result) {

            if (pay_invoice_one.this.pdLoading.isShowing()) {
                pay_invoice_one.this.pdLoading.dismiss();
            }
            Log.e(pay_invoice_one.this.TAG, "Response from url: " + result);
            try {
                if (!result.equals("[]")) {

                    // Parsed as a bare array of rows with classesID and classes fields; each
                    // spinner position matches its index in deptList.
                    JSONArray rows = new JSONArray(result);
                    // A fresh list per reply, kept in step with the names put into the class
                    // spinner.
                    pay_invoice_one.this.deptList = new ArrayList<>();

                    for (int i = 0; i < rows.length(); ++i) {
                        JSONObject c = rows.getJSONObject(i);

                        int newid = c.getInt("classesID");
                        String newname = c.getString("classes");

                        Spn_Adapter_ID_NAME obnew = new Spn_Adapter_ID_NAME(newid, newname);
                        pay_invoice_one.this.deptList.add(obnew);
                        List<String> names = new ArrayList<>();

                        for (int j = 0; j < pay_invoice_one.this.deptList.size(); ++j) {
                            names.add(pay_invoice_one.this.deptList.get(j).getName());
                        }
                        ArrayAdapter<String> names_adapter = new ArrayAdapter<>(pay_invoice_one.this, R.layout.spn_one_item11, names);
                        // The adapter set after the last row holds every class.
                        names_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        pay_invoice_one.this.spn_dept.setAdapter(names_adapter);
                        pay_invoice_one.this.label_dept.setVisibility(View.VISIBLE);
                        pay_invoice_one.this.spn_dept.setVisibility(View.VISIBLE);

                    }
                }

                else if (result.equals("[]")) {
                    Toast.makeText(pay_invoice_one.this.getApplicationContext(), "No Department", Toast.LENGTH_SHORT).show();
                    pay_invoice_one.this.finish();
                }
            } catch (JSONException e) {
                   // A failed request leaves nothing to choose either, so the screen closes.
                   Toast.makeText(pay_invoice_one.this.getApplicationContext(), "Department Not Fetched", Toast.LENGTH_SHORT).show();
                   pay_invoice_one.this.finish();
                   e.printStackTrace();
            }

        }

    }


}
