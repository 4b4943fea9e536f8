/*
 * Supplies grid cells for the entries of SharedData.searchItems, one thumbnail per entry. getView
 * reuses recycled cells through the holder kept in each cell's tag, then binds by platform level.
 * From JELLY_BEAN_MR2 on, the drawee view is given the thumbnail URI; below it, Picasso fills the
 * plain image view, showing a progress drawable while loading and an error icon on failure.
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
import com.symeza.android.model.ImageModel;
import com.symeza.android.view.SharedData;

/**
 * Grid over SharedData.searchItems. Unlike the other grids it takes its context from the caller,
 * and that context feeds both the shared inflater and the older-device image loading.
 */
public class FallbackGridAdapter extends BaseAdapter {

    /**
     * Static, so all instances share it; each construction replaces it with one built from that
     * caller's context.
     */
    private static LayoutInflater inflater = null;
    private Context context ;

    public FallbackGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return SharedData.searchItems.size();
    }

    @Override
    public Object getItem(int position) {
        return SharedData.searchItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids never tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        FallbackGridViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.inflate_gride_images, null);
            holder = new FallbackGridViewHolder();
            holder.draweeImageView = (SimpleDraweeView) view.findViewById(R.id.my_image_view);
            holder.firstImageView = (ImageView) view.findViewById(R.id.ivInflateGrideFirst);

            view.setTag(holder);
        } else {
            holder = (FallbackGridViewHolder) view.getTag();
        }
        if(SharedData.searchItems.size() <=0)
        {

        }
        else
        {
            ImageModel image = SharedData.searchItems.get(position).getImages();
            // This log runs on every device; on newer ones the branch below logs the same URL a
            // second time.
            Log.d("original images",image.getOriginal());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Log.d("original images",image.getOriginal());
                // Only the view for this device's branch is made visible. The branch is fixed per
                // device, so a recycled cell is always refilled through the same view.
                holder.draweeImageView.setVisibility(View.VISIBLE);
                holder.draweeImageView.setImageURI(Uri.parse(image.getThumb()));

            }
            else
            {
                // Older devices load the thumbnail through the plain image view
                holder.firstImageView.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(image.getThumb())
                        .placeholder(R.drawable.progress_animation)
                        .error(R.mipmap.ic_menu_error)
                        .into(holder.firstImageView);

            }
        }
        return view;
    }


    public static class FallbackGridViewHolder {
        public ImageView firstImageView;
        public SimpleDraweeView draweeImageView;
    }

}
