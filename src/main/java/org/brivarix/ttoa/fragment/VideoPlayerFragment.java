/*
 * Plays one YouTube video, whose id comes from the "ytID" argument, full screen in landscape
 * through the androidyoutubeplayer view. initData stores the id; onViewCreated registers the view
 * with the view lifecycle, keeps the player once it is ready and adds a listener whose onReady
 * forces landscape, enters full screen and loads the video. onResume and onPause drive the kept
 * player, onStop returns to portrait, reapplies the locale and leaves full screen, and
 * onDestroyView releases the view.
 */
package org.brivarix.ttoa.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.util.MyUtil;

public class VideoPlayerFragment extends FontResizeFragment {

	/**
	 * Set by VideoPlayerFragment_ViewBinding during ButterKnife.bind; it is not private so that
	 * class can assign it.
	 */
	@BindView(R.id.youtube_player_view) YouTubePlayerView mYoutubeV;
	private String currentVideoID;
	private YouTubePlayer mPlayer;

	public VideoPlayerFragment() {
		// Required empty public constructor
	}

	@Override
		public View onCreateResizeView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View currentView = inflater.inflate(R.layout.fragment_video_player, container, false);
		// Binding must happen here, before onViewCreated uses mYoutubeV.
		ButterKnife.bind(this, currentView);
		return currentView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViewAtLaunch();
	}

	private void initViewAtLaunch(){
		// The player view is a lifecycle observer, so it follows the fragment's view lifecycle
		// rather than the fragment's own.
		getViewLifecycleOwner().getLifecycle().addObserver(mYoutubeV);

		// mPlayer stays null until the player is ready, which is why onResume and onPause test for
		// null.
		mYoutubeV.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
			@Override
			public void onYouTubePlayer(YouTubePlayer player) {
				mPlayer = player;
			}
		});

		mYoutubeV.addYouTubePlayerListener(new YouTubePlayerListener() {
			@Override
			public void onReady(@NonNull YouTubePlayer youTubePlayer) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				if (mYoutubeV != null) {
					mYoutubeV.enterFullScreen();
				}
				// Starts at second 0; it relies on initData having stored currentVideoID, and a
				// missing argument gives an empty id.
				youTubePlayer.loadVideo(currentVideoID, 0);
			}

			@Override
			public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState playerState) {

			}

			@Override
			public void onPlaybackQualityChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackQuality playbackQuality) {

			}

			@Override
			public void onPlaybackRateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackRate playbackRate) {

			}

			@Override
			public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError playerError) {
				Toast.makeText(getActivity(), "Failured to Initialize!", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onApiChange(@NonNull YouTubePlayer youTubePlayer) {

			}

			@Override
			public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float v) {
				Log.wtf("checking on current second", String.valueOf(v));
			}

			@Override
			public void onVideoId(@NonNull YouTubePlayer youTubePlayer, @NonNull String s) {

			}

			@Override
			public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float v) {

			}

			@Override
			public void onVideoLoadedFraction(@NonNull YouTubePlayer youTubePlayer, float v) {

			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Defaults to an empty string when the key is absent; the arguments bundle itself must be
		// set.
		currentVideoID = getArguments().getString("ytID", "");
	}
	@Override
	public void onResume() {
		super.onResume();
		if(mPlayer!=null)
		mPlayer.play();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

			if (mYoutubeV != null) {
				// Releases the player with the view, and clearing mPlayer keeps onResume and
				// onPause from touching a released player.
				mYoutubeV.release();
			}
		if(mPlayer!=null) {
			mPlayer = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.wtf("checking on pause", " youtube");
		if(mPlayer!=null)
			mPlayer.pause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Undoes the landscape lock applied in onReady.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onStop();

		// Locale
		MyUtil.setLocale(getActivity());
		
		// Full screen is left only if it is active.
		if (mYoutubeV != null && mYoutubeV.isFullScreen()) {
			mYoutubeV.exitFullScreen();
		}
	}
}
