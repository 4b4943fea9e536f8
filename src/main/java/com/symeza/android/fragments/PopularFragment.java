/*
 * onCreateView inflates the layout, and initViews wires up the grid, its click-through to
 * CreateCardActivity and the retry image, then calls loadPopularCategories. That method sends a
 * Volley request only while the shared popularItems list is empty. It parses each JSON entry into
 * a CategoryItem and switches between the progress image, the grid and the error layout. Each
 * outcome is also sent as a message code to the handler, which logs, shows toasts and dismisses
 * the dialog.
 */
package com.symeza.android.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.symeza.android.adapter.ThumbnailGridAdapter;
import com.symeza.android.activity.CreateCardActivity;
import com.symeza.android.activity.MainActivity;
import com.symeza.android.model.CategoryItem;
import com.symeza.android.model.ImageModel;
import com.symeza.android.model.LabelItem;
import com.symeza.android.model.LabelList;
import com.symeza.android.view.SharedData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows popular categories in a grid. The data is held in SharedData.popularItems, so it is fetched
 * once and then reused.
 */
public class PopularFragment extends Fragment implements View.OnClickListener {

    GridView gridView;
    ImageView progressImage, internetErrorImage;
    LinearLayout errorLayout;

    /**
     * Refreshed through notifyDataSetChanged after each successful parse.
     */
    ThumbnailGridAdapter adapter = new ThumbnailGridAdapter();
    /**
     * Built in a field initializer, so MainActivity.getContext() must give a usable context
     * whenever this fragment is constructed.
     */
    ProgressDialog progressDialog = new ProgressDialog(MainActivity.getContext());
    RequestQueue requestQueue;

    /**
     * Only configures the dialog. It is never shown within this class; the handler only dismisses
     * it.
     */
    public PopularFragment() {
        // Required empty public constructor
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no request was ever sent, for example when the shared list was already filled.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }


    // This Method is call For Getting Popular names list from Server
    public void loadPopularCategories() {
        // A non-empty shared list skips the request entirely, so the grid shows what an earlier
        // load stored and the views are left as they are.
        if (SharedData.popularItems.isEmpty()) {
            // Only the progress image stays visible while a request is pending.
            if (errorLayout.getVisibility() == View.VISIBLE) {
                errorLayout.setVisibility(View.GONE);
            }
            if (gridView.getVisibility() == View.VISIBLE) {
                gridView.setVisibility(View.GONE);
            }
            if (progressImage.getVisibility() == View.GONE) {
                progressImage.setVisibility(View.VISIBLE);
            }
            // Uses the id and key held in SharedData at the moment of the call.
            String url = "https://photocards.example/app/popular.php?user=" + SharedData.idValue + "&key=" + SharedData.keyValue;
            // This StringRequest constructor issues a GET, and Volley delivers both listeners on
            // the main thread, so they can touch the views directly.
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Popular Categories", response + "");
                    try {
                        // The response must be a top-level JSON array; anything else throws
                        // JSONException and goes to the catch.
                        JSONArray jsonArray = new JSONArray(response);
                        Log.d("Size of Popular", jsonArray.length() + "");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CategoryItem item = new CategoryItem();
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            item.setId(itemObject.getString("id"));
                            item.setName(itemObject.getString("name"));
                            // totalname is an object keyed "1", "2" and so on up to its size: an
                            // object with three entries is read as keys 1, 2 and 3. A gap in that
                            // run throws JSONException.
                            JSONObject totalNameObject = itemObject.getJSONObject("totalname");
                            LabelList labelList = new LabelList();
                            List<LabelItem> labelsList = new ArrayList<>();
                            for (int k = 0; k < totalNameObject.length(); k++) {
                                JSONObject jsonLabels = totalNameObject.getJSONObject((k + 1) + "");
                                LabelItem labelItem = new LabelItem();
                                labelItem.setLabel(jsonLabels.getString("label"));
                                labelItem.setMaxChr(jsonLabels.getString("maxchr"));
                                labelsList.add(labelItem);
                            }
                            labelList.setLabels(labelsList);
                            item.setTotalName(labelList);
                            // images must hold both original and thumb strings; a missing field
                            // throws and clears the list.
                            JSONObject jsonImage = itemObject.getJSONObject("images");
                            ImageModel imageModel = new ImageModel();
                            imageModel.setOriginal(jsonImage.getString("original"));
                            imageModel.setThumb(jsonImage.getString("thumb"));
                            item.setImages(imageModel);
                            item.setCatName(itemObject.getString("catname"));
                            // Items are appended as they parse. After a JSONException partway
                            // through, the catch clears the list again.
                            SharedData.popularItems.add(item);
                        }
                        if (progressImage.getVisibility() == View.VISIBLE) {
                            progressImage.setVisibility(View.GONE);
                        }
                        if (gridView.getVisibility() == View.GONE) {
                            gridView.setVisibility(View.VISIBLE);
                        }
                        if (errorLayout.getVisibility() == View.VISIBLE) {
                            errorLayout.setVisibility(View.GONE);
                        }
                        // Code 1 only dismisses the dialog; the grid itself is updated by
                        // refreshAdapter right after.
                        handler.sendEmptyMessage(1);
                        refreshAdapter();
                        Log.d("size of global popular", "" + SharedData.popularItems.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The progress image is hidden and the error layout shown, so the retry
                        // image becomes reachable.
                        if (progressImage.getVisibility() == View.VISIBLE) {
                            progressImage.setVisibility(View.GONE);
                        }
                        // On a parse failure the items read so far are dropped, so the error
                        // layout's retry loads the list again.
                        SharedData.popularItems.clear();
                        errorLayout.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error hides the progress image and shows the error layout. A
                    // NoConnectionError leads to code 3 and the connection toast; a ServerError
                    // leads to code 2 and no toast.
                    if (progressImage.getVisibility() == View.VISIBLE) {
                        progressImage.setVisibility(View.GONE);
                    }
                    if (errorLayout.getVisibility() == View.GONE) {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    // The connection toast is left out for server and auth failures.
                    handler.sendEmptyMessage(error instanceof ServerError || error instanceof AuthFailureError ? 2 : 3);
                    // only unexpected errors get a stack trace
                    if (error instanceof NetworkError) {
                    } else if (error instanceof ServerError) {
                    } else if (error instanceof AuthFailureError) {
                    } else if (error instanceof ParseError) {
                    } else if (error instanceof NoConnectionError) {
                    } else {
                        error.printStackTrace();
                    }
                }
            });
            // One request queue serves every load of this fragment; onDestroy stops it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(MainActivity.getContext());
            }
            // The list stays empty until a response arrives, so a retry tap in the meantime queues
            // another request. Each response appends its own items.
            requestQueue.add(request);
        }
    }

    /**
     * Built without a Looper argument, so it posts to the thread that constructs the fragment.
     * Codes: 1 success, 2 parse failure or server or auth error, 3 other Volley error. Codes 4 and
     * 5 are never sent within this class.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Log.d("get Popular data", "Successfully");
                    progressDialog.dismiss();
                    break;
                case 2:
                    Log.d("json Exception", "in response block");
                    progressDialog.dismiss();
                    break;
                case 3:
                    Log.d("error in vollery", "On Error block");

                    Toast.makeText(MainActivity.getContext(), "Please check internet connection", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    break;
                case 4:
                    Log.d("categories", "categories get successfully");
                    progressDialog.dismiss();
                    break;
                case 5:
                    Toast.makeText(MainActivity.getContext(), "No InterNet Please check", Toast.LENGTH_LONG).show();
                    Log.d("Volley Error", "some error");
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    // This Method is called for setting Up Views
    public void initViews(View view) {
        // is used for getting views id from XML file
        gridView = (GridView) view.findViewById(R.id.gvPopularList);
        progressImage = (ImageView) view.findViewById(R.id.ivProgressImage);
        errorLayout = (LinearLayout) view.findViewById(R.id.llErrorMessage);
        internetErrorImage = (ImageView) view.findViewById(R.id.ivInterNetErrorImage);
        internetErrorImage.setOnClickListener(this);
        gridView.setAdapter(adapter);
        // The clicked grid position is passed along with selected_categories set to popular.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CreateCardActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("selected_categories", "popular");
                startActivity(intent);

            }
        });

        //Calling For Getting Popular Categories List from Server
        loadPopularCategories();
    }

    //This method i called For Refreshing Adapter Data
    public void refreshAdapter() {
        // Called after the parsed items are added, so the grid redraws with them.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        // initViews must run before any load, because loadPopularCategories and its listeners use
        // the views it finds. Each new view starts a load if the shared list is still empty.
        initViews(view);
        return view;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retries the load, which does nothing if an earlier load already filled the shared
            // list.
            case R.id.ivInterNetErrorImage:
                loadPopularCategories();
                break;
        }
    }
}
