/*
 * Flattens a hot-comment list and a full comment list into one sequence of Data rows and shows
 * them in a list with four view types. Each row is either a section title string or a Comment.
 * changeData rebuilds the sequence, addData appends a further page, and both end with
 * notifyDataSetChanged. getView reuses a recycled view only when its ViewHolder type matches the
 * row type, fills comment rows with author, text, time, praise count and avatar, and sends avatar
 * and nickname taps to a player page. Tapping the praise icon sends an up record through the
 * ApiClient using mUpType; on success the Comment is marked praised and its count goes up.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.adapter.FixedHeaderListViewBaseAdapter;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.rs.IntegralNodeResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.model.Comment;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.common.view.CommentTextView2;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.tools.StringUtils;

import java.util.ArrayList;

public class CommentAdapter extends FixedHeaderListViewBaseAdapter {
    /**
     * Flat row sequence in which each title row comes before the comment rows of its section, so
     * getItemViewType and getView read the kind of row straight from each entry.
     */
    private ArrayList<Data> mList = new ArrayList<Data>();

    /**
     * 评论文本的OnClickListener
     */
    private View.OnClickListener mOnCommentTextClick;
    /**
     * Record type sent with addUpRecord when a comment is praised; it stays 0 unless setUpType is
     * called first.
     */
    protected int mUpType;

    /**
     * Given to every CommentTextView2 the adapter creates and used for praise requests.
     */
    protected ApiClient mRequest;

    private Context mContext;


    public CommentAdapter(Context context, ApiClient request) {
        super(context);
        this.mRequest = request;
        this.mContext = context;
    }

    public void setUpType(int upType) {
        mUpType = upType;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Data getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Title rows have no id and report 0, while comment rows report their Comment id;
        // hasStableIds returns true, so the list treats these ids as stable across data changes.
        long result = 0;
        Data data = getItem(i);
        boolean comment = data.isComment();
        if (comment) {
            result = ((Comment) data.data).getId();
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four Data.TYPE_ constants, 0 to 3, which getItemViewType returns unchanged.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Data data = getItem(position);
        return data.type;
    }

    /**
     * Rebuilds from scratch. With a non-empty hotList the rows are TYPE_HOT_TITLE, then the hot
     * comments, then TYPE_ALL_TITLE and all comments if commentList is non-empty. With no hot
     * comments only the second section is built. For example, 2 hot and 3 normal comments give 7
     * rows (1+2+1+3). A null or empty list adds nothing for its section, and if both are empty the
     * list ends up empty.
     */
    public void changeData(ArrayList<Comment> hotList, ArrayList<Comment> commentList) {
        mList.clear();
        if (hotList != null && hotList.size() != 0) {
            mList.add(new Data(Data.TYPE_HOT_TITLE, "热门评论"));
            int size = hotList.size();
            for (int i = 0; i < size; i++) {
                mList.add(new Data(Data.TYPE_HOT_COMMENT, hotList.get(i)));
            }
            if (commentList != null && commentList.size() > 0) {
                int commentListSize = commentList.size();
                mList.add(new Data(Data.TYPE_ALL_TITLE, "全部评论"));

                for (int i = 0; i < commentListSize; i++) {
                    mList.add(new Data(Data.TYPE_ALL_COMMENT, commentList.get(i)));
                }
            }
        } else if (commentList != null && commentList.size() > 0) {
            int commentListSize = commentList.size();
            mList.add(new Data(Data.TYPE_ALL_TITLE, "全部评论"));
            for (int i = 0; i < commentListSize; i++) {
                mList.add(new Data(Data.TYPE_ALL_COMMENT, commentList.get(i)));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of results, and becomes a changeData call when the adapter is still empty.
     * With a non-empty hotList and no TYPE_HOT_TITLE at the top, the hot comments and their title
     * are inserted at the front. New comments go to the end, and TYPE_ALL_TITLE is added first
     * when the last row is a hot comment, so the second section gets its heading once.
     */
    public void addData(ArrayList<Comment> hotList, ArrayList<Comment> commentList) {
        if (hotList != null && hotList.size() != 0) {
            if (mList.size() == 0) {
                changeData(hotList, commentList);
                return;
            }
            int firstType = mList.get(0).type;
            if (firstType != Data.TYPE_HOT_TITLE) {
                if (hotList != null && hotList.size() > 0) {
                    int hotListSize = hotList.size();

                    // Walking backwards while inserting at index 0 keeps hotList order: for A,B, B
                    // is inserted first, then A in front of it, and then the title in front of A.
                    for (int i = hotListSize - 1; i >= 0; i--) {
                        mList.add(0, new Data(Data.TYPE_HOT_COMMENT, hotList.get(i)));
                    }
                    mList.add(0, new Data(Data.TYPE_HOT_TITLE, "热门评论"));
                }
            }
            if (commentList != null) {
                int commentListSize = commentList.size();
                if (mList.get(mList.size() - 1).type == Data.TYPE_HOT_COMMENT) {
                    mList.add(new Data(Data.TYPE_ALL_TITLE, "全部评论"));
                }
                for (int i = 0; i < commentListSize; i++) {
                    mList.add(new Data(Data.TYPE_ALL_COMMENT, commentList.get(i)));
                }
            }
        } else if (commentList != null && commentList.size() > 0) {
            // With no hot comments, the new page is appended as TYPE_ALL_COMMENT rows and no title
            // is added here.
            int commentListSize = commentList.size();
            for (int i = 0; i < commentListSize; i++) {
                mList.add(new Data(Data.TYPE_ALL_COMMENT, commentList.get(i)));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {
        int type = getItemViewType(position);
        final Data data = getItem(position);
        ViewHolder holder;
        // A recycled view is dropped when its holder was built for another row type, because title
        // rows and comment rows have different layouts and holder fields.
        if (convertView != null) {
            ViewHolder recycledHolder = (ViewHolder) convertView.getTag();
            if (recycledHolder != null) {
                if (recycledHolder.type != type) {
                    convertView = null;
                }
            }
        }
        if (convertView == null) {
            holder = null;
            // Both comment types share the item_comment layout; the holder caches its child views
            // so later binds skip findViewById.
            if (type == Data.TYPE_ALL_COMMENT || type == Data.TYPE_HOT_COMMENT) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.headImg);
                holder.praiseImg = (ImageView) convertView.findViewById(R.id.praise_img);
                holder.nickNameTv = (TextView) convertView.findViewById(R.id.nickNameTv);
                holder.contentTv = (CommentTextView2) convertView.findViewById(R.id.contentTv);
                holder.publish_data_tv = (TextView) convertView.findViewById(R.id.publish_data_tv);
                holder.praiseCountTv = (TextView) convertView.findViewById(R.id.praise_count_tv);
                holder.sexImg = (ImageView) convertView.findViewById(R.id.sex_img);
                holder.img.setImageResource(R.drawable.header_default_icon);
                holder.list_divier = convertView.findViewById(R.id.list_divier);
                // The divider is given a colour but then hidden, along with list_divier2, so
                // comment rows show neither divider.
                holder.list_divier.setBackgroundColor(mContext.getResources().getColor(R.color.color_CECECE));
                holder.type = type;
                holder.list_divier.setVisibility(View.GONE);
                // The content view receives the ApiClient once, when its holder is created.
                holder.contentTv.setRequest(mRequest);
                View list_divier2 = convertView.findViewById(R.id.list_divier2);
                list_divier2.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                // Title rows are built in code as a centred horizontal row with a short line image
                // on each side of a TextView; binding finds that TextView by the
                // comment_content_index id.
                LinearLayout layout = new LinearLayout(mContext);
                layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER);
                ImageView leftLine = new ImageView(mContext);
                leftLine.setImageResource(R.drawable.comment_short_line);
                ImageView rightLine = new ImageView(mContext);
                rightLine.setImageResource(R.drawable.comment_short_line);

                TextView tv = new TextView(mContext);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.leftMargin = AndroidUtils.dip2px(mContext, 10);
                textParams.rightMargin = AndroidUtils.dip2px(mContext, 10);
                tv.setLayoutParams(textParams);
                tv.setId(R.id.comment_content_index);
                tv.setTextColor(mContext.getResources().getColor(R.color.color_969696));

                layout.addView(leftLine);
                layout.addView(tv);
                layout.addView(rightLine);
                convertView = layout;
                // Title holders record only the type; their view fields stay null and are never
                // read for title rows.
                holder = new ViewHolder();
                holder.type = type;
                convertView.setTag(holder);
            }
        }

        // Reads back the holder whether the view was just built or recycled.
        holder = (ViewHolder) convertView.getTag();
        if (type == Data.TYPE_ALL_TITLE || type == Data.TYPE_HOT_TITLE) {
            TextView tv = (TextView) convertView.findViewById(R.id.comment_content_index);
            tv.setText((String) data.data);
        } else {
            final Comment comment = (Comment) data.data;
            holder.nickNameTv.setText(comment.getNick());
            holder.sexImg.setImageLevel(comment.getSex());
            String msg = "";
            // The reply prefix with the target nickname appears only when the comment has a
            // positive pid and a non-empty to_nick.
            if (comment.getPid() > 0 && !TextUtils.isEmpty(comment.getTo_nick())) {
                msg = "回复@" + comment.getTo_nick() + ":";
            }
            // Attaches the Comment to the content view under the R.id.content key, next to the
            // shared mOnCommentTextClick listener set just below.
            UiUtil.setTag(holder.contentTv, R.id.content, comment);
            /*
              设置评论的文本信息
             */
            holder.contentTv.setCommentText(msg + comment.getContent());
            holder.contentTv.setOnClickListener(mOnCommentTextClick);
            holder.publish_data_tv.setText(StringUtils.getDateString(comment.getAdd_time()));
            // A zero count shows as empty text instead of 0; the leading empty string turns the
            // int into a String.
            holder.praiseCountTv.setText("" + (comment.getUp_count() == 0 ? "" : comment.getUp_count()));
            String head_image_url = comment.getHead_image_url();
            ImageUtils.loadCircleImage(mContext, head_image_url, holder.img, R.drawable.header_default_icon);
            if (comment.getPraised() > 0) {
                holder.praiseImg.setImageResource(R.drawable.praiseed_icon);
            } else {
                holder.praiseImg.setImageResource(R.drawable.praise_icon);
            }
            // Listeners are made again on every bind so they capture this row's comment, not one
            // from an earlier use of the recycled view. A positive anchor_id opens the anchor
            // page, otherwise the user page opens.
            holder.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int anchor_id = comment.getAnchor_id();
                    if (anchor_id > 0) {
                        PlayerPageActivity.startForAnchor(mContext, anchor_id, comment.getUid());
                    } else {
                        PlayerPageActivity.startForUser(mContext, comment.getUid());
                    }
                }
            });
            holder.nickNameTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int anchor_id = comment.getAnchor_id();
                    if (anchor_id > 0) {
                        PlayerPageActivity.startForAnchor(mContext, anchor_id, comment.getUid());
                    } else {
                        PlayerPageActivity.startForUser(mContext, comment.getUid());
                    }
                }
            });

            holder.praiseImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When getCurrentUser returns null the tap does nothing.
                    User loginUser = getCurrentUser();
                    if (loginUser == null) {
                        return;
                    }

                    // An already praised comment only shows a toast and sends no request.
                    if (comment.getPraised() > 0) {
                        ToastUtil.showToastRes(mContext, R.string.code_1062, Toast.LENGTH_SHORT);
                        return;
                    }

                    ResultCallback<IntegralResult> callback = new ResultCallback<IntegralResult>() {
                        @Override
                        public void onCallback(IntegralResult callbackResult) {
                            if (callbackResult.isSuccess()) {
                                IntegralNodeResult<Integral> result = (IntegralNodeResult<Integral>) callbackResult.getResult_data();
                                // A non-null result sets the application's isRefresh flag and may
                                // show reward_info, plus promote_tip when is_promote is 1. The
                                // praise state below is updated on any successful call, even
                                // without a result.
                                if (result != null) {
                                    ((GameShowApp) mContext.getApplicationContext()).isRefresh = true;
                                    Integral integral = result.getIntegral();
                                    String reward_info = integral.getReward_info();
                                    if (!TextUtils.isEmpty(reward_info)) {
                                        Toast.makeText(mContext, reward_info, Toast.LENGTH_LONG).show();
                                    }
                                    String promote_tip = integral.getPromote_tip();
                                    if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                                        ToastUtil.showToast(mContext, promote_tip, Toast.LENGTH_LONG);
                                    }
                                }
                                // The local Comment is changed directly and notifyDataSetChanged
                                // redraws the row, for example 4 likes becoming 5 with the praised
                                // icon, without reloading the list.
                                comment.setPraised(1);
                                comment.setUp_count(comment.getUp_count() + 1);
                                notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(mContext, callbackResult.getMsg(mContext), Toast.LENGTH_SHORT);
                            }
                        }
                    };
                    // The request carries mUpType, the logged-in user's uid and the comment id.
                    mRequest.addUpRecord(mUpType, loginUser.getUid(), comment.getId(), callback);
                }
            });
        }
        return convertView;
    }

    /**
     * Listener shared by all comment text views; getView reads the field on each bind, so a change
     * applies to rows bound afterwards.
     */
    public void setOnCommentTextClick(View.OnClickListener mOnCommentTextClick) {
        this.mOnCommentTextClick = mOnCommentTextClick;
    }

    /**
     * Per-view cache; type records which row kind the view was built for and is checked in getView
     * before reuse.
     */
    static class ViewHolder {
        ImageView img;
        TextView nickNameTv;
        CommentTextView2 contentTv;
        ImageView praiseImg;
        TextView publish_data_tv;
        TextView praiseCountTv;
        ImageView sexImg;
        View list_divier;
        int type;
    }

    /**
     * One row: type is one of the four constants, and data holds a String for title rows or a
     * Comment for comment rows. getView and getItemId cast data on that basis.
     */
    public static class Data<T> {
        public static final int TYPE_HOT_TITLE = 0;
        public static final int TYPE_ALL_TITLE = 1;
        public static final int TYPE_HOT_COMMENT = 2;
        public static final int TYPE_ALL_COMMENT = 3;

        public int type;
        public T data;

        public Data(int type, T data) {
            this.type = type;
            this.data = data;
        }

        public boolean isComment() {
            return (type == TYPE_HOT_COMMENT) || (type == TYPE_ALL_COMMENT);
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getListType() {
        return 4;
    }
}
