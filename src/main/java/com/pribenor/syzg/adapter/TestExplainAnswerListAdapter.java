/*
 * Renders the options of one answered question for review, colouring each by what the user picked
 * and which options are correct. getView reuses the row held in hashMap for the position, or
 * inflates answer_list_item with a ViewHolder tag. On each call it sets the HTML option text, the
 * background and the icon. The UserTestAnswer passed in supplies the selected option ids and
 * whether the whole answer was right.
 */
package com.pribenor.syzg.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.bean.UserTestAnswer;
import com.pribenor.syzg.bean.db.TestAnswer;
import com.pribenor.syzg.util.LocalImageGetter;
import com.pribenor.syzg.util.QuestionUtils;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TestExplainAnswerListAdapter extends BaseAdapter {
	private List<TestAnswer> data;
	private UserTestAnswer userTestAnswer;
	private Context context;
	private Map<Integer,View> hashMap;

	public TestExplainAnswerListAdapter(List<TestAnswer> data,UserTestAnswer userTestAnswer, Context context) {
		this.data = data;
		this.userTestAnswer = userTestAnswer;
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
			viewHolder.mAnswerIcon = (ImageView) view.findViewById(R.id.select_answer_iv);
			view.setTag(viewHolder);
		}
        viewHolder.mAnswer.setText(Html.fromHtml(QuestionUtils.formatAnswer(data.get(position).getDeAns(), position).replaceAll("\\\\n", "<br>").trim(),new LocalImageGetter(),null));
		// A selected option takes the colour of the whole answer's result rather than its own:
		// green if the answer was right, red otherwise.
		if(userTestAnswer.getUserSelectIds().contains(data.get(position).getId())){
			if(userTestAnswer.isAnswerRight()){
				view.setBackground(context.getResources().getDrawable(R.drawable.bbuton_green_order_rounded));
			}else{
				view.setBackground(context.getResources().getDrawable(R.drawable.bbuton_red_order_rounded));
			}
			
		}
		// This check runs after the selection check, so a correct option is always green and
		// overrides any red. For example, if the user picks B and the correct option is C, B ends
		// red with the error icon and C ends green with the checkbox icon.
		if("1".equals(data.get(position).getIsRight())){
			view.setBackground(context.getResources().getDrawable(R.drawable.bbuton_green_order_rounded));
			viewHolder.mAnswerIcon.setImageResource(R.drawable.icon_checkbox_btn);
		}else{
			viewHolder.mAnswerIcon.setImageResource(R.drawable.icon_select_error);
		}

		return view;
	}

	static class ViewHolder{
		TextView mAnswer;
		ImageView mAnswerIcon;
	}
}
