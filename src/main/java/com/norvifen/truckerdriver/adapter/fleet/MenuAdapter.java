/*
 * Backs a drop-down menu list in which each row shows an item's name, its icon and an optional red
 * dot. A tap on a row is reported by position to the single CustomOnItemClickListener. Rows are
 * inflated once and reused through convertView, and their subviews are fetched through
 * ViewHolder.get.
 */
package com.norvifen.truckerdriver.adapter.fleet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.adapter.ViewHolder;
import com.norvifen.truckerdriver.bean.PoundSelectItem;

import java.util.List;

/**
 * 下拉菜单适配器
 *
 */
public class MenuAdapter extends BaseAdapter {
	
	private List<PoundSelectItem> menus;
	private CustomOnItemClickListener mLisener;
	private Context mContext;
	
	public MenuAdapter(Context ctx, List<PoundSelectItem> menus) {
		this.menus = menus;
		this.mContext = ctx;
	}

	@Override
	public int getCount() {
		// A null menu list counts as empty, so the menu shows no rows instead of failing.
		return menus ==null? 0:menus.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_forum_item_menupopupwindow, null);
		}
		ViewHolder.get(convertView, R.id.red_point).setVisibility(menus.get(position).isShowRedPoint() ? View.VISIBLE : View.GONE);

		TextView menuItemView = (TextView) ViewHolder.get(convertView, R.id.forum_menu_item);
		PoundSelectItem item = menus.get(position);
		menuItemView.setText(item.getName());

		ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.iv_icon);
		imageView.setImageResource(item.getResId());

		// The listener is set again on every getView call, so a reused row always reports the
		// position it currently shows. While no listener is set, a tap does nothing.
		ViewHolder.get(convertView, R.id.ll_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mLisener) {
					mLisener.itemClick(position);
				}
			}
		});

		return convertView;
	}

	public void setCustomOnItemClickListener(CustomOnItemClickListener lisener) {
		this.mLisener = lisener;
	}

	public interface CustomOnItemClickListener {
		void itemClick(int position);
	}
}
