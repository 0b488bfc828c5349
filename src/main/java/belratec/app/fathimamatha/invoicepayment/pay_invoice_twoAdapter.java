/*
 * Binds a list of invoice records to RecyclerView rows, showing the amounts, the date and a
 * coloured status label for each. onCreateViewHolder inflates a row and MyViewHolder finds its
 * text views once; onBindViewHolder then fills them from the record at the given position and sets
 * click handlers. Tapping a row opens pay_invoice_three with the invoice ID and payment method
 * name. The view-payment label, shown only when the record has payments, opens
 * PaymentsViewActivity with the payments passed as text.
 */
package belratec.app.fathimamatha.invoicepayment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import belratec.app.fathimamatha.R;

public class pay_invoice_twoAdapter extends RecyclerView.Adapter<pay_invoice_twoAdapter.MyViewHolder> {

    Context mContext;
    private LayoutInflater inflater;
    private ArrayList<InvoiceModel> dataModelArrayList;

    /**
     * Stores the caller's list reference itself, so rows reflect whatever that list holds when
     * RecyclerView next binds or counts items.
     */
    public pay_invoice_twoAdapter(Context ctx, ArrayList<InvoiceModel> dataModelArrayList) {

        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        mContext = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false with the parent applies the parent's layout params without attaching the
        // view, since RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.pay_invoice_two_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_totalamount.setText(dataModelArrayList.get(position).getTotalamount());
        holder.tv_grandamount.setText(dataModelArrayList.get(position).getGrandtotal());
        holder.tv_totaldiscount.setText(dataModelArrayList.get(position).getTotaldiscount());
        holder.tv_date.setText("Date : " + dataModelArrayList.get(position).getMaininvoicedate());

        // Statuses "0", "1" and "2" show the label on red, yellow and green backgrounds
        // respectively; any other status shows it with no background colour.
        if (dataModelArrayList.get(position).getMaininvoicestatus().equals("1")) {
            holder.tv_maininvoicestatus.setText(dataModelArrayList.get(position).getMaininvoicestatuslabel());
            holder.tv_maininvoicestatus.setBackgroundColor(mContext.getResources().getColor(R.color.yello));
        } else if (dataModelArrayList.get(position).getMaininvoicestatus().equals("2")) {
            holder.tv_maininvoicestatus.setText(dataModelArrayList.get(position).getMaininvoicestatuslabel());
            holder.tv_maininvoicestatus.setBackgroundColor(mContext.getResources().getColor(R.color.green));
        } else if (dataModelArrayList.get(position).getMaininvoicestatus().equals("0")) {
            holder.tv_maininvoicestatus.setText(dataModelArrayList.get(position).getMaininvoicestatuslabel());
            holder.tv_maininvoicestatus.setBackgroundColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.tv_maininvoicestatus.setText(dataModelArrayList.get(position).getMaininvoicestatuslabel());
            // An explicit transparent background matters because holders are recycled and would
            // otherwise keep the previous row's colour.
            holder.tv_maininvoicestatus.setBackgroundColor(Color.TRANSPARENT);
        }

        // The listener reads the record at the position passed to this bind call, not at click
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built from the clicked view's context but started through the
                // adapter's stored context.
                Intent in=new Intent(v.getContext(),pay_invoice_three.class);
                in.putExtra("maininvoiceID",dataModelArrayList.get(position).getMaininvoiceID());
                in.putExtra("payment_methodName",dataModelArrayList.get(position).getPayment_methodName());
                mContext.startActivity(in);
            }
        });

        // Visibility is set in both branches so that a recycled holder does not keep the previous
        // row's state; only a payments value whose string form is exactly "[]" hides the link.
        if (dataModelArrayList.get(position).getPayments().toString().equals("[]")){
                holder.tv_viewpayment.setVisibility(View.GONE);
        }else {
                holder.tv_viewpayment.setVisibility(View.VISIBLE);
        }

        holder.tv_viewpayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(v.getContext(),PaymentsViewActivity.class);
                // Payments travel as their string form, so the receiving activity gets text rather
                // than the object.
                in.putExtra("payments",dataModelArrayList.get(position).getPayments().toString());
                mContext.startActivity(in);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per list element; an empty list shows no rows.
        return dataModelArrayList.size();
    }

    /**
     * Caches the six text views so each bind avoids repeated findViewById lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_grandamount, tv_totalamount, tv_totaldiscount, tv_date,tv_maininvoicestatus,tv_viewpayment;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_grandamount = itemView.findViewById(R.id.tv_grandamount);
            tv_totalamount = itemView.findViewById(R.id.tv_totalamount);
            tv_totaldiscount = itemView.findViewById(R.id.tv_totaldiscount);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_maininvoicestatus = itemView.findViewById(R.id.tv_maininvoicestatus);
            tv_viewpayment = itemView.findViewById(R.id.tv_viewpayment);
        }
    }
}
