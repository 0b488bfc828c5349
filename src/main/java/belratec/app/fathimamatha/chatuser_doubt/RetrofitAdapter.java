/*
 * Binds ModelRecycler rows into contact cards, loading each photo with Picasso and showing the
 * name, role id, label and id. Tapping a card records that row's id and name, and fetchJSON then
 * reads the user id and role code from the preferences file the activity uses. It sends the row's
 * message and both ids through getCompose. On a successful reply with a body, it strips double
 * quotes from the body and opens ChatTestActivity with that value and the tapped contact; every
 * other outcome only shows a toast.
 */
package belratec.app.fathimamatha.chatuser_doubt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

    private final LayoutInflater inflater;
    private final ArrayList<ModelRecycler> dataModelArrayList;
    private final Context mContext;
    /**
     * message is overwritten on every bind, so it holds the most recently bound row's text. The
     * activity gives every row the same intent extra, so the value is the same whichever row was
     * bound.
     */
    String message, sender_id, sender_name;
    String u_id = "0";
    String user_type = "0";
    String posturl = "";
    private MaterialCardView categoryCardViewList;
    private final String TAG = getClass().getSimpleName();
    private ProgressDialog pdLoading;
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    /**
     * The list is kept by reference and owned by the activity, which builds a new adapter on each
     * load instead of changing this list.
     */
    public RetrofitAdapter(Context ctx, ArrayList<ModelRecycler> dataModelArrayList) {

        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = inflater.inflate(R.layout.chat_msg_contact_list_item_new, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Picasso loads the photo URL in the background into the circular image of this recycled
        // view.
        Picasso.get().load(dataModelArrayList.get(position).getImgURL()).into(holder.pro_pic_circle);
        holder.name.setText(dataModelArrayList.get(position).getName());
        holder.country.setText(dataModelArrayList.get(position).getCountry());
        holder.city.setText(dataModelArrayList.get(position).getCity());
        holder.id.setText(dataModelArrayList.get(position).getId());
        message = dataModelArrayList.get(position).getMessage();
        // The listener is replaced on every bind and captures the position at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in fields for fetchJSON, which keeps them for its own reply.
                sender_id = dataModelArrayList.get(position).getId();
                sender_name = dataModelArrayList.get(position).getName();
                fetchJSON();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Looks up each card's views once per inflated layout so later binds reuse them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView country, name, city, id;
        CircleImageView pro_pic_circle;

        public MyViewHolder(View itemView) {
            super(itemView);

            country = itemView.findViewById(R.id.country);
            name = itemView.findViewById(R.id.name);
            city = itemView.findViewById(R.id.city);
            pro_pic_circle = itemView.findViewById(R.id.chat_pro_pic);
            id = itemView.findViewById(R.id.id);
        }
    }

    private void fetchJSON() {
        Toast.makeText(mContext, "Sending..", Toast.LENGTH_SHORT).show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new phppath().url + "app/index.php/data/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        // Role mapping matches the activity's. For an unmatched u_type, user_type keeps its value
        // from the previous tap, which starts as "0".
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("logg_pref",
                Context.MODE_PRIVATE);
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
        Log.e("message-->",message+"@");
        Log.e("receiverID-->",sender_id+"@");

        // Arguments go as message, own user id, tapped contact id and role code.
        Call<String> call = api.getCompose(message, u_id, sender_id, user_type);
        // The reply opens the contact tapped for this request, even if another was tapped since.
        final String contact_id = sender_id, contact_name = sender_name;

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        Log.e("call-->", "-->" + call.request());
                        Log.e("getCompose-->", "-->" + response.body());
                        // A JSON string returned through the scalars converter keeps its quotes,
                        // so a body of "\"42\"" becomes 42 before it is passed on.
                        String res_data = response.body().replace("\"", "");
                        Log.e("composed MTC-->", res_data);
                        Intent intent = new Intent(mContext, ChatTestActivity.class);
                        intent.putExtra("msg_tc", res_data);
                        intent.putExtra("sender_id", contact_id);
                        intent.putExtra("sender_name", contact_name);
                        // NEW_TASK lets startActivity work even when the context given to the
                        // adapter is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    } else {
                        Toast.makeText(mContext, "Chat not created.. ", Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse", "Returned empty response");
                    }
                } else {
                    // Unlike the activity's load, a failed compose leaves the list open so the
                    // user can tap again.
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
