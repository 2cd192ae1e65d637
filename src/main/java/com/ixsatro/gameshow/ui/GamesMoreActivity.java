/*
 * Shows one game's details as a pull-to-refresh list that switches, through a radio group, between
 * a web-view description and a paged list of comments. Changing the radio selection flips
 * showingDescription, swaps the adapter, and starts a refresh if the list is empty. A refresh
 * calls loadComments, which reloads the description in place or asks Request for the game's
 * comments. Comment results are applied to the adapter with the shared comments list. Tapping a
 * comment stores it in the CommentLayout, and showReplyDialog reads it back from there to open a
 * reply dialog.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.CommentListResult;
import com.ixsatro.common.model.Comment;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.common.view.CommentLayout;
import com.ixsatro.common.view.HideKeyboardLayout;
import com.ixsatro.common.widget.BottomDialog;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.CommentAdapter;
import com.ixsatro.gameshow.adapter.GameDescAdapter;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.video.activity.VideoInforActivity;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.RefreshableListView;

public class GamesMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener{
    private static final String EXTRA_GAME_ID = "gameId";
    private static final String EXTRA_GAME = "game";
	int page;
	private int totalCount;
	int userId;
	private UserController userManager;
	private RefreshableListView listView;
	private ImageView backImage;
	ProgressBar progressBar;
	CommentLayout commentLayout;
	private RadioGroup reduceGroup;
	private GameDescAdapter descriptionAdapter;
	private CommentAdapter commentAdapter;
	boolean showingDescription = true;
	private Game game;
	long gameId;

	Comment selectedComment;
	/**
	 * Passed to the comment adapter with each new page, which receives both the old and the new
	 * lists.
	 */
	ArrayList<Comment> comments;
	private ArrayList<Comment> newComments;

    private View.OnClickListener commentClickListener = new CommentClickListener(this);
    private View.OnClickListener replyListener = new ReplyClickListener(this);
	private View.OnClickListener adapterClickListener = new AdapterClickListener(this);

	class CommentResultCallback implements Callback {

		private CommentResultCallback() {
		}

		@Override
		public void onCallback(Object result) {
			handleResult((CommentListResult) result);
		}

		/**
		 * Stops the refresh spinner first. A first page replaces the data or shows the empty view,
		 * and later pages are appended.
		 */
		public void handleResult(CommentListResult result) {
			stopRefresh();
			if (result.isSuccess()) {
				totalCount = result.getTotalCount();
				listView.setHasMoreData(hasMorePages());
				newComments = result.getList();
				if (page == 0) {
					if (result.isEmpty()) {
						listView.showEmptyView();
					} else {
						commentAdapter.changeData(comments, newComments);
					}
				} else {
					commentAdapter.addData(comments, newComments);
				}
			} else if (result.isNetworkErr()) {
				handleLoadError();
			} else {
				// On a server-side failure the page counter steps back, so the next load-more
				// repeats that page.
				if (page > 0) {
					page--;
				}
				String msg = result.getMsg(GamesMoreActivity.this);
				ToastUtils.show(getApplicationContext(), msg, Toast.LENGTH_LONG);
			}
		}
	}

	final CommentResultCallback resultCallback = new CommentResultCallback();

    public static void launchWithGame(Context context, Game game){
        Intent intent = new Intent(context, GamesMoreActivity.class);
        // The Game goes straight into the intent here, and its description fills the adapter in
        // onCreate.
        intent.putExtra(EXTRA_GAME, game);
        intent.putExtra(EXTRA_GAME_ID, game.getId());
        context.startActivity(intent);
    }

    public static void launchWithId(Context context, long gameId){
        Intent intent = new Intent(context, GamesMoreActivity.class);
        intent.putExtra(EXTRA_GAME_ID, gameId);
        context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userManager = UserController.getInstance(getApplicationContext());
        gameId = getIntent().getLongExtra(EXTRA_GAME_ID, -1);
        game = (Game) getIntent().getSerializableExtra(EXTRA_GAME);

        // Without a Game extra, the description adapter gets no text.
        descriptionAdapter = new GameDescriptionAdapter(this, context);
		if (game != null) {
			descriptionAdapter.setDescription(game.getDescription());
		}
		commentAdapter = new CommentAdapter(context, httpManager);
		commentAdapter.setUpType(4);
		commentAdapter.setOnCommentTextClick(adapterClickListener);

		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_games_more);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_content);
		commentLayout = (CommentLayout) findViewById(R.id.comment);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_load);
		backImage = (ImageView) findViewById(R.id.back_img);

        backImage.setOnClickListener(new BackClickListener(this));

		listView = new RefreshableListView(this);
		listView.setOnItemClickListener(this);
		listView.setBackgroundColor(getResources()
				.getColor(R.color.color_f5f5f5));

		// The adapter is handed the inner list view and not the refreshable wrapper.
		descriptionAdapter.setListView(listView.getRefreshableView());
		commentLayout.setOnClickListener(commentClickListener);

		frameLayout.removeAllViews();

        HideKeyboardLayout parentPanel = new KeyboardHideLayout(this, this);
        parentPanel.addView(listView);

		frameLayout.addView(parentPanel);

		reduceGroup = (RadioGroup) findViewById(R.id.rg_reduce);
		reduceGroup.setOnCheckedChangeListener(this);
        listView.setOnRefreshListener(new CommentRefreshListener(this));
		setupRecycler();
		// showingDescription starts true, so the description adapter is attached first.
		switchAdapter();
	}

	final void stopRefresh(){
		listView.onRefreshComplete();
	}

	final boolean hasMorePages() {
		int pageTotal;
		int currentPage;
		// The description has no pages, so this returns false there (0 > 10 is false). For
		// comments, a total of 35 on page 2 gives 35 > 30, so more is offered. On page 3 it gives
		// 35 > 40, so it stops.
		if (showingDescription) {
			currentPage = 0;
			pageTotal = 0;
		} else {
			currentPage = this.page;
			pageTotal = totalCount;
		}
		return pageTotal > (currentPage + 1) * 10;
	}

	private int currentPage() {
		return showingDescription ? 0 : page;
	}

	final void resetPage() {
		if (!showingDescription) {
			page = 0;
		}
	}

	private void decrementPage() {
		if (!showingDescription && page > 0) {
			page--;
		}
	}

	final void incrementPage() {
		if (!showingDescription) {
			page++;
		}
	}

    /**
     * On a later page it steps back and shows a toast. On the first page it shows the error view
     * only if the list is empty. Otherwise it shows a toast and keeps what is shown.
     */
    private void handleLoadError() {
		if (currentPage() > 0) {
			decrementPage();
			ToastUtils.show(getApplicationContext(), R.string.not_active_network,
					Toast.LENGTH_SHORT);
		} else {
			if (listView.isListEmpty()) {
				listView.showNetworkErrorView();
			} else {
				ToastUtils.show(getApplicationContext(),
						R.string.not_active_network, Toast.LENGTH_SHORT);
			}
		}
	}

	private void switchAdapter() {
		if (showingDescription) {
			listView.setAdapter(descriptionAdapter);
		} else {
			listView.setAdapter(commentAdapter);
			// The progress bar follows web page loading, so it is hidden when the comments are
			// shown.
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The description page's loading progress shows in the progress bar.
	 */
	private void setupRecycler() {
		setupWebChrome(descriptionAdapter.getWebView());
	}

	private void setupWebChrome(WebView webView){
        if (webView != null) {
            // Only attached when the adapter already has a web view.
            webView.setWebChromeClient(new WebChromeHandler(this));
        }
	}

	final void loadComments() {
		User user = userManager.getUser();
		userId = user == null ? 0 : user.getUid();
		// The description needs no network request, so the pull state ends right after the reload.
		if (showingDescription) {
			descriptionAdapter.refresh();
            stopRefresh();
		} else {
			Request.getInstance(context).getGameComments(gameId, userId, new CommentLoadCallback(this));
		}
	}
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int type = UiUtil.getTagInt(view, R.id.fixed_tag_type);
		Object data = UiUtil.getTag(view, R.id.fixed_tag_data);

		// The row's type tag chooses how its data tag is cast: 4 for comment rows, 1 for videos
		// and 2 for users.
		if (4 == type) {
			CommentAdapter.Data commentItem = (CommentAdapter.Data) data;
			// Only comment entries open the reply dialog.
			if (commentItem.isComment()) {
				selectedComment = (Comment) commentItem.data;
                commentLayout.setCacheComment(selectedComment);
				showReplyDialog();
			}

		} else if (1 == type) {
			Video video = (Video) data;
			// A positive rid opens ForwordInfoActivity, and any other video opens the plain video
			// page.
			if (video.getRid() > 0) {
				ForwordInfoActivity.start(context, video);
			} else {
				VideoInforActivity.startWithVideo(context, video);
			}
		} else if (2 == type) {
			User user = (User) data;
			int anchorId = user.getAnchor_id();
			PlayerPageActivity.startForAnchor(context, anchorId,
					user.getUid());
		}

	}

	final void showReplyDialog() {
        // Reads the comment back from the layout's cache rather than from the field, so it needs
        // setCacheComment to have run first.
        Comment selectedComment = this.commentLayout.getCacheComment();
        if (selectedComment != null) {
            int commentId = selectedComment.getId();
            BottomDialog replyDialog = new BottomDialog(context);
            replyDialog.show();
            User user = userManager.getUser();
            // A logged-out user is sent as uid 0.
            int uid = user != null ? user.getUid() : 0;
            replyDialog.setupReply(true, uid, selectedComment.getUid(), commentId, 2);
            replyDialog.setConfirmListener(replyListener);
        }
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than btn_reduce selects the comments view.
		if (checkedId == R.id.btn_reduce) {
			showingDescription = true;
		} else {
			showingDescription = false;
		}
		refreshView();
	}

	private void refreshView() {
		switchAdapter();
		// Starts a refresh only if the newly attached adapter is empty, so switching back keeps
		// data already loaded.
		if (listView.isListEmpty()) {
			listView.startRefresh();
		}
		// The inline comment input is shown only with the comments list.
		if (!showingDescription) {
			commentLayout.showInline(CommentLayout.MODE_COMMENT);
		} else {
			commentLayout.hide();
		}
	}
}
