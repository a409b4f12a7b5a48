/*
 * Uses the same row scheme as the question list but without a type icon: each row shows a title,
 * an HTML-formatted count and a progress bar from a ListDataBean. getView reuses the row held in
 * hashMap for the position, or inflates question_type_item with a ViewHolder tag. It rewrites the
 * fields on every call.
 */
package com.pribenor.syzg.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.bean.ListDataBean;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class QuestionTypeListAdapter extends BaseAdapter {
	private List<ListDataBean> data;
	private Context context;
	private Map<Integer,View> hashMap;

	public QuestionTypeListAdapter(List<ListDataBean> data, Context context) {
		this.data = data;
		this.context = context;
		hashMap = new WeakHashMap<Integer, View>();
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view=hashMap.get(position);
		ViewHolder viewHolder;
		if(view != null){
            viewHolder = (ViewHolder)view.getTag();
		}else {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.question_type_item, null);
			viewHolder.mTitle = (TextView) view.findViewById(R.id.question_title);
			viewHolder.mCount = (TextView) view.findViewById(R.id.question_count);
			viewHolder.mProgressBar = (ProgressBar) view.findViewById(R.id.test_progress);
			view.setTag(viewHolder);
		}

		viewHolder.mTitle.setText(data.get(position).getTitle());
		// The count text goes through Html.fromHtml, so its tags are rendered as styling rather
		// than shown as text.
		viewHolder.mCount.setText(Html.fromHtml(data.get(position).getCount()));

		// -1 is the no-progress marker and hides the bar with GONE; any other value is passed to
		// the bar as its progress.
		if(data.get(position).getProgress() == -1){
			viewHolder.mProgressBar.setVisibility(View.GONE);
		}else{
			viewHolder.mProgressBar.setProgress(data.get(position).getProgress());
		}
		
		return view;
	}

	static class ViewHolder{
		TextView mTitle;
		TextView mCount;
		ProgressBar mProgressBar;
	}
}
