package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.rs.OriginalCommentListResult;
import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.gameshow.http.ResultCallback;

import java.util.List;

/**
 * The original comments section of VideoFragment (split off from it): a successful answer replaces the stored
 * ones and the fragment shows them again from the store.
 */
class CategoryCallback extends ResultCallback<OriginalCommentListResult> {

    private final VideoFragment fragment;

    CategoryCallback(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(OriginalCommentListResult result) {
        List<OriginalComment> comments = result.getResult_data();
        if (!result.isSuccess() || comments == null || fragment.getHostActivity() == null) {
            return;
        }
        OriginalComment.deleteAll(OriginalComment.class);
        OriginalComment.saveInTx(comments);
        fragment.loadOriginalComments();
    }
}
