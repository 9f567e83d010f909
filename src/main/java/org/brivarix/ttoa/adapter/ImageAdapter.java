/*
 * Supplies ViewPager pages, one per image URL string, each showing an image loaded through Glide
 * at a size derived from the screen width. The pager calls getCount, instantiateItem and
 * destroyItem. isViewFromObject can match a page to its key by identity because instantiateItem
 * returns the page view itself as the key. A single listener set through setOnItemClick is called
 * when the image on any page is tapped.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.util.ScreenUltis;

public class ImageAdapter extends PagerAdapter {
    private int count = 0;
    private List<String> images;

    /**
     * Optional tap listener that may stay null. The click handler reads this field at tap time, so
     * pages built before it is set still see the later value.
     */
    private onItemClick onItemClick;

    public ImageAdapter(List<String> images) {

        this.images = images;
    }

    public void setOnItemClick(ImageAdapter.onItemClick onItemClick) {

        this.onItemClick = onItemClick;
    }

    /**
     * Replaces the held list reference rather than appending to it, then asks the pager to recount
     * and rebind its pages.
     */
    public void addItems(List<String> images) {

        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * Empties the list object currently held, which is the one the caller passed to the
     * constructor or to addItems, because that reference is stored without copying.
     */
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
        View itemView = mLayoutInflater.inflate(R.layout.item_image, container, false);
        ImageView imageView = itemView.findViewById(R.id.imgDisplay);
        String imgUrl = images.get(position);
        Context mContext = imageView.getContext();
        // Requests a bitmap whose width is the screen width minus 32 units of dimen_1 and whose
        // height is 200 units of dimen_1. For example, a 1080 px screen with dimen_1 at 2 px gives
        // 1016 by 400. The ALL strategy keeps both source and resized data in the disk cache.
        Glide.with(container.getContext()).load(imgUrl).centerCrop()
                .override((int)(ScreenUltis.getScreenWidth(mContext) - mContext.getResources().getDimension(R.dimen.dimen_1) * 32),
                        (int)(mContext.getResources().getDimension(R.dimen.dimen_1) * 200))
                .diskCacheStrategy(DiskCacheStrategy.ALL).dontTransform()
                .into(imageView);
        // The pager expects instantiateItem to attach the page to the container itself.
        container.addView(itemView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null)
                    onItemClick.onItemClick();
            }
        });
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

    public interface onItemClick {
        void onItemClick();
    }
}
