/*
 * Binds chat messages to rows of chatroom_msg_item for the chat RecyclerView. Each bind reads the
 * current user's id from the "logg_pref" preferences and compares it with the row's sender: the
 * user's own messages are aligned to the end and other messages to the start. A "Read" label can
 * appear only on the last row, and only when the current user sent it and its read status is "1".
 * ChatTestActivity creates a new adapter for each fetched list.
 */
package belratec.app.fathimamatha.chatRoom;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import belratec.app.fathimamatha.R;

public class RetrofitAdapter extends RecyclerView.Adapter<RetrofitAdapter.MyViewHolder> {

    // variable declaration
    private final LayoutInflater inflater;
    /**
     * The caller's list is stored as given. getItemCount and every bind read it directly.
     */
    private final ArrayList<ModelRecycler> dataModelArrayList;
    private final Context mContext;
    /**
     * Overwritten from preferences on every bind, so a change of logged-in id takes effect on the
     * next bind.
     */
    String currentUserID;
    String msg_tc;


    // create constructor to initialize context and data sent from the activity
    public RetrofitAdapter(Context context, ArrayList<ModelRecycler> dataModelArrayList) {
        inflater = LayoutInflater.from(context);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chatroom_msg_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The id, thread-code and sender fields are filled on every bind. The alignment logic below
     * depends on the sender value.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Set the data to the views here
        holder.msgid.setText(dataModelArrayList.get(position).getMsgid());
        holder.chatmessage.setText(dataModelArrayList.get(position).getMessage());
        holder.msg_threadcode.setText(dataModelArrayList.get(position).getMsg_tc());
        holder.senderID.setText(dataModelArrayList.get(position).getSenderID());

        try {
            // set the date format
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
            // The timestamp is parsed as epoch milliseconds. A non-numeric value throws, and the
            // catch below handles it. "hh" is a 12-hour clock with no AM/PM marker, so 13:05 and
            // 01:05 both show as "01:05".
            String dateFormatter = simpleDateFormat.format(new Date(Long.parseLong(dataModelArrayList.get(position).getTimestamp())));

            // set the date
            holder.timestamp.setText(dateFormatter);
            // The time is hidden after it is formatted. If parsing fails, this line is skipped and
            // the row keeps whatever visibility it had before.
            holder.timestamp.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences shp = mContext.getSharedPreferences("logg_pref",Context.MODE_PRIVATE);
        currentUserID = shp.getString("u_id","");

        // setting the message bubble
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // A new params object is made on every bind, so alignment from an earlier message does not
        // carry over to a recycled row.
        lp2.weight = 7.0f;

        // A recycled row may still show the read label of another message.
        holder.read_status.setText("");
        holder.read_status.setVisibility(View.GONE);

        // message sent by the current user
        if (currentUserID.equals(dataModelArrayList.get(position).getSenderID())) {
            lp2.gravity = Gravity.END;
            holder.chatmessage.setBackgroundResource(R.drawable.shape_outcoming_message);

            // Set the maximum width in px , which you want to apply
            holder.chatmessage.setMaxWidth(550);

            // update the read status if read (stating only to the currentUserID)
            if (dataModelArrayList.size() > 0 && position == dataModelArrayList.size() -1){
                // Only the last position is checked. In a list of 10 rows, only position 9 can
                // show "Read", and only when its status is exactly "1".
                if (dataModelArrayList.get(position).getRead_status().equals("1")){
                    holder.read_status.setText("Read");
                    holder.read_status.setVisibility(View.VISIBLE);
                }else{
                    holder.read_status.setText("");
                    holder.read_status.setVisibility(View.GONE);
                }
            }
        } else {
            // message from the other user
            lp2.gravity = Gravity.START;
            holder.chatmessage.setBackgroundResource(R.drawable.shape_incoming_message);

            // Set the maximum width in px , which you want to apply
            holder.chatmessage.setMaxWidth(550);
        }

        // apply the view settings
        holder.chatmessage.setLayoutParams(lp2);
        // The same params object is applied to the message, the read label and the time, so all
        // three follow the bubble's alignment.
        holder.read_status.setLayoutParams(lp2);
        holder.timestamp.setLayoutParams(lp2);

    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView pro_pic_circle;
        TextView msgid, chatmessage, msg_threadcode, senderID, timestamp, read_status;

        /**
         * The view lookups run once for each created row view; later binds reuse these references.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            msgid = itemView.findViewById(R.id.msgid);
            chatmessage = itemView.findViewById(R.id.chatmessage);
            msg_threadcode = itemView.findViewById(R.id.msg_threadcode);
            senderID = itemView.findViewById(R.id.senderID);
            timestamp = itemView.findViewById(R.id.timestamp);
            read_status = itemView.findViewById(R.id.read_status);

        }
    }
}
