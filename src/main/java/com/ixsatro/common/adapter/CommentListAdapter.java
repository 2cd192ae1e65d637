/*
 * Turns hot and regular comment lists into one ListView sequence of title rows and comment rows,
 * and binds each row. setComments rebuilds the sequence from scratch and addComments extends it,
 * and both end in notifyDataSetChanged. getView reads the item at a position and reuses a recycled
 * view only when its holder's viewType matches, then fills in either the title text or the comment
 * fields. On comment rows, avatar and nickname taps open the player page. A tap on the praise icon
 * checks login, then sends an ApiClient praise request whose callback updates the stored user and
 * the comment, then redraws.
 */
package com.ixsatro.common.adapter;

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

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.IntegralNodeResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.model.Comment;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.common.view.CommentTextView2;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

/**
 * The usual BaseAdapter methods here are joined by getHeaderViewType, which comes from
 * FixedHeaderListViewBaseAdapter.
 */
public class CommentListAdapter extends FixedHeaderListViewBaseAdapter {

    /**
     * One row of the list: viewType picks the layout and says what data holds, a String title for
     * the two header types and a Comment for the two comment types; getView casts data on that
     * basis, so pairing a type with the wrong data fails with ClassCastException when the row is
     * bound.
     */
    public static class CommentItem<T> {

        /**
         * The four values 0 to 3 are returned directly from getItemViewType, so they must stay
         * below getViewTypeCount.
         */
        public final static int TYPE_HOT_HEADER = 0;

        public final static int TYPE_ALL_HEADER = 1;

        public final static int TYPE_HOT_COMMENT = 2;

        public final static int TYPE_ALL_COMMENT = 3;

        public int viewType;
        public T data;

        public CommentItem(int viewType, T data) {
            this.viewType = viewType;
            this.data = data;
        }

        /**
         * True only for the two types whose data is a Comment.
         */
        public boolean isComment() {
            return viewType == TYPE_HOT_COMMENT || viewType == TYPE_ALL_COMMENT;
        }
    }

    /**
     * Rows in display order; replaced by setComments, grown by addComments, and read by every
     * positional method.
     */
    private ArrayList<CommentItem> items = new ArrayList<CommentItem>();

    /**
     * Applied to the content view of each comment row at bind time, so rows bound before
     * setClickListener keep the old listener until they are bound again.
     */
    private View.OnClickListener clickListener;
    private Context context;
    /**
     * Handed to each comment row's CommentTextView2 and used to send praise requests.
     */
    protected ApiClient commentRequest;
    /**
     * Sent with every praise request; stays 0 unless setTargetType is called.
     */
    protected int targetType;

    /**
     * Returns the CommentItem wrapper, not its data; positions outside the list throw from
     * ArrayList.get.
     */
    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public CommentListAdapter(Context context, ApiClient request) {
        super(context);
        this.commentRequest = request;
        this.context = context;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public CommentItem getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Comment rows take their id from the Comment and both title rows return 0. Example: a Comment
     * with id 42 at position 1 gives 42, and the hot title at position 0 gives 0.
     */
    @Override
    public long getItemId(int position) {
        boolean isComment = false;
        CommentItem commentItem = getItemAt(position);
        if (commentItem.viewType == CommentItem.TYPE_HOT_COMMENT || commentItem.viewType == CommentItem.TYPE_ALL_COMMENT) {
            isComment = true;
        }
        return isComment ? ((Comment) commentItem.data).getId() : 0;
    }

    /**
     * Must exceed every viewType returned, and those run from 0 to 3.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Ids can be declared stable because getItemId derives them from each Comment rather than from
     * its position.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 4 lies outside the 0 to 3 that items use.
     */
    @Override
    public int getHeaderViewType() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).viewType;
    }

    // 只管添加进来,其他交给UI
    public void setComments(ArrayList<Comment> hotComments, ArrayList<Comment> comments) {
        // Rebuilds from scratch: hot title, hot comments, then the all-comments title and regular
        // comments, with a title only in front of a non-empty group. Example: 2 hot and 3 regular
        // give 7 rows (title, 2 comments, title, 3 comments); no hot and 3 regular give 4; both
        // null or empty give 0.
        items.clear();
        if (hotComments != null && hotComments.size() != 0) {
            items.add(new CommentItem(CommentItem.TYPE_HOT_HEADER, "热门评论"));
            int size = hotComments.size();
            for (int i = 0; i < size; i++) {
                items.add(new CommentItem(CommentItem.TYPE_HOT_COMMENT, hotComments.get(i)));
            }
            if (comments != null) {
                int newCommentSize = comments.size();
                if (newCommentSize > 0) {
                    items.add(new CommentItem(CommentItem.TYPE_ALL_HEADER, "全部评论"));
                    for (int i = 0; i < newCommentSize; i++) {
                        items.add(new CommentItem(CommentItem.TYPE_ALL_COMMENT, comments.get(i)));
                    }
                }
            }
        } else if (comments != null) {// 没有热门评论
            int commentSize = comments.size();
            if (commentSize > 0) {
                items.add(new CommentItem(CommentItem.TYPE_ALL_HEADER, "全部评论"));
                for (int i = 0; i < commentSize; i++) {
                    items.add(new CommentItem(CommentItem.TYPE_ALL_COMMENT, comments.get(i)));
                }
            }
        }
        // Runs even when the list ends up empty, so the ListView drops its old rows.
        notifyDataSetChanged();
    }

    // items: 热门评论+全部评论; 新增: 热门评论, 全部评论, 只添加其一,或者一起添加
    // 如果热门评论不为空,也就是现有热门评论, 而列表头部项布局不是热门评论布局, 则需要补上热门评论头部
    // 如果为全部评论不为空, 而列表尾部不是全部评论布局,则需要补上全部评论项
    // 最后加上新增项
    public void addComments(ArrayList<Comment> hotComments, ArrayList<Comment> comments) {
        // Appends a page of comments. When hot comments arrive and rows exist, the hot comments
        // and their title go in front only if the list does not already start with the hot title;
        // with no rows at all, the call returns without changes or notification.
        if (hotComments != null && hotComments.size() != 0) {
            if (items.size() == 0) {
                return;
            }
            // flag is true when the list lacks a leading hot-comments title.
            boolean flag = getItemAt(0).viewType != CommentItem.TYPE_HOT_HEADER;

            if (flag && hotComments != null && hotComments.size() > 0) {
                int newHotCommentSize = hotComments.size() - 1;
                // Inserting at index 0 from the last hot comment backwards keeps their order: for
                // [a, b], b goes in first and a then lands in front of it, and the title goes in
                // front of both.
                for (int i = newHotCommentSize; i >= 0; i--) {
                    items.add(0, new CommentItem(CommentItem.TYPE_HOT_COMMENT, hotComments.get(i)));
                }
                items.add(0, new CommentItem(CommentItem.TYPE_HOT_HEADER, "热门评论"));
            }
            if (comments != null) {
                // A list whose last row is a hot comment has no all-comments title yet, so one is
                // added before the new comments; this also happens when comments is non-null but
                // empty.
                if (getItemAt(items.size() - 1).viewType == CommentItem.TYPE_HOT_COMMENT) {//最后一项是热门评论评论
                    items.add(new CommentItem(CommentItem.TYPE_ALL_HEADER, "全部评论"));
                }

                int newCommentSize = comments.size();
                for (int i = 0; i < newCommentSize; i++) {
                    items.add(new CommentItem(CommentItem.TYPE_ALL_COMMENT, comments.get(i)));
                }
            }
        } else if (comments != null) {
            int newCommentSize = comments.size();
            for (int i = 0; i < newCommentSize; i++) {
                items.add(new CommentItem(CommentItem.TYPE_ALL_COMMENT, comments.get(i)));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds or reuses a row view and binds it. Title rows stop after their text is set, while
        // comment rows get their data and three click handlers rebuilt on every bind.
        final int viewType = getItemViewType(position);
        final CommentItem commentItem = getItemAt(position);
        final CommentListViewHolder holder;
        View itemView;
        // A recycled view is kept only if its holder records the same viewType, because title and
        // comment rows have different children and a holder of the other kind lacks the fields
        // read below.
        if (convertView != null) {
            CommentListViewHolder temp = (CommentListViewHolder) convertView.getTag();
            if (temp != null && temp.viewType != viewType) {//viewType发生变化则重新创建itemView
                convertView = null;
            }
        }
        if (convertView == null) {
            if (viewType == CommentItem.TYPE_ALL_COMMENT || viewType == CommentItem.TYPE_HOT_COMMENT) {
                // Comment rows keep their child views in a holder stored as the view's tag, so
                // reuse skips the findViewById calls.
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, null);
                holder = new CommentListViewHolder();
                holder.headImg = (ImageView) itemView.findViewById(R.id.headImg);
                holder.praiseImg = (ImageView) itemView.findViewById(R.id.praise_img);
                holder.nickName = (TextView) itemView.findViewById(R.id.nickNameTv);
                holder.content = (CommentTextView2) itemView.findViewById(R.id.contentTv);
                holder.publishDate = (TextView) itemView.findViewById(R.id.publish_data_tv);
                holder.praiseCount = (TextView) itemView.findViewById(R.id.praise_count_tv);
                holder.sexImg = (ImageView) itemView.findViewById(R.id.sex_img);
                // The content view receives the ApiClient once, at creation, and reused views keep
                // it.
                holder.content.setRequest(commentRequest);
                holder.viewType = viewType;
                itemView.setTag(holder);
            } else {
                LinearLayout headerView = new LinearLayout(this.context);
                itemView = headerView;
                // title row with a short line on each side
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                headerView.setLayoutParams(params);
                headerView.setOrientation(LinearLayout.HORIZONTAL);
                headerView.setGravity(Gravity.CENTER);

                ImageView line1 = new ImageView(this.context);
                line1.setImageResource(R.drawable.comment_short_line);
                ImageView line2 = new ImageView(this.context);
                line2.setImageResource(R.drawable.comment_short_line);
                TextView titleView = new TextView(this.context);
                LinearLayout.LayoutParams titleP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 10 dp of margin on every side separates the title from the two lines and pads
                // the row vertically.
                titleP.leftMargin = DensityUtils.dp2px(this.context, 10);
                titleP.rightMargin = DensityUtils.dp2px(this.context, 10);
                titleP.topMargin = DensityUtils.dp2px(this.context, 10);
                titleP.bottomMargin = DensityUtils.dp2px(this.context, 10);
                titleView.setLayoutParams(titleP);
                // This id is how the binding step below finds the title in both new and recycled
                // title rows.
                titleView.setId(R.id.comment_content_index);
                titleView.setTextColor(this.context.getResources().getColor(R.color.color_969696));
                // The size is 12 in the default unit, scaled pixels.
                titleView.setTextSize(12);

                headerView.addView(line1);
                headerView.addView(titleView);
                headerView.addView(line2);

                // Title-row holders record only viewType and leave every view field null.
                holder = new CommentListViewHolder();
                holder.viewType = viewType;
                itemView.setTag(holder);
            }
        } else {
            itemView = convertView;
            holder = (CommentListViewHolder) convertView.getTag();
        }
        if (viewType == CommentItem.TYPE_ALL_HEADER || viewType == CommentItem.TYPE_HOT_HEADER) {//title
            TextView content = (TextView) itemView.findViewById(R.id.comment_content_index);
            content.setText((String) commentItem.data);
            return itemView;
        }
        // From here on the row is a comment row, so data is a Comment and all holder fields are
        // set.
        final Comment comment = (Comment) commentItem.data;
        //set info
        holder.nickName.setText(comment.getNick());
        // The sex value is used as the image level and selects a level of sex_img's drawable.
        holder.sexImg.setImageLevel(comment.getSex());
        String replyTag = "";
        // Replies name their target: with a pid above 0 and a to_nick of X, the content hi is
        // shown as 回复@X:hi; otherwise the content is shown alone.
        if (comment.getPid() > 0 && !TextUtils.isEmpty(comment.getTo_nick())) {
            replyTag = "回复@" + comment.getTo_nick() + ":";
        }
        // The comment is attached to the content view on every bind, before the shared
        // clickListener is set, so a recycled view carries the comment of the row it now shows.
        UiUtil.setTag(holder.content, R.id.content, comment);
        holder.content.setCommentText(replyTag + comment.getContent());
        holder.content.setOnClickListener(clickListener);

        holder.publishDate.setText(FormatUtil.formatRelativeTime(comment.getAdd_time()));
        // A count of 0 shows blank text rather than a number; other counts go through
        // FormatUtil.formatCount.
        holder.praiseCount.setText(comment.getUp_count() == 0 ? "" : FormatUtil.formatCount(context, comment.getUp_count()));

        String url = comment.getHead_image_url();
        /**
         * 加载用户头像
         */
        ImageUtils.loadCircleImage(context, url, holder.headImg, R.drawable.default_user_header_icon);

        // Any positive praised value shows the filled icon.
        if (comment.getPraised() > 0) {
            holder.praiseImg.setImageResource(R.drawable.praiseed_icon);
        } else {
            holder.praiseImg.setImageResource(R.drawable.praise_icon);
        }

        // Listeners are created on each bind and capture this row's comment, so a recycled view
        // never opens the player page of the row it showed before.
        holder.headImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int anchor_id = comment.getAnchor_id();
                PlayerPageActivity.startForAnchor(context, anchor_id, comment.getUid());
            }
        });

        holder.nickName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int anchor_id = comment.getAnchor_id();
                PlayerPageActivity.startForAnchor(context, anchor_id, comment.getUid());
            }
        });

        holder.praiseImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getCurrentUser has already opened login and shown a toast when it returns null,
                // so the click just ends.
                User user = getCurrentUser();
                if (user == null) {
                    return;
                }
                // A comment that is already praised only gets a toast, and no request is sent.
                if (comment.getPraised() > 0) {
                    ToastUtil.showToastRes(context.getApplicationContext(), R.string.code_1062,
                            Toast.LENGTH_SHORT);
                } else {
                    Callback callback = new Callback() {

                        @Override
                        public void onCallback(Object o) {
                            handleResult((IntegralResult) o);
                        }

                        // On success, saves any returned integral data to the stored user and
                        // shows its reward and promotion messages, then marks the comment praised
                        // and redraws; on failure, shows the server's message.
                        public void handleResult(IntegralResult jrst) {
                            if (jrst.isSuccess()) {
                                IntegralNodeResult<Integral> onlineIncdata = (IntegralNodeResult) jrst
                                        .getResult_data();
                                if (onlineIncdata != null) {
                                    Integral integral = onlineIncdata.getIntegral();
                                    // The user is loaded again here instead of reusing the one
                                    // from the click, so the save starts from the user currently
                                    // stored.
                                    User user = UserController.getInstance(context).loadUser();
                                    user.setIntegral(integral);
                                    user.save();
                                    String promote_tip = integral.getReward_info();
                                    if (!TextUtils.isEmpty(promote_tip)) {
                                        ToastUtil.showToast(context.getApplicationContext(), promote_tip, Toast.LENGTH_LONG);
                                    }
                                    String next = integral.getPromote_tip();
                                    // The promotion tip shows only when is_promote is exactly 1
                                    // and the tip is not empty.
                                    if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(next)) {
                                        ToastUtil.showToast(context.getApplicationContext(), next, Toast.LENGTH_LONG);
                                    }
                                }
                                // The comment is changed in memory: praised becomes 1 and up_count
                                // rises by one, for example from 4 to 5, and notifyDataSetChanged
                                // redraws the icon and count without a reload.
                                comment.setPraised(1);
                                comment.setUp_count(comment.getUp_count() + 1);
                                notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(context.getApplicationContext(), jrst.getMsg(context),
                                        Toast.LENGTH_SHORT);
                            }

                        }
                    };
                    // Sends targetType, the user's uid and the comment id; the callback above runs
                    // with the result.
                    commentRequest.addUpRecord(targetType, user.getUid(), comment.getId(), callback);
                }
            }
        });

        return itemView;
    }

    /**
     * Only stored here; rows pick up the listener when they are next bound.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holds one row's child views plus the viewType it was built for, which getView compares
     * before reuse.
     */
    static class CommentListViewHolder {
        ImageView headImg;
        ImageView praiseImg;
        TextView nickName;
        CommentTextView2 content;
        TextView publishDate;
        TextView praiseCount;
        ImageView sexImg;
        int viewType;
    }


    /**
     * With no logged-in user, this opens login, shows a toast and returns null, as in
     * CommentRecyclerAdapter.
     */
    protected User getCurrentUser() {
        User user = UserController.getInstance(context.getApplicationContext()).loadUser();
        if (user == null) {
            LoginActivity.start(context);
            ToastUtil.showToast(context.getApplicationContext(), context.getText(R.string.user_no_login).toString(),
                    Toast.LENGTH_SHORT);
        }
        return user;
    }
}
