/*
 * Shows one shared popup list of strings under an anchor view and reports the picked string to a
 * listener. Callers set the list and listener first, then call show with the anchor; calling show
 * again while the popup is open closes it instead. The adapter ties each row's click to the
 * listener and then closes the popup through the enclosing instance. A host can call closeAtPoint
 * to close the popup when a touch ends outside the view given to setNotCloseAtView. All popup
 * state lives in the singleton, so every caller shares one popup.
 */
package com.telsavan.legacy.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sagegame.util.Res;
import com.sagegame.util.SdkUtil;

import java.util.ArrayList;

public class DropdownView {
	private static DropdownView instance;
	private Context cxt;
	private ArrayList<String> dataList;
	private PopupWindow popupWindow = null;
	private boolean isShowing = false;
	private OnClickDropdownViewListener listener;
	private Res res;

	/**
	 * Only the first call builds the instance, and it keeps the application context rather than
	 * the one passed in; later calls ignore their context.
	 */
	public static DropdownView getInstance(Context cxt) {
		if (instance == null) {
			instance = new DropdownView();
			instance.cxt = cxt.getApplicationContext();
			instance.dataList = new ArrayList<String>();
			instance.res = SdkUtil.getInstance().getRes();
		}
		return instance;
	}

	/**
	 * Stores the reference as given, and show passes this same list to a new adapter each time it
	 * opens.
	 */
	public void setDataList(ArrayList<String> dataList) {
		this.dataList = dataList;
	}
	
	public void setListener(OnClickDropdownViewListener listener){
		this.listener = listener;
	}

	/**
	 * Acts only on the finger-up event, so a tap that ends outside the registered view closes an
	 * open popup.
	 */
	public void closeAtPoint(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (isShowing && !inRangeOfView(v, ev)) {
				closePopWindow();
			}
		}
	}
	
	private View v;
	/**
	 * Bounds are inclusive: with the view at screen position (100, 200) and a size of 300 by 50, a
	 * point at x 400 counts as inside and x 401 as outside.
	 */
	private boolean inRangeOfView(View view, MotionEvent ev) {
		
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		if (ev.getX() < x
				|| ev.getX() > (x + view.getWidth())
				|| ev.getY() < y
				|| ev.getY() > (y + view.getHeight())) {
			
			return false;
		}
		return true;
	}
	
	public void setNotCloseAtView(View v){
		this.v = v;
	}

	/**
	 * Builds a fresh popup and adapter on each open, so changes to the list or listener made while
	 * it is closed apply the next time it opens. If the list is null or the popup is already open,
	 * it closes any existing popup instead.
	 */
	public void show(View view) {
		if (dataList != null && !isShowing) {
			LayoutInflater inflater = (LayoutInflater) cxt
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewBox = inflater.inflate(res.layout("xdcn_user_dropdownlist_popupwindow"), null, false);
			ListView listView = viewBox.findViewById(res.id("xdcn_user_listView"));
			listView.setAdapter(new XCDropDownListAdapter(cxt, dataList, listener));
			popupWindow = new PopupWindow(viewBox,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(view);
			
			isShowing = true;
		} else if (popupWindow != null) {
			closePopWindow();
		}
	}

	/**
	 * Clears the flag even when no popup exists, so the next show with a list opens a new one.
	 */
	public void closePopWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		isShowing = false;
	}

	/**
	 * Not a static class, so a row click can call the outer closePopWindow.
	 */
	class XCDropDownListAdapter extends BaseAdapter {
		Res res;
		ArrayList<String> mData;
		LayoutInflater inflater;
		Context mContext;
		OnClickDropdownViewListener listener;

		public XCDropDownListAdapter(Context con, ArrayList<String> data,OnClickDropdownViewListener listener) {
			this.mContext = con;
			this.mData = data;
			inflater = LayoutInflater.from(con);
			this.listener = listener;
			res = SdkUtil.getInstance().getRes();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			 if (convertView == null) {
				convertView = inflater.inflate(res.layout("xdcn_user_dropdown_list_item"), null);
				// 获取list_item布局文件的视图
				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.tv = convertView.findViewById(res.id("xdcn_user_list_text"));
				listItemView.layout = convertView.findViewById(res.id("xdcn_user_layout_container"));
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// 设置数据
			listItemView.tv.setText(mData.get(position));
			// Read on each bind because recycled rows are rebound to other positions; the click
			// listener is replaced each time so it reports the current row's name.
			final String userName  = mData.get(position);
			listItemView.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onClick(userName);
					// The listener runs before the popup is dismissed.
					closePopWindow();
				}
			});
			return convertView;
		}
	}

	/**
	 * Kept in a row's tag so recycled rows skip the findViewById lookups.
	 */
	private static class ListItemView {
		TextView tv;
		LinearLayout layout;
	}
	
	public interface OnClickDropdownViewListener{
		public void onClick(String userName);
	}
}
