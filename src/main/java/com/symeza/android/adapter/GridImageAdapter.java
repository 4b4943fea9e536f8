/*
 * Supplies grid cells for the entries of SharedData.selectedCategoryItems, one thumbnail per
 * entry. getView builds a cell from inflate_gride_images or reuses a recycled one through its
 * tagged holder, then binds the entry at the given position by platform level. The drawee view
 * takes the thumbnail URI from JELLY_BEAN_MR2 on, and below that Picasso loads the thumbnail into
 * the plain image view.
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
 * Grid over SharedData.selectedCategoryItems. The count, the item lookup and the binding all read that one
 * shared list, so its size must not change between a count and the rows drawn from it.
 */
public class GridImageAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares it, and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    /**
     * Taken from MainActivity during field initialization, which runs before the constructor
     * builds the inflater from it.
     */
    private Context context = MainActivity.getContext();

    public GridImageAdapter() {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return SharedData.selectedCategoryItems.size();
    }

    @Override
    public Object getItem(int position) {
        return SharedData.selectedCategoryItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids never tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        GridImageViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.inflate_gride_images, null);
            holder = new GridImageViewHolder();
            holder.draweeImageView = (SimpleDraweeView) view.findViewById(R.id.my_image_view);
            holder.firstImageView = (ImageView) view.findViewById(R.id.ivInflateGrideFirst);
            view.setTag(holder);
        } else {
            holder = (GridImageViewHolder) view.getTag();
        }
        // With an empty list the cell is returned as it was, unfilled.
        if(SharedData.selectedCategoryItems.size() <=0)
        {

        }
        else
        {
            // The position indexes the shared list directly, so position 2 binds the third entry's
            // images.
            ImageModel image = SharedData.selectedCategoryItems.get(position).getImages();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Log.d("original images",image.getOriginal());
                holder.draweeImageView.setVisibility(View.VISIBLE);
                // The branch is fixed per device, so a recycled cell is always refilled through
                // the same view, the one made visible here.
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


    public static class GridImageViewHolder {
        public ImageView firstImageView;
        public SimpleDraweeView draweeImageView;
    }

}
