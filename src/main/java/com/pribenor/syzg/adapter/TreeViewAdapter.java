/*
 * Draws a flat list of TreeElements as an indented tree, building each row from the layout id
 * given to the constructor. getView inflates a new row on every call and adds indentation icons to
 * the space container according to the element's level. It then sets an expand, fold or leaf icon
 * and writes the caption. The same list is passed to ArrayAdapter and kept as treeList, so getView
 * indexes the list the adapter counts.
 */
package com.pribenor.syzg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.modal.TreeElement;

import java.util.List;

public class TreeViewAdapter extends ArrayAdapter<TreeElement>{
	private int img_leaf = R.drawable.btn_practice_normal;//题型图标
	private int img_isExpanded = R.drawable.home_tree_indicator1_expand;//第一级展开图标
	private int img_collapse = R.drawable.home_tree_indicator1_fold;//第一级闭合图标
	private int img_space = R.drawable.tree_space_n;//空图标
	private List<TreeElement> treeList;
	private Context context;
	private LayoutInflater inflater;
	private int viewResourceId;
	
	public TreeViewAdapter(Context context, int viewResourceId, List<TreeElement> objects) {
		super(context, viewResourceId, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
		treeList = objects;
		this.viewResourceId = viewResourceId;
	}
	
	class ViewHolder{
		ImageView icon;
		TextView caption;
		LinearLayout space;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder = new ViewHolder();
		View view = inflater.inflate(viewResourceId, null);
		holder.space = (LinearLayout) view.findViewById(R.id.space);
		holder.caption = (TextView) view.findViewById(R.id.caption);
		holder.icon = (ImageView) view.findViewById(R.id.image);
		view.setTag(holder);
		TreeElement element = treeList.get(position);
		int level = element.getLevel();
		// Level 0 rows get no indentation. Other rows get one icon per resource id in the
		// element's space list, followed by one blank img_space icon, so a list of two ids yields
		// three icons.
		if(level!=0){
			List<Integer> list = element.getList_tree_space();
			for(int i=0;i<list.size();i++){
				ImageView space_icon = new ImageView(context);
				space_icon.setBackgroundResource(list.get(i));
				holder.space.addView(space_icon);
			}
			ImageView space_icon = new ImageView(context);
			space_icon.setBackgroundResource(img_space);	
			holder.space.addView(space_icon);
		}
		if(element.isHasChild()){
			if(element.isExpanded()){
				holder.icon.setBackgroundResource(img_isExpanded);
				
			}else{
				holder.icon.setBackgroundResource(img_collapse);
			}
		}else{
			// Leaf rows get the type icon and a 14sp caption, while parent rows keep the layout's
			// text size.
			holder.icon.setBackgroundResource(img_leaf);
			holder.caption.setTextSize(14);
		}
		holder.caption.setText(element.getCaption());
		return view;
		
	}
}
