/*
 * Loads and shows the list of users the signed-in user can chat with. onCreate reads the user id
 * and role from the "logg_pref" preferences and maps the role to a numeric code. It checks for a
 * network and, if one is present, calls fetchJSON. fetchJSON asks the server asynchronously for
 * the list and passes the raw response text to writeRecycler. writeRecycler parses it into
 * ModelRecycler rows and installs a new RetrofitAdapter. Swipe-to-refresh repeats the same fetch,
 * and a failed request or an initial load with no network closes the screen.
 */
package belratec.app.fathimamatha.chatuser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import belratec.app.fathimamatha.Api;
import belratec.app.fathimamatha.R;
import belratec.app.fathimamatha.phppath;
import belratec.app.fathimamatha.Utils.Helpers;

public class ChatUserActivity extends AppCompatActivity {

    ImageView applicationLogo;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeLayout;
    String u_id = "0";
    String user_type = "0";
    String posturl = "";
    private ProgressDialog progress;

    private String TAG = this.getClass().getSimpleName();

    // Progress dialog
    private ProgressDialog pdLoading;
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    private RetrofitAdapter retrofitAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_user_main);
        // FLAG_SECURE blocks screenshots and keeps the window's content off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // setNavigationBarColor and setStatusBarColor exist only from API 21, so older devices
        // keep their default bar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.white));
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.white));
        }

        SharedPreferences pref = getApplicationContext().getSharedPreferences("logg_pref",  MODE_PRIVATE);
        // If no id is stored, u_id becomes an empty string and is still sent to the server.
        u_id = pref.getString("u_id", "");

        // Maps the stored role text to the code the server expects: "Admin" gives "1", "Teacher"
        // gives "2" and "Parent" gives "3". Any other or missing value leaves the default "0".
        if (pref.getString("u_type", "").equals("Admin")) {
            user_type = "1";
        } else if (pref.getString("u_type", "").equals("Teacher")) {
                user_type = "2";
        } else if (pref.getString("u_type", "").equals("Parent")) {
                user_type = "3";
        }

        Log.e("userId-->", u_id + "");
        Log.e("user_type-->", user_type + "");

        applicationLogo = findViewById(R.id.applicationLogo);
        recyclerView = findViewById(R.id.recycler);

        swipeLayout = findViewById(R.id.srl);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark);

        // A pull re-checks connectivity before fetching. When offline it must stop the spinner
        // here, because otherwise only fetchJSON's callbacks reset it.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {

                    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    boolean checkInternet = netInfo != null && netInfo.isConnectedOrConnecting();
                    if (checkInternet) {
                        fetchJSON();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                        swipeLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Lets swipe-to-refresh fire only after a purely vertical fling (velocityX 0) and disables
        // it after any fling with sideways motion. It stays disabled until a later vertical fling.
        // Returning false leaves the fling itself to the RecyclerView.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityX == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
                return false;
            }
        });
        // setRefreshing(true) shows the spinner without calling the refresh listener, so the first
        // load calls fetchJSON directly. With no network at start, the screen closes instead of
        // staying empty.
        try {

            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();
            if (isConnected) {
                swipeLayout.setRefreshing(true);
                fetchJSON();
            } else {
                Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchJSON() {

        // Retrofit requires a base URL that ends in "/". The scalars converter hands the body over
        // as a plain String, and writeRecycler parses it afterwards.
        String Base_URL = new phppath().url + "portal/index.php/data/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Base_URL)
                                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("userToken", "loggedOut");

        Api api = retrofit.create(Api.class);

        // The request is sent with the role code worked out in onCreate. enqueue runs it off the
        // main thread, and the callbacks arrive back on the main thread, where touching views is
        // allowed.
        Call<String> call = api.getUserList(u_id, user_type);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A 2xx reply with a null body keeps the screen open and shows a toast. A non-2xx
                // reply closes the activity.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.e("call-->", "-->" + call.request());
                        Log.e("getUserList-->", "-->" + response.body());
                        writeRecycler(response.body());
                    } else {
                        Toast.makeText(ChatUserActivity.this, "Nothing in feed.. ", Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse", "Returned empty response");
                    }
                } else {
                    Toast.makeText(ChatUserActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "No data fetched..");
                    finish();
                }
                // Runs after both the success and the error branch, so the spinner stops whatever
                // the outcome.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                swipeLayout.setRefreshing(false);
                Toast.makeText(ChatUserActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", t.toString());
                finish();
            }
        });
    }

    /**
     * The body must be a JSON array of objects that each have photo, name, role_id and id. If any
     * key is missing or the text is not an array, a JSONException skips the rest, and the
     * previously shown list, if any, stays in place.
     */
    private void writeRecycler(String data) {
        ArrayList<ModelRecycler> modelRecycler = new ArrayList<>();
            try {

                JSONArray contactsArr = new JSONArray(data);
                for (int i = 0; i < contactsArr.length(); i++) {

                    ModelRecycler contact = new ModelRecycler();
                    JSONObject contactJson = contactsArr.getJSONObject(i);

                    contact.setImgURL(contactJson.getString("photo"));
                    contact.setName(contactJson.getString("name") + "");
                    String role = "";
                    // getInt accepts a number or a numeric string. For example, role_id 2 gives
                    // the label "Teacher", 3 gives "Student", and any other value gives an empty
                    // label.
                    if (contactJson.getInt("role_id") == 2) {
                        role = "Teacher";
                    } else if (contactJson.getInt("role_id") == 3) {
                        role = "Student";
                    }
                    // The country field holds the raw role_id text and the city field holds the
                    // derived label, so a role_id of 2 shows as "2" and "Teacher".
                    contact.setCountry(contactJson.getString("role_id"));
                    contact.setCity(role);
                    contact.setId(contactJson.getString("id"));
                    modelRecycler.add(contact);
                }

                // Each successful fetch builds a fresh adapter over a new list, replacing the old
                // rows instead of merging with them.
                retrofitAdapter = new RetrofitAdapter(this, modelRecycler);
                recyclerView.setAdapter(retrofitAdapter);
                RecyclerView.LayoutManager manager = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(manager);

                // Slides the whole list up over 500 ms after every load, including each refresh.
                YoYo.with(Techniques.SlideInUp)
                        .duration(500)
                        .playOn(recyclerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Makes the toolbar's home arrow behave like the back key.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View so it can act as a click handler. It calls the superclass back behaviour
     * directly.
     */
    public void handleBackButton(View v) {
        super.onBackPressed();
    }
}
