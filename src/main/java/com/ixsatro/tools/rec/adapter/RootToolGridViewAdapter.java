/*
 * Fills a grid with tools, each cell showing the tool's image and name. Cells are recycled through
 * a ViewHolder stored as the view tag, and each bind sets the image, name and click listener
 * again. When a tool has a download URL, tapping its image starts an ACTION_VIEW intent on that
 * URL so the system picks an app to open it. If starting the intent fails, a short toast is shown
 * instead.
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

public class RootToolGridViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RootTool> tools;
    private LayoutInflater inflater;

    public RootToolGridViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the given list by reference and redraws. A null list empties the grid, since getCount
     * then returns 0.
     */
    public void setTools(ArrayList<RootTool> tools) {
        this.tools = tools;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tools == null ? 0 : tools.size();
    }

    @Override
    public Object getItem(int position) {
        return tools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated only when none is recycled. The child views found here are cached in
        // the holder so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_root_tools_gridview, null);
            holder.toolImage = (ImageView) convertView.findViewById(R.id.tools_img);
            holder.toolName = (TextView) convertView.findViewById(R.id.tool_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RootTool tool = (RootTool) getItem(position);
        ImageUtils.loadImage(context, tool.getRoot_img(), holder.toolImage);
        holder.toolName.setText(tool.getTool_name());
        // Read into a final local so the click listener created below can capture it.
        final String downloadUrl = tool.getDownload_url();
        if (!TextUtils.isEmpty(downloadUrl)){
            holder.toolImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(downloadUrl);
                        intent.setData(content_url);
                        v.getContext().startActivity(intent);
                    }catch (Exception e){
                        ToastUtil.showToast(context,"链接错误",Toast.LENGTH_SHORT);
                    }
                }
            });

        } else {
            // a recycled view may still carry the listener of another tool
            holder.toolImage.setOnClickListener(null);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView toolImage;
        TextView toolName;
    }
}
