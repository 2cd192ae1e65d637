/*
 * Shows the logged-in user's chat conversations as a pull-to-refresh list read from the local
 * chat-history database, above two entry rows with unread markers that open message screens. Every
 * refresh path (resume, becoming visible or shown, history-change callbacks from XmppHandler,
 * pull-down) ends in initData, which reloads up to limit rows into mChatHistory and either builds
 * the adapter or pushes the new list into it. The fragment registers itself as XmppHandler's
 * history listener when its view is built or shown, and clears that when hidden or when the view
 * is destroyed. Taps open a chat built from the row's fields; long presses ask before deleting the
 * row.
 */
package com.bramelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.activity.ChatActivity;
import com.bramelor.activity.FriendActivity;
import com.bramelor.activity.FriendAddActivity;
import com.bramelor.adapter.ChatHistoryAdapter;
import com.bramelor.common.Controller;
import com.bramelor.interfaces.MyOnItemClickListener;
import com.bramelor.interfaces.MyOnLongItemClickListener;
import com.bramelor.refresh.RefreshLayout;
import com.bramelor.view.Header;
import com.bramelor.xmpp.db.ChatHistoryDBManager;
import com.bramelor.xmpp.model.ChatHistory;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillVip;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageFragment extends BaseFragment implements XmppHandler.HistoryListeter, MyOnItemClickListener,MyOnLongItemClickListener, RefreshLayout.RefreshListener,Header.HeadClickLister{

    private RefreshLayout refreshLayout;
    private FrameLayout noDataFl;

    private ChatHistoryDBManager historyDBManager;
    private KillUser loginUser;
    private Header header;
    /**
     * Maximum number of conversation rows fetched from the database per refresh; getHisotry is
     * always called with this value.
     */
    private int limit=500;
    private ChatHistoryAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter: getHisotry clears and refills it in place, and the
     * click handlers index into it, so its order must match the rows on screen.
     */
    private List<ChatHistory> mChatHistory=new ArrayList<ChatHistory>();
    /**
     * Set once the view is inflated, so onVisible does not touch views that do not exist yet.
     */
    private boolean isCreateView;
    /**
     * Optional pinned entry; when non-null it is put at index 0 ahead of the database rows, and
     * the item-click handler shifts positions by one for it.
     */
    private ChatHistory systemHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_friend, container, false);
        isCreateView=true;
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Registers for history changes before the first load, so updates that arrive while the
        // view is up trigger onHistoryChange.
        XmppHandler.getInstance().setHistoryListener(this);
        header = (Header) view.findViewById(R.id.header);
        header.setClick(this);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshlayout);
        noDataFl = (FrameLayout) view.findViewById(R.id.fl_no_data);
        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is used; load-more is off, which is why onloading is empty.
        refreshLayout.setLoadingEnable(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // When the view is recreated, the old adapter (still holding mChatHistory) is reattached
        // at once instead of waiting for the next refresh to create one.
        if (adapter!=null){
            recyclerView.setAdapter(adapter);
        }
        historyDBManager= ChatHistoryDBManager.getInstance(mContext.getApplicationContext());
        initDashenView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so conversations changed while another screen was on top show
        // up.
        onRefresh();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // onVisible can fire before onCreateView; the flag keeps it away from null views, and it
        // re-registers the listener in case hiding cleared it.
        if (isCreateView){
            onRefresh();
            XmppHandler.getInstance().setHistoryListener(this);
        }
    }

    private void initData() {
        header.setDot();
        loginUser = Controller.getInstance().getUser();
        // With no logged-in user nothing is queried and only the spinner is stopped, leaving
        // whatever list was shown before.
        if (loginUser!=null){
            getHisotry(limit);
        }else {
            refreshLayout.endRefresh();
        }
    }

    private void getHisotry(int limit) {
        // Reads rows 0 to limit-1 for the current user, passing the uid as a string; a null result
        // is treated like an empty one below.
        List<ChatHistory> list = historyDBManager.queryUserList(0, limit, loginUser.getUid()+"");
        // Cleared in place rather than replaced, because the adapter was built with this same list
        // object.
        mChatHistory.clear();
        if (systemHistory!=null){
            mChatHistory.add(systemHistory);
        }
        if(list!=null){
            mChatHistory.addAll(list);
        }
        // For example, no pinned entry and zero rows gives size 0, so the empty-state frame shows
        // and the adapter is left untouched.
        if (mChatHistory.size()>0){
            noDataFl.setVisibility(View.INVISIBLE);
            // The adapter is created lazily on the first non-empty load, so before that the
            // recycler view has no adapter and no item clicks can arrive.
            if (adapter==null){
                adapter = new ChatHistoryAdapter(mChatHistory);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
                adapter.setOnItemLongClickListener(this);
            }else {
                adapter.refreshData(mChatHistory);
            }
        }else {
            noDataFl.setVisibility(View.VISIBLE);
        }
        // Runs on both branches so the pull-down spinner always stops.
        refreshLayout.endRefresh();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both entries launch screens by implicit action string, so a matching activity must
        // declare these actions or startActivity throws ActivityNotFoundException.
        if(v == mTvDSMyNews){//我的消息
            Intent intent=new Intent("com.ixsatro.dashen.activity.MyNewsV2Activity");
            mContext.startActivity(intent);
        }else if(v == mTvDSSystemNews){//系统消息
            Intent intent=new Intent("com.ixsatro.dashen.activity.MySystemNewsV2Activity");
            mContext.startActivity(intent);
        }
    }


    @Override
    public  void onRightClick(View view) {
        FriendActivity.actives(mContext);
    }

    @Override
    public  void onLeftClick(View view) {
        FriendAddActivity.actives(mContext);
    }

    @Override
    public void onRefresh() {
        initData();

    }

    @Override
    public void onloading() {

    }

    @Override
    public void OnItemClick(View v, int position) {
        // Position 0 is the pinned entry when one exists and opens nothing; otherwise the position
        // is shifted by one, e.g. position 3 reads index 2, while without a pinned entry it reads
        // index 3 directly.
        if (systemHistory==null||position!=0){
            ChatHistory chatHistory = mChatHistory.get(position - (systemHistory == null ? 0 : 1));
            KillUser user = new KillUser();
            user.setNick(chatHistory.toNick);
            user.setHead_image_url(chatHistory.headUrl);
            // toUid and sex are stored as strings; a non-numeric value makes parseInt throw
            // NumberFormatException and no chat opens.
            user.setUid(Integer.parseInt(chatHistory.toUid));
            user.setSex(Integer.parseInt(chatHistory.sex));
            // A VIP object is attached only for a non-null level other than "0", marked effective
            // and with an empty expiry.
            if (!(chatHistory.viplv == null||chatHistory.viplv.equals("0"))) {
                KillVip vip_info = new KillVip();
                vip_info.setVip_effective("1");
                vip_info.setVip_level(chatHistory.viplv);
                vip_info.setVip_expire_time("");
                user.setVip_info(vip_info);
            }
            ChatActivity.activities(mContext, user);
        }

    }

    @Override
    public boolean OnLongItemClick(View v, final int position) {
        // Deletion waits for confirmation; the cancel listener only redraws the list.
        showDialog("确认删除？",v,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position indexes mChatHistory directly; the row is deleted from the
                        // database first, then removed from the shared list before the adapter
                        // redraws.
                        if (position>=0){
                            ChatHistory history = mChatHistory.get(position);
                            historyDBManager.deleteHistory(history);
                            mChatHistory.remove(history);
                            adapter.notifyDataSetChanged();
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.notifyDataSetChanged();
                    }
                });
        // Returning false reports the long press as not consumed.
        return false;
    }
    @Override
    protected void lazyload() {

    }

    @Override
    public void onHistoryChange() {
        // Called by XmppHandler when stored history changes; reloads the whole list from the
        // database.
        onRefresh();
    }

    @Override
    public void onNewFriend() {
        header.setDot();
    }


    /**
     * A hidden fragment stops receiving history callbacks; showing it again re-registers and
     * reloads so changes missed meanwhile appear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            XmppHandler.getInstance().setHistoryListener(this);
            onRefresh();
        }else {
            XmppHandler.getInstance().setHistoryListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away so XmppHandler does not call back into a fragment
        // whose views are gone.
        XmppHandler.getInstance().setHistoryListener(null);

        super.onDestroyView();
    }

    private void initDashenView(View view) {
        mTvDSMyNews = view.findViewById(R.id.tv_my_news);
        mTvDSSystemNews = view.findViewById(R.id.tv_system_news);
        mTvDSMyNews.setOnClickListener(this);
        mTvDSSystemNews.setOnClickListener(this);
        mTipMyNews = view.findViewById(R.id.my_news_tip);
        mMyNewsArrow = view.findViewById(R.id.my_news_arrow);
        mTipSystemNews = view.findViewById(R.id.system_news_tip);
        mSystemNewsArrow = view.findViewById(R.id.system_news_arrow);
        // Must run after the lookups above, since it sets visibility on those views.
        newMessage();
    }


    /**
     * Sets each entry's unread dot and arrow as opposites: the dot shows and the arrow hides when
     * something is unread.
     */
    public void newMessage() {
        Controller dashenController =Controller.getInstance(mContext) ;
        // With no logged-in user the my-messages dot is hidden whatever the count; with a user, a
        // count of 2 shows the dot and a count of 0 shows the arrow.
        if (dashenController.getUser() == null) {
            mTipMyNews.setVisibility(View.INVISIBLE);
            mMyNewsArrow.setVisibility(View.VISIBLE);
        }else {
            mTipMyNews.setVisibility(dashenController.getUnReadMsgCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            mMyNewsArrow.setVisibility(dashenController.getUnReadMsgCount() > 0 ? View.INVISIBLE : View.VISIBLE);
        }
        if (dashenController.ismUnReadSystemMsg()) {
            mTipSystemNews.setVisibility(View.VISIBLE);
            mSystemNewsArrow.setVisibility(View.INVISIBLE);
        }else {
            mTipSystemNews.setVisibility(View.INVISIBLE);
            mSystemNewsArrow.setVisibility(View.VISIBLE);
        }
    }

    private View mTipMyNews;
    //让箭头消失
    private View mMyNewsArrow;
    private View mTipSystemNews;
    private View mSystemNewsArrow;
    //我的消息
    private View mTvDSMyNews;
    //系统消息
    private View mTvDSSystemNews;

}
