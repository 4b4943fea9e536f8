/*
 * Opens the settings screen with a right-side slide and puts the toolbar in as the action bar,
 * titled and with an up arrow. The arrow calls onBackPressed, so leaving by arrow or by back key
 * plays the same left-side exit animation.
 */
package com.symeza.android.activity;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.symeza.android.R;

/**
 * The settings screen: its title in the toolbar. No code reads a setting, so it holds none.
 */
public class SettinsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a VM policy that detects nothing, replacing whatever policy the process had.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        com.a.a.s.a("Staging");
        com.a.a.s.a(this, "YOUR_APP_KEY");
        setContentView(R.layout.activity_settins);
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.action_settings);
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
        // Overrides the default exit transition for the finish that super.onBackPressed just
        // requested.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }
}
