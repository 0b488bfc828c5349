/*
 * Shows one chat thread and sends text messages into it through a Retrofit API whose replies
 * arrive as plain strings. onCreate reads the logged-in user's id and role from the "logg_pref"
 * preferences and the thread code, the other party's id and name from the launching intent, then
 * fetches the thread. writeRecycler parses the JSON array it gets back and installs a new
 * RetrofitAdapter. Sending posts the typed text, takes the thread code the server returns and
 * fetches that thread again, so after each send the list is rebuilt from the server. The
 * microphone button is hidden and its long press only shows a toast.
 */
package belratec.app.fathimamatha.chatRoom;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.Circle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Random;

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

public class ChatTestActivity extends AppCompatActivity implements View.OnLongClickListener {

    private RetrofitAdapter retrofitAdapter;
    private RecyclerView recyclerView;

    EditText et_message;
    private ProgressBar progressBar;
    FloatingActionButton fab_send,fab_mic;
    Intent intent;

    /**
     * msg_tc starts as "" so that the string check in onResume works when the intent carries no
     * extras. sender_id holds the other party's id, and send_message passes it as the receiver.
     */
    String msg_tc = "", receiverID, send_msg,sender_id,sender_name;
    TextView tv_sendName;

    MediaRecorder mediaRecorder;

    /**
     * Passed with the permission request and matched again in onRequestPermissionsResult to
     * recognise its answer.
     */
    public static final int RequestPermissionCode = 1;
    MediaPlayer mediaPlayer;

    Button buttonStart, buttonStop, buttonPlayLastRecordAudio,
            buttonStopPlayingRecording ;

    /**
     * Output path that MediaRecorderReady hands to the recorder.
     */
    String AudioSavePathInDevice = null;
    Random random;
    /**
     * Pool of 16 letters from which CreateRandomAudioFileName draws each character.
     */
    String RandomAudioFileName = "ABCDEFGHIJKLMNOP";

    private boolean isSpeakButtonLongPressed = true;

    /**
     * Replaced in onCreate by the stored id, or by "" when the preference is absent; user_type
     * keeps "0" unless the stored role matches one of the three names.
     */
    String u_id = "0";
    String user_type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_test);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // change the navigation bar color
            window.setNavigationBarColor(getResources().getColor(R.color.white));

            // change the status bar color
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }

        // block screenshots and screen recording
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        recyclerView = findViewById(R.id.recyclerchatroom);
        intent = getIntent();

        et_message = findViewById(R.id.et_msg);
        tv_sendName = findViewById(R.id.sendUserName);
        fab_send = findViewById(R.id.fab_send);
        fab_mic = findViewById(R.id.fab_mic);
        initProgressBar();

        // The same preferences file that RetrofitAdapter reads to decide which bubbles belong to
        // the current user.
        SharedPreferences shp = getApplicationContext().getSharedPreferences("logg_pref",MODE_PRIVATE);
        u_id = shp.getString("u_id","");
        String name = shp.getString("u_type","");

        // Role names map to codes: Admin gives "1", Teacher "2" and Parent "3". Any other value,
        // including the "" read when the key is missing, leaves "0". send_message sends this code
        // with every message.
        if (name.equals("Admin")){
            user_type = "1";
        }else if (name.equals("Teacher")){
            user_type = "2";
        }else if (name.equals("Parent")){
            user_type = "3";
        }
        Log.e("userId-->", u_id + "");
        Log.e("user_type-->", user_type + "");

        // All three extras are required. If any is missing, no history is loaded and sender_id
        // stays null, so no message can be sent.
        if (intent.hasExtra("msg_tc") && intent.hasExtra("sender_id") && intent.hasExtra("sender_name")) {
            // get the message Thread-Code if already exists

            msg_tc = intent.getStringExtra("msg_tc");
            sender_id = intent.getStringExtra("sender_id");
            sender_name = intent.getStringExtra("sender_name");

            tv_sendName.setText(sender_name);

            Log.e("msg_tc Intent-->", msg_tc+"@");
            Log.e("sender_id Intent-->", sender_id+"@");
            Log.e("sender_name Intent-->", sender_name+"@");

            // With no connection the activity closes at once, so the chat screen is not left open
            // with an empty list.
            try{
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if(isConnected){
                    getMsgsByMTC(msg_tc);
                }else{
                    Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // Each tap checks the network again; when offline, the activity finishes instead of
        // queuing the message.
        fab_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if(isConnected){
                        // Opened without a thread there is no receiver, so nothing is sent and the
                        // text stays. The check is an exact match against "". Whitespace-only text
                        // is still sent.
                        if (sender_id == null) {
                            Toast.makeText(ChatTestActivity.this, "Chat not created.. ", Toast.LENGTH_SHORT).show();
                        } else if (!et_message.getText().toString().equals("")){
                            // send_message reads the send_msg field rather than a parameter, so
                            // the text must be copied there before the field is cleared and the
                            // call is made.
                            send_msg = et_message.getText().toString();
                            et_message.clearAnimation();
                            et_message.setText("");
                            send_message();
                        }else{
                            Toast.makeText(ChatTestActivity.this, "Can't send empty message", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Only the send button is shown. The mic button is GONE, so its long-press listener can
        // fire only if that visibility is changed.
        fab_send.setVisibility(View.VISIBLE);
        fab_mic.setVisibility(View.GONE);

        // Shared source of randomness for CreateRandomAudioFileName; it is created here, so that
        // method needs onCreate to have run first.
        random = new Random();

        fab_mic.setOnLongClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Unlike onCreate and the send handler, losing the network here only shows a toast, and
        // the activity stays open.
        try{
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if(isConnected){
                // if msg_tc already not exists
                if (msg_tc.equals("")){
                }
            }else{
                Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Only fab_mic is handled. Returning false tells the framework that the long press was not
        // consumed.
        switch (view.getId()) {

            case R.id.fab_mic:

                Toast.makeText(this, "fab_mic",
                        Toast.LENGTH_SHORT).show();
                break;

        }
        return false;
    }


    /**
     * Each character is drawn independently from the 16-letter pool, so repeats are allowed. For
     * example, length 5 gives five letters such as "PADKA", and a length of 0 or less gives "".
     */
    public String CreateRandomAudioFileName(int length) {
        StringBuilder stringBuilder = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            stringBuilder.append(RandomAudioFileName.
                    charAt(random.nextInt(RandomAudioFileName.length())));
            i++;
        }
        return stringBuilder.toString();
    }

    /**
     * The setters run in the order MediaRecorder requires: source, then format, then encoder and
     * output file. This only configures the recorder; it does not prepare or start it.
     */
    public void MediaRecorderReady() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }


    /**
     * The order of this array fixes the result indexes read in onRequestPermissionsResult: storage
     * first, then audio.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(ChatTestActivity.this, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    // Index 0 is the storage result and index 1 is the audio result, matching
                    // requestPermission. The toast reports "Granted" only when both are granted.
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;
                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(getApplicationContext(), "Permission Granted",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Permission Denied",
                                Toast.LENGTH_LONG).show();

                    }
                }
                break;
        }

    }


    /**
     * True only when both storage and audio permissions are granted; one missing permission makes
     * it false.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(),
                RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Single path for reloading a thread. onCreate uses it with the intent's code, and
     * send_message uses it with the code the server returns.
     */
    private void getMsgsByMTC(String msg_tc) {
        fetchJSON_msgsbyCompMtc(msg_tc);
    }

    /**
     * A new Retrofit instance is built on every fetch. The scalars converter delivers the body as
     * a raw String, which writeRecycler parses itself. On Android, Retrofit runs these callbacks
     * on the main thread, so they can update views directly.
     */
    private void fetchJSON_msgsbyCompMtc(String msg_tc) {

        // create a Retrofit builder and pass converter factory
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new phppath().url + "index.php/data/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        // create an instance for Retrofit Api class
        Api service = retrofit.create(Api.class);

        Call<String> call = service.getMessages(msg_tc);

        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // A successful response with a null body only shows a toast, so the list keeps
                    // whatever it showed before.
                    if (response.body() != null) {

                        Log.e("call", "--->" + call.request());
                        Log.e("getMessages", "--->" + response.body());


                        // The message field was cleared when the message was sent, so what is
                        // typed meanwhile stays.
                        // send the JSON object to show in the recycler view
                        writeRecycler(response.body());

                    } else {
                        // msg if returned jsonObj body returned empty
                        Toast.makeText(getApplicationContext(), "Nothing in feed.. ", Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse", "Returned empty response");
                    }

                } else {
                    // msg if returned jsonObj not successful
                    Toast.makeText(getApplicationContext(), "No data fetched..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "No data fetched..");
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // msg if retrofit failure
                Toast.makeText(getApplicationContext(), "No data fetched..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", "-->" + t.toString());

            }
        });
    }

    /**
     * Rebuilds the whole list from one response. It creates a new layout manager and a new adapter
     * each time instead of updating the old ones.
     */
    private void writeRecycler(String result) {
        // list to store the data
        ArrayList<ModelRecycler> recyclerModels = new ArrayList<>();

        try {
            // create the json array
            JSONArray jsonArray = new JSONArray(result);

            // Each item must have every key read below. A missing key throws JSONException, which
            // the outer catch handles, so one bad item discards the whole response and the
            // previous adapter stays in place.
            for (int i = 0; i < jsonArray.length(); i++) {
                // create object of ModelRecycler object
                ModelRecycler modelRecycler = new ModelRecycler();

                JSONObject object = jsonArray.getJSONObject(i);

                // set the data
                modelRecycler.setMsgid(object.getString("message_id"));
                modelRecycler.setMsg_tc(object.getString("message_thread_code"));
                modelRecycler.setMessage(object.getString("message"));
                modelRecycler.setSenderID(object.getString("sender"));
                modelRecycler.setTimestamp(object.getString("timestamp"));

                // org.json returns a JSON null as the text "null". Such rows store "--", which
                // never equals "1", so the adapter shows no Read label for them.
                if (object.getString("read_status").equals("null") || object.getString("read_status").equals(null)){
                    modelRecycler.setRead_status("--");
                }else{
                    modelRecycler.setRead_status(object.getString("read_status"));
                }

                // add the object to the array list
                recyclerModels.add(modelRecycler);
            }

            // set the data in to the recycler view
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // Items are laid out from the top without stacking from the end, so the list opens at
            // its first item until the scroll below runs.
            layoutManager.setReverseLayout(false);
            layoutManager.setStackFromEnd(false);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            // Initialize the Adapter and pass the data to show
            retrofitAdapter = new RetrofitAdapter(getApplicationContext(), recyclerModels);

            // set the adapter to recycler view
            recyclerView.setAdapter(retrofitAdapter);

            // implement animator to recycler view
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // for scrolling
            if (recyclerModels.size() > 1) {
                // Jumps to the last item. With exactly one item, position 0 is already visible,
                // and an empty list skips the jump.
                recyclerView.scrollToPosition(recyclerModels.size() - 1);
            }

        } catch (Exception e) {
            // if parsing error
            e.printStackTrace();
        }
    }

    /**
     * Type 1 gives a left-aligned incoming bubble, and any other value gives a right-aligned
     * outgoing one. The layout weight is 7 in both cases.
     */
    public void addMessageBox(String message, int type){
        TextView textView = new TextView(getApplicationContext());
        textView.setText(message);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.weight = 7.0f;

        if(type == 1) {
            lp2.gravity = Gravity.LEFT;
            textView.setBackgroundResource(R.drawable.shape_incoming_message);
        }
        else{
            lp2.gravity = Gravity.RIGHT;
            textView.setBackgroundResource(R.drawable.shape_outcoming_message);
        }
        textView.setLayoutParams(lp2);
    }

    /**
     * While the request is in flight the send button is hidden behind the progress bar, so a
     * second tap cannot start another send until a callback brings the button back.
     */
    private void send_message() {

        // showing the loading icon and hiding the send button
        progressBar.setVisibility(View.VISIBLE);
        fab_send.setVisibility(View.GONE);

        // create a Retrofit builder and pass converter factory
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new phppath().url + "index.php/data/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        // create an instance for Retrofit Api class
        Api service = retrofit.create(Api.class);

        // passing the message to be sent
        Log.e("message-->",send_msg + "@");
        // getCompose receives, in this order, the text, the logged-in user's id, the other party's
        // id and the role code from onCreate.
        Log.e("sender_id-->",u_id + "@");
        Log.e("receiverID-->",sender_id + "@");

        // call the query for send message
        Call<String> call = service.getCompose(send_msg,
                u_id, sender_id,user_type);


        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.e("call", "--->" + call.request());
                Log.e("getCompose", "--->" + response.body());

                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        Log.e("call", "--->" + call.request());
                        Log.e("getCompose", "--->" + response.body());

                        // creating MTC by removing quotes from the string
                        String new_msg_tc = response.body().replace("\"", "");

                        // Every double quote is removed, not only the outer ones. For example, a
                        // body written as "abc12" in quotes becomes abc12, and that code is then
                        // fetched.
                        Log.e("send message MTC-->", new_msg_tc);

                        // sending the latest created msg Thread Code to get the chat
                        getMsgsByMTC(new_msg_tc);

                    } else {
                        // msg if returned jsonObj body returned empty
                        Toast.makeText(getApplicationContext(), "Chat not created.. ", Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse", "Returned empty response");
                    }

                } else {
                    // msg if returned jsonObj not successful
                    Toast.makeText(getApplicationContext(), "Please Try Again..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "No data fetched..");
                }

                // hiding the loading icon and showing the send button
                progressBar.setVisibility(View.GONE);
                // This runs after every branch of onResponse, so an empty or unsuccessful reply
                // also re-enables sending.
                fab_send.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // msg if retrofit failure
                Toast.makeText(getApplicationContext(), "No data fetched..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", t.toString());

                // hiding the loading icon and showing the send button
                progressBar.setVisibility(View.GONE);
                // On a transport failure the button is restored too, so the user can try again
                // without reopening the screen.
                fab_send.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Calls AppCompatActivity's back handling directly. The View parameter gives it the signature
     * that an android:onClick attribute needs.
     */
    public void handleBackButton(View v) {
        super.onBackPressed();
    }

    /**
     * Must run before send_message, which shows and hides progressBar; onCreate calls it before
     * any listener is registered.
     */
    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
