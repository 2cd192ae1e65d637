/*
 * Turns hot and regular comments into one RecyclerView sequence and binds each row. setComments
 * rebuilds the items and addComments extends them, and both are followed by notifyDataSetChanged.
 * onCreateViewHolder builds a holder by view type, and onBindViewHolder fills it from the item at
 * its position. setComments and addComments add comment rows only, and hot comments are marked by
 * a visible hot_pinlun image instead of a title row; title rows are still created and bound
 * whenever an item carries a header type. A tap on the praise icon checks login and sends an
 * ApiClient praise request whose callback updates the stored user and the comment, then redraws.
 */
package com.ixsatro.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

public class CommentRecyclerAdapter extends RecyclerView.Adapter<CommentRecyclerAdapter.CommentRecyclerViewHolder> {

    /**
     * One row: viewType picks the holder and says what data holds, a String title for the header
     * types and a Comment for the comment types; the bind step casts data on that basis.
     */
    public static class CommentRecyclerItem<T> {

        /**
         * The values 0 to 3 go straight to RecyclerView as view types, and RecyclerView keeps
         * recycled holders apart by type.
         */
        public final static int TYPE_HOT_HEADER = 0;

        public final static int TYPE_ALL_HEADER = 1;

        public final static int TYPE_HOT_COMMENT = 2;

        public final static int TYPE_ALL_COMMENT = 3;

        public int viewType;
        public T data;

        public CommentRecyclerItem(int viewType, T data) {
            this.viewType = viewType;
            this.data = data;
        }

        public boolean isComment() {
            return viewType == TYPE_HOT_COMMENT || viewType == TYPE_ALL_COMMENT;
        }
    }

    /**
     * Rows in display order, the only state the positional methods read.
     */
    private ArrayList<CommentRecyclerItem> items = new ArrayList<CommentRecyclerItem>();

    /**
     * Set on each comment row's content view at bind time.
     */
    private View.OnClickListener clickListener;
    private Context context;
    /**
     * Given to each comment holder's CommentTextView2 and used to send praise requests.
     */
    protected ApiClient commentRequest;
    /**
     * Sent with each praise request; stays 0 unless setTargetType is called.
     */
    protected int targetType;

    public CommentRecyclerAdapter(Context context, ApiClient request) {
        this.commentRequest = request;
        this.context = context;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Positions outside the list throw from ArrayList.get.
     */
    public CommentRecyclerItem getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Builds a centered horizontal title row of line, text, line; the text carries the id
     * comment_content_index, which the title holder's constructor looks up.
     */
    private View createHeaderView() {
        LinearLayout headerView = new LinearLayout(this.context);
        // title row with a short line on each side
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);

        ImageView line1 = new ImageView(this.context);
        line1.setImageResource(R.drawable.comment_short_line);
        ImageView line2 = new ImageView(this.context);
        line2.setImageResource(R.drawable.comment_short_line);
        TextView titleView = new TextView(this.context);
        LinearLayout.LayoutParams titleP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10 dp of margin on each side of the title.
        titleP.leftMargin = DensityUtils.dp2px(this.context, 10);
        titleP.rightMargin = DensityUtils.dp2px(this.context, 10);
        titleP.topMargin = DensityUtils.dp2px(this.context, 10);
        titleP.bottomMargin = DensityUtils.dp2px(this.context, 10);
        titleView.setLayoutParams(titleP);
        titleView.setId(R.id.comment_content_index);
        titleView.setTextColor(this.context.getResources().getColor(R.color.color_969696));
        titleView.setTextSize(12);

        headerView.addView(line1);
        headerView.addView(titleView);
        headerView.addView(line2);

        return headerView;
    }

    /**
     * Empties the rows without notifying; setComments and addComments both notify, so calling
     * either after clear brings the RecyclerView back in line.
     */
    public void clear() {
        items.clear();
    }

    // 只管添加进来,其他交给UI
    public void setComments(ArrayList<Comment> hotComments, ArrayList<Comment> comments) {
        // Rebuilds from scratch: hot comments first, then regular ones, with no title rows.
        // Example: 2 hot and 3 regular give 5 rows of types 2, 2, 3, 3, 3.
        items.clear();
        if (hotComments != null && hotComments.size() != 0) {
            int size = hotComments.size();
            for (int i = 0; i < size; i++) {
                items.add(new CommentRecyclerItem(CommentRecyclerItem.TYPE_HOT_COMMENT, hotComments.get(i)));
            }
            if (comments != null) {
                int newCommentSize = comments.size();
                if (newCommentSize > 0) {
                    for (int i = 0; i < newCommentSize; i++) {
                        items.add(new CommentRecyclerItem(CommentRecyclerItem.TYPE_ALL_COMMENT, comments.get(i)));
                    }
                }
            }
        } else if (comments != null) {// 没有热门评论
            int commentSize = comments.size();
            if (commentSize > 0) {
                for (int i = 0; i < commentSize; i++) {
                    items.add(new CommentRecyclerItem(CommentRecyclerItem.TYPE_ALL_COMMENT, comments.get(i)));
                }
            }
        }
        notifyDataSetChanged();
    }

    // items: 热门评论+全部评论; 新增: 热门评论, 全部评论, 只添加其一,或者一起添加
    // 最后加上新增项
    public void addComments(ArrayList<Comment> hotComments, ArrayList<Comment> comments) {
        // With hot comments and no current rows, the call returns without changes or notification.
        if (hotComments != null && hotComments.size() != 0) {
            if (items.size() == 0) {
                return;
            }
            // No method in this class adds a TYPE_HOT_HEADER item, so flag is true whenever the
            // list has rows, and the passed hot comments are put in front.
            boolean flag = getItemAt(0).viewType != CommentRecyclerItem.TYPE_HOT_HEADER;

            if (flag && hotComments != null && hotComments.size() > 0) {
                int newHotCommentSize = hotComments.size() - 1;
                // Inserting at index 0 from the last one backwards keeps their order: for [a, b],
                // b goes in first and a then lands before it.
                for (int i = newHotCommentSize; i >= 0; i--) {
                    items.add(0, new CommentRecyclerItem(CommentRecyclerItem.TYPE_HOT_COMMENT, hotComments.get(i)));
                }
            }
            if (comments != null) {
                if (getItemAt(items.size() - 1).viewType == CommentRecyclerItem.TYPE_HOT_COMMENT) {//最后一项是热门评论评论
                }
                // New regular comments go at the end, after any existing rows.
                int newCommentSize = comments.size();
                for (int i = 0; i < newCommentSize; i++) {
                    items.add(new CommentRecyclerItem(CommentRecyclerItem.TYPE_ALL_COMMENT, comments.get(i)));
                }
            }
        } else if (comments != null) {
            int newCommentSize = comments.size();
            for (int i = 0; i < newCommentSize; i++) {
                items.add(new CommentRecyclerItem(CommentRecyclerItem.TYPE_ALL_COMMENT, comments.get(i)));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The stored viewType doubles as the RecyclerView view type that is handed to
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).viewType;
    }

    @Override
    public CommentRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * RecyclerView passes a holder built for this position's view type, so the holder's fields
     * match what bindCommentViewHolder reads.
     */
    @Override
    public void onBindViewHolder(CommentRecyclerViewHolder holder, int position) {
        bindCommentViewHolder(holder, position);
    }

    public CommentRecyclerViewHolder inflateViewHolder(ViewGroup parent, final int viewType) {
        CommentRecyclerViewHolder holder;
        // Every type except the two title types uses the comment layout. It is inflated against
        // the parent without attaching, so the layout root's own layout_ attributes are kept.
        if (viewType != CommentRecyclerItem.TYPE_ALL_HEADER && viewType != CommentRecyclerItem.TYPE_HOT_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
            holder = new CommentRecyclerViewHolder(itemView, commentRequest);
        } else {
            View itemView = createHeaderView();
            holder = new CommentRecyclerViewHolder(itemView);
        }
        return holder;
    }

    public void bindCommentViewHolder(CommentRecyclerViewHolder holder, int position) {
        // Title rows get their String and stop; comment rows get their data and three click
        // handlers rebuilt on every bind, since holders are reused across positions.
        final int viewType = getItemViewType(position);
        final CommentRecyclerItem commentItem = getItemAt(position);
        if (viewType == CommentRecyclerItem.TYPE_ALL_HEADER || viewType == CommentRecyclerItem.TYPE_HOT_HEADER) {//title
            // indexText is set only by the title-row constructor, which is why this branch must
            // run before any comment field is touched.
            holder.indexText.setText((String) commentItem.data);
            return;
        }
        final Comment comment = (Comment) commentItem.data;
        //set info
        holder.nickName.setText(comment.getNick());
        // The sex value is used as the image level of sex_img.
        holder.sexImg.setImageLevel(comment.getSex());

        // Hot rows show the hot_pinlun image; other rows hide it with GONE, so it takes no space.
        if (viewType == CommentRecyclerItem.TYPE_HOT_COMMENT) {
            holder.hotFlag.setVisibility(View.VISIBLE);
        } else {
            holder.hotFlag.setVisibility(View.GONE);
        }

        String replyTag = "";
        // With a pid above 0 and a to_nick of X, the content hi is shown as 回复@X:hi; otherwise the
        // content is shown alone.
        if (comment.getPid() > 0 && !TextUtils.isEmpty(comment.getTo_nick())) {
            replyTag = "回复@" + comment.getTo_nick() + ":";
        }
        // The comment is attached to the content view on every bind, before the shared
        // clickListener is set, so a reused holder carries the comment of the row it now shows.
        UiUtil.setTag(holder.content, R.id.content, comment);
        holder.content.setCommentText(replyTag + comment.getContent());
        holder.content.setOnClickListener(clickListener);

        holder.publishDate.setText(FormatUtil.formatRelativeTime(comment.getAdd_time()));
        // A count of 0 shows blank text; other counts go through FormatUtil.formatCount.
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

        // Listeners are rebuilt on each bind and capture this row's comment, so a reused holder
        // never acts on the row it showed before.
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
                // getCurrentUser has already opened login and shown a toast when it returns null.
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
                        // shows its messages, then marks the comment praised and redraws; on
                        // failure, shows the server's message.
                        public void handleResult(IntegralResult jrst) {
                            if (jrst.isSuccess()) {
                                IntegralNodeResult<Integral> onlineIncdata = (IntegralNodeResult) jrst
                                        .getResult_data();
                                if (onlineIncdata != null) {
                                    Integral integral = onlineIncdata.getIntegral();
                                    // The user is loaded again so the save starts from the user
                                    // currently stored.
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
                                // praised becomes 1 and up_count rises by one, for example from 4
                                // to 5, and the redraw shows both without a reload.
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
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The two-argument constructor serves comment rows and the one-argument constructor serves
     * title rows, so each kind leaves the other kind's fields null.
     */
    static class CommentRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView indexText;
        ImageView headImg;
        ImageView praiseImg;
        TextView nickName;
        ImageView hotFlag;
        CommentTextView2 content;
        TextView publishDate;
        TextView praiseCount;
        ImageView sexImg;

        public CommentRecyclerViewHolder(View itemView, ApiClient commentRequest) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.headImg);
            praiseImg = (ImageView) itemView.findViewById(R.id.praise_img);
            nickName = (TextView) itemView.findViewById(R.id.nickNameTv);
            content = (CommentTextView2) itemView.findViewById(R.id.contentTv);
            publishDate = (TextView) itemView.findViewById(R.id.publish_data_tv);
            praiseCount = (TextView) itemView.findViewById(R.id.praise_count_tv);
            sexImg = (ImageView) itemView.findViewById(R.id.sex_img);
            // hot_pinlun is the marker that is toggled on each bind for hot rows.
            hotFlag = (ImageView) itemView.findViewById(R.id.hot_pinlun);
            // The content view gets the ApiClient once, when the holder is built.
            content.setRequest(commentRequest);
        }

        public CommentRecyclerViewHolder(View itemView) {
            super(itemView);
            indexText = (TextView) itemView.findViewById(R.id.comment_content_index);
        }
    }

    /**
     * Returns the stored user; with none, it opens login, shows a not-logged-in toast and returns
     * null, which the praise click treats as a reason to stop.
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
