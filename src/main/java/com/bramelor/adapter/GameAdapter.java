/*
 * Feeds the in-game chat list of a RecyclerView. It turns judge announcements, player messages,
 * room-entry notices and vote tallies into GameChat items and appends them to the mDatas list from
 * the base class. Each add method builds one GameChat, appends it, calls notifyDataSetChanged and
 * then scroll so the newest item comes into view. getItemViewType returns the item's style;
 * onCreateViewHolder maps style 1 to a vote-result holder and any other style to a chat holder,
 * and onBindViewHolder picks its work by style and, for chat holders, by type. Views are inflated
 * and images loaded through the context of the stored recyclerView, so that field must be set by
 * the constructor or on attach before binding.
 */
package com.bramelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.holder.GameVoteResultHolder;
import com.bramelor.holder.Gameholder;
import com.bramelor.model.GameChat;
import com.bramelor.model.VoteResultBean;
import com.bramelor.utils.ImageLoader;
import com.bramelor.utils.StringUtils;
import com.bramelor.view.RatioImageView;
import com.bramelor.view.RatioRoundImage;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.game.model.ActorE;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import telnolor.jaxmpp.core.client.xmpp.modules.game.Actor;

public class GameAdapter extends GameRecyclerAdapter<GameChat>
{
    /**
     * Text color for player chat bubbles (type 2), read from resources once the RecyclerView is
     * known.
     */
    private int chatColor;
    /**
     * Text color for judge bubbles (type 1).
     */
    private int sysColor;
    /**
     * Content of the last enter notice accepted by addEnterChat, kept so that a repeat of the same
     * notice can be dropped.
     */
    private String lastEnterMsg = "";
    /**
     * Supplies the Context for inflation and image loading and is the target of scroll; it is set
     * by the RecyclerView constructor or by onAttachedToRecyclerView.
     */
    RecyclerView recyclerView;

    /**
     * Takes an existing list; recyclerView and both colors stay unset until the adapter is
     * attached.
     */
    public GameAdapter(List<GameChat> datas)
    {
        super(datas);
    }

    /**
     * Calls the no-arg base constructor, so the list starts empty, and reads both text colors at
     * once from the view's resources.
     */
    public GameAdapter(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;

        chatColor = this.recyclerView.getContext().getResources().getColor(R.color.color_6e27c1);
        sysColor = this.recyclerView.getContext().getResources().getColor(R.color.white_text_color);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        // Adopts the attached view only when none was given to the constructor, so an adapter
        // built with a RecyclerView keeps that one.
        if (this.recyclerView == null)
        {
            this.recyclerView = recyclerView;
            chatColor = recyclerView.getContext().getResources().getColor(R.color.color_6e27c1);
            sysColor = recyclerView.getContext().getResources().getColor(R.color.white_text_color);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        GameChat gameChat=   mDatas.get(position);
        // Style 1 items hold a vote tally and were given a GameVoteResultHolder by
        // onCreateViewHolder; the cast relies on getItemViewType and this check reading the same
        // style field.
        if(gameChat.style==1)
        {
            GameVoteResultHolder GameVoteResultHolder = (GameVoteResultHolder)holder;
            // Holders are recycled, so rows left from a previous tally are removed before this one
            // is rebuilt.
            GameVoteResultHolder.llVoteResult.removeAllViews();
            for (int j = 0; j < gameChat.voteResultList.size();j++)
            {
                //每个人的VoteResult
                View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_game_voteresult_item, null);
                RatioRoundImage ivHeader = (RatioRoundImage)view.findViewById(R.id.ivHeader);
                TextView tvSeat = (TextView)view.findViewById(R.id.tvSeat);
                ImageView ivVoteOrGiveUp = (ImageView)view.findViewById(R.id.ivVoteOrGiveUp);
                LinearLayout llGv = (LinearLayout)view.findViewById(R.id.llGv);
                VoteResultBean voteResultBean = gameChat.voteResultList.get(j);
                // Type 1 is the give-up group: it has no voted user, so a give-up icon replaces
                // the avatar and the seat label is hidden.
                if(voteResultBean.getType() == 1)
                {
                    ivHeader.setImageResource(R.drawable.game_infopanel_giveup);
                    ivVoteOrGiveUp.setImageResource(R.drawable.game_infopanel_arrow_giveup);
                    tvSeat.setVisibility(View.GONE);
                }
                else
                {
                    XmppUser user = voteResultBean.getVoted();
                    // The vote target comes from a protocolUsers lookup that can yield null; a
                    // null target leaves the freshly inflated row unchanged.
                    if(user != null)
                    {
                        ImageLoader.displayImage(recyclerView.getContext(), user.getHeadimg(),ivHeader, R.drawable.kill_default_icon);
                        ivVoteOrGiveUp.setImageResource(R.drawable.game_infopanel_arrow_vote);
                        tvSeat.setVisibility(View.VISIBLE);
                        tvSeat.setText(""+user.seat);
                    }
                }
                //给当前的item 循环添加投他的人的voter
                for (int i = 0; i <voteResultBean.getVoterList().size(); i+=4) {
                    // Voters are laid out four per horizontal row: the outer loop steps i by 4 and
                    // the inner loop covers i to i+3 but stops at the list end. With 6 voters this
                    // builds one row for indexes 0-3 and one for 4-5.
                    LinearLayout itemLl = new LinearLayout(recyclerView.getContext());
                    itemLl.setOrientation(LinearLayout.HORIZONTAL);
                    itemLl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    for (int end = i+4,n=i; n<end; n++) {
                        if (n < voteResultBean.getVoterList().size())
                        {
                            XmppUser roomUser = voteResultBean.getVoterList().get(n);
                            // Null voters, from seats missing in protocolUsers, are skipped, so a
                            // row can hold fewer than four avatars.
                            if(roomUser != null)
                            {
                                View gridItemView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_game_voteresult_item_gridview, null);
                                TextView tvGvSeat = (TextView)gridItemView.findViewById(R.id.tvSeat);
                                RatioRoundImage ivGvHeader = (RatioRoundImage)gridItemView.findViewById(R.id.ivHeader);
                                ImageLoader.displayImage(recyclerView.getContext(), roomUser.getHeadimg(),ivGvHeader, R.drawable.kill_default_icon);
                                tvGvSeat.setText("" + roomUser.seat);
                                itemLl.addView(gridItemView);
                            }
                        }
                    }
                    llGv.addView(itemLl);
                }
                GameVoteResultHolder.llVoteResult.addView(view);
            }
        }
        else
        {
            // Every style other than 1 is bound as a chat line, and the type set by the add
            // methods chooses its look.
            Gameholder gameholder = (Gameholder) holder;

            switch (gameChat.type)
            {
                // Judge message: the seat and enter views are hidden, with a blue bubble, sysColor
                // text and a fixed judge avatar.
                case 1:

                    gameholder.systemChat.setVisibility(View.VISIBLE);
                    gameholder.enterTv.setVisibility(View.GONE);
                    gameholder.seatTv.setVisibility(View.GONE);
                    gameholder.contentTv.setBackgroundResource(R.drawable.shape_2_blue);
                    gameholder.contentTv.setTextColor(sysColor);
                    gameholder.nickTv.setText(gameChat.nick);
                    gameholder.contentTv.setText(gameChat.content);
                    gameholder.userHead.setImageResource(R.drawable.icon_header_judge);
                    // Clears any VIP badge and highlighted nick that a VIP player line left on
                    // this recycled holder.
                    gameholder.iv_vipFlag.setImageResource(0);
                    gameholder.nickTv.setTextColor(gameholder.seatTv.getResources().getColor(R.color.white));


                    break;
                // Player message: shows the seat label and a white bubble with chatColor text.
                case 2:

                    gameholder.systemChat.setVisibility(View.VISIBLE);
                    gameholder.enterTv.setVisibility(View.GONE);
                    gameholder.seatTv.setVisibility(View.VISIBLE);
                    gameholder.contentTv.setBackgroundResource(R.drawable.shape_2_white);
                    gameholder.contentTv.setTextColor(chatColor);
                    gameholder.nickTv.setText(gameChat.nick);
                    gameholder.contentTv.setText(gameChat.content);
                    //姓名前面的座位号
                    gameholder.seatTv.setText(gameChat.seat);
                    //文字左侧的头像
                    if (!TextUtils.isEmpty(gameChat.headimg))
                    {
                        ImageLoader.displayImageCircle(recyclerView.getContext(), gameChat.headimg, gameholder.userHead, R.drawable.kill_default_icon);
                    }
                    else
                    {
                        gameholder.userHead.setImageResource(R.drawable.kill_default_icon);
                    }

                    // A VIP level that is neither null nor "0" marks a VIP. Both branches set the
                    // badge, the selected state and the colors, so a recycled holder never keeps
                    // the look of the other case.
                    if (gameChat.viplv != null && !gameChat.viplv.equals("0"))
                    {
                        //显示vip、座位号、用户名字为高亮色
                        gameholder.iv_vipFlag.setImageResource(R.drawable.icon_vip_true);
                        gameholder.seatTv.setSelected(true);
                        gameholder.seatTv.setTextColor(gameholder.seatTv.getResources().getColor(R.color.color_613b9c));
                        gameholder.nickTv.setTextColor(gameholder.seatTv.getResources().getColor(R.color.color_f0ff00));
                    }
                    else
                    {
                        //清除vip信息、座位号和名字显示为普通颜色的白色
                        gameholder.iv_vipFlag.setImageResource(0);
                        gameholder.seatTv.setSelected(false);
                        gameholder.seatTv.setTextColor(gameholder.seatTv.getResources().getColor(R.color.white));
                        gameholder.nickTv.setTextColor(gameholder.seatTv.getResources().getColor(R.color.white));
                    }
                    break;
                // Enter notice: the whole chat block is hidden and only the plain enterTv line
                // shows the text.
                case 3:

                    gameholder.systemChat.setVisibility(View.GONE);
                    gameholder.enterTv.setVisibility(View.VISIBLE);
                    gameholder.enterTv.setText(gameChat.content);
                    break;
            }


        }

        }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_voteresult, parent, false);
            holder = new GameVoteResultHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_chat, parent, false);
            holder = new Gameholder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        GameChat friend = mDatas.get(position);
        return friend.style;
    }

    /**
     * Appends a judge line (type 1) with a fixed judge nick; the text-building add methods below
     * all post through here.
     */
    public void addSystemChat(String msg)
    {
        GameChat gameChat = new GameChat();
        gameChat.type = 1;
        gameChat.content = msg;
        gameChat.nick = "法官";
        mDatas.add(gameChat);
        notifyDataSetChanged();
        scroll();
    }

    public void addEnterChat(String msg)
    {

        // A notice is added only if it differs from the last accepted one, so the same notice sent
        // twice in a row shows once; an earlier notice can still reappear after a different one.
        if (!lastEnterMsg.equals(msg))
        {
            lastEnterMsg = msg;
            GameChat gameChat = new GameChat();
            gameChat.type = 3;
            gameChat.content = msg;
            mDatas.add(gameChat);
            notifyDataSetChanged();
            scroll();
        }
    }

    public void addChat(String message,XmppUser roomUser)
    {
        // A null user adds nothing.
        if (roomUser != null) {
            GameChat gameChat = new GameChat();
            gameChat.type = 2;
            gameChat.content = message;
            gameChat.nick = roomUser.getNick();
            // The seat is stored as text because the bind step passes it straight to setText,
            // which would treat an int as a resource id.
            gameChat.seat = "" + roomUser.seat;
            gameChat.headimg = roomUser.getHeadimg();
            gameChat.viplv = roomUser.getViplv();
            mDatas.add(gameChat);
            notifyDataSetChanged();
            scroll();
        }
    }

    /**
     * Same scroll as scroll(), but it assumes recyclerView is already set.
     */
    public void scrollView()
    {
        recyclerView.smoothScrollToPosition(getItemCount()-1);
    }

    /**
     * Each entry becomes one line of the value, the voted-for phrase, then the key, so {"[3]":
     * "[5]"} gives "[5]投票给了[3]". Lines follow the map's key iteration order, and the trailing
     * newline is removed before the text is posted as a judge line. An empty map adds nothing.
     */
    public void addVoteResult(Map<String, String> result)
    {
        if (result.size() > 0)
        {
            StringBuilder sb = new StringBuilder();
            Iterator<String> it = result.keySet().iterator();
            while (it.hasNext())
            {
                String owner = it.next();
                sb.append(result.get(owner)).append("投票给了").append(owner);
                sb.append("\n");
            }

            if(sb.length()>0)
            {
                sb.deleteCharAt(sb.lastIndexOf("\n"));
            }

            addSystemChat(sb.toString());
        }
    }

    /**
     * Builds a structured tally instead of text. realResult maps each voted seat to the seats that
     * voted for it, and protocolUsers resolves seats to users. Each key yields one type 0
     * VoteResultBean, and all give-up seats, if there are any, share a single type 1 bean appended
     * last. The beans go into one style 1 GameChat that the vote-result branch of onBindViewHolder
     * renders.
     */
    public void addVoteResult( SparseArray<XmppUser> protocolUsers, SparseArray<List<Integer>> realResult,List<Integer> giveUpList)
    {
        List<VoteResultBean> infoVoteResultParams = new ArrayList<>();
        for (int i = 0; i < realResult.size(); i++) {
            int votedSeat = realResult.keyAt(i);
            List<Integer> voterSeats = realResult.valueAt(i);
            XmppUser owner = protocolUsers.get(votedSeat);
            List<XmppUser> voterList = new ArrayList<>();
            for (int j = 0; j < voterSeats.size(); j++) {
                // A seat missing from protocolUsers adds a null entry here; the bind step skips
                // null voters.
                voterList.add(protocolUsers.get(voterSeats.get(j)));
            }
            VoteResultBean infoVoteResultParam = new VoteResultBean();
            infoVoteResultParam.setType(0);
            infoVoteResultParam.setVoted(owner);
            infoVoteResultParam.setVoterList(voterList);
            infoVoteResultParams.add(infoVoteResultParam);
        }
        if (giveUpList.size() > 0) {
            List<XmppUser> voterList = new ArrayList<>();
            for (int i = 0; i < giveUpList.size(); i++) {
                voterList.add(protocolUsers.get(giveUpList.get(i)));
            }
            VoteResultBean infoVoteResultParam = new VoteResultBean();
            infoVoteResultParam.setType(1);
            infoVoteResultParam.setVoterList(voterList);
            infoVoteResultParams.add(infoVoteResultParam);
        }
        GameChat gameChat = new GameChat();
        gameChat.style = 1;
        gameChat.voteResultList = infoVoteResultParams;
        mDatas.add(gameChat);
        notifyDataSetChanged();
        scroll();
    }

    /**
     * Writes each choice as the value, the chose-to-kill phrase, then the key, one per line.
     * Unlike addVoteResult, the last newline is kept, so the tie marker and the death note for
     * seat poisonIndex start a new line. For {"[2]": "[7]"}, pingpiao true and poisonIndex 4, the
     * text is "[7]选择杀[2]\n平票，[4]死亡". A poisonIndex of 0 or less adds no death note, and an empty
     * map ignores both other arguments and posts a fixed no-kill message.
     */
    public void addKilledResult(Map<String, String> result, int poisonIndex, boolean pingpiao)
    {
        if (result.size() > 0)
        {
            StringBuilder sb = new StringBuilder();
            Iterator<String> it = result.keySet().iterator();
            while (it.hasNext())
            {
                String owner = it.next();
                sb.append(result.get(owner)).append("选择杀").append(owner);
                sb.append("\n");
            }

            if(pingpiao)
                sb.append("平票，");
            if (poisonIndex > 0)
            {
                sb.append("["+poisonIndex+"]死亡");
            }

            addSystemChat(sb.toString());
        }
        else
        {
            addSystemChat("狼人放弃使用技能\n无人死亡");
        }
    }


    /**
     * Parses a seat number; if plain parsing throws, the square brackets are stripped and
     * StringUtils.toInt parses the rest, so "[3]" becomes 3.
     */
    private int removeNumberStr(String str)
    {
        int index = 0;
        try
        {
            index = Integer.valueOf(str);
        }
        catch (Exception ex)
        {
            str = str.replace("[","");
            str = str.replace("]","");
            index = StringUtils.toInt(str);
        }

        return index;
    }

    /**
     * Posts the end-of-game roster as one judge line with one row per actor: the bracketed seat,
     * the role name from the Actor enum, padding, then a status label.
     */
    public void addGameResult(List<ActorE> actorES)
    {
        StringBuilder result = new StringBuilder();
        for (ActorE actor : actorES)
        {

            // Actor.valueOf throws IllegalArgumentException when actor.actor matches no enum
            // constant name, which aborts the whole roster.
            Actor actorType = Actor.valueOf(actor.actor);

            int index = StringUtils.toInt(actor.seat);

            result.append(getSeatStr(index)).append(actorType.getName());

            // Padding adds three spaces after every role except seer, plus one more for seats
            // below 10, before the two spaces that open each status label.
            if(actorType != Actor.seer)
                result.append("   ");

            if(index < 10)
                result.append(" ");

            String skill = actor.status;

            // actor.status must be non-null, because a switch on a null string throws
            // NullPointerException; any unlisted status is shown as alive.
            switch (skill)    {
                case "shooted":
                    result.append("  枪杀");
                    break;
                case "poisoned":
                    result.append("  毒死");
                    break;
                case "killed":
                    result.append("  狼杀");
                    break;
                case "voted":
                    result.append("  处决");
                    break;
                case "boom":
                    result.append("  自爆");
                    break;
                default:
                    result.append("  存活");
            }

            result.append("\n");
        }

        // Drops the final newline; with an empty actor list nothing is removed and an empty judge
        // line is still added.
        if(result.length()>0)
        {
            result.deleteCharAt(result.lastIndexOf("\n"));
        }

        addSystemChat(result.toString());
    }

    /**
     * Wraps a seat in brackets, so 7 gives "[7]".
     */
    private String getSeatStr(int seat)
    {
        return "[" + seat + "]";
    }


    /**
     * Binds one VoteResultBean row through CommonAdapter, with the same give-up and voted-user
     * cases as the style 1 branch of onBindViewHolder; for type 0 it expects a voted user to be
     * present.
     */
    private class VoteListAdapter extends CommonAdapter<VoteResultBean>
    {

        public VoteListAdapter(Context context, List<VoteResultBean> mDatas, int itemLayoutResId)
        {
            super(context, mDatas, itemLayoutResId);
        }

        @Override
        public void convert(ViewHolder holder, VoteResultBean item)
        {
            RatioImageView ivHeader = ((RatioImageView)holder.getView(R.id.ivHeader));

            TextView ivSeat = (TextView)holder.getView(R.id.tvSeat);

            ImageView ivVoteOrGiveUp = (ImageView)holder.getView(R.id.ivVoteOrGiveUp);

            if(item.getType() == 1)
            {
                ivHeader.setImageResource(R.drawable.game_infopanel_giveup);
                ivVoteOrGiveUp.setImageResource(R.drawable.game_infopanel_arrow_giveup);
                ivSeat.setVisibility(View.GONE);
            }
            else
            {
                XmppUser roomUser = item.getVoted();
                ImageLoader.displayImage(recyclerView.getContext(), roomUser.getHeadimg(),ivHeader, R.drawable.kill_default_icon);
                ivVoteOrGiveUp.setImageResource(R.drawable.game_infopanel_arrow_vote);
                ivSeat.setVisibility(View.VISIBLE);
                ivSeat.setText(""+roomUser.seat);
            }
        }
    }

    /**
     * Binds one voter cell: a circle-cropped avatar when the user has a head image, the default
     * icon otherwise, plus the seat number.
     */
    private class VoteGridAdapter extends CommonAdapter<XmppUser>
    {

        public VoteGridAdapter(Context context, List<XmppUser> mDatas, int itemLayoutResId)
        {
            super(context, mDatas, itemLayoutResId);
        }

        @Override
        public void convert(ViewHolder holder, XmppUser roomUser)
        {
            TextView tvSeat = (TextView)holder.getView(R.id.tvSeat);
            RatioImageView ivHeader = (RatioImageView)holder.getView(R.id.ivHeader);

            //voter头像
            if (!TextUtils.isEmpty(roomUser.getHeadimg()))
            {
                ImageLoader.displayImageCircle(recyclerView.getContext(), roomUser.getHeadimg(), ivHeader, R.drawable.kill_default_icon);
            }
            else
            {
                ivHeader.setImageResource(R.drawable.kill_default_icon);
            }

            tvSeat.setText(""+roomUser.seat);
        }
    }

    /**
     * Smooth-scrolls to the newest item after each add, and does nothing until a RecyclerView is
     * known.
     */
    public void scroll()
    {
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(getItemCount() - 1);
    }
}
