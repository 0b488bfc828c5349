/*
 * Builds the home screen from activity_admin_hom and wires its three buttons. Each button starts
 * one other activity, ChatUserActivity, pay_invoice_one or RegisterStudentListActivity, with a
 * bare Intent, so none of them gets extras from here.
 */
package belratec.app.fathimamatha;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import belratec.app.fathimamatha.chatuser.ChatUserActivity;
import belratec.app.fathimamatha.invoicepayment.pay_invoice_one;
import belratec.app.fathimamatha.register.RegisterStudentListActivity;

/**
 * The launcher: a home screen with one button for each screen that opens without extras.
 */
public class Admin_hom extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView so the AppCompat window exists when the
        // layout is attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_hom);
        findViewById(R.id.btn_chat).setOnClickListener(v -> startActivity(new Intent(this, ChatUserActivity.class)));
        findViewById(R.id.btn_pay_invoice).setOnClickListener(v -> startActivity(new Intent(this, pay_invoice_one.class)));
        findViewById(R.id.btn_register).setOnClickListener(v -> startActivity(new Intent(this, RegisterStudentListActivity.class)));
    }
}
