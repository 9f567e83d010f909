/*
 * Feeds VideoMockBean items to a RecyclerView of trade test tip cells. Each holder is created with
 * the shared callback. Binding stores the row position as a view tag on the arrow and on the
 * thumbnail container, and the holder's click listeners read it back to report which row was
 * tapped.
 */
package org.brivarix.ttoa.activity.trade_test_tips;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.VideoMockBean;

public class TradeTestTipAdapter extends RecyclerView.Adapter<TradeTestTipViewHolder> {
    private List<VideoMockBean> mVideos;
    private TradeTestTipViewHolder.Callback mCallback;

    public TradeTestTipAdapter(List<VideoMockBean> videos, TradeTestTipViewHolder.Callback callback) {
        // Keeps the caller's list itself, so the clear and addAll in setData change that same
        // list.
        mVideos = videos;
        mCallback = callback;
    }

    @NonNull
    @Override
    public TradeTestTipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cell_trade_test_tips, parent, false);
        return new TradeTestTipViewHolder(view, mCallback);
    }

    @Override
    public void onBindViewHolder(@NonNull TradeTestTipViewHolder holder, int position) {
        // Out-of-range positions are skipped, leaving the holder's previous contents and tags in
        // place.
        if (position < 0 || position >= mVideos.size()) {
            return;
        }
        holder.bind(mVideos.get(position));
        // The position tag is rewritten on every bind because recycled holders move between rows.
        holder.mArrowIv.setTag(R.id.tag_position, position);
        holder.mVideoRootV.setTag(R.id.tag_position, position);
    }

    @Override
    public int getItemCount() {
        if (mVideos == null) {
            return 0;
        }
        return mVideos.size();
    }

    /**
     * Replaces the contents in place, and a null list empties the adapter. Nothing here notifies
     * the RecyclerView, so the caller must call a notify method afterwards.
     */
    public void setData(List<VideoMockBean> list) {
        if (mVideos != null) {
            mVideos.clear();
        } else {
            mVideos = new ArrayList<>();
        }
        if (list != null) {
            mVideos.addAll(list);
        }
    }
}
