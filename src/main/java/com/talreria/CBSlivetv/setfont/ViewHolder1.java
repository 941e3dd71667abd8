package com.talreria.CBSlivetv.setfont;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a row's child views once: the lookups are kept in a SparseArray in the row's tag.
 */
public class ViewHolder1 {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
