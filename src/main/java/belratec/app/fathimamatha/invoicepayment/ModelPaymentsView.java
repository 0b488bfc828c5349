/*
 * One payment record for the payments list, with every value kept as display text.
 * PaymentsViewActivity fills paymentamount, weaveramount, fineamount, date and paymenttype from
 * JSON, and PaymentsViewAdapter copies them straight into TextViews.
 */
package belratec.app.fathimamatha.invoicepayment;

public class ModelPaymentsView {
    /**
     * PaymentsViewActivity.writeRecycler never sets this, so rows built there leave it null.
     */
    private String globalpaymentID;
    private String paymentamount;
    private String date;
    private String paymenttype;
    private String weaveramount;
    private String fineamount;

    public String getGlobalpaymentID() {
        return globalpaymentID;
    }

    public void setGlobalpaymentID(String globalpaymentID) {
        this.globalpaymentID = globalpaymentID;
    }

    public String getPaymentamount() {
        return paymentamount;
    }

    public void setPaymentamount(String paymentamount) {
        this.paymentamount = paymentamount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(String paymenttype) {
        this.paymenttype = paymenttype;
    }

    public String getWeaveramount() {
        return weaveramount;
    }

    public void setWeaveramount(String weaveramount) {
        this.weaveramount = weaveramount;
    }

    public String getFineamount() {
        return fineamount;
    }

    public void setFineamount(String fineamount) {
        this.fineamount = fineamount;
    }
}
