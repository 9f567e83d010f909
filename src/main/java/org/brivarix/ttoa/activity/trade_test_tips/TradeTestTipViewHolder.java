/*
 * Holds one tip cell: a description, an optional video thumbnail with a play arrow, and a
 * mock-paper label. The constructor assigns the views with ButterKnife.bind and attaches click
 * listeners that read the row position from the tag the adapter sets and forward it to the
 * Callback. bind fills in the text, applies the size style chosen by Setting.currentFont, and
 * shows or hides the thumbnail area.
 */
package org.brivarix.ttoa.activity.trade_test_tips;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.VideoMockBean;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.util.TagUtils;

public class TradeTestTipViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.videodesc)
    TextView mDescriptionTv;
    @BindView(R.id.fl_video_img)
    View mVideoRootV;
    @BindView(R.id.videothumbnail)
    ImageView mVideoIv;
    @BindView(R.id.arrowIv)
    ImageView mArrowIv;
    @BindView(R.id.mockpaperbtn)
    TextView mMockTv;

    /**
     * Used for every thumbnail load in this holder: the image is cropped to fill the view, and the
     * view shows white until the image arrives.
     */
    private RequestOptions mRequestOptions = new RequestOptions().centerCrop().placeholder(R.color.color_white);

    public TradeTestTipViewHolder(@NonNull View itemView, Callback callback) {
        super(itemView);
        // Must run before the listeners below, since it assigns mArrowIv and mVideoRootV.
        ButterKnife.bind(this, itemView);
        mArrowIv.setOnClickListener((v) -> {
            int position = TagUtils.getTagPosition(R.id.tag_position, v);
            // Only a non-negative position with a non-null callback is forwarded; otherwise the
            // tap does nothing.
            if (position >= 0 && callback != null) {
                callback.onPlayClicked(position);
            }
        });
        mVideoRootV.setOnClickListener((v) -> {
            int position = TagUtils.getTagPosition(R.id.tag_position, v);
            if (position >= 0 && callback != null) {
                callback.onVideoClicked(position);
            }
        });
    }

    public void bind(@Nullable VideoMockBean videoMockBean) {
        // A null bean leaves the views showing whatever the last bound item set.
        if (videoMockBean == null) {
            return;
        }
        mDescriptionTv.setText(videoMockBean.getName());
        bindFont();
        bindVideoUI(videoMockBean);
    }

    private void bindVideoUI(VideoMockBean videoMockBean) {
        Context context = itemView.getContext();
        if (context == null) {
            return;
        }
        // The thumbnail area shows only when the bean has a video and that video is valid;
        // otherwise it is GONE, so it takes no space and its click listener cannot fire.
        if (videoMockBean.hasVideo() && videoMockBean.isValidVideo()) {
            mVideoRootV.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .applyDefaultRequestOptions(mRequestOptions)
                    .load(videoMockBean.getVideothumbnailURL()).into(mVideoIv);
        } else {
            mVideoRootV.setVisibility(View.GONE);
        }
    }

    private void bindFont() {
        Context context = itemView.getContext();
        switch (Setting.currentFont) {
            case R.style.Theme_Large:
                mMockTv.setTextAppearance(context, R.style.large_body_text);
                mDescriptionTv.setTextAppearance(context, R.style.large_body_text);
                break;
            case R.style.Theme_Medium:
                mMockTv.setTextAppearance(context, R.style.medium_body_text);
                mDescriptionTv.setTextAppearance(context, R.style.medium_body_text);
                break;
            case R.style.Theme_Small:
                mMockTv.setTextAppearance(context, R.style.small_body_text);
                mDescriptionTv.setTextAppearance(context, R.style.small_body_text);
                break;
        }
        // The white colour is set after the appearance because setTextAppearance can also change
        // the text colour, which would override it.
        mMockTv.setTextColor(ContextCompat.getColor(context, R.color.color_white));
    }

    public interface Callback {
        void onPlayClicked(int position);
        void onVideoClicked(int position);
    }
}
