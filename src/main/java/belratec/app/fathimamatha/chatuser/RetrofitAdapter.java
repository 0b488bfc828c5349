/*
 * Binds each ModelRecycler row to a contact card and starts a conversation when a card is tapped.
 * A tap stores the row's id and name in adapter fields and opens a dialog asking for a first
 * message. Send stores the text and calls fetchJSON, which posts the message, the signed-in user's
 * id, the tapped id and the role code. A successful reply opens ChatTestActivity with the returned
 * value, stripped of double quotes, together with the contact's id and name. The fields message,
 * sender_id and sender_name are shared state, so they must be set in that order before fetchJSON
 * runs.
 */
package belratec.app.fathimamatha.chatuser;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import belratec.app.fathimamatha.Api;
import belratec.app.fathimamatha.R;
import belratec.app.fathimamatha.phppath;
import belratec.app.fathimamatha.chatRoom.ChatTestActivity;

public class RetrofitAdapter extends RecyclerView.Adapter<RetrofitAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<ModelRecycler> dataModelArrayList;
    private Context mContext;
    private MaterialCardView categoryCardViewList;
    String u_id = "0";
    String user_type = "0";
    String message;
    String sender_id;
    String sender_name;
    String posturl = "";
    // Progress dialog
    private ProgressDialog pdLoading;

    private String TAG = this.getClass().getSimpleName();

    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    /**
     * The list is kept by reference, not copied. ctx is used for inflating, dialogs, preferences
     * and starting activities, and the AlertDialog built on a tap needs it to be an Activity
     * context.
     */
    public RetrofitAdapter(Context ctx, ArrayList<ModelRecycler> dataModelArrayList) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        mContext = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chat_msg_contact_list_item_new, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * The id TextView receives the contact's id, and the click handler reads it back from there.
     * This view is the only source of the id for a new chat.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Picasso.get().load(dataModelArrayList.get(position).getImgURL()).into(holder.pro_pic_circle);
        holder.name.setText(dataModelArrayList.get(position).getName());
        holder.country.setText(dataModelArrayList.get(position).getCountry());
        holder.city.setText(dataModelArrayList.get(position).getCity());
        holder.id.setText(dataModelArrayList.get(position).getId());
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * As a non-static inner class, the holder's click listener writes the adapter's sender_id,
     * sender_name and message fields directly.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView country;
        TextView name;
        TextView city, id;
        MyViewHolder hld;
        CircleImageView pro_pic_circle;
        ImageView iv;

        public MyViewHolder(View itemView) {
            super(itemView);
            country = itemView.findViewById(R.id.country);
            name = itemView.findViewById(R.id.name);
            city = itemView.findViewById(R.id.city);
            pro_pic_circle = itemView.findViewById(R.id.chat_pro_pic);
            id = itemView.findViewById(R.id.id);
            // The listener is attached once per holder but reads the views' current text. It
            // therefore always uses whichever row the holder is showing at tap time, even after
            // recycling.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sender_id = id.getText().toString();
                    sender_name = name.getText().toString();

                    LayoutInflater li = LayoutInflater.from(mContext);
                    View promptsView = li.inflate(R.layout.new_message_start_prompt, null);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            mContext);

                    // set the prompt layout on the dialog builder
                    alertDialogBuilder.setView(promptsView);

                    // Declared final so the Send listener below can read what was typed when the
                    // button is pressed.
                    final EditText txt_et_new_msg = promptsView.findViewById(R.id.et_new_msg);

                    // set dialog buttons
                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("Send",
                                    new DialogInterface.OnClickListener() {
                                        // An empty field is sent as an empty string. The dialog
                                        // closes on Send whether or not a network is available, so
                                        // offline text is lost after the toast.
                                        public void onClick(DialogInterface dialog, int id) {
                                            message = txt_et_new_msg.getText().toString();
                                            try {
                                                ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                                                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                                                boolean checkInternet = netInfo != null && netInfo.isConnectedOrConnecting();
                                                if (checkInternet) {
                                                    fetchJSON();
                                                } else {
                                                    Toast.makeText(mContext, "Please connect to Network", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Cancel only closes the dialog, and sender_id and
                                            // sender_name keep the tapped contact's values until
                                            // the next tap.
                                            dialog.cancel();
                                        }
                                    });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Unlike the list screen, this re-reads the user id and role from "logg_pref" on every send.
     * It uses the same mapping: Admin 1, Teacher 2, Parent 3, otherwise the last value held.
     */
    private void fetchJSON() {

        String Base_URL = new phppath().url + "portal/index.php/data/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Base_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("logg_pref",  Context.MODE_PRIVATE);
        u_id = sharedPreferences.getString("u_id", "");

        if (sharedPreferences.getString("u_type", "").equals("Admin")) {
            user_type = "1";
        } else if (sharedPreferences.getString("u_type", "").equals("Teacher")) {
            user_type = "2";
        } else if (sharedPreferences.getString("u_type", "").equals("Parent")) {
            user_type = "3";
        }
        Log.e("userId-->", u_id + "");
        Log.e("user_type-->", user_type + "");


        Api api = retrofit.create(Api.class);

        Log.e("message-->", message + "@");
        Log.e("u_id-->", u_id + "@");
        Log.e("receiverID-->", sender_id + "@");

        // The argument order is the message text, the current user's id, the tapped contact's id,
        // then the role code.
        Call<String> call = api.getCompose(message,u_id,sender_id, user_type);
        // The reply opens the contact tapped for this request, even if another was tapped since.
        final String contact_id = sender_id, contact_name = sender_name;
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.e("call-->", "-->" + call.request());
                        Log.e("getCompose-->", "-->" + response.body());
                        // Every double quote is removed, not just the outer pair. For example, a
                        // body of "abc" wrapped in quotes becomes abc before it is passed on as
                        // msg_tc.
                        String data = response.body().replace("\"","");
                        Log.e("composed MTC-->", data);

                        Log.e("sender_name-->", "-->" + contact_name);
                        Log.e("sender_id-->", "-->" + contact_id);
                        Intent mIntent = new Intent(mContext, ChatTestActivity.class);
                        mIntent.putExtra("msg_tc", data);
                        mIntent.putExtra("sender_id", contact_id);
                        mIntent.putExtra("sender_name", contact_name);
                        // NEW_TASK lets startActivity succeed even when mContext is not an
                        // Activity.
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(mIntent);
                    } else {
                        Toast.makeText(mContext, "Chat not created.. ", Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse", "Returned empty response");
                    }
                } else {
                    // Failures here only show a toast, and the contact list stays open so the user
                    // can tap again.
                    Toast.makeText(mContext, "Please Try Again..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "No data fetched..");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(mContext, "No data fetched..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", t.toString());
            }
        });
    }
}
