/*
 * Lists other login methods in a RecyclerView as icons, and reports a tap as the method's type
 * string through OnItemClickListener. onCreateViewHolder inflates the item layout and
 * onBindViewHolder maps each type string to its icon drawable. onClick then maps the tapped image
 * back to its adapter position by using the RecyclerView that was stored when the adapter was
 * attached.
 */
package com.common.account.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.common.login.ui.R;

import java.util.List;

public class LoginMainOtherTypeAdapter extends RecyclerView.Adapter<LoginMainOtherTypeAdapter.ItemViewHolder> implements  View.OnClickListener{
    private List<String> mDatas;
    private Context mContext;

    /**
     * Set only in onAttachedToRecyclerView. onClick depends on it, so clicks work only after the
     * adapter has been attached.
     */
    private RecyclerView mRecyclerView;


    public LoginMainOtherTypeAdapter(Context context,List<String> data){
        mContext = context;
        mDatas = data;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        // Looks up the position from the image's parent view. getChildLayoutPosition gives a
        // negative value when no row position can be found, and the check below then drops the
        // click.
        int position = mRecyclerView.getChildLayoutPosition((View)v.getParent());
        if(onItemClickListener!=null&&position>=0){
            onItemClickListener.onItemClick(mRecyclerView,v,position,mDatas.get(position));
        }
    }

    public interface OnItemClickListener{
        public void onItemClick(RecyclerView parent, View itemView, int position, String data);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }


    static class ItemViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        public ItemViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.login_other_type_img);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        String data = mDatas.get(position);
        // A type that matches no branch keeps 0, and setImageResource(0) leaves the image empty.
        int icon = 0;
        if (TextUtils.equals(LoginFormat.WT.getLoginType(), data)) {
            //WT登录
            icon = R.drawable.login_wt;
        } else if (TextUtils.equals(LoginFormat.QQ.getLoginType(), data)) {
            //QQ登录
            icon = R.drawable.login_qq;
        } else if (TextUtils.equals(LoginFormat.FB.getLoginType(), data)) {
            //FB登录
            icon = R.drawable.login_fb;
        } else if (TextUtils.equals(LoginFormat.LINE.getLoginType(), data)) {
            //Line登录
            icon = R.drawable.login_line;
        } else if (TextUtils.equals(LoginFormat.GOOGLE.getLoginType(), data)) {
            //gl登录
            icon = R.drawable.login_google;
        } else if (TextUtils.equals(LoginFormat.GOOGLE_GAME_SERVICE.getLoginType(), data)) {
            //gl游戏服务登录
            icon = R.drawable.login_google_game_service;
        }
        holder.imageView.setImageResource(icon);
        // The adapter itself is the click handler for every icon, so one listener serves all rows.
        holder.imageView.setOnClickListener(this);

    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.login_main_other_type_item, parent, false);
        ItemViewHolder mItemViewHolder = new ItemViewHolder(view);
        return mItemViewHolder;
    }
}
