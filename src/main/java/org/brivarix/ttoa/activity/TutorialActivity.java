/*
 * Shows a swipeable series of tutorial images chosen by the "POSITION" extra and the current
 * language id. Only position 0 builds pages. Each of three seven-image drawable sets maps to
 * language ids, each drawable becomes an ImageView centered on a dark background, and the
 * resulting list feeds TutorialViewPagerAdapter. Any other position or language id leaves the list
 * empty, and the adapter then receives no images.
 */
package org.brivarix.ttoa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.adapter.TutorialViewPagerAdapter;
import org.brivarix.ttoa.util.MyUtil;

public class TutorialActivity extends AnalyticsActivity {
    /**
     * This is the only POSITION value handled; the extra defaults to -1 when absent, which falls
     * to the empty default case.
     */
    private final static int NEW_APPLICATION = 0;
    private ArrayList<ImageView> imageList;
    private ViewPager viewPager;
    /**
     * Images for language ids "1", "4", "5" and "6"; the array order is the order of the list
     * passed to the adapter.
     */
    private int[] newApplicationResource = {R.drawable.form1,
            R.drawable.form2,
            R.drawable.form3,
            R.drawable.form4,
            R.drawable.form5,
            R.drawable.form6,
            R.drawable.form7
    };

    /**
     * Seven images used for language id "2".
     */
    private int[] newApplicationResourceZH = {R.drawable.form1_zh,
            R.drawable.form2_zh,
            R.drawable.form3_zh,
            R.drawable.form4_zh,
            R.drawable.form5_zh,
            R.drawable.form6_zh,
            R.drawable.form7_zh
    };

    /**
     * Seven images used for language id "3".
     */
    private int[] newApplicationResourceCN = {R.drawable.form1_cn,
            R.drawable.form2_cn,
            R.drawable.form3_cn,
            R.drawable.form4_cn,
            R.drawable.form5_cn,
            R.drawable.form6_cn,
            R.drawable.form7_cn
    };


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView, or the framework throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tutorial);
        initData();

    }

    private void initData() {
        imageList = new ArrayList<ImageView>();
        Intent intent = getIntent();
        int position = intent.getIntExtra("POSITION", -1);

        switch (position) {
            case NEW_APPLICATION:
                // The id is compared as a string; e.g. "5" shares the default set with "1", while
                // an id not listed here adds no images.
                String langID = MyUtil.getCurrentLanguageId(TutorialActivity.this);
                switch (langID) {
                    case "2":
                        for (int i = 0; i < newApplicationResourceZH.length; i++) {
                            // CENTER_INSIDE scales the drawable down to fit without cropping, and
                            // the dark background fills the margins around it.
                            ImageView imageView = new ImageView(this);
                            imageView.setImageResource(newApplicationResourceZH[i]);
                            imageView.setBackgroundResource(android.R.color.background_dark);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            imageList.add(imageView);
                        }
                        break;
                    case "1":
                    case "4":
                    case "5":
                    case "6":
                        for (int i = 0; i < newApplicationResource.length; i++) {
                            ImageView imageView = new ImageView(this);
                            imageView.setImageResource(newApplicationResource[i]);
                            imageView.setBackgroundResource(android.R.color.background_dark);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            imageList.add(imageView);
                        }
                        break;
                    case "3":
                        for (int i = 0; i < newApplicationResourceCN.length; i++) {
                            ImageView imageView = new ImageView(this);
                            imageView.setImageResource(newApplicationResourceCN[i]);
                            imageView.setBackgroundResource(android.R.color.background_dark);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            imageList.add(imageView);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // The pager is set up even when imageList is empty, so an unknown position or language
        // still opens this screen.
        viewPager = findViewById(R.id.viewPager);
        TutorialViewPagerAdapter adapter = new TutorialViewPagerAdapter(imageList);
        viewPager.setAdapter(adapter);

    }

}
