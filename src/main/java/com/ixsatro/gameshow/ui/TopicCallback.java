package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.rs.CommentaryListResult;
import com.ixsatro.common.model.Commentray;
import com.ixsatro.gameshow.http.ResultCallback;

import java.util.List;

/**
 * The recommended commentators of VideoFragment (split off from it): a successful answer replaces the stored
 * ones, in the answer's order, and the fragment shows them again from the store.
 */
class TopicCallback extends ResultCallback<CommentaryListResult> {

    private final VideoFragment fragment;

    TopicCallback(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(CommentaryListResult result) {
        List<Commentray> commentrays = result.getResult_data();
        if (!result.isSuccess() || commentrays == null || fragment.getHostActivity() == null) {
            return;
        }
        Commentray.deleteAll(Commentray.class);
        for (int i = 0; i < commentrays.size(); i++) {
            commentrays.get(i).setOrder_index(i);
            commentrays.get(i).save();
        }
        fragment.loadCommentrays();
    }
}
