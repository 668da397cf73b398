package com.evlerix.manager.rsaze.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.evlerix.manager.rsaze.R;
import com.evlerix.manager.rsaze.utility.UserSession;

/**
 * Holds the screen's session. initBase runs right after setContentView; finishInit binds the
 * progress overlay once the screen's views are bound.
 */
public class BaseActivity extends AppCompatActivity {
    public UserSession session;

    protected void initBase() {
        session = new UserSession(this);
        session.targetView = findViewById(android.R.id.content);
    }

    protected void finishInit() {
        session.bindViews(session.targetView, findViewById(R.id.progress_view));
    }
}
