/*
 * Collects a name, email and free-text greeting request, checks them, and posts them as form
 * fields to a remote endpoint, clearing the form when a reply arrives. onCreate sets up the
 * toolbar, then calls bindViews before setListeners, because the listener is attached to the
 * button that bindViews looks up. A submit click runs validateInputs and calls submitRequest only
 * when it returns true. The request URL carries the user id and key read from SharedData at submit
 * time. The overflow menu routes to store rating, sharing, a social page and other screens.
 */
package com.symeza.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.symeza.android.R;
import com.symeza.android.view.SharedData;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RequestGreetingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Null until bindViews runs in onCreate; every later method assumes they are set.
     */
    EditText nameField, emailField, requestField;
    Button submitButton;

    private void bindViews() {
        nameField = (EditText) findViewById(R.id.etRequestGreetionName);
        emailField = (EditText) findViewById(R.id.etRequestGreetionEmail);
        requestField = (EditText) findViewById(R.id.etRequestGreetingRequestGreting);
        submitButton = (Button) findViewById(R.id.btnRequestGreetingSubmit);
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: name, email and request emptiness
     * first, then name format, then email format. Only that one field gets an error and focus, so
     * an empty email with the name "Bob1" reports only the email. Text of only spaces counts as
     * empty through the trim check.
     */
    private boolean validateInputs() {
        boolean isValid = false;
        View focusView = null;
        String name = nameField.getText().toString();
        String email = emailField.getText().toString();
        String request = requestField.getText().toString();

        if (name.isEmpty() || name.trim().length() == 0) {
            nameField.setError("Name is Empty");
            focusView = nameField;
        } else if (email.isEmpty() || email.trim().length() == 0) {
            emailField.setError("Email is Empty");
            focusView = emailField;
        } else if (request.isEmpty() || request.trim().length() == 0) {
            requestField.setError("Request Greeting is Empty");
            focusView = requestField;
        } else if (!isValidName(name)) {
            nameField.setError("Name is Not valid");
            focusView = nameField;
        } else if (!isValidEmail(email)) {
            emailField.setError("Email is not valid");
            focusView = emailField;
        } else {
            isValid = true;
        }

        // focusView stays null only when every check passed, so focus does not move on success.
        if (focusView != null) {
            focusView.requestFocus();
        }
        return isValid;
    }

    /**
     * Called only from the success callback, so a failed submit keeps the user's text.
     */
    private void clearFields() {
        emailField.setText("");
        nameField.setText("");
        requestField.setText("");
    }


    /**
     * getPackageInfo throws when the named package is not installed, and the catch then opens the
     * web page with a plain ACTION_VIEW. The catch takes any Exception, so a failing first
     * startActivity also falls back to the web page.
     */
    private void openFacebookPage() {
        try {
            this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "0000000000000000"));
            startActivity(fbIntent);
        } catch (Exception e) {
            // no Facebook app
            this.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/pages/examplecards/0000000000000000")));
        }
    }


    /**
     * Tries the market scheme first; with no activity to handle it, startActivity throws
     * ActivityNotFoundException and the same details page is opened over http. The flags open the
     * store as a separate document task that is kept out of the history.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    /**
     * Starts a new instance of this same activity on top of the current one.
     */
    private void openRequestGreeting() {
        startActivity(new Intent(this, RequestGreetingActivity.class));
    }

    private void openAboutUs() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    /**
     * Shares a plain-text store link built from this app's package name, letting the user pick the
     * target through a system chooser.
     */
    private void shareApp() {
        String appLink = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Example Cards (Open it in Google Play Store to Download the Application)");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, appLink);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }


    public void submitRequest() {
        // Read once into final locals so the anonymous getParams override can reach them; the
        // values sent are those at tap time, even if the user edits afterwards.
        final String name = nameField.getText().toString(), email = emailField.getText().toString(), request = requestField.getText().toString();

        // Any reply body counts as success: onResponse logs it without inspecting it. Volley
        // delivers both callbacks on the main thread, so they touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://cards.example/app/requestcard.php?user=" + SharedData.idValue + "&key=" + SharedData.keyValue, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("Request G response", s);
                Toast.makeText(RequestGreetingActivity.this, "Your request Successfully Submit", Toast.LENGTH_LONG).show();
                clearFields();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every failure shows the same toast; only errors outside the five listed types
                // print a stack trace.
                Toast.makeText(RequestGreetingActivity.this, "Some thing is wrong try again", Toast.LENGTH_LONG).show();
                if (volleyError instanceof NetworkError) {

                } else if (volleyError instanceof ServerError) {

                } else if (volleyError instanceof com.android.volley.AuthFailureError) {

                } else if (volleyError instanceof ParseError) {

                } else if (volleyError instanceof NoConnectionError) {

                } else {
                    volleyError.printStackTrace();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form parameters posted with the request
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("email", email);
                params.put("request", request);
                return params;
            }

        };

        // A new request queue is built for each submit, and the request runs asynchronously, so
        // submitRequest returns before either callback.
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(stringRequest);
    }


    /**
     * Null gives false; otherwise matches() requires the whole text to fit the platform's email
     * pattern, not just a part of it.
     */
    public boolean isValidEmail(CharSequence email) {
        if (email == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    /**
     * Accepts one or more letters or whitespace characters, and the anchors make find() test the
     * whole string, so "Mary Ann" passes and "Ann2" fails. A string of only spaces would pass
     * here, but validateInputs rejects it earlier through its trim check.
     */
    public boolean isValidName(String name) {
        Pattern pattern = Pattern.compile("^[A-Za-z\\s]{1,}$",
                Pattern.CASE_INSENSITIVE);
        return pattern.matcher(name).find();
    }

    public void openSearch() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide set in onCreate as this screen finishes.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener, in setListeners.
        if (v == submitButton) {
            if (validateInputs()) {
                submitRequest();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process VM policy with one built from an empty builder, so no VM checks are
        // active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        com.a.a.s.a("Staging");
        com.a.a.s.a(this, "YOUR_APP_KEY");
        setContentView(R.layout.activity_request_greetion);
        // Sets the entering slide for this screen, matched by the reverse slide in onBackPressed.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow goes through onBackPressed, so it plays the same exit animation as the back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Empty title so the toolbar shows no text next to the up arrow.
        getSupportActionBar().setTitle("");
        bindViews();
        setListeners();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared main menu; returning true makes it visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Each listed item starts its action and then still falls through to the super call, whose
        // result is returned; unlisted items do nothing here.
        switch (item.getItemId()) {
            case R.id.action_rate_us:
                rateApp();
                break;
            case R.id.action_request_greting:
                openRequestGreeting();
                break;
            case R.id.action_about_as:
                openAboutUs();
                break;
            case R.id.action_settings:
                intent = new Intent(RequestGreetingActivity.this, SettinsActivity.class);
                startActivity(intent);
                break;
            case R.id.action_like_us_on_fb:
                openFacebookPage();
                break;
            case R.id.action_help:
                intent = new Intent(RequestGreetingActivity.this, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.action_share:
                shareApp();
                break;
            case R.id.action_search:
                openSearch();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
