/*
 * Shows a paged list of one game's videos, with sort buttons, inside a pull-to-refresh recycler
 * view. The game id comes from the arguments bundle that newInstance fills, and initViews reads
 * it. A refresh sets the page to 0 and a load-more moves to the next page. Both then call
 * requestVideos, which sends the game id, page, sort type and signed-in user id. The shared
 * callback replaces the adapter's videos for page 0 and appends them for later pages. Picking
 * another sort button resets the page and starts a new delayed refresh.
 */
package com.ixsatro.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.adapter.VideoRecyclerAdapter;

import java.util.ArrayList;

public class GamesVideoFragment extends RecyclerViewFragment implements RadioGroup.OnCheckedChangeListener {
    private long gameId;
    private int uid;

    private VideoRecyclerAdapter adapter;
    private RadioGroup navigation;


    /**
     * 请求类型
     * 1. 点击最多
     * 2. 最新
     * 3. 最热
     */
    private int sortType = 2;
    /**
     * Zero-based page index. requestVideos sends it, and the callback reads it to decide between
     * replacing and appending.
     */
    private int page;
    private Callback<VideoResultList> callback;

    public static GamesVideoFragment newInstance(long id) {
        GamesVideoFragment fragment = new GamesVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("gameId", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int totalCount;

    @Override
    public void onRefresh() {
        super.onRefresh();
        resetPage();
        requestVideos();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        nextPage();
        requestVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_select_view, container, false);
        recyclerView = (YRecyclerView) view.findViewById(R.id.yv_list);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setOffsetListener(offsetListener);
        recyclerView.setOnRefreshListener(this);

        initViews(view, recyclerView);
        return view;
    }

    @Override
    protected void initViews(View view, YRecyclerView listView) {
        super.initViews(view, listView);
        Bundle args = getArguments();
        // Reads the id that newInstance stored. Every later request sends this value, so it must
        // be read before the first refresh below.
        gameId = args.getLong("gameId");

        navigation = (RadioGroup) view.findViewById(R.id.rg_navigation);
        navigation.setOnCheckedChangeListener(this);

        adapter = new VideoRecyclerAdapter(getActivity());

        listView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dipToPx(getActivity(), 10f)));
        listView.setAdapter(adapter);

        // The callback has to exist before refreshDelayed starts the first load, because
        // requestVideos passes this field to the client.
        createCallback();

        listView.refreshDelayed();
    }

    private void requestVideos() {

        UserController controller = UserController.getInstance(context);
        User user = controller.loadUser();
        // A signed-out user is sent as uid 0.
        uid = user == null ? 0 : user.getUid();

        httpClient.getGameList(1, gameId, uid, page, sortType, callback);
    }


    private void createCallback() {
        callback = new Callback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                onResult(result);
            }

            public void onResult(VideoResultList result) {
                finishLoading();
                // A failed load-more rolls the page back so the next attempt asks for the same
                // page again. For example, if page 2 fails, page returns to 1 and the next
                // load-more requests 2 again. A failed page 0 stays at 0.
                if (!result.isSuccess() && page > 0) {
                    page--;
                }
                if (result.isSuccess()) {
                    totalCount = result.getTotalCount();
                    showResult(result);
                } else if (result.isNetworkErr()) {
                    onNetworkError();
                } else {
                    ToastUtil.showToast(getActivity().getBaseContext(), result.getMsg(context), Toast.LENGTH_LONG);
                }
            }
        };


    }


    private void finishLoading() {
        recyclerView.stopLoading();
    }



    public void showResult(VideoResultList result) {
        ArrayList<Video> list = result.getList();
        // An empty first page clears the list's message. An empty later page only turns load-more
        // off.
        if (result.isEmpty()) {
            if (page == 0) {
                clearMessage();
            } else {
                recyclerView.setLoadingMoreEnabled(false);
            }
        } else {
            if (page == 0) {
                adapter.resetVideos(list);
            } else {
                adapter.addVideos(list);
            }
            // Only a full page of 10 keeps load-more on. For example, 7 items means the last page
            // was reached, so load-more is turned off.
            recyclerView.setLoadingMoreEnabled(list.size() == 10);
        }
    }

    private void resetPage() {
        page = 0;
    }

    private void nextPage() {
        page++;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the button to sortType using the values in the field's comment (3 hottest, 2
        // newest, 1 most clicked). Any other id keeps the previous sortType but still reloads.
        if (checkedId == R.id.rb_hot) {
            sortType = 3;
        } else if (checkedId == R.id.rb_newest) {
            sortType = 2;
        } else if (checkedId == R.id.rb_clickest) {
            sortType = 1;
        }

        // The page is reset before the refresh so the new sort starts from page 0 and the callback
        // replaces the list instead of appending to it.
        resetPage();
        recyclerView.finishLoadMore();

        recyclerView.refreshDelayed();
    }
}
