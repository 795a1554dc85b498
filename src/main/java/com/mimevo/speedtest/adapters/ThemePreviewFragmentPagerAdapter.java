/*
 * Pager adapter that always offers exactly one page: an ImageView inflated from the theme preview
 * layout. instantiateItem returns the view itself as the page key, so isViewFromObject compares by
 * identity, and destroyItem removes that same object.
 */
package com.mimevo.speedtest.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.mimevo.speedtest.R;

    public class ThemePreviewFragmentPagerAdapter extends PagerAdapter {
    private final LayoutInflater mLayoutInflater;
    Context contexts;

    public ThemePreviewFragmentPagerAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        this.contexts = context;
    }

    public int getCount() {
        return 1;
    }

    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // The cast requires the layout's root to be an ImageView. attachToRoot is false because
        // addView follows.
        ImageView previewImage = (ImageView) mLayoutInflater.inflate(R.layout.iteme_theme_preview, viewGroup, false);
        viewGroup.addView(previewImage);
        return previewImage;
    }

    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((ImageView) obj);
    }
}
