/*
 * Shows one greeting card template at a time from a category list held in SharedData, builds a
 * text field for each name label the template defines, and sends the typed names to a server that
 * renders the card. initViews reads the list key and start position from the intent, picks the
 * list and draws the first card. The previous and next buttons then move position through the
 * list, clearing nameFields and rebuilding the fields each time. Submitting builds a GET URL from
 * the names, and a "done" reply opens ViewAndDownloadImageActivity with the returned file and
 * closes this activity. Menu items open other screens or outside apps.
 */
package com.symeza.android.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.symeza.android.R;
import com.symeza.android.model.CategoryItem;
import com.symeza.android.view.SharedData;
import com.symeza.android.view.SwipeListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCardActivity extends AppCompatActivity implements View.OnClickListener {

    TextView titleView;
    SimpleDraweeView previewImage;
    ImageView cardImage;
    LinearLayout fieldContainer;
    /**
     * Input fields of the card on screen, in label order. buildNameFields appends to this list
     * without clearing it, so callers clear it before a rebuild. submitNames reads it in the same
     * order.
     */
    List<EditText> nameFields = new ArrayList<EditText>();
    Button submitButton;
    ImageButton previousButton;
    ImageButton nextButton;
    /**
     * Shared list chosen by selectCategories; code here reads it but never adds, removes or
     * replaces items.
     */
    List<CategoryItem> categories;
    String selectedCategories;
    /**
     * Index into categories of the card on screen. showNext and showPrevious keep it between 0 and
     * categories.size() - 1.
     */
    int position;
    ProgressDialog progressDialog;
    Toolbar toolbar;
    private ScrollView scrollView;
    /**
     * Set in initViews, cleared in onDestroy, read through getInstance.
     */
    public static CreateCardActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installs a VM policy built with no detections, replacing any earlier one, so no VM-level
        // StrictMode checks are active for the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        com.a.a.s.a("Staging");

        com.a.a.s.a(this, "YOUR_APP_ID");

        setContentView(R.layout.activity_create_card);
        // Enter animation uses the right-side pair; onBackPressed plays the left-side pair on the
        // way out.
        overridePendingTransition(R.anim.trans_right_in,
                R.anim.trans_right_out);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow goes through onBackPressed, so it gets the same exit animation as
        // the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // initViews already sets the submit listener; bindSubmitClick sets the same listener
        // again.
        initViews();
        bindSubmitClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings:
                intent = new Intent(this, SettinsActivity.class);
                startActivity(intent);
                break;

            case R.id.action_like_us_on_fb:
                openFacebookPage();
                break;

            case R.id.action_search:
                openSearch();
                break;


            case R.id.action_share:
                shareApp();
                break;

            case R.id.action_rate_us:
                rateApp();
                break;

            case R.id.action_request_greting:
                openRequestGreeting();
                break;

            case R.id.action_about_as:
                openAboutUs();
                break;

            case R.id.action_help:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

        // Each handled item still falls through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initViews() {
        // Extras must be present, because a null getExtras() would throw here. An absent position
        // reads as 0.
        selectedCategories = getIntent().getExtras().getString("selected_categories");
        position = getIntent().getExtras().getInt("position");
        // The static reference always points at the most recently created instance, and
        // getInstance returns it until that instance is destroyed.
        instance = this;
        titleView = (TextView) findViewById(R.id.tvTitleCreateCard);
        cardImage = (ImageView) findViewById(R.id.ivCreateCardViewImage);
        previewImage = (SimpleDraweeView) findViewById(R.id.my_image_view);
        submitButton = (Button) findViewById(R.id.btnCreateCardSubmit);
        submitButton.setOnClickListener(this);
        fieldContainer = (LinearLayout) findViewById(R.id.llCreateCardContainer);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ((LinearLayout) findViewById(R.id.innerScroller)).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        previousButton = (ImageButton) findViewById(R.id.btnCreateCardPrevius);
        // The first card has no earlier card, so its previous button starts hidden.
        if (position == 0) {
            previousButton.setVisibility(View.GONE);
        }
        nextButton = (ImageButton) findViewById(R.id.btnCreateCardNext);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        // Must run before the size check and showCurrentCard, since both read categories.
        selectCategories();
        // Example: with 5 cards and position 4, the next button starts hidden.
        if (position == categories.size() - 1) {
            nextButton.setVisibility(View.GONE);
        }
        showCurrentCard();
        loadAd();

    }

    public void loadAd(){
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Raises the ad view above its siblings in the layout before loading the ad.
        mAdView.bringToFront();
        mAdView.loadAd(adRequest);
    }

    /**
     * At the last card nothing moves, and updateNavButtons sets both buttons from the position
     * either way. Example: with 5 cards, position 3 becomes 4 and the next button is hidden.
     */
    public void showNext() {
        if (position < categories.size() - 1) {
            if (nextButton.getVisibility() == View.GONE) {
                nextButton.setVisibility(View.VISIBLE);
            }
            position = position + 1;
            // buildNameFields only appends, so the old card's fields must be dropped first.
            nameFields.clear();
            showCurrentCard();
        }
        updateNavButtons();
    }

    /**
     * Shows next unless position is at the last index. Shows previous unless position is 0 or
     * below.
     */
    public void updateNavButtons() {
        if (position < categories.size() - 1) {
            if (nextButton.getVisibility() == View.GONE) {
                nextButton.setVisibility(View.VISIBLE);
            }
        } else if (nextButton.getVisibility() == View.VISIBLE) {
            nextButton.setVisibility(View.GONE);
        }

        if (position <= 0) {
            if (previousButton.getVisibility() == View.VISIBLE) {
                previousButton.setVisibility(View.GONE);
            }
        } else if (previousButton.getVisibility() == View.GONE) {
            previousButton.setVisibility(View.VISIBLE);
        }
    }

    public void showPrevious() {
        // Stops at the first card. From position 1 this moves to 0, and updateNavButtons hides the
        // previous button.
        if (position != 0) {
            if (previousButton.getVisibility() == View.GONE) {
                previousButton.setVisibility(View.VISIBLE);
            }
            position = position - 1;
            nameFields.clear();
            showCurrentCard();
        }
        updateNavButtons();
    }


    private void showCurrentCard() {
        titleView.setText(categories.get(position).getCatName());
        // API 18 and up load the image URL into the SimpleDraweeView. Older versions load the same
        // URL into cardImage through Picasso.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setImageURI(Uri.parse(categories.get(position).getImages().getOriginal()));
        } else {
            cardImage.setVisibility(View.VISIBLE);
            Picasso.with(this).load(categories.get(position).getImages().getOriginal())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.mipmap.ic_menu_error)
                    .into(cardImage);
        }
        // Fields are rebuilt for the same position once the image load has started.
        buildNameFields();
    }

    /**
     * Rebuilds the field area for the current card with one label and one single-line field per
     * label entry, each field capped at that label's maxChr. A label whose maxChr is not an
     * integer gets neither label nor field, so nameFields can hold fewer entries than the label
     * count.
     */
    private void buildNameFields() {

        fieldContainer.removeAllViews();
        // Requires getLabels() to hold at least getLabelCount() entries, since get(i) is read for
        // each index.
        for (int i = 0; i < categories.get(position).getTotalName().getLabelCount(); i++) {
            // Label with the field name and its character limit
            TextView labelView = new TextView(this);
            // Example: label "Name" with maxChr "20" shows "Name  [ Max Character 20 ]".
            labelView.setText(categories.get(position).getTotalName().getLabels().get(i).getLabel() + "  [ Max Character " + categories.get(position).getTotalName().getLabels().get(i).getMaxChr() + " ]");
            // One params object is shared by the label and its field, so both get the same 10px
            // top margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            params.setMargins(0, 10, 0, 0);
            labelView.setLayoutParams(params);

            final EditText editText = new EditText(this);
            if (i == categories.get(position).getTotalName().getLabelCount() - 1) {
                // The last field submits the form
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // Goes through onClick, so submitting from the keyboard takes the same
                            // path as tapping the button.
                            submitButton.callOnClick();
                        }
                        // Returning false leaves the keyboard's default handling of the action in
                        // place.
                        return false;
                    }
                });
            }
            editText.setPadding(10, 10, 10, 10);
            editText.setLayoutParams(params);
            editText.setBackgroundResource(R.drawable.border_edit_text);

            Log.d("gettotalname", categories.get(position).getTotalName() + "");
            Log.d("gettotalname", categories.get(position).getTotalName().getLabels().get(i).getMaxChr() + "");

            try {
                // A non-numeric maxChr throws here. The catch below then ends this pass without
                // adding either view.
                int maxLengthofEditText = Integer.parseInt(categories.get(position).getTotalName().getLabels().get(i).getMaxChr());
                editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLengthofEditText) });
                editText.setSingleLine();
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

                // Fields enter nameFields in label order, and that order becomes the order of
                // names[] in the request.
                nameFields.add(editText);
                fieldContainer.addView(labelView);
                fieldContainer.addView(editText);

            } catch (Exception e) {

            }


        }
        // Every field but the last moves focus to the next one
        int index = 0;
        for (EditText ett : nameFields) {

            // The last entry of nameFields is left as set above. nextIndex is captured per field,
            // so each listener focuses its own successor.
            if (index < nameFields.size() - 1) {
                ett.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                final int nextIndex = index + 1;
                ett.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            nameFields.get(nextIndex).requestFocus();
                        }
                        return false;
                    }
                });
            }
            index += 1;
        }
    }

    private void selectCategories() {
        // Maps the intent's key to one of five SharedData lists. Any other key leaves categories
        // null, and initViews then fails at categories.size().
        switch (selectedCategories) {
            case "recent":
                categories = SharedData.recentItems;
                break;
            case "popular":
                categories = SharedData.popularItems;
                break;
            case "random":
                categories = SharedData.randomItems;
                break;
            case "menu_select_categories":
                categories = SharedData.selectedCategoryItems;
                break;
            case "search":
                categories = SharedData.searchItems;
                break;
        }
    }

    public void bindSubmitClick() {
        submitButton.setOnClickListener(this);
    }

    /**
     * Created with the activity object, before onCreate runs, so it exists by the time the touch
     * listener first uses it.
     */
    final GestureDetector gestureDetector = new GestureDetector(new SwipeListener());

    /**
     * Returns null before any instance has run initViews and after the last created one is
     * destroyed.
     */
    public static CreateCardActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only while it still points here. Destroying an older instance after
        // a newer one ran initViews leaves the newer reference in place.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCreateCardSubmit:
                submitNames();
                break;
            case R.id.btnCreateCardNext:
                showNext();
                break;
            case R.id.btnCreateCardPrevius:
                showPrevious();
                break;
        }
    }

    /**
     * Joins every field into names[] pairs separated by &, with no & after the last, passing each
     * value through Uri.encode. Example: fields "Ann Lee" and "" give names[]=Ann%20Lee&names[]=.
     * Empty fields are still sent, but at least one must be non-empty, or a toast is shown and no
     * request is made.
     */
    public void submitNames() {
        Log.d("on create card", "first point");
        String urlName = "";
        int index = 1;
        boolean sendEvent = false;
        for (EditText et : nameFields) {
            if (!et.getText().toString().isEmpty()) {
                sendEvent = true;
            }
            urlName += (index == nameFields.size()) ? "names[]=" + Uri.encode(et.getText().toString()) : "names[]=" + Uri.encode(et.getText().toString()) + "&";
            index++;
        }
        if (sendEvent) {
            // The query carries the user id, the key and the current card's id, then the names.
            String newImageUrl = "https://greetings.example/app/createcard.php?user=" + SharedData.idValue + "&key=" + SharedData.keyValue + "&cid=" + categories.get(position).getId() + "&" + urlName;
            // The key value is masked before the URL is logged.
            Log.d("Url of Create Image", newImageUrl.replaceAll("&key=[^&]*", "&key=***"));
            createImage(newImageUrl);
        } else {
            Toast.makeText(CreateCardActivity.this, "All blank is not allowed", Toast.LENGTH_LONG).show();
        }
    }

    private void createImage(String newUrl) {
        // The dialog was made non-cancelable in initViews, so the screen stays blocked until a
        // response or error listener dismisses it.
        progressDialog.show();
        // Uri.encode already turns spaces in names into %20; this replaces any spaces left in the
        // other parts of the URL.
        newUrl = newUrl.replaceAll(" ", "%20");
        Log.d("encode URL", newUrl.replaceAll("&key=[^&]*", "&key=***"));
        // This single-URL StringRequest constructor sends a GET.
        StringRequest request = new StringRequest(newUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    progressDialog.dismiss();
                    Log.d("Create Image", s + "");
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws JSONException for a missing key, so a reply without msg,
                    // displayads or file lands in the catch. The dialog is already dismissed
                    // there, but no toast is shown.
                    if (jsonObject.getString("msg").equals("done")) {
                        boolean displayAdds;

                        // displayads equal to "1" turns ads on in the viewer; any other value
                        // turns them off.
                        if (jsonObject.getString("displayads").equals("1")) {
                            displayAdds = true;
                            openImageViewer(jsonObject.getString("file"), displayAdds);
                        } else {
                            displayAdds = false;
                            openImageViewer(jsonObject.getString("file"), displayAdds);
                        }

                    } else {
                        Toast.makeText(CreateCardActivity.this, "Some thing is wrong try again", Toast.LENGTH_LONG).show();
                    }

                    // Codes 1, 2 and 3 tell the static handler that the reply was handled, failed
                    // JSON parsing, or the request failed. Only 1 and 2 produce a log line.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(CreateCardActivity.this, "Some thing is wrong try again", Toast.LENGTH_LONG).show();
                handler.sendEmptyMessage(3);

                if (volleyError instanceof NetworkError) {

                } else if (volleyError instanceof ServerError) {

                } else if (volleyError instanceof com.android.volley.AuthFailureError) {

                } else if (volleyError instanceof ParseError) {

                } else if (volleyError instanceof NoConnectionError) {

                }
            }
        });


        // A new request queue is built for each submission.
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(request);
    }

    /**
     * Passes the file, list key, position and ad flag to the viewer, then finishes this activity
     * so back from the viewer does not return to the filled form.
     */
    private void openImageViewer(String imagePath, boolean displayAdds) {

        Intent imageViewIntent = new Intent(CreateCardActivity.this, ViewAndDownloadImageActivity.class);
        Log.d("final Image URL", imagePath);
        imageViewIntent.putExtra("imagePath", imagePath);
        imageViewIntent.putExtra("selected_categories", selectedCategories);
        imageViewIntent.putExtra("position", position);
        imageViewIntent.putExtra("displayAdd", displayAdds);
        startActivity(imageViewIntent);
        finish();
        Log.d("image URL", imagePath);

    }

    private void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }


    /**
     * Receives the what codes sent from createImage's listeners. Cases 1, 2 and 4 log a line; the
     * rest do nothing.
     */
    public static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.d("create Image Request", "successfully");
                    break;
                case 2:
                    Log.d("json Exception", "in response block");
                    break;
                case 3:
                    break;

                case 4:
                    Log.d("categories", "categories get successfully");
                    break;
                case 5:
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Super finishes the activity first, then the left-side pair plays as the exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_left_in,
                R.anim.trans_left_out);
    }

    /**
     * Opens the page by id in the Facebook app when it is installed. If the package lookup or the
     * start throws, the catch opens the page URL instead.
     */
    private void openFacebookPage() {
        String FACEBOOK_PAGE_ID = getString(R.string.fb_page_id);
        String FACEBOOK_URL = getString(R.string.fb_page_url);
        Intent facebookIntent;
        try {
            // get the Facebook app if possible
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" +
                    FACEBOOK_PAGE_ID));
            startActivity(facebookIntent);
        } catch (Exception e) {
            // no Facebook app, revert to browser
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
            startActivity(facebookIntent);
        }
    }

    private void rateApp() {
        // The market scheme opens the store app. If no activity handles it, the web store page
        // opens instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    private void shareApp() {
        String shareText = getString(R.string.play_store_link_share_with_friend);
        // Appends this app's package name to the share text resource.
        shareText = shareText + getPackageName();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType(getString(R.string.set_type_plain));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.open_play_store_and_download));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));

    }

    private void openRequestGreeting() {
        Intent intent = new Intent(this, RequestGreetingActivity.class);
        startActivity(intent);
    }

    private void openAboutUs() {
        Intent intent = new Intent(this, AboutUsActivity.class);
        startActivity(intent);
    }
}
