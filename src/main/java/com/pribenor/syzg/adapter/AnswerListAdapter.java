/*
 * Supplies one row per answer option of a question, showing the option text rendered from HTML
 * beside a round letter badge. getView first looks for a row held in hashMap under the position.
 * If there is none, it inflates answer_list_item and stores a ViewHolder as the row's tag. On
 * every call it then fills the text, applies the blue background when the option is selected, and
 * rebuilds the badge.
 */
package com.pribenor.syzg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.bean.db.TestAnswer;
import com.pribenor.syzg.util.LocalImageGetter;
import com.pribenor.syzg.util.QuestionUtils;

import info.ishared.widget.textdrawable.TextDrawable;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AnswerListAdapter extends BaseAdapter {

	private List<TestAnswer> data;
	private Context context;

	/**
	 * Badge letters are indexed by position, so the list may hold at most seven options; position
	 * 7 would index past the end of this array.
	 */
	private static final String[] CHARS = {"A","B","C","D","E","F","G"};

	private Map<Integer,View> hashMap;

	public AnswerListAdapter(List<TestAnswer> data, Context context) {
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
			view = LayoutInflater.from(context).inflate(R.layout.answer_list_item, null);
			viewHolder.mAnswer = (TextView) view.findViewById(R.id.answer_content);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.select_answer_iv);
			view.setTag(viewHolder);
		}
        // Literal backslash-n sequences in the answer text become <br> before HTML parsing, and
        // LocalImageGetter is handed to Html.fromHtml as the source for any img tags the text
        // contains.
        viewHolder.mAnswer.setText(Html.fromHtml(QuestionUtils.formatAnswer(data.get(position).getDeAns(), position).replaceAll("\\\\n", "<br>").trim(),new LocalImageGetter(),null));
		if(data.get(position).isShowAnswer() && "1".equals(data.get(position).getIsRight())){
		}
		if(data.get(position).isSelected()){
			view.setBackground(context.getResources().getDrawable(R.drawable.bbuton_blue_order_rounded));
		}

		// A new badge is built on each call: a gray letter with a 6-pixel gray border on a white
		// circle, so position 2, for example, gets the letter C.
		TextDrawable drawable = TextDrawable.builder()
				.beginConfig()
				.textColor(Color.GRAY)
				.borderColor(Color.GRAY)
				.withBorder(6)
				.endConfig()
				.buildRound(CHARS[position],Color.WHITE);

		viewHolder.imageView.setImageDrawable(drawable);
		return view;
	}

	static class ViewHolder{
		TextView mAnswer;
		ImageView imageView;
	}
}
