package com.talreria.CBSlivetv.setfont;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the data rows plus one footer row at the end; subclasses draw data rows in getDataRow.
 * With 5 items, getCount is 6 and position 5 is the footer.
 */
public abstract class GenericAdapter<T> extends BaseAdapter {

	protected Activity mActivity;
	protected List<T> dataList;
	

	/**
	 * -1 means the server total is not known yet.
	 */
	protected int serverListSize = -1;
	
	protected int messageToLoadMoredata=-1;
	
	/**
	 * method set the total list from the server, it will used to compair list
	 * size for lazy loading
	 * 
	 * @param serverListSize
	 */
	public void setServerListSize(int serverListSize) {
		this.serverListSize = serverListSize;
	}
	/**
	 * method set the message to be shown when we reach to the end of the list 
	 * and load more data not available
	 * @param msg msg to be shown
	 */
	public void loadMoreDataMessage(int msg ) {
		messageToLoadMoredata = msg;
	}
	// indicate the the list if end
	public static final int VIEW_TYPE_LOADING = 0;
	// indicate a regular data row
	public static final int VIEW_TYPE_ACTIVITY = 1;

	public GenericAdapter(Activity activity, List<T> list) {
		mActivity = activity;// set context
		dataList = list;// set list worker
	}

	// when disabled the row selector will be gone
	@Override
	public boolean isEnabled(int position) {
		//determine that the row are enabled . here the
		//row with the position indicate it is loading view 
		// is not in the EnabledState
		return getItemViewType(position) == VIEW_TYPE_ACTIVITY;
	}

	

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns.
		return 2;
	}

	// return the size of the list plus one footer row
	@Override
	public int getCount() {
		return dataList.size() + 1;
	}
	
	// here we can return the item view type on the current state.
	@Override
	public int getItemViewType(int position) {
		// positions past the data list are the footer row
		return position >= dataList.size() ? VIEW_TYPE_LOADING: VIEW_TYPE_ACTIVITY;
	}
	// return the data item, or null for the footer row
	@Override
	public T getItem(int position) {
		// The footer has no item and id -1; data row ids equal their position.
		return getItemViewType(position) == VIEW_TYPE_ACTIVITY ? dataList.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return getItemViewType(position) != VIEW_TYPE_ACTIVITY ? -1 : position;
	}


	// get the specified view, depending on the state we get the footer
	// or a data row
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// get footer view if position >= list size
		return getItemViewType(position) == VIEW_TYPE_LOADING ? getFooterView(position, convertView, parent)
				 : getDataRow(position, convertView, parent);
	}

	public abstract View getDataRow(int position, View convertView, ViewGroup parent);
	
	public View getFooterView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		//create a text footer at the end of the list to indicate that there are
		//no more data on the server, based on the list size and server list size
		if ((position >= serverListSize) && serverListSize > 0) {
			
				 TextView txtView = new TextView(mActivity);
	           rowView =txtView;
			
			txtView.setHint("No More Data");
			
			txtView.setGravity(Gravity.CENTER);
			

		}
		// Until the end of the server's list is reached the footer is an empty row.
		if (rowView == null)
			rowView = new TextView(mActivity);
		return rowView;
	}
}
