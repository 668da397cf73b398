/*
 * Runs the login screen: onCreate sets up the base screen, settings store, views and listeners,
 * and fetches a messaging token into App scope under "c1". attemptLogin validates the domain,
 * phone and password fields and, when all pass, builds a LoginRequest whose device token is read
 * from that same "c1" entry. submitLogin stores the domain in user scope, builds the call through
 * AppUtils, shows progress and hands the reply to LoginCallback. Because the token arrives
 * asynchronously, a login made before it lands sends an empty device token.
 */
package com.evlerix.manager.rsaze.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;
import com.evlerix.manager.rsaze.utility.PrefsStore;

import storage.SettingsStore;

import network.RequestHolder;

import model.LoginRequest;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity {

    private MaterialEditText domainInput;
    private MaterialEditText phoneInput;
    private MaterialEditText passwordInput;
    private View loginButton;
    /**
     * Holds the trimmed domain from the last attempt, replaced by the extractDomain result when
     * that result is not "false".
     */
    private String domain = "";

    private void bindViews() {
        // The store is opened only for initialize() and is closed again before the views are
        // bound.
        SettingsStore database = SettingsStore.getInstance(this);
        database.open();
        database.initialize();
        database.close();

        domainInput = findViewById(R.id.ngla_met_domain_app);
        phoneInput = findViewById(R.id.ngla_met_phone_number);
        passwordInput = findViewById(R.id.ngla_met_password);
        loginButton = findViewById(R.id.ngla_tv_login);
    }

    /**
     * Package-visible so RetryListener can resend the same request. The domain is saved under user
     * key "a2" before the network call, so it is written even when the call later fails.
     */
    final void submitLogin(LoginRequest request) {
        session.getPrefs().put(PrefsStore.PrefScope.USER, "a2", request.getDomain());
        RequestHolder holder = AppUtils.createRequest(new ArrayList<String>() {
            {
                add("prHOZQ==\n");
                add("prHQbaoMjQ==\n");
                add("p7/ZZaM=\n");
            }
        }, request, session);
        // A null holder stops here with no progress shown and nothing enqueued.
        if (holder == null) {
            return;
        }

        session.showProgress();

        // The call runs asynchronously. LoginCallback keeps the holder and the request so that a
        // retry can resubmit the same request.
        holder.call.enqueue(new LoginCallback(this, holder, request));
    }

    private void setupListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        // Keeps the phone number starting with "09" and flags numbers that are too long.
        TextWatcher phoneFilter = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length check uses trimmed text but the prefix check does not. For example, "
                // 0912" fails startsWith and is reset to "09". Calling setText re-enters this
                // watcher once with "09", which passes, so the reset does not loop.
                String insert = s.toString().trim();
                if (!s.toString().startsWith("09")) {
                    phoneInput.setText("09");
                    // Moves the cursor to the end so typing continues after the restored prefix.
                    Selection.setSelection(phoneInput.getText(), phoneInput.getText().length());
                }
                // This only recolours the field: a 12-character number such as "091234567890"
                // turns red but is not blocked at submit.
                if (insert.length() > 11) {
                    phoneInput.setTextColor(getResources().getColor(R.color.error));

                } else {
                    phoneInput.setTextColor(getResources().getColor(R.color.edit_text));

                }
            }
        };
        phoneInput.addTextChangedListener(phoneFilter);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either IME search/done or an Enter key-down submits the form. Returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
    }

    private void attemptLogin() {
        // Every check runs even after one fails, so each invalid field shows its own error at
        // once.
        boolean error = false;

        if (passwordInput.getText().toString().trim().length() < 6) {
            error = true;
            passwordInput.setError(getString(R.string.please_enter_your_password));
        }
        if (phoneInput.getText().toString().trim().length() < 7) {
            error = true;
            phoneInput.setError(getString(R.string.please_enter_your_phone_number));
        }
        // The domain needs at least six characters and a dot; for example "a.b.co" passes both
        // tests.
        if (domainInput.getText().toString().trim().length() < 6 || !domainInput.getText().toString().contains(".")) {
            error = true;
            domainInput.setError(getString(R.string.please_enter_a_valid_domain));
        }
        domain = domainInput.getText().toString().trim();
        // extractDomain signals rejection with the literal string "false". Otherwise its result
        // becomes the domain that is sent.
        if (AppUtils.extractDomain(domain).equals("false")) {
            error = true;
            domainInput.setError(getString(R.string.please_enter_a_valid_domain));
        } else {
            domain = AppUtils.extractDomain(domain);
        }
        // This runs after domain was already taken from the field, so stripping the trailing slash
        // changes only the shown text, not this request.
        if (domainInput.getText().toString().endsWith("/")) {
            String trimmed = domainInput.getText().toString().trim();
            domainInput.setText(AppUtils.removeSuffix(trimmed, 1));
        }

        if (!error) {
            LoginRequest request = new LoginRequest();
            request.setDomain(domain);
            request.setPassword(passwordInput.getText().toString().trim());
            request.setPhone(phoneInput.getText().toString().trim());
            // Reads the token stored by the onCreate listener, or "" if it has not arrived yet.
            request.setDeviceToken(session.getPrefs().get(PrefsStore.PrefScope.App,"c1",""));

            submitLogin(request);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initBase();
        bindViews();
        setupListeners();
        finishInit();
        // If the token task fails, nothing is stored. On success the token is saved as "c1" and
        // the app subscribes to the "manager" topic.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                session.getPrefs().put(PrefsStore.PrefScope.App,"c1",task.getResult());
                FirebaseMessaging.getInstance().subscribeToTopic("manager");
            }
        });

    }
}
