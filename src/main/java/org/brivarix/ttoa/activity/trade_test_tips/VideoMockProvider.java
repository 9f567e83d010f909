/*
 * Turns the per-trade video rows stored in the encrypted database into a flat list of display
 * entries, one per language that a row has a name for. Each row is expanded in a fixed order:
 * English, Traditional Chinese, Simplified Chinese, Nepali, Hindi, Urdu. Six builder methods do
 * this and differ only in which getters they read. A built entry is kept if it has a valid video
 * or a mock-paper link, so a row yields zero to six entries. The result keeps database order,
 * grouped by row.
 */
package org.brivarix.ttoa.activity.trade_test_tips;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.brivarix.ttoa.beans.VideoApiBean;
import org.brivarix.ttoa.beans.VideoMockBean;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.util.MyUtil;

public class VideoMockProvider {
    public static List<VideoMockBean> getTradeTipsLocalized(int tradeid) {
        EncryptedDatabaseOperation db = EncryptedDatabaseOperation.getDatabaseOperation();
        // A null result from the database gives an empty list, never null; null rows inside the
        // list are skipped.
        List<VideoApiBean> videos = db.getVideoMockListFromTrade(tradeid);
        List<VideoMockBean> tips = new ArrayList<VideoMockBean>();        // 回傳的結果。

        if (videos != null) {

            for (VideoApiBean video : videos) {
                if (video == null){
                    continue;
                }
                VideoMockBean etip = getEnglishTip(video);
                VideoMockBean tctip = getTcTip(video);
                VideoMockBean sctip = getScTip(video);
                VideoMockBean nptip = getNpTips(video);
                VideoMockBean hdtip = getHdTips(video);
                VideoMockBean utip = getUTips(video);



                // The order of these checks sets the on-screen order: for two rows A and B, each
                // with English and Hindi names, the list is A-English, A-Hindi, B-English,
                // B-Hindi.
                if (isValidVideoMockBean(etip)) {
                    tips.add(etip);
                }
                if (isValidVideoMockBean(tctip)) {
                    tips.add(tctip);
                }
                if (isValidVideoMockBean(sctip)) {
                    tips.add(sctip);
                }
                if (isValidVideoMockBean(nptip)) {
                    tips.add(nptip);
                }
                if (isValidVideoMockBean(hdtip)) {
                    tips.add(hdtip);
                }
                if (isValidVideoMockBean(utip)) {
                    tips.add(utip);
                }


            }

        }

        return tips;
    }

    private static boolean isValidVideoMockBean(VideoMockBean bean) {
        if (bean == null) {
            return false;
        }

        // An entry passes if isValidVideo() says so or it has a non-empty mock link, so a
        // mock-paper-only entry is still listed. A null bean, returned when the language name is
        // empty, always fails.
        return bean.isValidVideo() || !TextUtils.isEmpty(bean.getMock_url());
    }



    /**
     * Each language builder follows the same steps: no name means no entry, the mock link is
     * copied as it is (possibly null or empty), and the row-wide hv flag decides whether the video
     * fields are filled.
     */
    private static VideoMockBean getUTips(VideoApiBean video) {  // get Urdu tips
        VideoMockBean bean = new VideoMockBean();
        String name = video.getuName();
        if (TextUtils.isEmpty(name)) {
            // invalid data, skip
            return null;
        }

        bean.setName(name);
        bean.setMockUrl(video.getuMockPaperLink());

        // hv is read from the row, not per language, so it turns video fields on or off for every
        // language of that row at once.
        int hv = video.getHv();
        bean.setHv(hv);

        // With hv equal to 1 the thumbnail URL is derived from the link id just set, so
        // setVideoLinkId must come first. Any other value, e.g. 0, blanks the id and thumbnail and
        // zeroes the duration.
        if (hv == 1) {
            bean.setVideoLinkId(video.getUVideoLinkId());
            bean.setVideoDuration(video.getuVideoDuration());
            bean.setVideothumbnailURL(MyUtil.getYoutubeThumbnailUrlbyid(bean.getVideoLinkId()));
        } else {
            bean.setVideoLinkId("");
            bean.setVideoDuration(0);
            bean.setVideothumbnailURL("");
        }
        return bean;
    }



    private static VideoMockBean getHdTips(VideoApiBean video) { // Hindi
        VideoMockBean bean = new VideoMockBean();
        String name = video.getHdName();
        if (TextUtils.isEmpty(name)) {
            // invalid data, skip
            return null;
        }

        bean.setName(name);
        bean.setMockUrl(video.getHdMockPaperLink());

        int hv = video.getHv();
        bean.setHv(hv);

        // Same hv rule as getUTips: only 1 copies this language's link id and duration and derives
        // the thumbnail from that id.
        if (hv == 1) {
            bean.setVideoLinkId(video.getHdVideoLinkId());
            bean.setVideoDuration(video.getHdVideoDuration());
            bean.setVideothumbnailURL(MyUtil.getYoutubeThumbnailUrlbyid(bean.getVideoLinkId()));
        } else {
            bean.setVideoLinkId("");
            bean.setVideoDuration(0);
            bean.setVideothumbnailURL("");
        }
        return bean;
    }

    private static VideoMockBean getNpTips(VideoApiBean video) { // Nepali
        VideoMockBean bean = new VideoMockBean();
        String name = video.getNpName();
        if (TextUtils.isEmpty(name)) {
            // invalid data, skip
            return null;
        }

        bean.setName(name);
        bean.setMockUrl(video.getNpMockPaperLink());

        int hv = video.getHv();
        bean.setHv(hv);

        // Same hv rule: any value other than 1 leaves this entry with no video, so it survives
        // only through its mock link or isValidVideo().
        if (hv == 1) {
            bean.setVideoLinkId(video.getNpVideoLinkId());
            bean.setVideoDuration(video.getNpVideoDuration());
            bean.setVideothumbnailURL(MyUtil.getYoutubeThumbnailUrlbyid(bean.getVideoLinkId()));
        } else {
            bean.setVideoLinkId("");
            bean.setVideoDuration(0);
            bean.setVideothumbnailURL("");
        }
        return bean;
    }

    private static VideoMockBean getScTip(VideoApiBean video) { // Simple Chinese
        VideoMockBean bean = new VideoMockBean();
        String name = video.getScName();
        if (TextUtils.isEmpty(name)) {
            // invalid data, skip
            return null;
        }

        bean.setName(name);
        bean.setMockUrl(video.getSclMockPaperUrl());

        int hv = video.getHv();
        bean.setHv(hv);

        // Same hv rule; the thumbnail again depends on the link id set just before it.
        if (hv == 1) {
            bean.setVideoLinkId(video.getScVideoId());
            bean.setVideoDuration(video.getScVideoDuration());
            bean.setVideothumbnailURL(MyUtil.getYoutubeThumbnailUrlbyid(bean.getVideoLinkId()));
        } else {
            bean.setVideoLinkId("");
            bean.setVideoDuration(0);
            bean.setVideothumbnailURL("");
        }

        return bean;
    }

    private static VideoMockBean getTcTip(VideoApiBean video) { // Traditional Chinese
        VideoMockBean bean = new VideoMockBean();
        String name = video.getTcName();
        if (TextUtils.isEmpty(name)) {
            // invalid data, skip
            return null;
        }

        bean.setName(name);
        bean.setMockUrl(video.getTcMockPaperUrl());

        int hv = video.getHv();
        bean.setHv(hv);

        // Same hv rule as the other builders, reading this language's video id and duration
        // getters.
        if (hv == 1) {
            bean.setVideoLinkId(video.getTcVideoId());
            bean.setVideoDuration(video.getTcVideoDuration());
            bean.setVideothumbnailURL(MyUtil.getYoutubeThumbnailUrlbyid(bean.getVideoLinkId()));
        } else {
            bean.setVideoLinkId("");
            bean.setVideoDuration(0);
            bean.setVideothumbnailURL("");
        }

        return bean;
    }

    private static VideoMockBean getEnglishTip(VideoApiBean video) {
        VideoMockBean bean = new VideoMockBean();
        String name = video.getEName();
        if (TextUtils.isEmpty(name)) {
            // invalid data, skip
            return null;
        }

        bean.setName(name);
        bean.setMockUrl(video.getEMockPaperUrl());

        int hv = video.getHv();
        bean.setHv(hv);

        // Same hv rule; the English entry is built first but is dropped like any other when it has
        // neither a valid video nor a mock link.
        if (hv == 1) {
            bean.setVideoLinkId(video.getEVideoLinkId());
            bean.setVideoDuration(video.getEVideoDuration());
            bean.setVideothumbnailURL(MyUtil.getYoutubeThumbnailUrlbyid(bean.getVideoLinkId()));
        } else {
            bean.setVideoLinkId("");
            bean.setVideoDuration(0);
            bean.setVideothumbnailURL("");
        }

        return bean;
    }

}
