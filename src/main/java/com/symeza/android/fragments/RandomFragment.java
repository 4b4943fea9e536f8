/*
 * Shows a grid of card categories loaded from a server, with pull-to-refresh and a tap-to-retry
 * error image. onCreateView inflates the layout and calls bindViews, which wires the views and
 * starts loadRandomCategories. That load switches the screen to a loading state and sends a GET
 * through a Volley queue created on first use. On success it parses the JSON array into
 * CategoryItem objects kept in the shared list SharedData.randomItems, then shows the grid and
 * notifies the adapter. Failures show the error layout, and both outcomes report through a Handler
 * that logs, may toast, and dismisses the progress dialog.
 */
package com.symeza.android.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.symeza.android.R;
import com.symeza.android.adapter.PhotoGridAdapter;
import com.symeza.android.activity.CreateCardActivity;
import com.symeza.android.activity.MainActivity;
import com.symeza.android.view.SharedData;
import com.symeza.android.model.CategoryItem;
import com.symeza.android.model.ImageModel;
import com.symeza.android.model.LabelItem;
import com.symeza.android.model.LabelList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class RandomFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    /**
     * Assigned in bindViews. The load method and its callbacks read these views, so bindViews must
     * run before any load or refresh.
     */
    GridView randomGrid;
    ImageView progressImage;
    ImageView internetErrorImage;
    LinearLayout errorMessage;

    /**
     * Built non-cancelable in the constructor; the handler below is the only place here that
     * touches it, dismissing it after each known status code.
     */
    ProgressDialog progressDialog;

    /**
     * Receives status codes from the request callbacks: 1 success, 2 parse or server/auth failure,
     * 3 other network failure (adds a toast). Codes 4 and 5 are handled but never sent in this
     * class. The no-argument Handler binds to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 1:Log.d("get Popular data","Successfully");
                    break;
                case 2:Log.d("json Exception","in response block");
                    break;
                case 3:Log.d("error in vollery","On Error block");
                    Toast.makeText(MainActivity.getContext(),"Please check internet connection",Toast.LENGTH_LONG).show();
                    break;

                case 4:Log.d("categories","categories get successfully");
                    break;

                case 5:Toast.makeText(MainActivity.getContext(), "No InterNet Please check", Toast.LENGTH_LONG).show();
                    Log.d("Volley Error","some error");
                    break;

                // Any code outside 1 to 5 returns early and leaves the dialog as it is.
                default:
                    return;
            }
            progressDialog.dismiss();
        }
    };


    /**
     * Created in the constructor and attached to the grid in bindViews; refreshAdapter tells it
     * the shared list changed.
     */
    PhotoGridAdapter adapter;


    private SwipeRefreshLayout refreshLayout;
    /**
     * Created lazily on the first load and reused for later loads.
     */
    RequestQueue requestQueue;

    /**
     * The adapter and dialog are built at construction, so MainActivity.getContext() must
     * already return a usable Context whenever this fragment is instantiated.
     */
    public RandomFragment() {

        adapter=new PhotoGridAdapter();
        progressDialog=new ProgressDialog(MainActivity.getContext());
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        // Required public no-argument constructor
    }

    @Override
    public void onDestroy() {
        // RequestQueue.stop halts the queue's dispatchers, so requests still pending are not
        // processed after the fragment is destroyed.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Pull-to-refresh always forces a request, even when SharedData.randomItems already holds
     * items.
     */
    @Override
    public void onRefresh() {
        loadRandomCategories(true);
    }

    public void bindViews(View v)
    {

        // The same adapter instance is set on each newly inflated grid, so a recreated view shows
        // whatever the adapter already holds.
        randomGrid=(GridView)v.findViewById(R.id.gvRandomList);
        randomGrid.setAdapter(adapter);
        randomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int i, long l) {

                // The clicked grid position and the source tag "random" are the only data passed.
                // The receiving activity has to look the item up by that position.
                Intent intent = new Intent(getActivity(), CreateCardActivity.class);
                intent.putExtra("position",i);
                intent.putExtra("selected_categories", "random");
                startActivity(intent);

            }
        });

        progressImage=(ImageView)v.findViewById(R.id.ivProgressImage);
        errorMessage=(LinearLayout)v.findViewById(R.id.llErrorMessage);
        internetErrorImage=(ImageView)v.findViewById(R.id.ivInterNetErrorImage);
        internetErrorImage.setOnClickListener(this);

        // This fragment is the refresh listener, so a swipe runs onRefresh and a forced load.
        refreshLayout=(SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        // Not forced: a recreated view skips the network while SharedData.randomItems already has
        // entries.
        loadRandomCategories(false);



    }


    /**
     * With byForce false this returns at once while SharedData.randomItems is non-empty, leaving
     * the views as they are. With true it always re-requests and, on success, replaces the list.
     */
    public void loadRandomCategories(boolean byForce)
    {

        if(!byForce && !SharedData.randomItems.isEmpty())
        {
            return;
        }

        // Posted to the layout's queue rather than called directly, so the spinner is turned on
        // after the view is attached and laid out.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        // Puts the screen in the loading state: error and grid hidden, progress image shown. The
        // callbacks undo this.
        if(errorMessage.getVisibility()==View.VISIBLE)
        {
            errorMessage.setVisibility(View.GONE);
        }
        if(randomGrid.getVisibility()==View.VISIBLE)
        {
            randomGrid.setVisibility(View.GONE);
        }
        if(progressImage.getVisibility()==View.GONE) {
            progressImage.setVisibility(View.VISIBLE);
        }

        String url = "https://cards.example/app/random.php?user="+ SharedData.idValue+"&key="+ SharedData.keyValue;

        // This StringRequest constructor sends a GET. Volley delivers both listeners on the main
        // thread, so they may update views directly.
        StringRequest request =new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try
                        {

                            // Cleared first so a forced refresh replaces the list instead of
                            // appending. If parsing then throws, the catch clears it again.
                            SharedData.randomItems.clear();
                            Log.d("Random Categories",""+response);
                            // The body must be a top-level JSON array. An object, empty text or
                            // HTML error page throws JSONException and goes to the catch block.
                            JSONArray categoryArray=new JSONArray(response);
                            Log.d("Size of random",""+categoryArray.length());
                            for(int i=0;i<categoryArray.length();i++)
                            {

                                CategoryItem item=new CategoryItem();
                                JSONObject singleJsonArrayObject=categoryArray.getJSONObject(i);
                                item.setId(singleJsonArrayObject.getString("id"));
                                item.setName(singleJsonArrayObject.getString("name"));

                                // Each entry needs "id", "name", "totalname", "images" and
                                // "catname". A missing key throws and drops the whole response.
                                JSONObject labelJsonObject=singleJsonArrayObject.getJSONObject("totalname");


                                //for multiple texts

                                LabelList labelList=new LabelList();
                                List<LabelItem> text=new ArrayList<LabelItem>();

                                // The label keys must be consecutive strings starting at "1". With
                                // three keys, the loop reads "1", "2" and "3". If the keys were
                                // "1", "2" and "4", reading "3" would throw.
                                for(int ii=0;ii<labelJsonObject.length();ii++)
                                {
                                    JSONObject multiLabelJsonObject=labelJsonObject.getJSONObject((ii+1)+"");
                                    LabelItem labelItem=new LabelItem();
                                    labelItem.setLabel(multiLabelJsonObject.getString("label"));
                                    labelItem.setMaxChr(multiLabelJsonObject.getString("maxchr"));

                                    text.add(labelItem);
                                }

                                labelList.setLabels(text);

                                item.setTotalName(labelList);

                                //image JSON

                                JSONObject imageJsonObject=singleJsonArrayObject.getJSONObject("images");
                                ImageModel picture=new ImageModel();
                                picture.setOriginal(imageJsonObject.getString("original"));
                                picture.setThumb(imageJsonObject.getString("thumb"));

                                item.setImages(picture);

                                item.setCatName(singleJsonArrayObject.getString("catname"));

                                SharedData.randomItems.add(item);

                            }

                            // Success reverses the loading state: progress hidden, error hidden,
                            // grid shown.
                            if(progressImage.getVisibility()==View.VISIBLE)
                            {
                                progressImage.setVisibility(View.GONE);
                            }
                            if(errorMessage.getVisibility()==View.VISIBLE)
                            {
                                errorMessage.setVisibility(View.GONE);
                            }
                            if(randomGrid.getVisibility()==View.GONE)
                            {
                                randomGrid.setVisibility(View.VISIBLE);
                            }

                            // Called directly here, unlike the posted call that started the
                            // spinner, because this callback already runs after layout on the main
                            // thread.
                            refreshLayout.setRefreshing(false);
                            handler.sendEmptyMessage(1);
                            // Notifying after the list is fully rebuilt lets the grid redraw once
                            // with the new entries.
                            refreshAdapter();
                            Log.d("size of global random","" + SharedData.randomItems.size());


                        }
                        catch (JSONException e)
                        {
                            // On bad JSON the entries read so far are dropped and the error message
                            // is shown, with its retry. The grid stays hidden.
                            if(progressImage.getVisibility()==View.VISIBLE)
                            {
                                progressImage.setVisibility(View.GONE);
                            }
                            SharedData.randomItems.clear();
                            errorMessage.setVisibility(View.VISIBLE);
                            handler.sendEmptyMessage(2);
                            refreshLayout.setRefreshing(false);
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                refreshLayout.setRefreshing(false);
                // ServerError and AuthFailureError map to code 2, which only logs. Anything else
                // maps to 3, which also toasts. For example, a NoConnectionError sends 3, and the
                // user sees "Please check internet connection".
                handler.sendEmptyMessage(volleyError instanceof ServerError || volleyError instanceof AuthFailureError ? 2 : 3);
                // The grid was hidden when the load started and stays hidden, so only the error
                // layout with its retry image is visible. SharedData.randomItems is not touched
                // here, so a failed forced refresh keeps the old list.
                if(progressImage.getVisibility()==View.VISIBLE)
                {
                    progressImage.setVisibility(View.GONE);
                }
                if(errorMessage.getVisibility()==View.GONE)
                {
                    errorMessage.setVisibility(View.VISIBLE);
                }

                // Logs under a tag chosen by the error's Volley subclass. Unmatched kinds print
                // their stack trace instead.
                if (volleyError instanceof NetworkError) {

                    String message = "NetworkError Part";
                    Log.d(message, "" + volleyError.getMessage());

                } else if (volleyError instanceof ServerError) {

                    String message = "Server Error";
                    Log.d(message, "" + volleyError.getMessage());

                } else if (volleyError instanceof AuthFailureError) {

                    String message = "AuthFailureError";
                    Log.d(message, "" + volleyError.getMessage());

                } else if (volleyError instanceof ParseError) {

                    String message = "ParseErrror";
                    Log.d(message, "" + volleyError.getMessage());

                } else if (volleyError instanceof NoConnectionError) {

                    String message = "No Connection Errror";
                    Log.d(message, "" + volleyError.getMessage());
                }
                else {
                    volleyError.printStackTrace();
                }
            }
        });

        // One request queue serves every load of this fragment; onDestroy stops it.
        if(requestQueue==null)
        {
            // Built with the activity-wide context from MainActivity rather than the fragment's
            // host, so the queue does not depend on getActivity().
            requestQueue=Volley.newRequestQueue(MainActivity.getContext());
        }
        requestQueue.add(request);

    }


    public void refreshAdapter()
    {
        // Only signals a change. The data comes from wherever the adapter reads it, which this
        // method does not pass.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Retry is forced, so it also reloads after a failed refresh of a filled list.
            case R.id.ivInterNetErrorImage:loadRandomCategories(true);
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only defers to the superclass. The view is not rebuilt here.
        super.onConfigurationChanged(newConfig);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view=inflater.inflate(R.layout.fragment_random, container, false);
        bindViews(view);
        return view;
    }
}
