/*
 * Shows a grid of recently added card categories loaded once from a server, with a tap-to-retry
 * error image and no pull-to-refresh. onCreateView inflates the layout and calls bindViews, which
 * wires the views and calls loadRecentCategories. That load only runs while SharedData.recentItems
 * is empty. It shows a progress image, sends a GET through a Volley queue created on first use,
 * and parses the JSON array into CategoryItem objects appended to that shared list. Success shows
 * the grid and notifies the adapter. Parse or network failure shows the error layout, and both
 * outcomes report to a Handler that logs, may toast, and dismisses the progress dialog.
 */
package com.symeza.android.fragments;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.symeza.android.adapter.AlbumGridAdapter;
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
public class RecentFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in bindViews and read by the load and its callbacks, which therefore require
     * bindViews to have run.
     */
    GridView recentGrid;
    ImageView progressImage;
    ImageView internetErrorImage;
    FrameLayout backgroundLayout;
    LinearLayout errorMessage;

    /**
     * Built non-cancelable in the constructor. The handler dismisses it after each known status
     * code.
     */
    ProgressDialog progressDialog;
    /**
     * Created lazily on the first load that gets past the empty-list check, then reused.
     */
    RequestQueue requestQueue;

    /**
     * Maps callback status codes to logs: 1 success, 2 parse or server/auth failure, 3 other
     * network failure (with a toast). Codes 4 and 5 are handled but not sent in this class. It is
     * bound to the looper of the thread that constructs the fragment.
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

                // Unknown codes return without dismissing the dialog.
                default:
                    return;
            }
            progressDialog.dismiss();
        }
    };


    /**
     * Created once per fragment instance and set on each grid that bindViews finds.
     */
    AlbumGridAdapter adapter;

    /**
     * The adapter and dialog are built eagerly, so MainActivity.getContext() must return a
     * usable Context when the fragment is instantiated.
     */
    public RecentFragment() {

        adapter=new AlbumGridAdapter();
        progressDialog=new ProgressDialog(MainActivity.getContext());
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        // Required public no-argument constructor
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so pending requests are not processed after
        // destruction.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    public void refreshAdapter()
    {
        // Signals the adapter that its data changed; no list is passed in.
        adapter.notifyDataSetChanged();
    }

    /**
     * Must complete before any load, since the load and its callbacks use these views. It ends by
     * starting the load, so each new view triggers a request only while SharedData.recentItems is
     * empty.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bindViews(View v)
    {
        recentGrid=(GridView)v.findViewById(R.id.gvRecentList);


        progressImage=(ImageView)v.findViewById(R.id.ivProgressImage);
        errorMessage=(LinearLayout)v.findViewById(R.id.llErrorMessage);
        internetErrorImage=(ImageView)v.findViewById(R.id.ivInterNetErrorImage);
        internetErrorImage.setOnClickListener(this);

        backgroundLayout=(FrameLayout)v.findViewById(R.id.flAllLayoutBackGround);

        // Reusing one adapter across view recreations lets a new grid show existing data without
        // reloading.
        recentGrid.setAdapter(adapter);

        recentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int i, long l) {

                // Passes only the clicked position and the tag "recent", so the position must
                // match the order of the recent list.
                Intent intent = new Intent(getActivity(), CreateCardActivity.class);
                intent.putExtra("position",i);
                intent.putExtra("selected_categories", "recent");
                startActivity(intent);

            }
        });

        loadRecentCategories();



    }


    /**
     * There is no forced mode and no pull-to-refresh. Once SharedData.recentItems holds anything,
     * this returns without touching the views.
     */
    public void loadRecentCategories()
    {

        if(!SharedData.recentItems.isEmpty())
        {
            return;
        }

        // Enters the loading state: progress image shown, error and grid hidden.
        if(progressImage.getVisibility()==View.GONE) {
            progressImage.setVisibility(View.VISIBLE);
        }
        if(errorMessage.getVisibility()==View.VISIBLE)
        {
            errorMessage.setVisibility(View.GONE);
        }
        if(recentGrid.getVisibility()==View.VISIBLE)
        {
            recentGrid.setVisibility(View.GONE);
        }

        String url = "https://cards.example/app/recent.php?user="+ SharedData.idValue+"&key="+ SharedData.keyValue;

        // A GET request. Volley calls both listeners on the main thread, which is why they change
        // views directly.
        StringRequest request =new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try
                        {
                            Log.d("Recent Categories",""+response);
                            // The response must be a top-level JSON array. Anything else throws
                            // JSONException and takes the catch path.
                            JSONArray categoryArray=new JSONArray(response);
                            Log.d("Size of Recent",""+categoryArray.length());
                            for(int i=0;i<categoryArray.length();i++)
                            {
                                CategoryItem item=new CategoryItem();
                                JSONObject singleJsonArrayObject=categoryArray.getJSONObject(i);
                                item.setId(singleJsonArrayObject.getString("id"));
                                item.setName(singleJsonArrayObject.getString("name"));

                                // A missing "id", "name", "totalname", "images" or "catname" key
                                // throws and discards the whole response.
                                JSONObject labelJsonObject=singleJsonArrayObject.getJSONObject("totalname");


                                //for multiple texts

                                LabelList labelList=new LabelList();
                                List<LabelItem> text=new ArrayList<LabelItem>();

                                // Label keys are read as "1" up to the object's size. For example,
                                // a size of 2 reads "1" and "2". Any gap in that numbering throws.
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

                                // Parsed entries are appended to SharedData.recentItems, which is
                                // empty when a load starts and is cleared again on a failed parse.
                                SharedData.recentItems.add(item);

                            }

                            // Leaves the loading state for the grid. Unlike the random screen,
                            // there is no refresh spinner to stop.
                            if(recentGrid.getVisibility()==View.GONE)
                            {
                                recentGrid.setVisibility(View.VISIBLE);
                            }
                            if(errorMessage.getVisibility()==View.VISIBLE)
                            {
                                errorMessage.setVisibility(View.GONE);
                            }
                            if(progressImage.getVisibility()==View.VISIBLE)
                            {
                                progressImage.setVisibility(View.GONE);
                            }
                            handler.sendEmptyMessage(1);
                            // Notified once after all entries are added, so the grid redraws with
                            // the complete list.
                            refreshAdapter();
                            Log.d("size of global recent","" + SharedData.recentItems.size());



                        }
                        catch (JSONException e)
                        {
                            // Entries parsed before the failure are dropped and the error message
                            // is shown, so its retry loads the list again. The grid stays hidden.
                            if(progressImage.getVisibility()==View.VISIBLE)
                            {
                                progressImage.setVisibility(View.GONE);
                            }
                            SharedData.recentItems.clear();
                            errorMessage.setVisibility(View.VISIBLE);
                            handler.sendEmptyMessage(2);
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Nothing was added to SharedData.recentItems on this path, so it is still empty
                // and the retry image's load will send a new request.
                if(progressImage.getVisibility()==View.VISIBLE)
                {
                    progressImage.setVisibility(View.GONE);
                }
                if(errorMessage.getVisibility()==View.GONE)
                {
                    errorMessage.setVisibility(View.VISIBLE);
                }
                // Hidden again here even though the load already hid it, so the error layout is
                // the only content shown.
                if(recentGrid.getVisibility()==View.VISIBLE)
                {
                    recentGrid.setVisibility(View.GONE);
                }
                // ServerError or AuthFailureError sends 2 and only logs. Other failures send 3 and
                // add a toast. For example, a timeout sends 3.
                handler.sendEmptyMessage(volleyError instanceof ServerError || volleyError instanceof AuthFailureError ? 2 : 3);
                // the kind of error is checked but not reported any further
                if (volleyError instanceof NetworkError) {

                } else if (volleyError instanceof ServerError) {

                } else if (volleyError instanceof AuthFailureError) {

                } else if (volleyError instanceof ParseError) {

                } else if (volleyError instanceof NoConnectionError) {

                }
            }
        });

        // One request queue serves every load of this fragment; onDestroy stops it.
        if(requestQueue==null)
        {
            // Uses MainActivity's static context, so creating the queue does not depend on the
            // fragment being attached.
            requestQueue=Volley.newRequestQueue(MainActivity.getContext());
        }
        requestQueue.add(request);

    }





    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Retry sends a request only while SharedData.recentItems is empty.
            case R.id.ivInterNetErrorImage:loadRecentCategories();
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only calls the superclass. Views and data are kept unchanged.
        super.onConfigurationChanged(newConfig);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view=inflater.inflate(R.layout.fragment_recent, container, false);
        // Must run before returning the view so the grid, error layout and click listeners are
        // ready when it is shown.
        bindViews(view);
        return view;
    }
}
