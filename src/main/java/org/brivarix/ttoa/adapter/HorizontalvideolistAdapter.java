/*
 * Supplies rows for a video and mock list, each showing a name, a duration and a thumbnail loaded
 * through Glide. The adapter keeps its own copy of the list given at construction, and clear
 * empties that copy. A per-item hv value decides whether the thumbnail part of the row is shown
 * and filled. Text styles follow the app-wide font size, and the duration's color is set
 * afterwards.
 */
package org.brivarix.ttoa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.VideoMockBean;
import org.brivarix.ttoa.util.Setting;

/**
 * Adapter for video and mock list
 *
 */

public class HorizontalvideolistAdapter extends BaseAdapter {

  /**
   * Owned copy; later changes to the caller's list don't reach the adapter.
   */
  private ArrayList<VideoMockBean> videos = new ArrayList<VideoMockBean>();
  private RequestOptions mRequestOptions;
  private Context mContext;

  // Constructor

  /**
   * Constructor for video list adapter
   * @param mContext Context of the activity
   * @param videos List of the video and mock clips
   */
  public HorizontalvideolistAdapter(Context mContext, ArrayList<VideoMockBean> videos) {
    this.mContext = mContext;
    this.videos.clear();
    this.videos.addAll(videos);
    // Every thumbnail load is center-cropped and shows the launcher icon until the image arrives.
    mRequestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.ic_launcher);
  }

  public void setUpdate(int i) {

    // Redraws the rows from the current copy without changing it.
    notifyDataSetChanged();
  }

  /**
   * Clear list of adapter
   */
  public void clear() {
    // Empties only the adapter's own copy and leaves the caller's list as it was.
    videos.clear();
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return videos.size();
  }

  @Override
  public Object getItem(int position) {
    return videos.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are just positions, so they shift when the list changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;

    if (convertView == null) {
      holder = new ViewHolder();

      convertView = View.inflate(mContext, R.layout.hor_videolist, null);
      holder.iconVideo = convertView.findViewById(R.id.videothumbnail);
      holder.txtVideoName = convertView.findViewById(R.id.videodesc);
      holder.txtVideoLength = convertView.findViewById(R.id.videolength);

      holder.videothumbnail_layout = convertView.findViewById(R.id.videothumbnail_layout);

      convertView.setTag(holder);
    } else {

      holder = (ViewHolder) convertView.getTag();
    }

    VideoMockBean item = videos.get(position);
    switch (Setting.currentFont) {
      case R.style.Theme_Small:
        holder.txtVideoName.setTextAppearance(mContext, R.style.small_body_text);
        holder.txtVideoLength.setTextAppearance(mContext, R.style.small_body_text);
        break;
      case R.style.Theme_Medium:
        holder.txtVideoName.setTextAppearance(mContext, R.style.medium_body_text);
        holder.txtVideoLength.setTextAppearance(mContext, R.style.medium_body_text);
        break;
      case R.style.Theme_Large:
        holder.txtVideoName.setTextAppearance(mContext, R.style.large_body_text);
        holder.txtVideoLength.setTextAppearance(mContext, R.style.large_body_text);
        break;
      default:
        break;
    }
    // Set after the text appearance, because the style applied above may carry its own color and
    // would otherwise win.
    holder.txtVideoLength.setTextColor(Color.parseColor("#929497"));

    // hv 1 shows the thumbnail, hv 2 hides it
    if (item.getHv() == 1) {
      Log.wtf("checking video img", item.getVideothumbnailURL());
      Log.wtf("checking video hv", item.getHv() + "");
      // Name, duration and thumbnail are filled only for hv 1. hv 2 hides the thumbnail part, and
      // any other value leaves its visibility as the recycled row had it.
      holder.videothumbnail_layout.setVisibility(View.VISIBLE);
      holder.txtVideoName.setText(videos.get(position).getName());

      holder.txtVideoLength.setText(videos.get(position).getVideo_duration());

      Log.d("img", videos.get(position).getVideothumbnailURL() + "");

      String img = videos.get(position).getVideothumbnailURL();
      // Loads the URL into the thumbnail view with the shared options. Glide replaces any earlier
      // request on the same view, so a recycled row drops the old image load.
      Glide.with(holder.iconVideo.getContext())
          .applyDefaultRequestOptions(mRequestOptions)
          .load(img).into(holder.iconVideo);
      return convertView;
    } else if (item.getHv() == 2) {
      holder.videothumbnail_layout.setVisibility(View.GONE);
    }

    return convertView;
  }

  /**
   * Cached in each row's tag so the child view lookups happen once per inflated row.
   */
  private class ViewHolder {
    private ImageView iconVideo;
    private TextView txtVideoName;
    private TextView txtVideoLength;

    private FrameLayout videothumbnail_layout;
  }
}
