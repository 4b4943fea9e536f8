/*
 * Opens the about screen with a slide-in from the right. It makes the toolbar the action bar,
 * titled and with an up arrow. The arrow is routed to onBackPressed, so both the arrow and the
 * back key leave with the matching left slide.
 */
package com.symeza.android.activity;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.symeza.android.R;

/**
 * Shows a short text about the application below the toolbar.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide VM policy with one built with no detections.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        com.a.a.s.a("Staging");
        com.a.a.s.a(this, "YOUR_APP_KEY");
        setContentView(R.layout.activity_about_us);
        // Called right after setContentView so this entry uses the right-side animation instead of
        // the default.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.action_about_us);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed has finished the activity, so the exit uses the left-side
        // pair.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }
}
