/*
 * Supplies the rows for a list of area phone codes and builds each row in code rather than from a
 * layout. A row is a bold letter header, a divider, then the name on the left and the code on the
 * right. Row views are recycled through a ViewHolder stored as the view's tag. A header letter
 * shows only on the first row and wherever an item's uppercased firstSpell differs from the
 * previous item's. The list therefore has to be ordered by firstSpell for each letter to appear
 * once. updateListView swaps in a new list and refreshes the rows.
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

public class AreaCodeListAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference: getList returns this same list and updateListView
     * replaces it. Outside changes to the list show up after the next refresh.
     */
    private ArrayList<AreaPhoneBean> mBeans;
    private Context mContext;

    public AreaCodeListAdapter(Context context, ArrayList<AreaPhoneBean> areaCodeBeans) {
        mContext = context;
        mBeans = areaCodeBeans;
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions rather than items.
        return i;
    }

    public ArrayList<AreaPhoneBean> getList() {
        return mBeans;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // Views are built only when there is no recycled view; the else branch reuses the holder
        // from the tag. For that reason every per-row value below is set on each call.
        if (view == null) {
            viewHolder = new ViewHolder();

            LinearLayout layout = new LinearLayout(mContext);
            view = layout;
            layout.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);

            TextView txtTag = new TextView(mContext);
            txtTag.setTextColor(Color.BLACK);
            txtTag.setGravity(Gravity.CENTER_VERTICAL);
            txtTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            txtTag.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            LinearLayout.LayoutParams params_txtTag = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params_txtTag.gravity = Gravity.BOTTOM;
            // The header height is 46dp and the row height is 56dp, both converted with
            // CommonUtil.dip2px. The divider height and the number padding are raw pixels.
            params_txtTag.height = CommonUtil.dip2px(mContext, 46);
            layout.addView(txtTag, params_txtTag);

            View imgLine = new View(mContext);
            imgLine.setBackgroundColor(Color.parseColor("#DEDEDEFF"));
            LinearLayout.LayoutParams params_imgLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params_imgLine.height = 1;
            layout.addView(imgLine, params_imgLine);

            RelativeLayout rlBg = new RelativeLayout(mContext);
            LinearLayout.LayoutParams params_rlBg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params_rlBg.height = CommonUtil.dip2px(mContext, 56);
            layout.addView(rlBg, params_rlBg);

            TextView txtName = new TextView(mContext);
            txtName.setGravity(Gravity.CENTER_VERTICAL);
            txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            txtName.setTextColor(Color.BLACK);
            RelativeLayout.LayoutParams params_txtName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_txtName.addRule(RelativeLayout.CENTER_VERTICAL);
            rlBg.addView(txtName, params_txtName);

            TextView txtNum = new TextView(mContext);
            txtNum.setGravity(Gravity.CENTER_VERTICAL);
            txtNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            txtNum.setTextColor(Color.BLACK);
            txtNum.setPadding(8, 8, 8, 8);
            RelativeLayout.LayoutParams params_txtNum = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_txtNum.addRule(RelativeLayout.CENTER_VERTICAL);
            params_txtNum.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlBg.addView(txtNum, params_txtNum);

            viewHolder.txtName = txtName;
            viewHolder.imgLine = imgLine;
            viewHolder.txtTag = txtTag;
            viewHolder.txtNum = txtNum;

            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Sets the view id to the position on every bind, whether or not the view was recycled.
        view.setId(i);
        viewHolder.txtName.setText(mBeans.get(i).name);
        viewHolder.txtNum.setText(mBeans.get(i).code);

        // 根据position获取分类的首字母（大写）
        String firstSpell = mBeans.get(i).firstSpell.toUpperCase();
        // Header visibility is set in both branches because a recycled row may still hold its
        // previous state. For firstSpell "a", "A", "b" at positions 0 to 2: row 0 shows "A"; row 1
        // is hidden because uppercasing makes it equal to the previous letter; row 2 shows "B".
        if (i == 0) {
            viewHolder.txtTag.setVisibility(View.VISIBLE);
            viewHolder.txtTag.setText(firstSpell);
        } else {
            String prevSpell = mBeans.get(i - 1).firstSpell.toUpperCase();
            // 与上一项首字母相同则隐藏分类标题，否则显示
            if (firstSpell.equals(prevSpell)) {
                viewHolder.txtTag.setVisibility(View.GONE);
            } else {
                viewHolder.txtTag.setVisibility(View.VISIBLE);
                viewHolder.txtTag.setText(firstSpell);
            }
        }
        return view;
    }

    /**
     * Replaces the list reference rather than its contents, then notifies the attached list to
     * redraw, which recomputes the headers.
     */
    public void updateListView(ArrayList<AreaPhoneBean> list) {
        mBeans = list;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private TextView txtName;
        private TextView txtTag;
        private TextView txtNum;
        private View imgLine;
    }

}
