/*
 * Lists content items by name and shows a red "New" badge on items that have no matching download
 * record. getView reuses the row stored in hashMap for the position when there is one. Otherwise
 * it inflates content_list_item, decides whether the badge is visible, and tags the row with its
 * ViewHolder. The name text is set again on every call.
 */
package com.pribenor.syzg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.bean.ContentInfo;
import com.pribenor.syzg.bean.db.ContentDownloadRecord;

import info.ishared.widget.textdrawable.TextDrawable;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ContentListAdapter extends BaseAdapter {
    private List<ContentInfo> data;
    private Context context;
    private Map<Integer,View> hashMap;
    private List<ContentDownloadRecord> recordList;
    /**
     * One badge drawable, a red rounded rectangle with corner radius 6, is shared by every row
     * this adapter inflates.
     */
    TextDrawable drawable = TextDrawable.builder().buildRoundRect("New", Color.RED,6);

    public ContentListAdapter(List<ContentInfo> data, Context context,List<ContentDownloadRecord> recordList) {
        this.data = data;
        this.context = context;
        this.recordList = recordList;
        hashMap = new WeakHashMap<>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View cachedView = hashMap.get(position);


        if(cachedView == null ){
            viewHolder = new ViewHolder();
            cachedView = LayoutInflater.from(context).inflate(R.layout.content_list_item, null);
            viewHolder.mContent = (TextView) cachedView.findViewById(R.id.content_info_tv);
            viewHolder.mNew = (ImageView) cachedView.findViewById(R.id.new_iv);
            viewHolder.mNew.setImageDrawable(drawable);

            // A linear scan hides the badge at the first record whose content code equals this
            // item's code. Record codes must be non-null, because equals is called on them. With
            // no match the badge stays visible as inflated.
            for(ContentDownloadRecord cdr:recordList){
                if(cdr.getContentCode().equals(data.get(position).getContentCode())){
                    viewHolder.mNew.setVisibility(View.GONE);
                    break;
                }
            }

            cachedView.setTag(viewHolder);

        }else{
            // A reused row keeps the badge visibility that was decided when it was inflated; only
            // the name below is refreshed.
            viewHolder = (ViewHolder) cachedView.getTag();
        }

        viewHolder.mContent.setText(data.get(position).getContentName());

        return cachedView;
    }

    static class ViewHolder{
        TextView mContent;
        ImageView mNew;
    }
}
