/*
 * Sends a search term to a remote endpoint and fills a grid of card templates from the JSON reply;
 * tapping an entry opens the card editor. Results go into the shared list SharedData.searchItems,
 * which fetchSearchResults clears before each request and the response callback refills before
 * refreshGrid redraws the grid. A reply that is not a JSON array is parsed again as an object
 * holding a suggestion list, which is shown with a not-found message. Views switch between grid,
 * progress image and message by visibility, and the callbacks post status codes to a Handler that
 * logs or shows toasts.
 */
package com.symeza.android.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.symeza.android.R;
import com.symeza.android.adapter.FallbackGridAdapter;
import com.symeza.android.model.ImageModel;
import com.symeza.android.model.CategoryItem;
import com.symeza.android.model.LabelItem;
import com.symeza.android.model.LabelList;
import com.symeza.android.view.SharedData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    EditText searchText;
    ImageView searchButton;
    GridView gridView;
    FallbackGridAdapter adapter;
    TextView notFoundText;
    LinearLayout notFoundLayout;
    ImageView progressImage;
    /**
     * Built as a field of an activity, so it binds to the main thread's looper and its toasts run
     * there. Codes: 1 success, 2 parse fallback, 3 and 5 network trouble, 4 categories; this
     * screen sends only 1, 2 and 3.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Log.d("get Popular data","Successfully");
                    break;
                case 2:
                    Log.d("json Exception","in response block");
                    break;

                case 3: Log.d("error in vollery","On Error block");
                    Toast.makeText(MainActivity.getContext(),"Please check internet connection",Toast.LENGTH_LONG).show();
                    break;

                case 4:
                    Log.d("categories","categories get successfully");
                    break;
                case 5:
                    Toast.makeText(MainActivity.getContext(),"No InterNet Please check",Toast.LENGTH_LONG).show();
                    Log.d("Volley Error","some error");
                    break;

            }
        }
    };

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout; the
     * keyboard focuses the search box at once.
     */
    private void initViews() {
        searchText = (EditText) findViewById(R.id.etSerchTextBox);
        searchText.requestFocus();
        searchButton = (ImageView) findViewById(R.id.ivSerchButton);
        searchButton.setOnClickListener(this);
        adapter = new FallbackGridAdapter(this);
        gridView = (GridView) findViewById(R.id.gvSerchList);
        notFoundText = (TextView) findViewById(R.id.tvNoSearchDataFound);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the grid position and the marker "search" are sent, not the item itself.
                Intent intent = new Intent(SearchActivity.this, CreateCardActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("selected_categories", "search");
                startActivity(intent);
            }
        });
        notFoundLayout = (LinearLayout) findViewById(R.id.llNotFoundMessage);
        // The keyboard's search key reuses the button's click handler, so both paths get the same
        // empty-text check. callOnClick needs API 15, hence the target annotation. Returning false
        // lets the default editor handling run as well.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.callOnClick();
                }
                return false;
            }
        });
        progressImage = (ImageView) findViewById(R.id.ivProgressImage);
        // The banner ad is requested once, when the views are set up.
        AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    /**
     * Makes the grid read the adapter's count and items again after searchItems has changed.
     */
    private void refreshGrid() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the soft keyboard through whichever view has focus; with no focused view the keyboard
     * step is skipped and the search still runs.
     */
    private void performSearch(String searchString) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        fetchSearchResults(searchString);
    }

    /**
     * Clears the old results and puts the progress image in place of the grid before sending, so
     * nothing stale shows while waiting.
     */
    public void fetchSearchResults(String searchString) {
        SharedData.searchItems.clear();
        if (gridView.getVisibility() == View.VISIBLE) {
            gridView.setVisibility(View.GONE);
        }
        if (progressImage.getVisibility() == View.GONE) {
            progressImage.setVisibility(View.VISIBLE);
        }
        // Uri.encode percent-encodes the term, so spaces or ampersands cannot break the query;
        // "happy birthday" is sent as happy%20birthday.
        String url = "https://cards.example/app/search.php?user=" + SharedData.idValue + "&key=" + SharedData.keyValue + "&s=" + Uri.encode(searchString);
        StringRequest searchRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Log.d("Serch page", s + "");
                    // A JSON array is the found case. new JSONArray throws JSONException for any
                    // other shape, as does a missing key in any item, and either sends control to
                    // the suggestion branch below.
                    JSONArray jsonArray = new JSONArray(s);
                    Log.d("Size of Sarch Result", jsonArray.length() + "");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CategoryItem item = new CategoryItem();
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        item.setId(itemObject.getString("id"));
                        item.setName(itemObject.getString("name"));
                        // totalname is an object keyed "1", "2", and so on up to its length, so an
                        // object with 3 entries is read through keys 1, 2 and 3 in order; a gap in
                        // the numbering throws.
                        JSONObject totalName = itemObject.getJSONObject("totalname");
                        LabelList labelList = new LabelList();
                        List<LabelItem> list = new ArrayList<LabelItem>();
                        for (int j = 0; j < totalName.length(); j++) {
                            JSONObject labelObject = totalName.getJSONObject((j + 1) + "");
                            LabelItem labelItem = new LabelItem();
                            labelItem.setLabel(labelObject.getString("label"));
                            labelItem.setMaxChr(labelObject.getString("maxchr"));
                            list.add(labelItem);
                        }
                        labelList.setLabels(list);
                        item.setTotalName(labelList);
                        JSONObject imageObject = itemObject.getJSONObject("images");
                        ImageModel modelImage = new ImageModel();
                        modelImage.setOriginal(imageObject.getString("original"));
                        modelImage.setThumb(imageObject.getString("thumb"));
                        item.setImages(modelImage);
                        item.setCatName(itemObject.getString("catname"));
                        SharedData.searchItems.add(item);
                    }
                    // Hides a not-found message left by an earlier suggestion reply and shows the
                    // grid in place of the progress image.
                    if (notFoundLayout.getVisibility() == View.VISIBLE) {
                        notFoundLayout.setVisibility(View.GONE);
                    }
                    if (gridView.getVisibility() == View.GONE) {
                        gridView.setVisibility(View.VISIBLE);
                    }
                    if (progressImage.getVisibility() == View.VISIBLE) {
                        progressImage.setVisibility(View.GONE);
                    }
                    // Code 1 only logs; refreshGrid then redraws from the refilled list.
                    handler.sendEmptyMessage(1);
                    refreshGrid();
                    Log.d("size of global search", SharedData.searchItems.size() + "");
                } catch (JSONException e) {

                    // Not a result array: show the "youmaylike" suggestions with the not-found message
                    try {
                        // Second parse: the reply should be an object whose youmaylike array holds
                        // items shaped like search results, read the same way.
                        JSONObject object = new JSONObject(s);
                        JSONArray jsonArray = object.getJSONArray("youmaylike");
                        // The not-found message is shown before the items are parsed, so it stays
                        // visible even if parsing fails later.
                        if (notFoundLayout.getVisibility() == View.GONE) {
                            notFoundLayout.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CategoryItem item = new CategoryItem();
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            item.setId(itemObject.getString("id"));
                            item.setName(itemObject.getString("name"));
                            JSONObject totalName = itemObject.getJSONObject("totalname");
                            LabelList labelList = new LabelList();
                            List<LabelItem> list = new ArrayList<LabelItem>();
                            for (int j = 0; j < totalName.length(); j++) {
                                JSONObject labelObject = totalName.getJSONObject((j + 1) + "");
                                LabelItem labelItem = new LabelItem();
                                labelItem.setLabel(labelObject.getString("label"));
                                labelItem.setMaxChr(labelObject.getString("maxchr"));
                                list.add(labelItem);
                            }
                            labelList.setLabels(list);
                            item.setTotalName(labelList);
                            JSONObject imageObject = itemObject.getJSONObject("images");
                            ImageModel modelImage = new ImageModel();
                            modelImage.setOriginal(imageObject.getString("original"));
                            modelImage.setThumb(imageObject.getString("thumb"));
                            item.setImages(modelImage);
                            item.setCatName(itemObject.getString("catname"));
                            SharedData.searchItems.add(item);
                        }
                        if (gridView.getVisibility() == View.GONE) {
                            gridView.setVisibility(View.VISIBLE);
                        }
                        if (progressImage.getVisibility() == View.VISIBLE) {
                            progressImage.setVisibility(View.GONE);
                        }
                        handler.sendEmptyMessage(1);
                        refreshGrid();
                        e.printStackTrace();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        progressImage.setVisibility(View.GONE);
                        Toast.makeText(SearchActivity.this, "Some thing is wrong try again", Toast.LENGTH_LONG).show();
                    }
                    // Code 2 is sent after either inner outcome, including a suggestion list that
                    // parsed fine.
                    handler.sendEmptyMessage(2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failure: the progress image goes away and code 3 shows a connection
                // toast; the grid stays hidden.
                if (progressImage.getVisibility() == View.VISIBLE) {
                    progressImage.setVisibility(View.GONE);
                }
                handler.sendEmptyMessage(3);

                // Only errors outside the five listed types print a stack trace.
                if (volleyError instanceof NetworkError) {
                } else if (volleyError instanceof ServerError) {
                } else if (volleyError instanceof com.android.volley.AuthFailureError) {
                } else if (volleyError instanceof ParseError) {
                } else if (volleyError instanceof NoConnectionError) {
                } else {
                    volleyError.printStackTrace();
                }

            }
        });

        // A new request queue is built for each search, and the request runs asynchronously, so
        // this method returns before the reply.
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(searchRequest);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the entering slide as this screen finishes.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSerchButton:
                // Only truly empty text is refused; text of only spaces is sent as a search.
                String searchString = searchText.getText().toString();
                if (!searchString.isEmpty()) {
                    performSearch(searchString);
                } else {
                    Toast.makeText(this, "Search text fill first", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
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
        setContentView(R.layout.activity_search);
        // Sets the entering slide, matched by the reverse slide in onBackPressed.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow goes through onBackPressed so it plays the same exit animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Runs after setContentView and the toolbar setup, because initViews looks up views in the
        // inflated layout.
        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
