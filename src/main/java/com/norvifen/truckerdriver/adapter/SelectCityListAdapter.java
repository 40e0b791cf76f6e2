/*
 * Backs a ListView of city rows that mixes three row layouts: label, item1 and item2. The
 * constructor supplies the context, inflater and strings, and init then supplies the selected
 * index and two sparse arrays keyed by position. One array picks each row's type and the other
 * flags rows drawn in blue. getView inflates a layout per type once and caches its child views in
 * an ItemContent tag, and formatView fills them on every bind.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.Dlog;

import java.util.List;

public class SelectCityListAdapter extends BaseAdapter {
	public List dataList;

	public Context context;

	/**
	 * Position whose item1 row shows the icon; every other item1 row hides it.
	 */
	int selectedIndex;
	/**
	 * Maps position to row type; a position missing here counts as typeItem1.
	 */
	SparseIntArray sparseIntArray;
	/**
	 * Maps position to a highlight flag; a true entry colours item1 text blue instead of using the
	 * selector colours.
	 */
	SparseBooleanArray sparseBooleanArray;
	public static int typeLabel = 0;
	public static int typeItem1 = 1;
	public static int typeItem2 = 2;

	public LayoutInflater layoutInflater;

	/**
	 * Must run before the list asks for view types or binds rows, because getItemViewType and
	 * formatView read both sparse arrays without null checks.
	 */
	public final void init( final List dataList,
			final int selectedIndex, SparseBooleanArray sparseBooleanArray,SparseIntArray sparseIntArray) {
		this.dataList = dataList;
		this.selectedIndex = selectedIndex;
		this.sparseBooleanArray = sparseBooleanArray;
		this.sparseIntArray = sparseIntArray;
	}

	public final String getItemText(final int index) {
		if (null != dataList) {
			if (index >= 0 && index < dataList.size()) {
				// The cast assumes every element is a String.
				return (String) dataList.get(index);
			}
		}
		return null;
	}

	public SelectCityListAdapter(Context context, List datas) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.dataList = datas;
	}

	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	public Object getItem(int location) {
		return location >= 0 && location < getCount() ? dataList.get(location)
				: null;
	}

	public long getItemId(int location) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: if only position 0 maps to typeLabel, row 0 is a label and every other row is
		// item1.
		return sparseIntArray.get(position, typeItem1);
	}

	@Override
	public int getViewTypeCount() {
		// Three types match the constants 0, 1 and 2, which must lie in 0 to count-1 for the
		// ListView to recycle rows by type.
		return 3;
	}

	public View getConvertView(int type,ViewGroup parent) {
		if(type == typeLabel){
			return layoutInflater.inflate(R.layout.item_label, parent, false);
		}else if(type == typeItem1){
			return layoutInflater.inflate(R.layout.item_content_1, parent, false);
		}else if(type == typeItem2){
			return layoutInflater.inflate(R.layout.item_content_2, parent, false);
		}
		// Any other type gets no view.
		return null;
	}

	public ItemContent getItemContent(View view,int type){
		ItemContent content = new ItemContent();
		if(type == typeLabel){
			content.textView = (TextView) view.findViewById(R.id.text);
		}else if(type == typeItem1){
			content.textView = (TextView) view.findViewById(R.id.text);
			content.icon = (ImageView) view.findViewById(R.id.icon);
			content.checkMark = (ImageView) view.findViewById(R.id.check_mark);
		}else if(type == typeItem2){
			content.textView = (TextView) view.findViewById(R.id.text);
		}
		return content;
	}
	
	

	public View getView(int postion, View convertView, ViewGroup parent) {
		View view = null;
		ItemContent content = null;
		int type = getItemViewType(postion);
		if (convertView == null) {
			final View _holderView = getConvertView(type,parent);
			content = getItemContent(_holderView, type);
			// The ItemContent tag lets a recycled row skip findViewById.
			_holderView.setTag(content);
			view = _holderView;
		} else {
			content = (ItemContent)convertView.getTag();
			if(content == null){
				Dlog.v("LM", "holder null");
			}
		}
		if(content != null){
			content.postion = postion;
		}
		// A fresh row is formatted as inflated; a recycled row reuses convertView and its tagged
		// content.
		view = formatView(postion, view != null ? view : convertView, content);
		return view;
	}

	protected final View formatView(final int index, View view, ItemContent content) {
		Object item = getItem(index);		
		if (null != item) {
			if(getItemViewType(index) == typeLabel){
				content.textView.setText((CharSequence) item);
			}else if(getItemViewType(index) == typeItem1){
				content.textView.setText((CharSequence) item);	
				boolean showChecked = sparseBooleanArray.get(index, false);
				if(showChecked){
					content.checkMark.setVisibility(View.INVISIBLE);
					content.textView.setTextColor(context.getResources().getColor(R.color.color_blue));
				}else{
					content.checkMark.setVisibility(View.INVISIBLE);
					content.textView.setTextColor(context.getResources().getColorStateList(R.color.second_list_item_text_color_selector));	
				}
				// Only the item at selectedIndex shows the icon; the else branch hides it again on
				// recycled rows.
				if(selectedIndex == index){
					content.icon.setVisibility(View.VISIBLE);
				}else{
					content.icon.setVisibility(View.INVISIBLE);
				}
				
				
			}else if(getItemViewType(index) == typeItem2){
				content.textView.setText((CharSequence) item);	
				
			}
		}
		return view;
	}

	public class ItemContent {
		public int postion;
		public TextView textView;
		public ImageView icon;
		public ImageView checkMark;
	}
}
