package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.CommentaryListResult;
import com.ixsatro.common.model.Commentray;

import java.util.List;

/**
 * The recommended commentaries: they replace the rows of their table in the server's order (as
 * GameShowService keeps them), then the feed shows them from there.
 */
class CommentrayListCallback implements Callback<CommentaryListResult> {
    private final HomeFragment fragment;

    CommentrayListCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallback(CommentaryListResult result) {
        fragment.stopRefresh();
        if (result.isSuccess()) {
            Commentray.deleteAll(Commentray.class);
            List<Commentray> commentrays = result.getResult_data();
            if (commentrays != null) {
                for (int i = 0; i < commentrays.size(); i++) {
                    commentrays.get(i).setOrder_index(i);
                }
                Commentray.saveInTx(commentrays);
            }
            fragment.loadCommentrays();
        } else if (result.isNetworkErr()) {
            fragment.handleLoadError();
        }
    }
}
