/*
 * Binds inbox messages to ListView rows, reusing each recycled row's text views through a holder
 * stored in the view tag. Depending on the item's session id, a row shows either a title alone or
 * a message with a trade name, and every row shows a time. All three texts are then restyled to
 * match the app-wide font size in Setting.currentFont. The list passed to the constructor is kept
 * by reference, so changes to it appear once the owner calls notifyDataSetChanged.
 */
package org.brivarix.ttoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.InboxMessageBean;
import org.brivarix.ttoa.util.Setting;

public class InboxMessageAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<InboxMessageBean> inboxMessageList;

    public InboxMessageAdapter(Context context, ArrayList<InboxMessageBean> messageArrayList) {
        this.context = context;
        inboxMessageList = messageArrayList;

    }

    @Override
    public int getCount() {
        return inboxMessageList.size();
    }

    @Override
    public InboxMessageBean getItem(int position) {

        return inboxMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The message id also serves as the row id.
        return inboxMessageList.get(position).getMessageId();

    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final ItemHolder holder;
        // A new row is inflated and its views are looked up once. A recycled row gets its holder
        // back from the tag, which avoids repeated findViewById calls.
        if (view == null) {
            holder = new ItemHolder();
            view = View.inflate(context, R.layout.inbox_list_item, null);
            holder.messageTitle = view.findViewById(R.id.message_title);
            holder.tradeName = view.findViewById(R.id.trade_name);
            holder.messageTime = view.findViewById(R.id.message_time);
            view.setTag(holder);
        } else {
            holder = (ItemHolder)view.getTag();
        }
        final InboxMessageBean item = inboxMessageList.get(position);
        // if sessionId ==1,display title
        if (item.getSessionId() == 1) {
            holder.messageTitle.setText(item.getTitle());
            holder.tradeName.setVisibility(View.GONE);
        } else {
            holder.messageTitle.setText(item.getMessage());
            holder.tradeName.setVisibility(View.VISIBLE);
            holder.tradeName.setText(item.getTradeName());
        }

        holder.messageTime.setText(item.getTime());

        // Text appearance is reapplied on every bind. A font id that matches no case leaves
        // whatever style the row last had.
        switch (Setting.currentFont) {
            case R.style.Theme_Large:
                holder.messageTitle.setTextAppearance(context, R.style.large_body_text);
                holder.tradeName.setTextAppearance(context, R.style.large_body_text);
                holder.messageTime.setTextAppearance(context, R.style.large_body_hint);
                break;
            case R.style.Theme_Medium:
                holder.messageTitle.setTextAppearance(context, R.style.medium_body_text);
                holder.tradeName.setTextAppearance(context, R.style.medium_body_text);
                holder.messageTime.setTextAppearance(context, R.style.medium_body_hint);
                break;
            case R.style.Theme_Small:
                holder.messageTitle.setTextAppearance(context, R.style.small_body_text);
                holder.tradeName.setTextAppearance(context, R.style.small_body_text);
                holder.messageTime.setTextAppearance(context, R.style.small_body_hint);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Caches the three row views found in inbox_list_item.
     */
    static class ItemHolder {
        private TextView messageTitle;
        private TextView tradeName;
        private TextView messageTime;

    }

}
