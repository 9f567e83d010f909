/*
 * Connects VideoListFragment's mTipsRcv to the RecyclerView with id trade_group_listview in the
 * given view, and clears it again on unbind.
 */
package org.brivarix.ttoa.activity.trade_test_tips;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.brivarix.ttoa.R;

public class VideoListFragment_ViewBinding implements Unbinder {
  private VideoListFragment target;

  public VideoListFragment_ViewBinding(VideoListFragment target, View source) {
    this.target = target;

    target.mTipsRcv = Utils.findRequiredViewAsType(source, R.id.trade_group_listview, "field 'mTipsRcv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VideoListFragment target = this.target;
    // unbind may run only once; a second call throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTipsRcv = null;
  }
}
