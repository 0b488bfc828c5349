/*
 * Lists invoice lines for payment entry: each row shows the invoice ID, fee type and amount due,
 * with EditTexts for the amount and the weaver value. Typed values go back into the
 * invoice_pay_three_model at that row's position whenever a field gains or loses focus, so the
 * models, not the views, hold the input. Rows are inflated anew on every getView call, so a row
 * scrolled back into view shows empty fields while its model keeps the stored value.
 */
package belratec.app.fathimamatha.invoicepayment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import belratec.app.fathimamatha.R;

public class invoice_pay_three_adapter extends ArrayAdapter<invoice_pay_three_model> {
    int hid;
    private LayoutInflater inflater;

    private Context context;
    private int resource;
    invoice_pay_three_model item;
    List objects;

    final List<invoice_pay_three_model> list;

    /**
     * getItem works on objects, the list handed to ArrayAdapter, so the models that the focus
     * listeners change are the ones in objects.
     */
    public invoice_pay_three_adapter(Context context, int resource, List objects, List<invoice_pay_three_model> list) {
        super(context, resource, objects);
        this.resource = resource;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.objects = objects;
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // With null as parent, the layout params of the item's root from XML are not applied.
        convertView = inflater.inflate(resource, null);
        item = getItem(position);
        ((TextView) convertView.findViewById(R.id.feetypeID))
                .setText("" + item.getInvoiceID());
        ((TextView) convertView.findViewById(R.id.feetype))
                .setText(item.getFeetype());
        ((TextView) convertView.findViewById(R.id.due))
                .setText(item.getTotaldue());
        final EditText amount = convertView.findViewById(R.id.amount);
        // The tag holds the row position; the listener parses it back to an int to find the model
        // at that index.
        amount.setTag(position);
        amount.setHint("");
        final EditText weaver = convertView.findViewById(R.id.weaver);
        weaver.setTag(position);
        weaver.setHint("");

        amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Runs on both gaining and losing focus. A decimal such as "12.5" or a number past
                // the int range is kept as typed. Leading zeros are dropped, so "007" is stored
                // as "7".
                if (!amount.getText().toString().equals("")) {
                    // Text that is not a number, such as "." or "-", makes BigDecimal throw
                    // NumberFormatException, and nothing here catches it.
                    getItem(Integer.parseInt(amount.getTag().toString())).setTotalamount(new BigDecimal(amount.getText().toString()).toPlainString());
                } else {
                    getItem(Integer.parseInt(amount.getTag().toString())).setTotalamount(String.valueOf(0));
                }
            }
        });
        weaver.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!weaver.getText().toString().equals("")) {
                    // Same rule as the amount field, stored in weaver instead of totalamount.
                    getItem(Integer.parseInt(weaver.getTag().toString())).setWeaver(new BigDecimal(weaver.getText().toString()).toPlainString());
                } else {
                    getItem(Integer.parseInt(weaver.getTag().toString())).setWeaver(String.valueOf(0));
                }
            }
        });

        // Use the invoice ID as the ID of the item view
        hid = Integer.parseInt(item.getInvoiceID());
        // parseInt throws NumberFormatException unless invoiceID is integer text, so invoice IDs
        // must be numeric strings.
        convertView.setId(Integer.parseInt(item.getInvoiceID()));


        return convertView;

    }


    static class ViewHolder {
        protected TextView tv;
        protected CheckBox cb;
    }
}
