/*
 * Supplies ViewPager pages that each show one image URL, scaled with centerInside so the whole
 * image fits, with no tap handling. instantiateItem inflates and attaches each page, and
 * destroyItem detaches it. Pages are matched to their keys by identity because the page view
 * itself is returned as the key.
 */
package org.brivarix.ttoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brivarix.ttoa.R;

public class ImageFullScreenAdapter extends PagerAdapter {
    private int count = 0;
    private List<String> images;

    public ImageFullScreenAdapter(List<String> images) {

        this.images = images;
    }

    /**
     * Swaps in a new list reference and triggers a page recount. The previous list is left as it
     * was.
     */
    public void addItems(List<String> images) {

        this.images = images;
        notifyDataSetChanged();
    }

    public void clearItem() {
        images.clear();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater mLayoutInflater = (LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = mLayoutInflater.inflate(R.layout.item_image_fullscreen, container, false);
        ImageView imageView = itemView.findViewById(R.id.imgDisplay);
        // Raises the image above its siblings in the inflated layout so that it draws on top.
        imageView.bringToFront();
        String imgUrl = images.get(position);
        Glide.with(container.getContext()).load(imgUrl).centerInside().into(imageView);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
