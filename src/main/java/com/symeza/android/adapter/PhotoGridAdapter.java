/*
 * Supplies grid cells for the entries of SharedData.randomItems, each showing one thumbnail.
 * getView inflates inflate_gride_images or reuses a recycled cell through its tagged holder, then
 * binds the entry at the given position. From JELLY_BEAN_MR2 on it binds through the drawee view
 * with the thumbnail URI, and below that through Picasso into the plain image view.
 */
package com.symeza.android.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symeza.android.R;
import com.symeza.android.activity.MainActivity;
import com.symeza.android.model.ImageModel;
import com.symeza.android.view.SharedData;

/**
 * Grid over SharedData.randomItems. The count, the lookup and the binding all depend on that one
 * list keeping its size while rows are drawn.
 */
public class PhotoGridAdapter extends BaseAdapter {

    /**
     * Static, so all instances share one inflater, and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    /**
     * Set during field initialization, before the constructor reads it to build the inflater.
     */
    private Context context = MainActivity.getContext();

    public PhotoGridAdapter() {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return SharedData.randomItems.size();
    }

    @Override
    public Object getItem(int position) {
        return SharedData.randomItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids never tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        PhotoGridViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.inflate_gride_images, null);
            holder = new PhotoGridViewHolder();
            holder.firstImageView = (ImageView) view.findViewById(R.id.ivInflateGrideFirst);
            holder.draweeImageView = (SimpleDraweeView) view.findViewById(R.id.my_image_view);
            // The tagged holder lets a recycled cell skip both view lookups.
            view.setTag(holder);
        } else {
            holder = (PhotoGridViewHolder) view.getTag();
        }
        if(SharedData.randomItems.size() <=0)
        {

        }
        else
        {
            // The position indexes the shared list directly; position 0 binds the first entry's
            // images.
            ImageModel image = SharedData.randomItems.get(position).getImages();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Log.d("original images",image.getOriginal());
                holder.draweeImageView.setVisibility(View.VISIBLE);
                holder.draweeImageView.setImageURI(Uri.parse(image.getThumb()));
            }
            else
            {
                // Older devices load the thumbnail through the plain image view
                holder.firstImageView.setVisibility(View.VISIBLE);
                // Picasso shows the progress drawable while loading and the error icon if the load
                // fails.
                Picasso.with(context)
                        .load(image.getThumb())
                        .placeholder(R.drawable.progress_animation)
                        .error(R.mipmap.ic_menu_error)
                        .into(holder.firstImageView);
            }

        }
        return view;
    }

    public static class PhotoGridViewHolder {
        public ImageView firstImageView;
        public SimpleDraweeView draweeImageView;
    }

}
