/*
 * Shows a set of images full screen in a swipeable pager with a dot indicator and a close button.
 * onCreate inflates the layout and finds the pager and close button, then calls setUp. setUp first
 * calls getIntentExtra, which fills the URL list, the start position and the adapter from the
 * intent. Only after that does it size the indicator and attach the adapter.
 */
package org.brivarix.ttoa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.adapter.ImageFullScreenAdapter;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.view.CirclePagerIndicator;

public class ImageActivity extends Activity {
    private ImageFullScreenAdapter imageFullScreenAdapter;
    private ViewPager viewPager;
    private CirclePagerIndicator circlePagerIndicator;
    private AppCompatImageView ivClose;
    private String imgURL;
    private int currentPos;
    private List<String> imageURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_picture);

        viewPager = findViewById(R.id.viewPager);
        ivClose = findViewById(R.id.ivClose);

        setUp();
    }

    public void setUp() {

        // This must run first, because both the indicator count and the adapter used below are
        // built here.
        getIntentExtra();
        circlePagerIndicator = findViewById(R.id.cpi);
        circlePagerIndicator.setPager(viewPager);
        circlePagerIndicator.setCount(imageURL.size());

        // With an empty extra the pager gets no adapter, so no image shows, but the close button
        // still works.
        if (imgURL != null && !imgURL.equals("")) {
            viewPager.setAdapter(imageFullScreenAdapter);
            viewPager.setCurrentItem(currentPos);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void getIntentExtra() {
        String[] imgArray;

        imageURL = new ArrayList<>();

        Intent intent = getIntent();

        if (intent != null) {
            if (intent.getExtras() != null) {
                // comma-separated image URLs, the last entry is the position to show first
                imgURL = intent.getExtras().getString(Setting.IMAGE_INTENT, "");

                // Example: "a.jpg,b.jpg,1" splits into three parts. The loop keeps the first two
                // as URLs, and the last part becomes currentPos 1. An empty string splits into one
                // empty part, so the loop adds nothing.
                imgArray = imgURL.split(",");

                for (int i = 0; i < imgArray.length - 1; i++) {
                    imageURL.add(imgArray[i]);
                }

                // The last entry must parse as an integer. Extras without the key give "", which
                // has no position and leaves the pager empty (see setUp).
                if (!imgURL.equals(""))
                    currentPos = Integer.valueOf(imgArray[imgArray.length - 1]);

            }

            imageFullScreenAdapter = new ImageFullScreenAdapter(
                    imageURL);
        }
    }
}
