/*
 * Lets the user pick two tags from a grid and returns them to the caller. active starts this
 * screen for a result and passes the full tag list and any earlier selection as serializable
 * extras. onCreate reads both extras and uses an empty list when there is no selection. Grid taps
 * add tags to selectAnchor, and the adapter redraws highlights with isContains. The header button
 * returns the first two selected tags as tag1 and tag2.
 */
package com.bramelor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.adapter.CommonAdapter;
import com.bramelor.adapter.ViewHolder;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.utils.AndroidUtils;
import com.bramelor.common.utils.ToastUtil;
import com.ixsatro.common.model.AnchorTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择标签 最多选择2个,最少2个
 */
public class SelectFlagActivity extends BaseActivity {
    private TextView mRightTextView;
    private GVAdapter oneAdapter;
    private GridView lvOneLevel;
    private TextView tvNum;

    /**
     * datas holds every tag shown in the grid. selectAnchor holds the selection in order, oldest
     * first, and both the click handler and the adapter read it.
     */
    private List<AnchorTag> datas;
    private List<AnchorTag> selectAnchor;

    public static void active(Activity activity, ArrayList<AnchorTag> list, ArrayList<AnchorTag> selectList, int requestCode) {
        Intent intent = new Intent(activity, SelectFlagActivity.class);
        intent.putExtra("anchorList", list);
        intent.putExtra("selectedData", selectList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_flag);
        datas = (List<AnchorTag>) getIntent().getSerializableExtra("anchorList");
        selectAnchor= (List<AnchorTag>) getIntent().getSerializableExtra("selectedData");
        if(selectAnchor==null){
            selectAnchor=new ArrayList<>();
        }
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_header_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_header_mid_title)).setText("选择标签");
        mRightTextView = (TextView) findViewById(R.id.tv_header_right);
        tvNum = (TextView) findViewById(R.id.tvNum);
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText("选中");
        mRightTextView.setPadding(0, 0, AndroidUtils.dip2px(mContext, 15), 0);
        mRightTextView.setOnClickListener(this);
        // The counter starts from the size of the passed-in selection.
        tvNum.setText(selectAnchor.size()+"");
        lvOneLevel = (GridView) findViewById(R.id.lvContent);
        oneAdapter = new GVAdapter(mContext, datas, R.layout.userinfo_item_myinfo);
        lvOneLevel.setAdapter(oneAdapter);
        lvOneLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnchorTag anchor= (AnchorTag) parent.getItemAtPosition(position);
                // Tapping a tag that is already selected does nothing, so tags cannot be
                // deselected here. When exactly two are selected, the oldest is dropped first: [A,
                // B] plus C becomes [B, C], and the count stays 2.
                if(!isContains(anchor)){
                    if(selectAnchor.size()==2){
                        selectAnchor.remove(0);
                    }
                    selectAnchor.add(anchor);
                    oneAdapter.notifyDataSetChanged();
                    tvNum.setText(selectAnchor.size()+"");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mRightTextView) {
            // With fewer than two selections, a toast appears and the screen stays open. Otherwise
            // only the first two entries are returned.
            if(selectAnchor.size()<2){
                ToastUtil.showToast(mContext,"至少需要选择2个标签哦~",Toast.LENGTH_SHORT);
                return;
            }
            Intent intent=new Intent();
            intent.putExtra("tag1",selectAnchor.get(0));
            intent.putExtra("tag2",selectAnchor.get(1));
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    private class GVAdapter extends CommonAdapter<AnchorTag> {

        public GVAdapter(Context context, List<AnchorTag> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, AnchorTag entity) {
            TextView tvName = (TextView) holder.getView(R.id.tvName);
            tvName.setText(entity.getName());
            // Each cell is styled from the shared selection, so one notifyDataSetChanged repaints
            // old and new highlights together.
            if(isContains(entity)){
                tvName.setTextColor(getResources().getColor(R.color.white));
                tvName.setSelected(true);
            }else{
                tvName.setTextColor(getResources().getColor(R.color.color_12bd9f));
                tvName.setSelected(false);
            }

        }
    }
    /**
     * Matches by id rather than object equality. A tag counts as selected if any selected entry
     * has the same id.
     */
    private boolean isContains(AnchorTag m){
        for(AnchorTag t:selectAnchor){
            if(t.getId()==m.getId()){
                return true;
            }
        }
        return false;
    }
}
