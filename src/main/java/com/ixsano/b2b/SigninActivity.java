/*
 * Drives the sign-in screen: onCreate wires the sign-in and sign-out buttons and renders whatever
 * account AccountCommon currently holds. signIn reads the form on the UI thread and runs
 * SigninCheckJson on a worker thread, because that call does network I/O. The result is handed
 * back through runOnUiThread to showSignin. On success, showSignin stores the profile in
 * AccountCommon and re-renders from it, so the status text always comes from the stored account
 * rather than from the response.
 */
package com.ixsano.b2b;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsano.b2b.common.AccountCommon;
import com.ixsano.b2b.common.DebugHandler;
import com.ixsano.b2b.data.SigninActivityData;
import com.ixsano.b2b.data.UserProfile;
import com.ixsano.b2b.model.SigninCheckJson;

/**
 * The start screen: signs the customer in against the login API, shows who is signed in, signs out.
 */
public class SigninActivity extends Activity {

    /**
     * The one text view that every outcome writes into; the tests poll it to learn when sign-in
     * has finished.
     */
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        status = findViewById(R.id.status);
        findViewById(R.id.signin).setOnClickListener(view -> signIn());
        findViewById(R.id.signout).setOnClickListener(view -> {
            AccountCommon.LogoutUser(this);
            showCustomer();
        });
        showCustomer();
    }

    private void showCustomer() {
        // A customer id of -1 is treated as signed out, which is what sign-out leaves behind; any
        // other id fills the signed_in format string with the stored name, email and id.
        int customerId = AccountCommon.GetCustomerId(this);
        if (customerId == -1) {
            status.setText(R.string.signed_out);
        } else {
            status.setText(getString(R.string.signed_in, AccountCommon.GetCustomerName(this),
                    AccountCommon.GetCustomerEmail(this), customerId));
        }
    }

    private void signIn() {
        // The fields are read here on the UI thread, before the worker starts, so the thread never
        // touches views; the array keeps the order email, password, system id.
        String[] data = {((EditText) findViewById(R.id.email)).getText().toString(),
                ((EditText) findViewById(R.id.password)).getText().toString(),
                AccountCommon.getSystemId(this)};
        status.setText(R.string.signing_in);
        new Thread(() -> {
            SigninActivityData result = null;
            try {
                // Any exception leaves result null, which showSignin reports as the unreachable
                // message.
                result = SigninCheckJson.SigninJsonResult(data);
            } catch (Exception exception) {
                DebugHandler.LogException(exception);
            }
            // The value is copied into a local that is never reassigned, because the lambda cannot
            // capture result, which is reassigned.
            SigninActivityData signin = result;
            runOnUiThread(() -> showSignin(signin));
        }).start();
    }

    private void showSignin(SigninActivityData signin) {
        if (signin == null) {
            status.setText(R.string.unreachable);
        } else if (signin.result == 1) {
            AccountCommon.UpdateUserDetails(this, new UserProfile(signin.customer_id, signin.name,
                    signin.email, signin.contact_num, signin.token_id));
            showCustomer();
        } else {
            status.setText(signin.message);
        }
    }
}
