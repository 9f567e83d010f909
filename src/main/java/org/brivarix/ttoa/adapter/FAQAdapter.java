/*
 * Shows a list of FAQ entries, each row holding a question and its answer text. Rows are recycled
 * with their two text views cached in a holder. Both texts take the small, medium or large body
 * style from the app-wide font setting.
 */
package org.brivarix.ttoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.FAQBean;
import org.brivarix.ttoa.util.Setting;

public class FAQAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<FAQBean> FAQList;


    public FAQAdapter(Context context, ArrayList<FAQBean> FAQList){
        this.context = context;
        this.FAQList = FAQList;
    }

    @Override
    public int getCount() {
        return FAQList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; a row's entry is reachable only through the list given to the
        // constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if(convertView == null){
            holder = new ItemHolder();

            convertView = View.inflate(context, R.layout.faq_item, null);
            holder.question = convertView.findViewById(R.id.faq_question_textview);
            holder.answer = convertView.findViewById(R.id.faq_answer_textview);
            convertView.setTag(holder);
        }else{
            holder = (ItemHolder)convertView.getTag();
        }

        // Reads the same list the caller passed in, so changes to it show on the next bind.
        FAQBean item = FAQList.get(position);
        holder.question.setText(item.getFAQQuestion());
        holder.answer.setText(item.getFAQAnswer());


        // Both texts share one style size; any other font value keeps the recycled row's styles.
        switch (Setting.currentFont){
            case R.style.Theme_Small:
                holder.question.setTextAppearance(context, R.style.small_body_text);
                holder.answer.setTextAppearance(context, R.style.small_body_text);
                break;
            case R.style.Theme_Medium:
                holder.question.setTextAppearance(context,R.style.medium_body_text);
                holder.answer.setTextAppearance(context, R.style.medium_body_text);
                break;
            case R.style.Theme_Large:
                holder.question.setTextAppearance(context,R.style.large_body_text);
                holder.answer.setTextAppearance(context, R.style.large_body_text);
                break;
        }

        return convertView;
    }


    static class ItemHolder{
        TextView question;
        TextView answer;
    }
}
