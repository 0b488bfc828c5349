/*
 * Loads the signed-in user's id and role from shared preferences and maps the role to a numeric
 * code. It then requests that user's contact list from the server as a raw string through
 * Retrofit. fetchJSON runs once from onCreate and again on each swipe-to-refresh when a network is
 * available. Its callback hands the body to writeRecycler, which parses the JSON array into
 * ModelRecycler rows and installs a fresh RetrofitAdapter. Every row also carries the "message"
 * extra from the launching intent, which the adapter sends when a row is tapped. A non-successful
 * response or a network failure closes the screen.
 */
package belratec.app.fathimamatha.chatuser_doubt;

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

import java.util.ArrayList;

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

public class ChatUserDoubtActivity extends AppCompatActivity {

    private RetrofitAdapter retrofitAdapter;
    private ProgressDialog progress;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeLayout;
    String posturl = "";
    ImageView applicationLogo;
    private String TAG = getClass().getSimpleName();
    private ProgressDialog pdLoading;
    int userId = 0;
    String u_id = "0";
    /**
     * Role code sent with each request; it stays "0" when u_type is none of Admin, Teacher or
     * Parent.
     */
    String user_type = "0";
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_user_main_doubt);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // setNavigationBarColor and setStatusBarColor exist only from API 21, so older devices
        // keep the theme colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }
        // The adapter reads the same "logg_pref" file and keys, so both send the same user id and
        // role code.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("logg_pref",
                Context.MODE_PRIVATE);
        // A missing id becomes an empty string, not the field's initial "0".
        u_id = sharedPreferences.getString("u_id", "");
        // For example, a stored u_type of "Teacher" yields user_type "2"; the match is exact and
        // case-sensitive.
        if (sharedPreferences.getString("u_type", "").equals("Admin")) {
            user_type = "1";
        } else if (sharedPreferences.getString("u_type", "").equals("Teacher")) {
            user_type = "2";
        } else if (sharedPreferences.getString("u_type", "").equals("Parent")) {
            user_type = "3";
        }
        Log.e("userId-->", u_id + "");
        Log.e("user_type-->", user_type + "");

        applicationLogo = findViewById(R.id.applicationLogo);
        recyclerView = findViewById(R.id.recycler);

        swipeLayout = findViewById(R.id.srl);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    ConnectivityManager connMgr = (ConnectivityManager)
                            getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    // Fetches only with an active or connecting network; otherwise a toast is
                    // shown and the spinner stops.
                    boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                    if (isConnected) {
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

        // A fling with any horizontal velocity turns pull-to-refresh off, and one with zero
        // horizontal velocity turns it back on. Returning false leaves the fling itself to
        // RecyclerView.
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

        // Shows the spinner before the first load; unlike the refresh path, this load skips the
        // connectivity check.
        try {
            swipeLayout.setRefreshing(true);
            fetchJSON();
        } catch (Exception e) {
        }
    }

    private void fetchJSON() {
        // A new Retrofit instance is built on every fetch. The scalars converter delivers the body
        // as a plain String, which writeRecycler parses by hand.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new phppath().url + "app/index.php/data/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        Call<String> call = api.getUserList(u_id, user_type);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A successful response with a body fills the list. A null body only shows a toast
                // and keeps the screen. An unsuccessful status closes the activity.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.e("call : ", "-->" + call.request());
                        Log.e("response", "-->" + response.body());
                        writeRecycler(response.body());

                    } else {
                        Toast.makeText(ChatUserDoubtActivity.this, "Nothing in feed.. ", Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse", "Returned empty response");
                    }
                } else {
                    Toast.makeText(ChatUserDoubtActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "No data fetched..");
                    finish();
                }
                // Reached on both successful-status paths, so the spinner stops even when the body
                // is null.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(ChatUserDoubtActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", t.toString());
                finish();
                swipeLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Every array element must hold photo, first_name, last_name, role_id, instructor and id. A
     * missing key or wrong type throws JSONException part-way through, so no adapter is installed,
     * the previous list stays, and the exception text is toasted. An empty array installs an empty
     * list.
     */
    private void writeRecycler(String responseJsonString) {
        ArrayList<ModelRecycler> dataModelArrayList = new ArrayList<>();

        JSONObject feed;
        JSONArray feedArray;
        try {
            feedArray = new JSONArray(responseJsonString);
            for (int i = 0; i < feedArray.length(); i++) {
                ModelRecycler dataModel = new ModelRecycler();
                feed = feedArray.getJSONObject(i);
                dataModel.setImgURL(feed.getString("photo"));
                dataModel.setName(feed.getString("first_name") + " " + feed.getString("last_name"));
                String roleName = "";
                // role_id 1 gives "Admin", 2 gives "Student", and anything else gives "". For
                // example, role_id 1 with instructor 5 ends up labelled "Admin", while instructor
                // 0 is labelled "Student" whatever the role.
                if (feed.getInt("role_id") == 1) {
                    roleName = "Admin";
                } else if (feed.getInt("role_id") == 2) {
                    roleName = "Student";
                }
                // instructor flag 1 / 0 wins; any other value falls back to the role name
                String instructor = "Student";
                if (feed.getInt("instructor") == 1) {
                    instructor = "Instructor";
                } else if (feed.getInt("instructor") != 0) {
                    instructor = roleName;
                }
                // The country slot holds the raw role_id text, such as "2", and the city slot
                // holds the label worked out above.
                dataModel.setCountry(feed.getString("role_id"));
                dataModel.setCity(instructor);
                dataModel.setId(feed.getString("id"));
                // Appending "" turns a missing extra into the text "null", which the adapter would
                // then send as the message.
                dataModel.setMessage(getIntent().getStringExtra("message") + "");

                dataModelArrayList.add(dataModel);
            }
            // Each load replaces the adapter and layout manager, so a refresh rebuilds the list
            // from scratch rather than merging it.
            retrofitAdapter = new RetrofitAdapter(ChatUserDoubtActivity.this, dataModelArrayList);
            recyclerView.setAdapter(retrofitAdapter);
            recyclerView.setLayoutManager(new
                    LinearLayoutManager(getApplicationContext(),
                    RecyclerView.VERTICAL, false));

        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Makes the toolbar's home/up arrow behave like the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The public (View) signature fits a layout onClick attribute; it closes the screen through
     * the base back handling.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
