/*
 * Supplies the cells of an image grid, one per entry of SharedData.recentItems, each showing that
 * entry's thumbnail. getView either builds a cell from the inflate_gride_images layout or reuses a
 * recycled one through the holder kept in its tag. It then fills the cell by platform level: from
 * JELLY_BEAN_MR2 on, the drawee view is given the thumbnail URI, and below it Picasso loads the
 * thumbnail into the plain image view.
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
 * Grid over SharedData.recentItems. The count, the lookup and the binding read that one shared
 * list, so its size must stay fixed while rows are drawn.
 */
public class AlbumGridAdapter extends BaseAdapter {

    /**
     * Static, so every instance of this adapter shares it, and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    /**
     * Field initializers run before the constructor body, so this context is already set when the
     * constructor builds the inflater from it.
     */
    private Context context = MainActivity.getContext();

    public AlbumGridAdapter() {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return SharedData.recentItems.size();
    }

    @Override
    public Object getItem(int position) {
        return SharedData.recentItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids never tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        AlbumGridViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.inflate_gride_images, null);
            holder = new AlbumGridViewHolder();
            holder.draweeImageView = (SimpleDraweeView) view.findViewById(R.id.my_image_view);
            holder.firstImageView = (ImageView) view.findViewById(R.id.ivInflateGrideFirst);
            // Keeping the holder in the tag lets a recycled cell skip both view lookups.
            view.setTag(holder);
        } else {
            holder = (AlbumGridViewHolder) view.getTag();
        }
        // With an empty list the cell is returned as it was, unfilled.
        if(SharedData.recentItems.size() <=0)
        {

        }
        else
        {
            ImageModel image = SharedData.recentItems.get(position).getImages();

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


    public static class AlbumGridViewHolder {
        public ImageView firstImageView;
        public SimpleDraweeView draweeImageView;
    }

}
