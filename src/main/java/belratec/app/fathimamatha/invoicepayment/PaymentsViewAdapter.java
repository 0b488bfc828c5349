/*
 * Binds a list of ModelPaymentsView records to RecyclerView rows inflated from
 * payments_view_list_item. Each holder looks up its five TextViews once, and binding copies the
 * record's text into them, with date and payment type prefixed by labels. The constructor keeps
 * the list reference itself, so the row count follows that list's current size.
 */
package belratec.app.fathimamatha.invoicepayment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import belratec.app.fathimamatha.R;

public class PaymentsViewAdapter extends RecyclerView.Adapter<PaymentsViewAdapter.MyViewHolder> {

    private LayoutInflater inflater;

    Context cntx;
    private ArrayList<ModelPaymentsView> dataModelArrayList;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView pv_payment_amount, tv_weaver_amount, tv_fine_amount, pv_date, pv_method;

        public MyViewHolder(View v) {
            super(v);
            pv_payment_amount = v.findViewById(R.id.pv_payment_amount);
            tv_weaver_amount = v.findViewById(R.id.tv_weaver_amount);
            tv_fine_amount = v.findViewById(R.id.tv_fine_amount);
            pv_date = v.findViewById(R.id.pv_date);
            pv_method = v.findViewById(R.id.pv_method);
        }
    }


    /**
     * ctx is used only to obtain the LayoutInflater.
     */
    public PaymentsViewAdapter(Context ctx, ArrayList<ModelPaymentsView> dataModelArrayList) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.payments_view_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A null amount shows as empty text, but a null date or payment type becomes the text
        // "null" after the label concatenation below.
        holder.pv_payment_amount.setText(dataModelArrayList.get(position).getPaymentamount());
        holder.tv_weaver_amount.setText(dataModelArrayList.get(position).getWeaveramount());
        holder.tv_fine_amount.setText(dataModelArrayList.get(position).getFineamount());
        holder.pv_date.setText("Date : " + dataModelArrayList.get(position).getDate());
        holder.pv_method.setText("Payment Type : " + dataModelArrayList.get(position).getPaymenttype());


    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

}
