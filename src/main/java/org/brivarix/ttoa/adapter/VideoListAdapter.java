/*
 * Builds video rows from a copy of the given list. Each row shows the name and a mock-paper
 * button. For hv 1 it also shows a thumbnail that LoadImage fetches in the background. For hv 2
 * the thumbnail frame is hidden. A tap on the frame passes the video's link id and id to the
 * VideoSelectCallback set through setInterface. A tap on the mock-paper layout logs an analytics
 * event and opens the mock URL.
 */
package org.brivarix.ttoa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.VideoMockBean;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Setting;

public class VideoListAdapter extends BaseAdapter {
	private Context mContext;
    /**
     * Filled with a copy in the constructor, so later changes to the caller's list are not seen.
     * clear empties only this copy.
     */
    private ArrayList<VideoMockBean> videos = new ArrayList<>();
    private LayoutInflater inflater ;
    private VideoSelectCallback callback;
	private Activity activity;
	private Typeface face;
	public VideoListAdapter(Context context,ArrayList<VideoMockBean> video) {
		this.mContext = context;
		videos.clear();
		videos.addAll(video);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setInterface(VideoSelectCallback value) {
		callback = value;
	}
	
	/**
	 * Redraws the rows from the current copy.
	 */
	public void setUpdate(int video_id) {
		notifyDataSetChanged();
	}
	public void clear(){
		videos.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, unlike the other adapters here.
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final VideoListAdapter.ViewHolder holder;
		View view = convertView;
		final VideoMockBean video = videos.get(position);
		if(view==null) {
			holder = new VideoListAdapter.ViewHolder();
			view = View.inflate(mContext, R.layout.list_item_video, null);
			holder.iconVideo = view.findViewById(R.id.videothumbnail);
			holder.txtVideoName = view.findViewById(R.id.videodesc);
			holder.mockpaperlayout = view.findViewById(R.id.mockpaperlayout);
			holder.mockpaperbtn = view.findViewById(R.id.mockpaperbtn);
			holder.fl_video_img = view.findViewById(R.id.fl_video_img);
			view.setTag(holder);
		}else{
			// Same object as view here, since view was only set from convertView.
			holder = (VideoListAdapter.ViewHolder)convertView.getTag();
		}
		 holder.txtVideoName.setText(videos.get(position).getName());
		switch (Setting.currentFont) {
			case R.style.Theme_Large:
				holder.txtVideoName.setTextAppearance(mContext, R.style.large_body_text);
				holder.mockpaperbtn.setTextAppearance(mContext, R.style.large_body_text);
				break;
			case R.style.Theme_Medium:
				holder.txtVideoName.setTextAppearance(mContext,R.style.medium_body_text);
				holder.mockpaperbtn.setTextAppearance(mContext,R.style.medium_body_text); 
				break;
			case R.style.Theme_Small:
				holder.txtVideoName.setTextAppearance(mContext,R.style.small_body_text);
				holder.mockpaperbtn.setTextAppearance(mContext,R.style.small_body_text);
				break;


			default:
				break;
		}
		 // An hv other than 1 or 2 leaves the frame's visibility as the reused row last had it.
		 if (videos.get(position).getHv()==1){
			 holder.fl_video_img.setVisibility(View.VISIBLE);
			 // The row's current URL, so a download for the video it showed before is not set.
			 holder.iconVideo.setTag(videos.get(position).getVideothumbnailURL());
			 // Each bind starts a new download. Tasks for earlier bindings of this view still
			 // finish, but LoadImage drops their result.
			 new LoadImage(holder.iconVideo).execute(videos.get(position).getVideothumbnailURL());
		 }
		 else if (videos.get(position).getHv()==2){
			 holder.fl_video_img.setVisibility(View.GONE);
		 }

		// Runs before the mock-paper label is read from resources below.
		MyUtil.setLocale(mContext);
		// Rules are added to the button's existing params, which are then set back so the layout
		// is redone.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mockpaperbtn.getLayoutParams();
		if(Setting.currentFont == R.style.Theme_Large){
			// All three font sizes add the same centring rules, and no rule is added for any other
			// font value.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		}else if(Setting.currentFont == R.style.Theme_Medium){
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		}else if(Setting.currentFont == R.style.Theme_Small){
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		}

		holder.mockpaperbtn.setLayoutParams(params);
		holder.mockpaperbtn.setTextColor(mContext.getResources().getColor(R.color.color_white));

		holder.mockpaperbtn.setText(mContext.getString(R.string.mock_paper));
		holder.mockpaperlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					// With no stored mobile user id, the event is sent with Setting.VALUE_NONE in
					// its place.
					EncryptedDatabaseOperation databaseOperation = EncryptedDatabaseOperation.getDatabaseOperation();
					String userId = databaseOperation.getMobileUserID();
					if(userId != null){
						MyUtil.sendGoogleAnalyticsEvent((Activity) VideoListAdapter.this.mContext,
								Setting.SCREEN_MOCK_PAPER, Setting.CATEGORY_MOCK_PAPER, Setting.ACTION_MOCK_View,
								"MockUrl: " + videos.get(position).getVideo_id(), userId);
					}else {
						MyUtil.sendGoogleAnalyticsEvent((Activity) VideoListAdapter.this.mContext,
								Setting.SCREEN_MOCK_PAPER, Setting.CATEGORY_MOCK_PAPER, Setting.ACTION_MOCK_View,
								"MockUrl: " + videos.get(position).getVideo_id(), Setting.VALUE_NONE);
					}
					// A URL that no app can open throws ActivityNotFoundException. The catch below
					// turns this, like any other exception here, into the toast.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videos.get(position).getMock_url()));
					VideoListAdapter.this.mContext.startActivity(intent);
				}catch (Exception e){
					Toast.makeText(VideoListAdapter.this.mContext, VideoListAdapter.this.mContext.getResources().getString(R.string.mock_link_incorrect),Toast.LENGTH_SHORT).show();
				}

			}
		});

		holder.fl_video_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls the callback with no null check, so setInterface must be called before a
				// thumbnail is tapped.
				callback.videoCallback(video.getVideoLinkId(),video.getVideo_id());
			}
		});
		return view;
	}





    private class ViewHolder {
    	private ImageView iconVideo;
    	private TextView txtVideoName;
		private RelativeLayout mockpaperlayout;
		private TextView mockpaperbtn;
		private FrameLayout fl_video_img;


    }

	public interface VideoSelectCallback {
		void videoCallback(String videoLinkId,int videoId);

	}
	/**
	 * Downloads one thumbnail per task and sets it only if the view still wants that URL.
	 */
	private class LoadImage extends AsyncTask<String, String, Bitmap> {
		ImageView iconVideo;
		String url;
		public LoadImage(ImageView iconVideo) {
			this.iconVideo = iconVideo;

		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Bitmap doInBackground(String... args) {
			Bitmap bitmap = null;
			// Kept so onPostExecute can compare it with the view's tag.
			url = args[0];
			// The stream is closed by try-with-resources. A bad URL, a network error or a failed
			// cast is caught and leaves bitmap null. decodeStream also gives null for data it
			// cannot decode.
			try (InputStream in = (InputStream) new URL(args[0]).getContent()) {
				bitmap = BitmapFactory.decodeStream(in);


			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap image) {

			// The row now shows another video.
			if (!Objects.equals(url, iconVideo.getTag()))
				return;
			// A null image shows a toast instead, but only for a row that still shows this video.
			if(image != null){
				iconVideo.setImageBitmap(image);


			}else{
				Toast.makeText(mContext, "Image Does Not exist or Network Error", Toast.LENGTH_SHORT).show();

			}
		}
	}
}
