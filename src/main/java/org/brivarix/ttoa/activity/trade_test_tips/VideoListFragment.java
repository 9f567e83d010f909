/*
 * Shows a scrollable list of video and mock-paper entries for one trade and reacts to taps on
 * them. initData asks VideoMockProvider for the entries using the hosting VideoListActivity's
 * trade id. It copies them into mVideos and hands the same list to the adapter, so a row position
 * indexes both. A video tap logs an analytics event and opens a VideoPlayerFragment with the id
 * under the key "ytID". A mock-paper tap logs an event and hands the link to an external PDF
 * viewer.
 */
package org.brivarix.ttoa.activity.trade_test_tips;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.adapter.VideoListAdapter;
import org.brivarix.ttoa.beans.VideoMockBean;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.fragment.FontResizeFragment;
import org.brivarix.ttoa.fragment.VideoPlayerFragment;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Setting;

public class VideoListFragment extends FontResizeFragment implements VideoListAdapter.VideoSelectCallback {
    @BindView(R.id.trade_group_listview)
    RecyclerView mTipsRcv;

    /**
     * Private copy of the entries the adapter shows, filled by setVideos; the row callbacks read
     * it by position, so it must stay in the same order as the adapter's data.
     */
    private List<VideoMockBean> mVideos;
    private TradeTestTipAdapter videoAdapter;

    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videolist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before configureRcv, which uses mTipsRcv straight away.
        ButterKnife.bind(this, view);

        configureRcv();
    }

    private void configureRcv() {
        // The adapter starts empty; rows appear only once initData passes it data. Both callbacks
        // bounds-check against mVideos, so a tap that comes before data is loaded, or with a stale
        // position such as 5 on a 3-item list, is ignored.
        videoAdapter = new TradeTestTipAdapter(new ArrayList<>(), new TradeTestTipViewHolder.Callback() {
            @Override
            public void onPlayClicked(int position) {
                if (position < 0 || mVideos == null || position >= mVideos.size()) {
                    //invalid
                    return;
                }

                openMockPaper(mVideos.get(position));
            }

            @Override
            public void onVideoClicked(int position) {
                if (position < 0 || mVideos == null || position >= mVideos.size()) {
                    //invalid
                    return;
                }

                playVideo(mVideos.get(position));
            }
        });

        mTipsRcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTipsRcv.setAdapter(videoAdapter);
    }

    /**
     * Does nothing if the fragment is detached. An empty or null mock link, or any exception while
     * logging or starting the viewer (for example no app that handles the PDF intent), shows the
     * same mock_link_incorrect toast.
     */
    private void openMockPaper(VideoMockBean item) {
        Activity activity = getActivity();
        if (activity != null) {
            try {
                int video_id = item.getVideo_id();
                String mock_url = item.getMock_url();

                if (!TextUtils.isEmpty(mock_url)) {
                    EncryptedDatabaseOperation db = EncryptedDatabaseOperation.getDatabaseOperation();
                    String UserID = db.getMobileUserID();
                    if (UserID != null) {
                        // The event label carries the numeric video id rather than the URL, e.g.
                        // "MockUrl: 12"; with no stored user id, Setting.VALUE_NONE is sent in its
                        // place.
                        MyUtil.sendGoogleAnalyticsEvent(activity, Setting.SCREEN_MOCK_PAPER, Setting.CATEGORY_MOCK_PAPER, Setting.ACTION_MOCK_View, "MockUrl: " + video_id, UserID);
                    } else {
                        MyUtil.sendGoogleAnalyticsEvent(activity, Setting.SCREEN_MOCK_PAPER, Setting.CATEGORY_MOCK_PAPER, Setting.ACTION_MOCK_View, "MockUrl: " + video_id, Setting.VALUE_NONE);
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // 以PDF Intent開啟, 可支援手機不同的PDF Reader
                    intent.setDataAndType(Uri.parse(mock_url), "application/pdf");
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.mock_link_incorrect), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Toast.makeText(activity, activity.getResources().getString(R.string.mock_link_incorrect), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void playVideo(VideoMockBean item) {
        if (item == null) {
            return;
        }

        EncryptedDatabaseOperation db = EncryptedDatabaseOperation.getDatabaseOperation();
        String UserID = db.getMobileUserID();

        String ytID = item.getVideoLinkId();


        // Analytics is sent before ytID is checked, so an entry without a link still produces an
        // event labelled "VideoId: null" or "VideoId: ".
        if (UserID != null) {
            MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_VIDEO_LIST, Setting.CATEGORY_VIDEO, Setting.ACTION_VIDEO_View, "VideoId: " + ytID, UserID);
        } else {
            MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_VIDEO_LIST, Setting.CATEGORY_VIDEO, Setting.ACTION_VIDEO_View, "VideoId: " + ytID, Setting.VALUE_NONE);
        }


        Bundle bundle = new Bundle();
        bundle.putString("ytID", ytID);

        // Navigation happens only for a non-empty id; otherwise the tap ends after logging.
        if (ytID != null && !ytID.isEmpty()) {
            Log.wtf("VideoListFragment check click ytid : ", "" + ytID);
            fragmentTransaction(new VideoPlayerFragment(), bundle, true);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Casts the host to VideoListActivity, so this fragment only works inside that activity.
        List<VideoMockBean> videos = VideoMockProvider.getTradeTipsLocalized(((VideoListActivity) getActivity()).getTradeid());
        setVideos(videos);

        // The adapter receives the provider's list itself while mVideos holds a separate copy; if
        // videoAdapter has not been created yet, only mVideos is filled.
        if (videoAdapter != null) {
            videoAdapter.setData(videos);
            videoAdapter.notifyDataSetChanged();
        }
        Log.d("lang", "" + getResources().getConfiguration().locale);
    }

    /**
     * Reuses the existing list when there is one, so the reference stays the same across reloads;
     * a null input leaves it empty.
     */
    private void setVideos(List<VideoMockBean> videos) {
        if (mVideos != null) {
            mVideos.clear();
        } else {
            mVideos = new ArrayList<>();
        }

        if (videos != null) {
            mVideos.addAll(videos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.wtf("checking on resume", "vlist");
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        // Re-applies the app locale each time the fragment returns to the foreground, then
        // refreshes all rows; videoAdapter is non-null here because onViewCreated, which creates
        // it, runs before onResume.
        MyUtil.setLocale(getActivity());
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The locale is applied again when the fragment stops as well.
        MyUtil.setLocale(getActivity());
        Log.d("videolistfrag onStop()", "videolistfrag onStop()" + getResources().getConfiguration().locale);
    }

    /**
     * Same logging and navigation as playVideo, but the id comes from the adapter. The video id is
     * not used.
     */
    @Override
    public void videoCallback(String ytID, int videoId) {
        // Unlike playVideo there is no null bean check here; ytID is logged even when null or
        // empty, and only a non-empty id opens the player.
        EncryptedDatabaseOperation db = EncryptedDatabaseOperation.getDatabaseOperation();
        String UserID = db.getMobileUserID();

        if (UserID != null) {
            MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_VIDEO_LIST, Setting.CATEGORY_VIDEO, Setting.ACTION_VIDEO_View, "VideoId: " + ytID, UserID);
        } else {
            MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_VIDEO_LIST, Setting.CATEGORY_VIDEO, Setting.ACTION_VIDEO_View, "VideoId: " + ytID, Setting.VALUE_NONE);
        }


        Bundle bundle = new Bundle();
        bundle.putString("ytID", ytID);

        if (ytID != null && !ytID.isEmpty()) {
            Log.wtf("VideoListFragment check click ytid : ", "" + ytID);

            fragmentTransaction(new VideoPlayerFragment(), bundle, true);
        }
    }


}
