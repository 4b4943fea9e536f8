/*
 * Lists the entries of SharedData.categories for the drawer, each row showing the category's name
 * and its icon thumbnail. getView builds a row from custome_listview_for_drawer or reuses a
 * recycled one through the holder kept in its tag, then binds the entry at the given position. The
 * context comes from MainActivity, and the inflater is static, so each constructor call replaces
 * it for every instance.
 */
package com.symeza.android.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symeza.android.R;
import com.symeza.android.activity.MainActivity;
import com.symeza.android.model.CategoriesModel;
import com.symeza.android.view.SharedData;

public class DrawerCategoryAdapter extends BaseAdapter {

    private static LayoutInflater inflater = null;
    private Context context = MainActivity.getContext();

    public DrawerCategoryAdapter() {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return SharedData.categories.size();
    }

    @Override
    public Object getItem(int position) {
        return SharedData.categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids never tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        DrawerCategoryViewHolder holder;
         if (view == null) {
            view = inflater.inflate(R.layout.custome_listview_for_drawer, null);
            holder = new DrawerCategoryViewHolder();
            holder.title = (TextView)view.findViewById(R.id.tvCustomeCategoriesTitle);


            holder.image = (SimpleDraweeView) view.findViewById(R.id.ivCustomeCategoriesImages);

            // The holder in the tag lets recycled rows skip the view lookups.
            view.setTag(holder);
        } else {
            holder = (DrawerCategoryViewHolder) view.getTag();
        }
        if(SharedData.categories.size() <=0)
        {

        }
        else
        {
            CategoriesModel category = SharedData.categories.get(position);
            holder.title.setText(category.getName());
            Log.d("image URL for picaso", category.getIcon().getOriginal());
            // The drawee view gets the thumbnail URI, while only the original URL is logged.
            holder.image.setImageURI(Uri.parse(category.getIcon().getThumb()));
        }
        return view;
    }


    public static class DrawerCategoryViewHolder {
        public TextView title;
        public SimpleDraweeView image;
    }

}
