/*
 * Holds one video entry with a name, link id, duration text, thumbnail URL and mock URL, plus an
 * hv value. The fields are public and also wrapped by getters and setters, so both routes read and
 * write the same state. isValidVideo combines the hv check with a non-empty link id.
 */
package org.brivarix.ttoa.beans;

import android.text.TextUtils;

import org.brivarix.ttoa.util.MyUtil;

public class VideoMockBean {
	public int video_id;
	public String name;
	public String vl_id;
	public String video_duration;
	public String videothumbnailURL;
	public String mock_url;
	private int hv;

	public int getVideo_id() {
		return video_id;
	}

	public void setVideoId(int video_id) {
		this.video_id = video_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVideoDuration(String video_duration) {
		this.video_duration = video_duration;
	}

	public String getVideoLinkId() {
		return vl_id;
	}

	public void setVideoLinkId(String vl_id) {
		this.vl_id = vl_id;
	}

	public String getMock_url() {
		return mock_url;
	}

	public void setMockUrl(String mock_url) {
		this.mock_url = mock_url;
	}

	public String getVideo_duration() {
		return video_duration;
	}

	/**
	 * Java picks this overload at compile time when an int is passed. The text comes from
	 * MyUtil.ConvertSecondToHHMMString and replaces whatever the String overload stored.
	 */
	public void setVideoDuration(int seconds) {
		video_duration = MyUtil.ConvertSecondToHHMMString(seconds);
	}

	public String getVideothumbnailURL() {
		return videothumbnailURL;
	}

	public void setVideothumbnailURL(String videothumbnailURL) {
		this.videothumbnailURL = videothumbnailURL;
	}

	public int getHv() {
		return hv;
	}

	/**
	 * Only the exact value 1 counts; 0, 2 or -1 all give false.
	 */
	public boolean hasVideo() {
		return hv == 1;
	}

	public void setHv(int hv) {
		this.hv = hv;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so hv 1 with a null or empty vl_id still gives
	 * false.
	 */
	public boolean isValidVideo() {
		return hasVideo() && !TextUtils.isEmpty(getVideoLinkId());
	}
}
