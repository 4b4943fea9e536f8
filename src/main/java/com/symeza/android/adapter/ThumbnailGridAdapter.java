/*
 * Supplies grid cells for the entries of SharedData.popularItems, one thumbnail per entry. getView
 * builds a cell from inflate_gride_images or reuses a recycled one through its tagged holder, then
 * binds the entry at the given position by platform level. From JELLY_BEAN_MR2 on the drawee view
 * takes the thumbnail URI, and below that Picasso loads the thumbnail into the plain image view.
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
 * Grid over SharedData.popularItems. The count, the lookup and the binding read the same shared
 * list, so it must not shrink while rows are being drawn.
 */
public class ThumbnailGridAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares it, and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    /**
     * Set during field initialization, before the constructor uses it to build the inflater.
     */
    private Context context = MainActivity.getContext();

    public ThumbnailGridAdapter() {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return SharedData.popularItems.size();
    }

    @Override
    public Object getItem(int position) {
        return SharedData.popularItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids never tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ThumbnailGridViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.inflate_gride_images, null);
            holder = new ThumbnailGridViewHolder();
            holder.firstImageView = (ImageView) view.findViewById(R.id.ivInflateGrideFirst);
            holder.draweeImageView = (SimpleDraweeView) view.findViewById(R.id.my_image_view);
            // Keeping the holder in the tag lets a recycled cell skip both view lookups.
            view.setTag(holder);
        } else {
            holder = (ThumbnailGridViewHolder) view.getTag();
        }
        if(SharedData.popularItems.size() <=0)
        {

        }
        else
        {
            // The position indexes the shared list directly, so position 4 binds the fifth entry's
            // images.
            ImageModel image = SharedData.popularItems.get(position).getImages();

            // The branch is fixed per device, so a recycled cell is always refilled through the
            // same view, the one made visible in that branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Log.d("original images",image.getOriginal());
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

    public static class ThumbnailGridViewHolder {
        public ImageView firstImageView;
        public SimpleDraweeView draweeImageView;
    }

}
