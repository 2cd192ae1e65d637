/*
 * Shows a list of root tools, each with a network image, a name and, when it has a download URL, a
 * button that opens that URL through an ACTION_VIEW intent. setData replaces the list and redraws,
 * and getView rebinds the image, name and button state for each position.
 */
package com.ixsatro.gameshow.adapter;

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

import com.umeng.analytics.MobclickAgent;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.RootTool;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.view.NetworkImageView;

import java.util.ArrayList;

public class RootToolsAdapter extends BaseAdapter {
    /**
     * Null until setData is called, which gives a count of 0; the list passed in is kept, not
     * copied.
     */
    private ArrayList<RootTool> data;

    public void setData(ArrayList<RootTool> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports an id of 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        final Context context = parent.getContext();
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_root_tool, null);
            viewHolder.downloadBtn = (ImageView) convertView.findViewById(R.id.download_btn);
            viewHolder.toolImg = (NetworkImageView) convertView.findViewById(R.id.tools_img);
            viewHolder.toolsName = (TextView) convertView.findViewById(R.id.tool_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RootTool rootTool = (RootTool) getItem(position);
        viewHolder.toolImg.setImageUrl(rootTool.getRoot_img(), ImageUtils.getImageLoader(context));
        viewHolder.toolsName.setText(rootTool.getTool_name());
        final String download_url = rootTool.getDownload_url();
        // The button is shown or hidden on every bind, so a recycled row never keeps the previous
        // tool's button.
        if (!TextUtils.isEmpty(download_url)) {
            viewHolder.downloadBtn.setVisibility(View.VISIBLE);
            viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Any exception while logging or starting the intent, such as no app being
                    // able to handle the URL, becomes a toast instead of a crash.
                    try {
                        // The event name ends with the row position, so position 2 gives
                        // "click_down_root_software_2".
                        MobclickAgent.onEvent(parent.getContext(), "click_down_root_software_" + position);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(download_url));
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.showToast(parent.getContext(), "链接错误", 0);
                    }

                }
            });
        } else {
            viewHolder.downloadBtn.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {

        NetworkImageView toolImg;// 工具图片
        TextView toolsName;// 工具名字
        ImageView downloadBtn;// 下载按钮
    }

}
