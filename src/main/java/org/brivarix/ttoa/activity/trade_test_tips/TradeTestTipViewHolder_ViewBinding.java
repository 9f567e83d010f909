/*
 * Implements ButterKnife's Unbinder for TradeTestTipViewHolder. The constructor looks up each view
 * in source by id and assigns it to the matching holder field, and unbind clears those fields
 * again.
 */
package org.brivarix.ttoa.activity.trade_test_tips;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.brivarix.ttoa.R;

public class TradeTestTipViewHolder_ViewBinding implements Unbinder {
    private TradeTestTipViewHolder target;

    @UiThread
    public TradeTestTipViewHolder_ViewBinding(TradeTestTipViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted field name goes into that error message.
        target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.videodesc, "field 'mDescriptionTv'", TextView.class);
        target.mVideoRootV = Utils.findRequiredView(source, R.id.fl_video_img, "field 'mVideoRootV'");
        target.mVideoIv = Utils.findRequiredViewAsType(source, R.id.videothumbnail, "field 'mVideoIv'", ImageView.class);
        target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.arrowIv, "field 'mArrowIv'", ImageView.class);
        target.mMockTv = Utils.findRequiredViewAsType(source, R.id.mockpaperbtn, "field 'mMockTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        TradeTestTipViewHolder target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDescriptionTv = null;
        target.mVideoRootV = null;
        target.mVideoIv = null;
        target.mArrowIv = null;
        target.mMockTv = null;
    }
}
