/*
 * Feeds a list view with one row per bound account, building each row's views in code and passing
 * taps on a row's status text to a listener the caller supplies. The constructor and updateData
 * apply the same trimming rule. They store either the whole list or only its first entry, along
 * with a display count. getView reads both values to choose between the green dot and the status
 * text on the first row. Each status view carries its row position as a tag, so the listener set
 * through setOnButtonClick can tell which account was tapped.
 */
package com.common.account.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.bean.AccountBindBean;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountBindAdapter extends BaseAdapter implements View.OnClickListener {
    private List<AccountBindBean> accountList;
    private Context context;
    /**
     * Holds either the caller's value or 1 after trimming; getView only compares it with 1, and
     * getCount ignores it.
     */
    private int displayCount;
    private OnButtonClickListener onButtonClickListener;
    /**
     * Read in getView so that a guest in the first row still gets its status text when the list is
     * not trimmed.
     */
    private boolean showAll = true;

    public interface OnButtonClickListener {
        void onButtonClick(View view);
    }

    private class ViewHolder {
        private TextView dotView;
        private ImageView iconView;
        private TextView nameView;
        private TextView statusView;

        private ViewHolder() {
        }
    }

    public AccountBindAdapter(Context context, ArrayList<AccountBindBean> lists, int displayCount, boolean showAll) {
        this.context = context;
        this.showAll = showAll;
        // The size check keeps an empty list away from subList(0, 1), which would throw
        // IndexOutOfBoundsException; an empty list with showAll false is simply stored as it is.
        if (lists.size() < 1 || showAll) {
            this.accountList = lists;
            this.displayCount = displayCount;
            return;
        }
        // When not showing all, only the first account is displayed
        this.accountList = lists.subList(0, 1);
        this.displayCount = 1;
    }

    /**
     * Reapplies the constructor's trimming rule and then notifies the view so rows are rebuilt; a
     * trimmed list is a subList view backed by the passed list, so later changes to that list show
     * through.
     */
    public void updateData(ArrayList<AccountBindBean> lists, int displayCount, boolean showAll) {
        this.showAll = showAll;
        if (lists.size() < 1 || showAll) {
            this.accountList = lists;
            this.displayCount = displayCount;
        } else {
            this.accountList = lists.subList(0, 1);
            this.displayCount = 1;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count follows the stored list, not displayCount, so a trimmed adapter reports
        // exactly one row.
        return this.accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds the whole row anew on every call without reusing convertView: a 66dp white outer
        // frame holds a 56dp gray rounded bar centred vertically, with icon, name, dot and status
        // laid out left to right.
        ViewHolder holder1 = new ViewHolder();
        RelativeLayout parentLayout = new RelativeLayout(this.context);
        ViewGroup.LayoutParams parentParams = new ViewGroup.LayoutParams(-1, -2);
        parentLayout.setBackgroundColor(-1);
        parentParams.height = CommonUtil.dip2px(this.context, 66.0f);
        parentLayout.setLayoutParams(parentParams);
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(0);
        linearLayout.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_gray"));
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(-1, -2);
        linearParams.height = CommonUtil.dip2px(this.context, 56.0f);
        linearParams.addRule(15);
        parentLayout.addView(linearLayout, linearParams);
        ImageView iconView = new ImageView(this.context);
        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        iconParams.gravity = 16;
        iconParams.height = CommonUtil.dip2px(this.context, 30.0f);
        iconParams.width = CommonUtil.dip2px(this.context, 30.0f);
        iconParams.setMargins(CommonUtil.dip2px(this.context, 12.0f), 0, 0, 0);
        linearLayout.addView(iconView, iconParams);
        TextView nameView = new TextView(this.context);
        nameView.setGravity(16);
        nameView.setTextSize(2, 15.0f);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setMaxEms(10);
        nameView.setTextColor(-16777216);
        android.widget.LinearLayout.LayoutParams nameParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        nameParams.gravity = 16;
        // Weight 1 lets the name take the spare width, which pushes the dot and status to the
        // right edge; long names are cut with an ellipsis after about 10 ems.
        nameParams.weight = 1.0f;
        nameParams.setMargins(CommonUtil.dip2px(this.context, 6.0f), 0, 0, 0);
        linearLayout.addView(nameView, nameParams);
        TextView dotView = new TextView(this.context);
        dotView.setGravity(16);
        dotView.setVisibility(4);
        dotView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_green"));
        android.widget.LinearLayout.LayoutParams dotParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        dotParams.gravity = 16;
        dotParams.width = CommonUtil.dip2px(this.context, 10.0f);
        dotParams.height = CommonUtil.dip2px(this.context, 10.0f);
        dotParams.setMargins(0, 0, CommonUtil.dip2px(this.context, 20.0f), 0);
        linearLayout.addView(dotView, dotParams);
        TextView statusView = new TextView(this.context);
        statusView.setGravity(16);
        statusView.setTextSize(2, 16.0f);
        statusView.setTextColor(Color.parseColor("#FF3875F6"));
        // This position tag is how a listener maps the tapped view back to an account, since
        // onClick forwards only the view.
        statusView.setTag(Integer.valueOf(position));
        statusView.setOnClickListener(this);
        android.widget.LinearLayout.LayoutParams statusParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        statusParams.gravity = 16;
        statusParams.setMargins(0, 0, CommonUtil.dip2px(this.context, 10.0f), 0);
        linearLayout.addView(statusView, statusParams);
        holder1.iconView = iconView;
        holder1.nameView = nameView;
        holder1.dotView = dotView;
        holder1.statusView = statusView;
        parentLayout.setTag(holder1);
        parentLayout.setId(position);
        holder1.iconView.setBackgroundResource(this.accountList.get(position).getIconId());
        // Guest accounts show a localized label from LoginUtils instead of their stored name.
        if (this.accountList.get(position).getType().equals(LoginFormat.TU.getLoginType())) {
            holder1.nameView.setText(LoginUtils.getInstance().getText("jh_login_guest"));
        } else {
            holder1.nameView.setText(this.accountList.get(position).getName());
        }
        holder1.dotView.setVisibility(View.VISIBLE);
        holder1.statusView.setText(this.accountList.get(position).getStatus());
        // The status turns red only when the account is bound and isSf is true; otherwise it keeps
        // the blue used at creation.
        if (this.accountList.get(position).isBind() && this.accountList.get(position).isSf()) {
            holder1.statusView.setTextColor(-65536);
        } else {
            holder1.statusView.setTextColor(Color.parseColor("#FF3875F6"));
        }
        AccountBindBean bean = this.accountList.get(position);
        // The first (current) account shows the dot instead of the status button, except for a guest when not showing all
        if (position != 0 || this.displayCount != 1) {
            holder1.dotView.setVisibility(4);
            holder1.statusView.setVisibility(0);
        } else if (!TextUtils.equals(LoginFormat.TU.getLoginType(), bean.getType()) || this.showAll) {
            holder1.dotView.setVisibility(0);
            holder1.statusView.setVisibility(8);
        } else {
            holder1.dotView.setVisibility(4);
            holder1.statusView.setVisibility(0);
        }
        return parentLayout;
    }

    public List<AccountBindBean> getAccountList() {
        return this.accountList;
    }

    @Override
    public void onClick(View v) {
        Log.d("zed", "onClick: ");
        // Taps are dropped when no listener has been set.
        if (this.onButtonClickListener != null) {
            this.onButtonClickListener.onButtonClick(v);
        }
    }

    public void setOnButtonClick(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
