/*
 * Shows one row per student with roll, name and a three-state attendance toggle, and writes each
 * toggle change back into the student list it was given. The list is used directly, not copied, so
 * the activity sees every edit here. After each change the whole list goes to the activity's
 * manage_data, which rebuilds the submit payload. Rows are kept out of recycling and each position
 * gets its own view type, so every row keeps its own holder and listener.
 */
package belratec.app.fathimamatha.AttendanceNew;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

import java.util.ArrayList;

import belratec.app.fathimamatha.R;

public class StudentsAttendanceAdapter extends RecyclerView.Adapter<StudentsAttendanceAdapter.MyViewHolder> {
    private final LayoutInflater inflater;

    /**
     * Assigned directly from the caller, so rows and the activity share the same model objects.
     */
    private final ArrayList<StudentAttendanceModel> dataModelArrayList;
    private final Context mContext;
    ProgressDialog pdLoading;
    /**
     * Callback into the activity; it receives the full list after every toggle change.
     */
    TakeAttendanceActivity.manage_data manage_data;


    public StudentsAttendanceAdapter(Context ctx, ArrayList<StudentAttendanceModel> dataModelArrayList, ProgressDialog pdLoading, TakeAttendanceActivity.manage_data manage_data) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
        this.pdLoading = pdLoading;
        this.manage_data = manage_data;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ta_students_list_cell, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // Keeping holders out of the recycling pool keeps the position captured by the toggle
        // listener below tied to this row.
        holder.setIsRecyclable(false);
        return holder;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.setIsRecyclable(false);

        holder.roll.setText(dataModelArrayList.get(position).getRoll());
        holder.name.setText(dataModelArrayList.get(position).getName());

        holder.toggle_attendance.setMidColor(mContext.getResources().getColor(R.color.tb_mid));
        holder.toggle_attendance.setOffColor(mContext.getResources().getColor(R.color.tb_off));
        holder.toggle_attendance.setOnColor(mContext.getResources().getColor(R.color.tb_on));
        holder.toggle_attendance.setOffBorderColor(mContext.getResources().getColor(R.color.tb_off));
        // The stored attendance string must be exactly one of the enum names off, mid or on;
        // valueOf throws for any other value, including null.
        holder.toggle_attendance.setToggleStatus(TriStateToggleButton.ToggleStatus.valueOf(dataModelArrayList.get(position).getAttendance()));

        // Records the new state in the model at this row, forces the button to that state, then
        // pushes the whole list so the submit payload matches the screen.
        holder.toggle_attendance.setOnToggleChanged((toggleStatus, booleanToggleStatus, toggleIntValue) -> {
            switch (toggleStatus) {
                case off:
                    dataModelArrayList.get(position).setAttendance("off");
                    holder.toggle_attendance.setToggleOff();
                    holder.toggle_attendance.setToggleOff(true);
                    break;
                case mid:
                    dataModelArrayList.get(position).setAttendance("mid");
                    holder.toggle_attendance.setToggleMid();
                    holder.toggle_attendance.setToggleMid(true);
                    break;
                case on:
                    dataModelArrayList.get(position).setAttendance("on");
                    holder.toggle_attendance.setToggleOn();
                    holder.toggle_attendance.setToggleOn(true);
                    break;
            }
            set_att(dataModelArrayList);
        });

        holder.setIsRecyclable(false);


    }

    /**
     * Passes the entire list, not just the changed row, because manage_data rebuilds its JSON from
     * scratch on every call.
     */
    public void set_att(ArrayList<StudentAttendanceModel> attendance) {
        manage_data.set_att_data(attendance);
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row a distinct view type, so no two positions share a
     * holder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the three row views once per holder from the ta_students_list_cell layout.
     */
    static
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView roll, name;
        TriStateToggleButton toggle_attendance;

        public MyViewHolder(View itemView) {
            super(itemView);
            roll = itemView.findViewById(R.id.roll);
            name = itemView.findViewById(R.id.name);
            toggle_attendance = itemView.findViewById(R.id.toggle_attendance);
        }
    }


}
