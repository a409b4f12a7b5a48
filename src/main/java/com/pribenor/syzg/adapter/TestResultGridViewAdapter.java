/*
 * Fills a grid of numbered cells, one per question of a finished test, each styled by the user's
 * result. getView inflates grid_item_test_result on every call and tags it with a fresh
 * ViewHolder. It labels the cell with its 1-based number and picks a background from the
 * UserTestAnswer at that position.
 */
package com.pribenor.syzg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.bean.UserTestAnswer;

import java.util.List;

public class TestResultGridViewAdapter extends BaseAdapter {
	
	private Context context;
	private List<UserTestAnswer> userTestAnswerList;
	
	public TestResultGridViewAdapter(List<UserTestAnswer> userTestAnswerList,  Context context) {
		this.userTestAnswerList = userTestAnswerList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return userTestAnswerList.size();
	}

	@Override
	public Object getItem(int position) {
		return userTestAnswerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		
		// Inflating with the parent and false applies the parent's layout params without attaching
		// the view, leaving that step to the grid.
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_test_result, parent,false);
		holder.mTextView = (TextView) view.findViewById(R.id.grid_view_text);
		
		view.setTag(holder);
		
		holder.mTextView.setText((position+1)+"");
		// An empty selection means the question was unanswered, which gives a disabled background
		// and gray text. Otherwise the cell gets the checked background for a right answer or the
		// wrong background for a wrong one.
		if(userTestAnswerList.get(position).getUserSelectIds().size() == 0){
			holder.mTextView.setBackground(context.getResources().getDrawable(R.drawable.option_btn_single_disable));
			holder.mTextView.setTextColor(context.getResources().getColor(R.color.gray));
		}else{
			if(userTestAnswerList.get(position).isAnswerRight()){
				holder.mTextView.setBackground(context.getResources().getDrawable(R.drawable.option_btn_single_disable_checked));
			}else{
				holder.mTextView.setBackground(context.getResources().getDrawable(R.drawable.option_btn_wrong));
			}
		}
		return view;
	}
	
	static class ViewHolder{
		TextView mTextView;
	}

}
