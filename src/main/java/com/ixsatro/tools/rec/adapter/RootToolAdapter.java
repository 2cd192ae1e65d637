/*
 * Lists root tools, each row showing an image loaded through ImageUtils and the tool's name. When
 * a tool has a download URL, its row also has a button that opens the URL through an ACTION_VIEW
 * intent. The owner replaces the items with setItems, and with none set the list is empty.
 */
package com.ixsatro.tools.rec.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.model.RootTool;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class RootToolAdapter extends BaseAdapter {

    private ArrayList<RootTool> mItems;

    public void setItems(ArrayList<RootTool> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        Context context = parent.getContext();
        ToolViewHolder holder;
        // A fresh row looks up its three views once. A recycled row reads them back from its tag.
        if (convertView == null) {
            holder = new ToolViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_root_tool,
                    null);
            holder.downloadBtn = (ImageView) convertView.findViewById(R.id.download_btn);
            holder.toolImage = (ImageView) convertView.findViewById(R.id.tools_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.tool_name);
            convertView.setTag(holder);
        } else {
            holder = (ToolViewHolder) convertView.getTag();
        }
        RootTool tool = (RootTool) getItem(position);
        ImageUtils.loadImage(holder.toolImage.getContext(), tool.getRoot_img(), holder.toolImage);
        holder.nameText.setText(tool.getTool_name());
        final String downloadUrl = tool.getDownload_url();
        // Null or empty URLs hide the button. The listener is set again on each bind, so a
        // recycled button opens the current row's URL.
        if (!TextUtils.isEmpty(downloadUrl)) {
            holder.downloadBtn.setVisibility(View.VISIBLE);
            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure is caught and shown as a short toast, such as a URL that no
                    // installed app can open.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(downloadUrl));
                        v.getContext().startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.showToast(parent.getContext().getApplicationContext(),
                                "链接错误", Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            holder.downloadBtn.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ToolViewHolder {
        ImageView downloadBtn;
        ImageView toolImage;
        TextView nameText;
    }
}
