/*
 * Runs a settings screen with one notification switch. initViews reads the USER-scope preference
 * a9, which defaults to "true", and sets the switch and its status text. This happens before
 * setupListeners attaches the change listener, so the first setChecked submits nothing. Tapping
 * the row flips the switch, which runs the same listener as touching the switch itself. OK and
 * back both just finish the activity.
 */
package com.evlerix.manager.rsaze.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.AppUtils;
import com.evlerix.manager.rsaze.utility.LinkOpener;
import com.evlerix.manager.rsaze.utility.PrefsStore;

import request.ConfigData;

public class SettingActivity extends BaseActivity {
    SwitchCompat notificationSwitch;
    TextView notificationStatus;
    /**
     * Boxed, and unboxed in initViews right after it is set from toBoolean.
     */
    private Boolean notificationEnabled;
    TextView okButton, backButton;
    LinearLayout switchRow;

    private void initViews() {
        this.switchRow = findViewById(R.id.sta_ll_click_switch);
        this.notificationSwitch = findViewById(R.id.sta_sc_notif);
        this.notificationStatus = findViewById(R.id.sta_tv_status_notification);
        this.okButton = findViewById(R.id.sta_btn_ok);
        this.backButton = findViewById(R.id.sta_btn_back);
        notificationEnabled = AppUtils.toBoolean(session.getPrefs().get(PrefsStore.PrefScope.USER, "a9", "true"));
        if (notificationEnabled) {
            notificationSwitch.setChecked(true);
            notificationStatus.setText(R.string.notification_is_on);
        } else {
            notificationSwitch.setChecked(false);
            notificationStatus.setText(R.string.notification_is_off);
        }
    }

    private void setupListeners() {
        this.switchRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flipping the checked state fires onCheckedChanged, so the row and the switch
                // share one path.
                notificationSwitch.setChecked(!notificationSwitch.isChecked());
            }
        });
        this.notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The label follows every change, but a submission happens only when the new state
                // differs from the stored a9 value.
                if (isChecked) {
                    notificationStatus.setText(R.string.notification_is_on);
                } else {
                    notificationStatus.setText(R.string.notification_is_off);
                }
                // Example: stored "true" and the user turns the switch off gives false != true, so
                // a ConfigData with enabled false goes to LinkOpener.submitStatus.
                if (isChecked != AppUtils.toBoolean(session.getPrefs().get(PrefsStore.PrefScope.USER, "a9", "true"))) {
                    notificationEnabled = isChecked;
                    ConfigData config = new ConfigData();
                    config.enabled = notificationEnabled;
                    LinkOpener.submitStatus(config, session, isChecked, SettingActivity.this);
                }
            }
        });
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SettingActivity.this.finish();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SettingActivity.this.finish();
            }
        });
    }

    /**
     * initViews must come before setupListeners, so that setting the initial switch state does not
     * fire the change listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initBase();
        initViews();
        finishInit();
        setupListeners();
    }
}
