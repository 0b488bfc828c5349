/*
 * Shows a list of ModelRecycler student records as register_student_list_item rows, giving each
 * optional field a label or a "--" placeholder and colouring a status badge from the active flag.
 * Tapping a row opens RegisterUpdateActivity with the student's identifiers as extras. Tapping the
 * delete icon checks connectivity and asks for confirmation, then shows the shared progress dialog
 * and runs deleteStd. deleteStd posts the adapter-level studentID as a form field to an endpoint
 * built from path.url and returns the response body or a marker string. Its onPostExecute
 * dismisses the dialog and calls the refresh callback when the text contains a success marker.
 */
package belratec.app.fathimamatha.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

import belratec.app.fathimamatha.R;
import belratec.app.fathimamatha.phppath;

/**
 * The list, context, progress dialog and callback all come from the caller, and the two filter
 * methods can replace them on an existing instance.
 */
public class RetrofitAdapter extends RecyclerView.Adapter<RetrofitAdapter.MyViewHolder> {

    /**
     * The backing list is kept as the caller's reference, so getItemCount and every bind read it
     * directly, and an empty list shows no rows.
     */
    private ArrayList<ModelRecycler> dataModelArrayList;
    private LayoutInflater inflater;
    private String TAG = "RetrofitAdapter";
    Context mContext;
    ProgressDialog pdLoading;
    /**
     * deleteStd.onPostExecute calls this callback after a response containing a success marker, so
     * the owning screen can reload the list.
     */
    RegisterStudentListActivity.refreash_listview refreash;

    /**
     * Supplies the base URL prefix (path.url) that the delete endpoint route is appended to.
     */
    private static final phppath path = new phppath();

    /**
     * mContext is used later to start RegisterUpdateActivity, build the delete confirmation dialog
     * and resolve badge colours, so it must be able to do all three.
     */
    public RetrofitAdapter(Context ctx, ArrayList<ModelRecycler> dataModelArrayList, ProgressDialog pdLoading, RegisterStudentListActivity.refreash_listview refreash){
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        mContext = ctx;
        this.pdLoading = pdLoading;
        this.refreash = refreash;
    }

    /**
     * Swaps in a new list and collaborators on this same adapter instance, then
     * notifyDataSetChanged rebinds every visible row against the new data.
     */
    public void RetrofitAdapter_filter(Context ctx, ArrayList<ModelRecycler> dataModelArrayList, ProgressDialog pdLoading, RegisterStudentListActivity.refreash_listview refreash){
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        mContext = ctx;
        this.pdLoading = pdLoading;
        this.refreash = refreash;
        notifyDataSetChanged();
    }
    /**
     * Its body is identical to RetrofitAdapter_filter, so within this adapter the two behave the
     * same.
     */
    public void RetrofitAdapter_filter_pending(Context ctx, ArrayList<ModelRecycler> dataModelArrayList, ProgressDialog pdLoading, RegisterStudentListActivity.refreash_listview refreash){
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        mContext = ctx;
        this.pdLoading = pdLoading;
        this.refreash = refreash;
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row XML's layout params are applied.
        View view = inflater.inflate(R.layout.register_student_list_item,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Name, class, parent and phone are set without the missing-value checks that the fields
        // below use.
        holder.tv_st_name.setText(dataModelArrayList.get(position).getName());
        holder.tv_st_class.setText("Class : "+dataModelArrayList.get(position).getClasses());
        holder.tv_st_father.setText("Parent : "+dataModelArrayList.get(position).getParentID());
        holder.tv_st_phone.setText("Phone : "+dataModelArrayList.get(position).getPhone());

        try {
            // Null, empty and the literal text "null" all count as missing here. For example, a
            // section of "B" shows "Section : B", while "null" shows "Section : --".
            if (dataModelArrayList.get(position).getSection() != null && !dataModelArrayList.get(position).getSection().equals("") && !dataModelArrayList.get(position).getSection().equals("null")) {
                holder.tv_st_section.setText("Section : "+dataModelArrayList.get(position).getSection());
                holder.tv_st_section.setVisibility(View.VISIBLE);
            } else {
                // Section, roll and register number stay visible and show a "--" placeholder when
                // missing.
                holder.tv_st_section.setText("Section : --");

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (dataModelArrayList.get(position).getRoll() != null && !dataModelArrayList.get(position).getRoll().equals("") && !dataModelArrayList.get(position).getRoll().equals("null")) {
                holder.tv_st_roll.setText("Roll : "+dataModelArrayList.get(position).getRoll());
                holder.tv_st_roll.setVisibility(View.VISIBLE);
            } else {
                holder.tv_st_roll.setText("Roll : --");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (dataModelArrayList.get(position).getRegisterNO() != null && !dataModelArrayList.get(position).getRegisterNO().equals("") && !dataModelArrayList.get(position).getRegisterNO().equals("null")) {
                holder.tv_st_reg.setText("Register No : "+dataModelArrayList.get(position).getRegisterNO());
                holder.tv_st_reg.setVisibility(View.VISIBLE);
            } else {
                holder.tv_st_reg.setText("Register No : --");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // School and place are hidden when missing. Setting VISIBLE in the present branch
            // restores a recycled row whose previous student had this field hidden.
            if (dataModelArrayList.get(position).getSchool() != null && !dataModelArrayList.get(position).getSchool().equals("") && !dataModelArrayList.get(position).getSchool().equals("null")) {
                holder.tv_st_school.setText("School : "+dataModelArrayList.get(position).getSchool());
                holder.tv_st_school.setVisibility(View.VISIBLE);
            } else {
                holder.tv_st_school.setVisibility(View.GONE);
                holder.tv_st_school.setText("School : --");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (dataModelArrayList.get(position).getPlace() != null && !dataModelArrayList.get(position).getPlace().equals("") && !dataModelArrayList.get(position).getPlace().equals("null")) {
                holder.tv_st_place.setText("Place : "+dataModelArrayList.get(position).getPlace());
                holder.tv_st_place.setVisibility(View.VISIBLE);
            } else {
                holder.tv_st_place.setVisibility(View.GONE);
                holder.tv_st_place.setText("Place : --");
            }
        }catch (Exception e){
            e.printStackTrace();
        }



        // Active "1" gives a green ADMITTED badge and "0" a yellow PENDING badge. Any other value
        // leaves whatever text and colour the holder already had.
        if (dataModelArrayList.get(position).getActive().equals("1")) {
            holder.tv_st_active.setText("ADMITTED");
            holder.tv_st_active.setBackgroundColor(mContext.getResources().getColor(R.color.green));
        }else if (dataModelArrayList.get(position).getActive().equals("0")) {
            holder.tv_st_active.setText("PENDING");
            holder.tv_st_active.setBackgroundColor(mContext.getResources().getColor(R.color.yello)); }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sectionID, roll and reg are concatenated with "" so they travel as String
                // extras.
                Intent intent = new Intent(v.getContext(), RegisterUpdateActivity.class);
                intent.putExtra("studentID", dataModelArrayList.get(position).getStudentID());
                intent.putExtra("classesID", dataModelArrayList.get(position).getClassesID());
                intent.putExtra("sectionID", ""+dataModelArrayList.get(position).getSectionID());
                intent.putExtra("roll", ""+dataModelArrayList.get(position).getRoll());
                intent.putExtra("reg", ""+dataModelArrayList.get(position).getRegisterNO());
                mContext.startActivity(intent);
            }
        });

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ID goes into the adapter-level field that deleteStd.doInBackground reads
                // when building its form body.
                studentID = dataModelArrayList.get(position).getStudentID()+"";

                try {
                    // With no active network, or one neither connected nor connecting, the code
                    // shows a toast and skips the confirmation dialog entirely.
                    ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo =   conMgr.getActiveNetworkInfo();
                    if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
                        Toast.makeText(mContext, "Please connect to Network", Toast.LENGTH_SHORT).show();
                    }else {

                        new AlertDialog.Builder(mContext)
                                .setTitle("Delete student ")
                                .setMessage("Are you sure to delete this student ?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog shown here is dismissed in onPostExecute, so
                                        // each confirmed delete pairs one show with one dismiss.
                                        // doInBackground never reads the "" argument.
                                        pdLoading.show();
                                        new deleteStd(mContext).execute("");

                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * The delete icon listener writes this field, and deleteStd reads it on its background thread.
     */
    String studentID = "";
    /**
     * An AsyncTask instance can run only once, so each confirmed delete constructs a new one.
     */
    class deleteStd extends AsyncTask<String, String, String> {
        TextView name, phno, place1, place2;
        JSONObject responseJson;
        ArrayList<String> childNames = new ArrayList<String>();
        String resultFlag = "0";
        ImageButton call, message;
        ImageView image;
        Context appContext;
        deleteStd(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection mobileApiConnection = null;
            Uri.Builder builder = null;
            URL mobileApiUrl = null;
            try {
                // The endpoint is path.url plus a fixed route. A malformed result raises
                // MalformedURLException, an IOException, which is caught below and returned as
                // "exception".
                mobileApiUrl = new URL(path.url+"prisma/index.php/data/delete_studentDet");
                mobileApiConnection = (HttpURLConnection) mobileApiUrl.openConnection();
                // Both timeouts are in milliseconds: 15 s per read and 10 s to connect, taken from
                // the constants at the end of the class.
                mobileApiConnection.setReadTimeout(READ_TIMEOUT);
                mobileApiConnection.setConnectTimeout(CONNECTION_TIMEOUT);
                mobileApiConnection.setRequestMethod("POST");
                mobileApiConnection.setDoInput(true);
                mobileApiConnection.setDoOutput(true);

                // Uri.Builder produces a URL-encoded form body, e.g. studentID 42 gives
                // "studentID=42", which is written as the POST body in UTF-8.
                builder = new Uri.Builder()
                        .appendQueryParameter("studentID", studentID+"");

                String query = builder.build().getEncodedQuery();
                OutputStream os = mobileApiConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);

                Log.e(TAG,"++++++++++++++++++ ");
                Log.e(TAG,"url "+mobileApiUrl+"");
                Log.e(TAG,"paraa "+ query);
                Log.e( TAG,"++++++++++++++++++ ");

                // The body must be flushed and closed before the response is read. connect does
                // nothing once getOutputStream has already opened the connection.
                writer.flush();
                writer.close();
                os.close();

                mobileApiConnection.connect();

            } catch (IOException e1) {

                e1.printStackTrace();
                return "exception";
            }

            try {

                // Only HTTP 200 returns the body. Any other status returns "unsuccessful" and an
                // I/O failure returns "exception", so onPostExecute receives the body or one of
                // these two markers.
                int response_code = mobileApiConnection.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    Log.e(TAG,"HTTP OKKKKKKK--" + response_code);
                    InputStream input = mobileApiConnection.getInputStream();
                    // The body is decoded as ISO-8859-1, and lines are joined with no separator,
                    // so a multi-line response becomes one string.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input, "iso-8859-1"));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        // Append server response in string
                        result.append(line);
                    }

                    reader.close();
                    input.close();
                    mobileApiConnection.disconnect();
                    return result.toString();
                } else {

                    Log.e( TAG,"HTTP NOT OKKKKKKK--" + response_code);
                    mobileApiConnection.disconnect();
                    return "unsuccessful";
                }

            } catch (IOException e) {

                e.printStackTrace();
                mobileApiConnection.disconnect();
                return "exception";

            }
        }
        @Override
        protected void onPostExecute(String result) {
            // Whatever text comes back, body or marker, is shown to the user as a long toast.
            Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
            Log.e("result", "---------->"+result);
            if (pdLoading.isShowing())
                pdLoading.dismiss();

            // The refresh runs only when the text contains "exampleschool" or "Success". The check
            // is case-sensitive, so the marker "unsuccessful" does not match "Success" and
            // triggers no refresh.
            if (result.contains("exampleschool")||result.contains("Success") ){
                refreash.refreash();
            }
        }

    }

    /**
     * Each view is looked up once per inflated row, so onBindViewHolder only sets text, visibility
     * and listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_st_name, tv_st_class, tv_st_father, tv_st_phone, tv_st_active,tv_st_roll,tv_st_section,
                tv_st_reg,tv_st_school,tv_st_place;
        ImageView iv_delete;
        public MyViewHolder(View itemView) {
            super(itemView);

            tv_st_name = itemView.findViewById(R.id.tv_st_name);
            tv_st_class = itemView.findViewById(R.id.tv_st_class);
            tv_st_section = itemView.findViewById(R.id.tv_st_section);
            tv_st_father = itemView.findViewById(R.id.tv_st_father);
            tv_st_phone = itemView.findViewById(R.id.tv_st_phone);
            tv_st_active = itemView.findViewById(R.id.tv_st_active);
            tv_st_roll = itemView.findViewById(R.id.tv_st_roll);
            tv_st_school = itemView.findViewById(R.id.tv_st_school);
            tv_st_place = itemView.findViewById(R.id.tv_st_place);
            tv_st_reg = itemView.findViewById(R.id.tv_st_reg);
            iv_delete = itemView.findViewById(R.id.iv_delete);

        }
    }

    @Override
    public int getItemCount() {
        // The count follows the current list reference, so after a filter swap it changes along
        // with notifyDataSetChanged.
        return dataModelArrayList.size();
    }

    /**
     * CONNECTION_TIMEOUT limits opening the connection, and READ_TIMEOUT limits each read on the
     * response stream. Both are in milliseconds.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
}
