/*
 * Pages through five bundled drawables, one page per array entry. instantiateItem adds two
 * children to the pager for each page, the full image and a small prev_card image, and returns the
 * full image as the page key. destroyItem finds the second child through that key's tag and
 * removes both.
 */
package com.symeza.android.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.symeza.android.R;

public class ImagePagerAdapter extends PagerAdapter {
    Context context;
    /**
     * Its length sets the page count, so adding a drawable here adds a page.
     */
    private int[] imageResources = new int[] {
            R.drawable.one,
            R.drawable.two,
            R.drawable.three,
            R.drawable.four,
            R.drawable.five

    };
    Button nextButton,previousButton;


    public ImagePagerAdapter(Context context,Button previousButton,Button nextButton) {
        this.context=context;
        this.previousButton = previousButton;
        this.nextButton = nextButton;

    }

    @Override
    public int getCount() {
        return imageResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the image view itself, so identity is the match.
        return view == object;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        ImageView prevCardImage = new ImageView(context);

        prevCardImage.setImageResource(R.drawable.prev_card);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_medium);
        // FIT_XY stretches the drawable to the view's bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(imageResources[position]);
        ViewPager vp = (ViewPager) container;
        // Index 0 places the page image before the pager's other children.
        vp.addView(imageView, 0);
        // Adds a second, 20 by 20 pixel child with the prev_card image. Only the first image is
        // returned as the page object; it keeps the second as its tag, for destroyItem.
        vp.addView(prevCardImage,20,20);
        imageView.setTag(prevCardImage);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        ((ViewPager) viewGroup).removeView((ImageView) object);
        ((ViewPager) viewGroup).removeView((View) ((ImageView) object).getTag());
    }
}
