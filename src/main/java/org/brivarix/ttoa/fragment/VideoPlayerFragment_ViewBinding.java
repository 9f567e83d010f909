/*
 * Binds the view with id youtube_player_view to VideoPlayerFragment.mYoutubeV and is returned by
 * ButterKnife.bind as its Unbinder. unbind clears both the field and its own reference to the
 * fragment.
 */
package org.brivarix.ttoa.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.brivarix.ttoa.R;

public class VideoPlayerFragment_ViewBinding implements Unbinder {
  private VideoPlayerFragment target;

  @UiThread
  public VideoPlayerFragment_ViewBinding(VideoPlayerFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or not a YouTubePlayerView, naming the field in the message.
    target.mYoutubeV = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'mYoutubeV'", YouTubePlayerView.class);
  }

  @Override
  public void unbind() {
    VideoPlayerFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mYoutubeV = null;
  }
}
