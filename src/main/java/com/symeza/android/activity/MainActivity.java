/*
 * Runs the home screen: a drawer of greeting categories fetched from the server, a tab pager of
 * Latest, Popular and Random fragments, and a grid that replaces the pager when one category is
 * opened. onCreate wires the toolbar, then the views, then the drawer, and finally starts
 * loadCategories, whose Volley reply fills SharedData.categories and signals the handler so the
 * drawer refreshes. Picking a drawer entry runs openCategory, which hides the pager and calls
 * loadRecentCategories to fill SharedData.selectedCategoryItems for the grid; tapping a grid cell
 * opens CreateCardActivity. The header, the retry images and the back key switch between these
 * views.
 */
package com.symeza.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.symeza.android.R;
import com.symeza.android.adapter.AlbumGridAdapter;
import com.symeza.android.adapter.DrawerCategoryAdapter;
import com.symeza.android.adapter.GridImageAdapter;
import com.symeza.android.adapter.TabFragmentAdapter;
import com.symeza.android.fragments.PopularFragment;
import com.symeza.android.fragments.RandomFragment;
import com.symeza.android.fragments.RecentFragment;
import com.symeza.android.model.CategoriesModel;
import com.symeza.android.model.CategoryItem;
import com.symeza.android.model.IconModel;
import com.symeza.android.model.ImageModel;
import com.symeza.android.model.LabelItem;
import com.symeza.android.model.LabelList;
import com.symeza.android.view.SharedData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener ,AdapterView.OnItemClickListener {

    ListView drawerList;
    /**
     * Built without a Looper argument, so it binds to the thread that constructs the activity and
     * every message is handled there. The two loaders post codes to it: 1 when the drawer list is
     * ready, 4 when a category's items are ready, 2 on unparseable JSON and 5 on any Volley error.
     */
    android.os.Handler handler=new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each handled code dismisses the shared static progress dialog; codes not listed fall
            // through and do nothing.
            switch (msg.what){

                // items of a single category loaded
                case 4:
                    Log.d("categories","categories get successfully");
                    progressDialog.dismiss();
                    break;
                // drawer categories loaded
                case 1:
                    Log.d("drawer menu request","drawer menu get successfully");
                    progressDialog.dismiss();
                    // Only this branch refreshes the drawer, after loadCategories has refilled
                    // SharedData.categories, whose indexes onItemClick uses as drawer positions.
                    drawerMenuAdapter.notifyDataSetChanged();
                    break;
                // response could not be parsed
                case 2:
                    Log.d("json Exception", "in response block");
                    progressDialog.dismiss();
                    break;
                // request failed
                case 3:
                    Log.d("error in vollery", "On Error block");
                    progressDialog.dismiss();
                    break;
                // no connection
                case 5:
                    // Both error listeners send code 5 for every VolleyError, so this toast
                    // appears for server and parse errors too, not only for lost connections.
                    Toast.makeText(MainActivity.this,"No InterNet Please check",Toast.LENGTH_LONG).show();
                    Log.d("Volley Error" ,"some error");
                    progressDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Static, so it is shared by all instances and replaced each time initViews runs; the handler
     * dismisses whichever dialog was created last.
     */
    public static ProgressDialog progressDialog;
    DrawerLayout drawerLayout;
    /**
     * Static reference set at the start of onCreate and returned by getContext().
     */
    public static Context context;
    /**
     * Static drawer adapter, created in initViews and notified by the handler on code 1.
     */
    public static DrawerCategoryAdapter drawerMenuAdapter;
    LinearLayout headerLayout;
    AlbumGridAdapter albumAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    TabFragmentAdapter tabAdapter;
    RandomFragment randomFragment;
    LinearLayout menuContainer;
    GridView categoriesGrid;
    GridImageAdapter gridImageAdapter;
    TextView subTitle;
    ImageView progressImage;
    ImageView progressImageSubCat;
    LinearLayout errorLayout;
    LinearLayout errorLayoutSubCat;
    ImageView internetErrorImage;
    ImageView internetErrorImageSubCat;


    /**
     * Index into SharedData.categories of the category opened last; written by openCategory and
     * read by the grid reply check and the sub-category retry image.
     */
    int position=0;

    /**
     * Returns the static field rather than this instance, so it yields whichever MainActivity ran
     * onCreate last.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onClick(View v) {
        // One listener serves the header and the two retry images; clicks on any other view id
        // match no case and are ignored.
        int id=v.getId();

            switch (id){
                // The header leaves the category grid and shows the tabs again, the same switch
                // that the back key makes.
                case R.id.llHeader:
                    tabLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    menuContainer.setVisibility(View.GONE);
                    drawerLayout.closeDrawer(GravityCompat.START);
                    break;
                case R.id.ivInterNetErrorImage:
                    loadCategories();
                    break;
                // The retry image reopens the remembered category, which clears the grid and
                // requests its items again.
                case R.id.ivInterNetErrorImageSubCat:
                    Toast.makeText(this,"Position"+position,Toast.LENGTH_LONG).show();
                    openCategory(position);
                    break;
            }


    }

    /**
     * Called after initToolbar, which installs the toolbar that getSupportActionBar() returns
     * below, and before setupDrawerMenu and loadCategories, which use the views found here.
     */
    private void initViews() {
        // Not cancelable, so only the handler's dismiss calls close it.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        drawerList = (ListView) findViewById(R.id.lvDrawerMenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerMenuAdapter = new DrawerCategoryAdapter();
        albumAdapter = new AlbumGridAdapter();
        headerLayout = (LinearLayout) findViewById(R.id.llHeader);
        menuContainer = (LinearLayout) findViewById(R.id.llInflateMenu);
        categoriesGrid = (GridView) findViewById(R.id.gvCategoriesList);
        headerLayout.setOnClickListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Kept in a field before setupViewPager reads it as the third tab.
        randomFragment = new RandomFragment();
        setupViewPager();
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        progressImage = (ImageView)findViewById(R.id.ivProgressImage);
        progressImageSubCat = (ImageView)findViewById(R.id.ivProgressImageForSubCategories);

        // Runs after setupViewPager has set the adapter, so the tabs take their titles from the
        // three added fragments.
        tabLayout.setupWithViewPager(viewPager);
        gridImageAdapter = new GridImageAdapter();
        categoriesGrid.setAdapter(gridImageAdapter);
        // The clicked grid position and a marker string are passed to CreateCardActivity, which
        // receives both as extras.
        categoriesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, CreateCardActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("selected_categories", "menu_select_categories");
                startActivity(intent);
            }
        });
        subTitle = (TextView)findViewById(R.id.tvMainCategoriesTitleSub);
         errorLayout=(LinearLayout)findViewById(R.id.llErrorMessage);
        internetErrorImage = (ImageView)findViewById(R.id.ivInterNetErrorImage);
        internetErrorImage.setOnClickListener(this);

        errorLayoutSubCat = (LinearLayout)findViewById(R.id.llErrorMessageSubCat);
        internetErrorImageSubCat = (ImageView)findViewById(R.id.ivInterNetErrorImageSubCat);
        internetErrorImageSubCat.setOnClickListener(this);

        //ad view
        AdView adView = (AdView)findViewById(R.id.adViewSubmenu);
        // bringToFront raises the banner above its siblings in the same parent, so overlapping
        // views do not cover it.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.bringToFront();
        adView.loadAd(adRequest);

    }
    /**
     * Called both after SharedData.selectedCategoryItems is cleared and after it is refilled, so
     * the grid always matches the list.
     */
    private void refreshGridAdapter(){

        gridImageAdapter.notifyDataSetChanged();
    }

    /**
     * Fragments are added in tab order, so index 0, Latest, is the page shown first.
     */
    private void setupViewPager() {
        tabAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(new RecentFragment(), "Latest");
        tabAdapter.addFragment(new PopularFragment(), "Popular");
        tabAdapter.addFragment(randomFragment, "Random");

        // All three callbacks are empty; page changes have no effect here.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        viewPager.setAdapter(tabAdapter);

    }

    /**
     * Needs drawerMenuAdapter and drawerList from initViews; drawer taps go to this activity's
     * onItemClick, which opens the category.
     */
    private void setupDrawerMenu() {
        drawerList.setAdapter(drawerMenuAdapter);
        drawerList.setOnItemClickListener(this);
    }

/**
 * Shows the spinner, hides any earlier error, then requests the category list; the reply rebuilds
 * SharedData.categories and hides the spinner, while a failure shows the retry image instead.
 */
private void loadCategories(){
    progressImage.setVisibility(View.VISIBLE);
    if(errorLayout.getVisibility()==View.VISIBLE){
        errorLayout.setVisibility(View.GONE);
    }
    // The URL is built with a literal "&key=", so indexOf below finds it and the log stops at the
    // user id, e.g. ".../category.php?user=42".
    String url = "https://greetings.example/app/category.php?user=" + SharedData.idValue + "&key=" + SharedData.keyValue;
    // the key is left out of the log
    Log.d("testing", url.substring(0, url.indexOf("&key=")));
    // Volley delivers both callbacks on the main thread, which is why they can change views
    // directly.
    StringRequest categoryRequest = new StringRequest(url, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            try {
                JSONArray categoryArray = new JSONArray(response);
                Log.d("Length of Array", categoryArray.length() + "");
                // The list is cleared only after the reply parses as an array; if a later object
                // fails, the list keeps only the categories parsed before it.
                SharedData.categories.clear();
                for (int i = 0; i < categoryArray.length(); i++) {

                    CategoriesModel category = new CategoriesModel();
                    JSONObject obj = categoryArray.getJSONObject(i);
                    category.setId(obj.getString("id"));
                    category.setName(obj.getString("name"));

                    IconModel icons = new IconModel();
                    // Each category must carry an icon object with all three sizes; a missing key
                    // throws JSONException and sends the whole reply to the error branch.
                    JSONObject object = obj.getJSONObject("icon");
                    icons.setThirtyByThirty(object.getString("30x30"));
                    icons.setSixtyBySixty(object.getString("60x60"));
                    icons.setNinetyByNinety(object.getString("90x90"));
                    category.setIcon(icons);
                    SharedData.categories.add(category);

                }
                if(progressImage.getVisibility()==View.VISIBLE) {

                    progressImage.setVisibility(View.GONE);
                }
                if(errorLayout.getVisibility()== View.VISIBLE){
                    errorLayout.setVisibility(View.GONE);
                }
                Log.d("Categories Size : ", "" + SharedData.categories.size());
                // Code 1 makes the handler notify the drawer adapter of the new list.
                handler.sendEmptyMessage(1);
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure the spinner is hidden and the retry image shown; tapping it
                // calls loadCategories again.
                progressImage.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(2);
            }

            Log.d("Response", response);
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Code 5 toasts and dismisses the dialog; the views below are switched to the error
            // state regardless of the error type.
            handler.sendEmptyMessage(5);
            if(errorLayout.getVisibility()==View.GONE){
                errorLayout.setVisibility(View.VISIBLE);
            }

            progressImage.setVisibility(View.GONE);

            // only errors of other types are printed
            if (error instanceof com.android.volley.NetworkError) {
            } else if (error instanceof com.android.volley.ServerError) {
            } else if (error instanceof com.android.volley.AuthFailureError) {
            } else if (error instanceof ParseError) {
            } else if (error instanceof NoConnectionError) {
            } else
                error.printStackTrace();
        }
    });
    // A new request queue is created for each call.
    com.android.volley.toolbox.Volley.newRequestQueue(this).add(categoryRequest);
}

    /**
     * Opens the system chooser with a plain-text Play Store link built from this app's package
     * name.
     */
    private void shareApp(){
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Greeting Studio (Open it in Google Play Store to Download the Application)");
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
    private void openFacebookPage(){
        try {
            this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            String fb = "YOUR_FACEBOOK_PAGE_ID";//Facebook page id
            String fbPageURI = "fb://page/" + fb;
            Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fbPageURI));
            this.startActivity(fbIntent);
        } catch (Exception e) {

            String url = "https://www.facebook.com/pages/examplepage/YOUR_FACEBOOK_PAGE_ID";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
    /**
     * Tries the market: scheme first and falls back to the Play Store web page when no activity
     * can handle it.
     */
    private void rateApp(){
        final String appPackageName = this.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // These flags open the store in its own new task that is kept out of history, so back
        // returns to this screen.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
    private void openRequestGreeting(){
        startActivity(new Intent(MainActivity.this, RequestGreetingActivity.class));
    }
    private void openAboutUs(){
        startActivity(new Intent(MainActivity.this,AboutUsActivity.class));
    }

/**
 * The drawer position is used directly as an index into SharedData.categories.
 */
@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    openCategory(position);

}
    /**
     * Hides the tabs, starts loading the category's items, remembers the index, shows the grid
     * container with the category name as subtitle, and closes the drawer.
     */
    public void openCategory(int i){
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        loadRecentCategories(SharedData.categories.get(i).getId());
        // Setting position after the request is queued is still in time, because Volley posts
        // replies to the main thread, which is busy running this method.
        position=i;
        menuContainer.setVisibility(View.VISIBLE);
        subTitle.setText(SharedData.categories.get(i).getName());
        drawerLayout.closeDrawer(GravityCompat.START);
    }
    /**
     * Empties and hides the grid and shows the sub-category spinner, then fetches the items of
     * catId with a longer retry policy.
     */
    public void loadRecentCategories(String catId){
        // Clearing and refreshing first keeps the previous category's items from showing while the
        // new ones load.
        SharedData.selectedCategoryItems.clear();
        refreshGridAdapter();

        if(categoriesGrid.getVisibility()==View.VISIBLE){
            categoriesGrid.setVisibility(View.GONE);
        }
        if((progressImageSubCat.getVisibility()==View.GONE)) {
            progressImageSubCat.setVisibility(View.VISIBLE);
        }
        if(errorLayoutSubCat.getVisibility()==View.VISIBLE){
            errorLayoutSubCat.setVisibility(View.GONE);
        }

        String url="https://greetings.example/app/recent.php?user="+SharedData.idValue+"&key="+SharedData.keyValue+"&cat="+catId;

        // the key is left out of the log
        Log.d("testing",url.substring(0, url.indexOf("&key=")));
        StringRequest categoryRcntRequest =new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the category opened last fills the grid, and it replaces what is there.
                if(!catId.equals(SharedData.categories.get(position).getId())){
                    // Example: opening entry 2 and then entry 5 before the first reply arrives
                    // leaves position at 5, so the reply for entry 2 fails the id check and is
                    // dropped.
                    return;
                }
                SharedData.selectedCategoryItems.clear();
                try{
                    Log.d("specific Categories",""+response);
                    JSONArray specificCategoriesArray=new JSONArray(response);
                    Log.d("Size of specific cat",""+specificCategoriesArray.length());
                    for(int i=0;i<specificCategoriesArray.length();i++){
                        CategoryItem categoryItem=new CategoryItem();
                        JSONObject obj=specificCategoriesArray.getJSONObject(i);
                        categoryItem.setId(obj.getString("id"));
                        categoryItem.setName(obj.getString("name"));
                        JSONObject objTotalname=obj.getJSONObject("totalname");
                        LabelList labels=new LabelList();
                        List<LabelItem> labelsList=new ArrayList<LabelItem>();
                        // labels are keyed "1", "2", ...
                        for(int j=0;j<objTotalname.length();j++){
                            // Example: a totalname of {"1":{...},"2":{...}} has length 2 and is
                            // read as keys "1" then "2"; if keys skip a number, the missing key
                            // throws and the whole reply goes to the error branch.
                            JSONObject labelObj=objTotalname.getJSONObject(""+(j+1));
                            LabelItem labelItem=new LabelItem();
                            labelItem.setLabel(labelObj.getString("label"));
                            labelItem.setMaxChr(labelObj.getString("maxchr"));
                            labelsList.add(labelItem);
                        }
                        labels.setLabels(labelsList);
                        categoryItem.setTotalName(labels);
                        // Each item also needs an images object with original and thumb, plus a
                        // catname, or the reply is rejected.
                        JSONObject itemsObj=obj.getJSONObject("images");
                        ImageModel imageModel=new ImageModel();
                        imageModel.setOriginal(itemsObj.getString("original"));
                        imageModel.setThumb(itemsObj.getString("thumb"));
                        categoryItem.setImages(imageModel);
                        categoryItem.setCatName(obj.getString("catname"));
                        SharedData.selectedCategoryItems.add(categoryItem);
                    }
                    if((progressImageSubCat.getVisibility()==View.VISIBLE)) {
                        progressImageSubCat.setVisibility(View.GONE);
                    }
                    if(categoriesGrid.getVisibility()==View.GONE){
                        categoriesGrid.setVisibility(View.VISIBLE);
                    }
                    // The grid is made visible before being refreshed, so the new items draw at
                    // once.
                    refreshGridAdapter();

                    Log.d("Specific category",""+SharedData.recentItems.size());
                    // Code 4 only logs and dismisses the progress dialog.
                    handler.sendEmptyMessage(4);

                }catch (JSONException e){
                    e.printStackTrace();
                    progressImageSubCat.setVisibility(View.GONE);
                    errorLayoutSubCat.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(2);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure hides the spinner and the grid and leaves only the sub-category
                // retry image showing.
                handler.sendEmptyMessage(5);
                if((progressImageSubCat.getVisibility()== View.VISIBLE)) {
                    progressImageSubCat.setVisibility(View.GONE);
                }
                if((errorLayoutSubCat.getVisibility()==View.GONE)){
                    errorLayoutSubCat.setVisibility(View.VISIBLE);
                }
                if(categoriesGrid.getVisibility()==View.VISIBLE){
                    categoriesGrid.setVisibility(View.GONE);
                }
                // error types are checked but not handled
                if (error instanceof com.android.volley.NetworkError) {
                }
                else if (error instanceof com.android.volley.ServerError) {
                }
                else if (error instanceof com.android.volley.AuthFailureError) {
                }
                else if (error instanceof ParseError) {
                }
                else if (error instanceof NoConnectionError) {
                }
            }
        });
        // The first attempt waits 20000 ms; the single retry grows the timeout by 20000 × 1.0 to
        // 40000 ms, so a dead request reports an error after about a minute.
        categoryRcntRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000,1,1.0f));
        // The queue is taken from the static context, the MainActivity created last.
        com.android.volley.toolbox.Volley.newRequestQueue(getContext()).add(categoryRcntRequest);
    }

    /**
     * Shows the selected item's id as a toast and closes the drawer; returning true marks the item
     * as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Toast.makeText(this, id + "", Toast.LENGTH_SHORT).show();

        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection

    switch (item.getItemId()) {
        // Each action opens a screen or an external intent; unmatched ids, such as the home
        // button, reach the default branch.
        case R.id.action_like_us_on_fb:
            openFacebookPage();
            break;
        case R.id.action_help :
            // This intent variable is declared inside the switch, so the settings case below
            // reuses it by assigning a new value.
            Intent intent = new Intent(MainActivity.this,HelpActivity.class);
            startActivity(intent);
            break;
        case R.id.action_about_as:
            openAboutUs();
            break;
        case R.id.action_share:
            shareApp();
            break;
        case R.id.action_rate_us:
            rateApp();
            break;
        case R.id.action_settings:
            intent = new Intent(this, SettinsActivity.class);
            startActivity(intent);
            break;
        case R.id.action_request_greting:
            openRequestGreeting();
            break;
        case R.id.action_search:
            openSearch();
            break;
        default:
            break;
    }
    // The superclass result is returned even for items handled above.
    return super.onOptionsItemSelected(item);
}

/**
 * Installs the toolbar as the action bar, links the drawer toggle and navigation listener, and
 * replaces the up arrow with the menu icon.
 */
public void initToolbar(){
    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    // The toggle ties the drawer to the toolbar; syncState matches its icon to the drawer's
    // current open or closed state.
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer.setDrawerListener(toggle);
    toggle.syncState();

    NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
    navigationView.invalidate();
        navigationView.setNavigationItemSelectedListener(this);
    getSupportActionBar().setTitle("");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Set after syncState, so this icon replaces the one the toggle drew.
    getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_menu);
}
    public void openSearch(){
        Intent searchIntent = new Intent(this, SearchActivity.class);
        startActivity(searchIntent);
    }
    /**
     * Back first closes an open drawer, then leaves the category grid for the tabs, and only from
     * the tabs asks whether to quit.
     */
    @Override
    public void onBackPressed() {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if(menuContainer.getVisibility()== View.VISIBLE){
                    tabLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    menuContainer.setVisibility(View.GONE);
            } else {
                // Choosing No just closes the dialog; Yes finishes the activity.
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Close Greeting Studio").setMessage("Are you sure you want to quit?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        MainActivity.this.finish();
                        // Called right after finish so the left-slide animation is used for
                        // leaving this screen.
                        MainActivity.this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);}
                }).setNegativeButton("No", null).show();


            }
        }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The latest MainActivity is stored before the fragments that read it are restored, so
        // getContext() never returns a destroyed one.
        context = this;
        super.onCreate(savedInstanceState);
        // An empty builder installs a VM policy with no checks enabled.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        com.a.a.s.a("Staging");
        com.a.a.s.a(this, "YOUR_MERCHANT_ID");
        // The layout must be set before initToolbar and initViews, since both look up views with
        // findViewById.
        setContentView(R.layout.activity_main);
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        DateFormat.getDateFormat(getApplicationContext());
        initToolbar();
        initViews();
        setupDrawerMenu();

        // Started last, because it uses the spinner and error views found in initViews.
        loadCategories();
    }

    /**
     * Returning true shows the inflated menu; its items are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;

    }

}
