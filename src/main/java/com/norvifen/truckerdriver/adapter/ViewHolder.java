/*
 * Two static helpers for list rows: one caches child views in a SparseArray stored as the row's
 * tag, and the other reuses an inflated row through a tag keyed by its layout id.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

public class ViewHolder{
	public static <T extends View> T get(View view, int id) {
		  // The row's plain tag must be null or this SparseArray, or the cast fails.
		  SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		  
		  if(viewHolder == null) {
		   viewHolder = new SparseArray<View>();
		   view.setTag(viewHolder);
		  }
		  
		  View childView = viewHolder.get(id);
		  if(childView == null) {
		   childView = view.findViewById(id);
		   viewHolder.put(id, childView);
		  }
		  return (T) childView;
	}
	
	 
	public static View getItemView(Context context, View convertView, int layoutId) {
		View vi = null;
		 // The key is the layout id, so a recycled view inflated from another layout is not
		 // reused.
		 if(convertView == null || convertView.getTag(layoutId) == null ){
			 vi = View.inflate(context, layoutId, null);
			 vi.setTag(layoutId,vi);
		 }else{
			 vi = (View)convertView.getTag(layoutId);
		 }
		return vi;
	}
	 
	 

}
