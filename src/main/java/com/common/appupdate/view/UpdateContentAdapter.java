/*
 * Shows multi-line update notes in a RecyclerView, one row per line of the text given to the
 * constructor. Each row pairs a dot image with that line's text. The selected flag is fixed at
 * construction and applies to every row: it sets the dot's selected state and picks the text
 * colour.
 */
package com.common.appupdate.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.common.common.utils.LogUtil;
import com.common.update.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义更新容器适配器
 */
public class UpdateContentAdapter extends RecyclerView.Adapter<UpdateContentAdapter.UpdateViewHolder> {

    public static final String TAG = "Update-UpdateContentAdapter";
    private final List<String> items = new ArrayList<>();
    private final boolean selected;

    public UpdateContentAdapter(String content, boolean isSelected) {
        selected = isSelected;
        LogUtil.debug(TAG, "content...>" + content);
        // Null or empty content leaves the list empty, which gives zero rows. String.split keeps
        // empty lines in the middle but drops trailing ones, so "a\n\nb" gives three rows and
        // "a\n" gives one.
        if (!TextUtils.isEmpty(content)) {
            items.addAll(Arrays.asList(content.split("\n")));
        }
    }

    @NonNull
    @Override
    public UpdateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.do_config_content_item_layout, parent, false);
        return new UpdateViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull UpdateViewHolder holder, int position) {
        String content = items.get(position);
        holder.dotView.setSelected(selected);
        holder.contentView.setText(content);
        // A colour is set in both branches because recycled holders keep the colour from their
        // previous binding.
        if (selected) {
            holder.contentView.setTextColor(Color.parseColor("#81889C"));
        } else {
            holder.contentView.setTextColor(Color.parseColor("#747474"));
        }
    }

    public static class UpdateViewHolder extends RecyclerView.ViewHolder {

        private final ImageView dotView;
        private final TextView contentView;

        public UpdateViewHolder(@NonNull View itemView) {
            super(itemView);
            dotView = itemView.findViewById(R.id.iv_update_dot);
            contentView = itemView.findViewById(R.id.tv_update_content);
        }
    }
}
