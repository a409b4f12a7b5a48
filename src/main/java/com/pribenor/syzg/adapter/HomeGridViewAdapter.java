/*
 * Supplies the home grid's tiles from a list of HomeItemBean, and each position shows its bean's
 * icon and text. getView inflates grid_item_home only when no recycled view is passed in. It keeps
 * the view's two child views in a ViewHolder stored as the view's tag, so a reused view skips
 * findViewById. The position also serves as the item id.
 */
package com.pribenor.syzg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribenor.syzg.R;
import com.pribenor.syzg.bean.HomeItemBean;

import java.util.List;

/**
 * Tiles of the home grid, in list order: icon above text.
 */
public class HomeGridViewAdapter extends BaseAdapter {

	private List<HomeItemBean> data;
	private Context context;

	public HomeGridViewAdapter(List<HomeItemBean> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			// Passing parent with false gives the row the grid's layout params without attaching
			// it; the grid adds the returned view itself.
			view = LayoutInflater.from(context).inflate(R.layout.grid_item_home, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.home_icon_img);
			holder.text = (TextView) view.findViewById(R.id.home_icon_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		HomeItemBean item = data.get(position);
		// Both values are set on every call, so a recycled view never keeps the icon or text of
		// the tile it showed before.
		holder.icon.setImageResource(item.getIcon());
		holder.text.setText(item.getText());
		return view;
	}

	static class ViewHolder {
		ImageView icon;
		TextView text;
	}
}
