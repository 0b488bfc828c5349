/*
 * Plain data holder for one invoice line, filled in by its ten-argument constructor and then read
 * or changed through getters and setters. No value is parsed or checked, so each field accepts any
 * text, null included.
 */
package belratec.app.fathimamatha.invoicepayment;

/**
 * One invoice line used for payment entry, with every amount kept as text. totalamount and weaver
 * start as passed in. invoice_pay_three_adapter later overwrites them with the user's input,
 * always as plain number text, or "0" when the field is left empty.
 */
public class invoice_pay_three_model {
    /**
     * invoice_pay_three_adapter displays this and also parses it with Integer.parseInt for the row
     * view's ID, so it must be integer text such as "42".
     */
    private String invoiceID;
    private String studentID;
    private String date;
    private String feetypeID;
    /**
     * Shown as-is in the adapter's fee type TextView.
     */
    private String feetype;
    private String totalamount;
    private String totaldiscount;
    private String totalpayment;
    /**
     * Shown as-is in the due TextView; setting totalamount or weaver leaves it unchanged, since
     * nothing here recomputes the due amount.
     */
    private String totaldue;
    private String weaver;


    /**
     * All ten parameters are Strings, so two swapped arguments still compile; keep the order
     * invoiceID, studentID, date, feetypeID, feetype, totalamount, totaldiscount, totalpayment,
     * totaldue, weaver.
     */
    public invoice_pay_three_model(String invoiceID, String studentID, String date, String feetypeID, String feetype, String totalamount, String totaldiscount, String totalpayment, String totaldue,String weaver) {
        this.invoiceID = invoiceID;
        this.studentID = studentID;
        this.date = date;
        this.feetypeID = feetypeID;
        this.feetype = feetype;
        this.totalamount = totalamount;
        this.totaldiscount = totaldiscount;
        this.totalpayment = totalpayment;
        this.totaldue = totaldue;
        this.weaver = weaver;
    }

    public String getInvoiceID() {
        return invoiceID;
    }

    public void setInvoiceID(String invoiceID) {
        this.invoiceID = invoiceID;
    }

    public String getStudentID() {
        return studentID;
    }

    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFeetypeID() {
        return feetypeID;
    }

    public void setFeetypeID(String feetypeID) {
        this.feetypeID = feetypeID;
    }

    public String getFeetype() {
        return feetype;
    }

    public void setFeetype(String feetype) {
        this.feetype = feetype;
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

    public String getTotalpayment() {
        return totalpayment;
    }

    public void setTotalpayment(String totalpayment) {
        this.totalpayment = totalpayment;
    }

    public String getTotaldue() {
        return totaldue;
    }

    public void setTotaldue(String totaldue) {
        this.totaldue = totaldue;
    }

    public String getWeaver() {
        return weaver;
    }

    public void setWeaver(String weaver) {
        this.weaver = weaver;
    }
}
