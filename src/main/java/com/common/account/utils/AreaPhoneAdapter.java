/*
 * Adapts a list of area phone codes for a list view, building each row in code rather than
 * inflating a layout. A row stacks a bold letter header, a thin divider, and a line with the area
 * name on the left and its code on the right. A row's header shows only when its upper-cased
 * firstSpell differs from the previous item's, so the list must already be grouped by firstSpell
 * for each letter to head its group once. A new row's child views are cached in a ViewHolder
 * stored as its tag, so recycled rows skip the build.
 */
package com.common.account.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.bean.AreaPhoneBean;
import com.common.common.utils.CommonUtil;

import java.util.ArrayList;

/*
 * 国际区号列表适配器
 */
public class AreaPhoneAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied; getCount, getItem and getView read it directly, so a null
	 * list makes them throw.
	 */
	private ArrayList<AreaPhoneBean> areas;
	/**
	 * Caches a row's child views on its tag so a recycled row can be rebound directly.
	 */
	private class ViewHolder{
		private TextView nameView, codeView, letterView;
		private View dividerView;
	}
	
	public AreaPhoneAdapter(Context context,ArrayList<AreaPhoneBean> areas){
		this.context = context;
		this.areas = areas;
	}
	
	/**
	 * Swaps in a new list and tells attached views to redraw from it.
	 */
	public void setData(ArrayList<AreaPhoneBean> areas) {
		this.areas = areas;
		notifyDataSetChanged();
	}

	public int getCount() {
		return areas.size();
	}

	public Object getItem(int position) {
		return areas.get(position);
	}

	/**
	 * Ids are just positions, so they shift when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		
		// With no recycled view, the full row hierarchy is built here once. Later calls that pass
		// a non-null convertView reuse it through its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			//设置外层布局  
			LinearLayout layout = new LinearLayout(context);  
			layout.setOrientation(LinearLayout.VERTICAL);  
			ViewGroup.LayoutParams layout_params = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
					   android.view.ViewGroup.LayoutParams.WRAP_CONTENT);  
			layout.setLayoutParams(layout_params);  
			
			//顶部加入字母条，为了显示索引  
			TextView letter_view = new TextView(context);  
			letter_view.setTextColor(Color.BLACK);  
			letter_view.setGravity(Gravity.CENTER_VERTICAL);  
			letter_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			letter_view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			LinearLayout.LayoutParams leter_params = new LinearLayout.LayoutParams(  
			       android.view.ViewGroup.LayoutParams.WRAP_CONTENT,  
			       android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			leter_params.gravity = Gravity.BOTTOM;
			//设置字母条高度，这里是46dp  
			leter_params.height = CommonUtil.dip2px(context, 46);
			layout.addView(letter_view, leter_params);
			
			//添加分隔线，分开字母栏和列表控件  
			View split_line = new View(context);  
			split_line.setBackgroundColor(Color.parseColor("#DEDEDEFF"));  
			LinearLayout.LayoutParams splitline_params = new LinearLayout.LayoutParams(  
			       android.view.ViewGroup.LayoutParams.MATCH_PARENT,  
			       android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			//设置分隔线显示高度  
			splitline_params.height = 1;
			// The divider height above is in raw pixels, unlike the dp header and row heights, so
			// the divider stays one pixel tall at every screen density.
			layout.addView(split_line, splitline_params);
			
			RelativeLayout layoutLine = new RelativeLayout(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(  
			       android.view.ViewGroup.LayoutParams.MATCH_PARENT,  
			       android.view.ViewGroup.LayoutParams.WRAP_CONTENT);  
			//设置每个item高度为56dp  
			param.height = CommonUtil.dip2px(context, 56);  
			layout.addView(layoutLine, param);
			
			//地区名字
			TextView name_text = new TextView(context);  
			name_text.setGravity(Gravity.CENTER_VERTICAL);  
			name_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			name_text.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams name_params = new RelativeLayout.LayoutParams(  
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,  
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			name_params.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutLine.addView(name_text, name_params);
			
			TextView code_text = new TextView(context);
			code_text.setGravity(Gravity.CENTER_VERTICAL);  
			code_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			code_text.setTextColor(Color.BLACK);
			// Padding is also given in raw pixels.
			code_text.setPadding(8, 8, 8, 8);
			RelativeLayout.LayoutParams code_params = new RelativeLayout.LayoutParams(  
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,  
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			code_params.addRule(RelativeLayout.CENTER_VERTICAL);
			code_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutLine.addView(code_text,code_params);
			
			viewHolder.nameView = name_text;
			viewHolder.dividerView = split_line;
			viewHolder.letterView = letter_view;
			viewHolder.codeView = code_text;
			
			//设置 ViewHolder 到 layout 层  
			layout.setTag(viewHolder);
			view = layout;
		} else {
			view = convertView; 
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The row's view id is set to its position, overwriting any id a recycled view carried.
		view.setId(position);
		viewHolder.nameView.setText(areas.get(position).name);  
		viewHolder.codeView.setText(areas.get(position).code);
		
		// A null firstSpell throws here. The letter comparison ignores case because both sides are
		// upper-cased.
		String currentStr = areas.get(position).firstSpell.toUpperCase();  
		// Example: firstSpell values a, A, b give header A at position 0, no header at 1 because A
		// equals A, and header B at 2.
		if (position == 0) {  
			viewHolder.letterView.setVisibility(View.VISIBLE);  
			viewHolder.letterView.setText(currentStr);
		} else {  
			String previewStr = (areas.get(position - 1)).firstSpell.toUpperCase();  
			if (!currentStr.equals(previewStr)) {  
				viewHolder.letterView.setVisibility(View.VISIBLE);  
				viewHolder.letterView.setText(currentStr);
			} else {  
				// GONE rather than INVISIBLE, so the 46dp header takes no space inside a group.
				// Recycled rows need this explicit reset.
				viewHolder.letterView.setVisibility(View.GONE);  
			} 
		}
		
		return view;
	}
	
	/**
	 * Returns the live list the adapter draws from.
	 */
	public ArrayList<AreaPhoneBean> getData(){
		return areas;
	}

	
}
