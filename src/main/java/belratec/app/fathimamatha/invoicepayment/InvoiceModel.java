/*
 * Holds one invoice's fields as a mutable bean: identifiers, date, amount, discount and grand
 * total, a status with its display label, a payment method name and an array of payments. Every
 * value except payments is a String, so amounts are kept exactly as given and this class does no
 * parsing, rounding or validation. All fields start as null, and each getter returns whatever its
 * setter last stored.
 */
package belratec.app.fathimamatha.invoicepayment;

import org.json.JSONArray;

public class InvoiceModel {

    private String maininvoicestudentID;

    private String maininvoiceID;
    private String maininvoicedate;
    private String totalamount;
    private String grandtotal;
    private String totaldiscount;
    private String maininvoicestatus;
    private String maininvoicestatuslabel;
    /**
     * Stored by reference: setPayments keeps the caller's JSONArray itself, so later changes to
     * that array show through getPayments.
     */
    private JSONArray payments;

    /**
     * Package-private, unlike the other fields, so code in this package can read or write it
     * directly as well as through its getter and setter.
     */
    String payment_methodName;

    public String getPayment_methodName() {
        return payment_methodName;
    }

    public void setPayment_methodName(String payment_methodName) {
        this.payment_methodName = payment_methodName;
    }

    public String getMaininvoicestudentID() {
        return maininvoicestudentID;
    }

    public void setMaininvoicestudentID(String maininvoicestudentID) {
        this.maininvoicestudentID = maininvoicestudentID;
    }

    public String getMaininvoiceID() {
        return maininvoiceID;
    }

    public void setMaininvoiceID(String maininvoiceID) {
        this.maininvoiceID = maininvoiceID;
    }

    public String getMaininvoicedate() {
        return maininvoicedate;
    }

    public void setMaininvoicedate(String maininvoicedate) {
        this.maininvoicedate = maininvoicedate;
    }

    public String getGrandtotal() {
        return grandtotal;
    }

    public void setGrandtotal(String grandtotal) {
        this.grandtotal = grandtotal;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String getTotaldiscount() {
        return totaldiscount;
    }

    public void setTotaldiscount(String totaldiscount) {
        this.totaldiscount = totaldiscount;
    }

    public String getMaininvoicestatus() {
        return maininvoicestatus;
    }

    public void setMaininvoicestatus(String maininvoicestatus) {
        this.maininvoicestatus = maininvoicestatus;
    }

    public String getMaininvoicestatuslabel() {
        return maininvoicestatuslabel;
    }

    public void setMaininvoicestatuslabel(String maininvoicestatuslabel) {
        this.maininvoicestatuslabel = maininvoicestatuslabel;
    }

    public JSONArray getPayments() {
        return payments;
    }

    public void setPayments(JSONArray payments) {
        this.payments = payments;
    }
}
