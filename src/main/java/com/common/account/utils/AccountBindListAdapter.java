/*
 * Shows a list of bound login accounts, one row per AccountBindBean, each with an icon, a name, a
 * small online dot and a clickable status text. The constructor and updateAccountListView apply
 * the same trimming rule: when showMore is false and the list is not empty, only the first account
 * is kept and size becomes 1. getView reads showMore and size to decide whether a row shows the
 * dot or the status text. Clicks on the status text go to the registered
 * IListButtonOnclickListener. The text carries the row position as its tag, so the listener can
 * tell which row was clicked.
 */
package com.common.account.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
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

public class AccountBindListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<AccountBindBean> mBeans;
    /**
     * Whether every account is shown or only the first. It also picks the single-row display in
     * getView.
     */
    private boolean showMore = true;
    /**
     * The row count that getView checks for the single-row case. It comes from the caller when the
     * full list is kept, so it can differ from mBeans.size().
     */
    private int size;

    public AccountBindListAdapter(Context context, ArrayList<AccountBindBean> list, int size, boolean showMore) {
        mContext = context;
        this.showMore = showMore;
        // For example, three accounts with showMore false leave one bean and size 1. An empty list
        // is kept as it is, with the caller's size. subList returns a view backed by the caller's
        // list, not a copy.
        if (list.size() < 1 || showMore) {
            mBeans = list;
            this.size = size;
        } else {
            mBeans = list.subList(0, 1);
            this.size = 1;
        }
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    public List<AccountBindBean> getList() {
        return mBeans;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call builds a fresh row and ignores convertView, so no state carries over between
        // rows. Each row is a 66dp white RelativeLayout holding a 56dp rounded bar centred
        // vertically.
        ViewHolder holder = new ViewHolder();
        RelativeLayout layout = new RelativeLayout(mContext);
        ViewGroup.LayoutParams layoutParams = new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setBackgroundColor(Color.WHITE);
        layoutParams.height = CommonUtil.dip2px(mContext, 66);
        layout.setLayoutParams(layoutParams);


        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_gray"));
        RelativeLayout.LayoutParams layoutParams1 = new
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.height = CommonUtil.dip2px(mContext, 56);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(linearLayout, layoutParams1);

        //账号类型的图标
        ImageView image = new ImageView(mContext);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParam.gravity = Gravity.CENTER_VERTICAL;
        imageParam.height = CommonUtil.dip2px(mContext, 30);
        imageParam.width = CommonUtil.dip2px(mContext, 30);
        imageParam.setMargins(CommonUtil.dip2px(mContext, 12), 0, 0,0);
        linearLayout.addView(image, imageParam);

//账号类型名称显示
        TextView txtName = new TextView(mContext);
        txtName.setGravity(Gravity.CENTER_VERTICAL);
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txtName.setSingleLine(true);
        txtName.setEllipsize(TextUtils.TruncateAt.END);
        txtName.setMaxEms(10);
        txtName.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParam.gravity = Gravity.CENTER_VERTICAL;
        // A weight of 1 makes the name take the free width, which pushes the dot and the status
        // text to the right edge.
        nameParam.weight = 1;
        nameParam.setMargins(CommonUtil.dip2px(mContext, 6), 0, 0,0);
        linearLayout.addView(txtName, nameParam);

        TextView tvOnline = new TextView(mContext);
        tvOnline.setGravity(Gravity.CENTER_VERTICAL);
        tvOnline.setVisibility(View.INVISIBLE);
        tvOnline.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_green"));
        LinearLayout.LayoutParams tvOnlineParam = new
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvOnlineParam.gravity = Gravity.CENTER_VERTICAL;
        tvOnlineParam.width = CommonUtil.dip2px(mContext, 10);
        tvOnlineParam.height = CommonUtil.dip2px(mContext, 10);
        tvOnlineParam.setMargins(0, 0, CommonUtil.dip2px(mContext, 20),0);
        linearLayout.addView(tvOnline, tvOnlineParam);

        TextView textSts = new TextView(mContext);
        textSts.setGravity(Gravity.CENTER_VERTICAL);
        textSts.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textSts.setTextColor(Color.parseColor("#FF3875F6"));
        // The position tag lets the click listener in onClick find the row's account.
        textSts.setTag(position);
        textSts.setOnClickListener(this);
        LinearLayout.LayoutParams textStsparam = new
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textStsparam.gravity = Gravity.CENTER_VERTICAL;
        textStsparam.setMargins(0, 0, CommonUtil.dip2px(mContext, 10),0);
        linearLayout.addView(textSts, textStsparam);


        holder.imageAct = image;
        holder.txtName = txtName;
        holder.tvOnline = tvOnline;
        holder.textSts = textSts;
        layout.setTag(holder);
        layout.setId(position);
        holder.imageAct.setBackgroundResource(mBeans.get(position).getIconId());
        // A guest account shows localised guest text instead of its stored name.
        if (mBeans.get(position).getType().equals(LoginFormat.TU.getLoginType())) {
            holder.txtName.setText(LoginUtils.getInstance().getText("jh_login_guest"));
        } else {
            holder.txtName.setText(mBeans.get(position).getName());
        }
        holder.tvOnline.setVisibility(View.VISIBLE);
        holder.textSts.setText(mBeans.get(position).getStatus());
        // Red status text marks an account that is bound and also has isSf set. Every other
        // account uses the blue colour.
        if (mBeans.get(position).isBind() && mBeans.get(position).isSf()) {
            holder.textSts.setTextColor(Color.RED);
        } else {
            holder.textSts.setTextColor(Color.parseColor("#FF3875F6"));
        }

        AccountBindBean account = mBeans.get(position);
        // Only the first row of a one-row list can hide the status text. For example, with size 1
        // and a non-guest account, the row shows the dot and hides the status. With a guest
        // account and showMore false, it hides the dot and shows the status so it can be tapped.
        // Every row of a longer list shows the status.
        if (position == 0 && size == 1) {
            // 只有一条数据的时候
            // 如果数据是TU，并且不显示更多 绑定
            if (TextUtils.equals(LoginFormat.TU.getLoginType(), account.getType()) && !showMore) {
                holder.tvOnline.setVisibility(View.INVISIBLE);
                holder.textSts.setVisibility(View.VISIBLE);
            } else {
                holder.tvOnline.setVisibility(View.VISIBLE);
                holder.textSts.setVisibility(View.GONE);
            }
        } else {
            holder.tvOnline.setVisibility(View.INVISIBLE);
            holder.textSts.setVisibility(View.VISIBLE);
        }

        return layout;
    }

    private class ViewHolder {
        private ImageView imageAct;
        private TextView txtName;
        private TextView tvOnline;
        private TextView textSts;
    }

    public interface IListButtonOnclickListener {
        void onButtonClick(View view);
    }

    private IListButtonOnclickListener mClick;
    public void setOnButtonClick(IListButtonOnclickListener listener){
        mClick = listener;
    }

    /**
     * Does nothing when no listener has been set. Otherwise it forwards the clicked status text,
     * whose tag holds the row position.
     */
    @Override
    public void onClick(View v) {
        Log.d("dai", "onClick: ");
        if (mClick!=null){
            mClick.onButtonClick(v);
        }
    }

    /**
     * Applies the same trimming as the constructor, then calls notifyDataSetChanged so the list
     * rebuilds its rows.
     */
    public void updateAccountListView(ArrayList<AccountBindBean> list, int size, boolean showMore){
        this.showMore = showMore;
        if (list.size() < 1 || showMore) {
            mBeans = list;
            this.size = size;
        } else {
            mBeans = list.subList(0, 1);
            this.size = 1;
        }
        notifyDataSetChanged();
    }
}
