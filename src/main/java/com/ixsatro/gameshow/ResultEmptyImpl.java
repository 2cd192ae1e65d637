/*
 * Gives a do-nothing implementation of ResultInterface: every callback takes its result object and
 * returns at once without reading it, so a null argument is ignored too. A subclass can override
 * just the callbacks it handles and inherit empty bodies for the rest. The class holds no state,
 * so one instance can be passed wherever a ResultInterface is needed. Because the class is
 * concrete, each method added to ResultInterface must also be given a body here, or this class
 * stops compiling.
 */
package com.ixsatro.gameshow;

import com.ixsatro.common.http.rs.AnchorHouseResult;
import com.ixsatro.common.http.rs.CommentListResult;
import com.ixsatro.common.http.rs.CommentaryListResult;
import com.ixsatro.common.http.rs.DefaultUserResult;
import com.ixsatro.common.http.rs.GameDownloadInfoResult;
import com.ixsatro.common.http.rs.GameResult;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.http.rs.HotGameRecommendResult;
import com.ixsatro.common.http.rs.HotSreachKeyResultList;
import com.ixsatro.common.http.rs.IndexRecommendVideoResult;
import com.ixsatro.common.http.rs.InfoResultList;
import com.ixsatro.gameshow.http.rs.MainPageResultList;
import com.ixsatro.gameshow.http.rs.PlayMateResultList;
import com.ixsatro.gameshow.http.rs.RecommendUserResult;
import com.ixsatro.common.http.rs.RecommendVideoResult;
import com.ixsatro.common.http.rs.ReprintResult;
import com.ixsatro.common.http.rs.RootToolsResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.UserMsgCountResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.http.rs.UserResultList;
import com.ixsatro.common.http.rs.VersionResult;
import com.ixsatro.common.http.rs.VideoDetailResult;
import com.ixsatro.common.http.rs.VideoResult;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.http.rs.WelcomeInfoResult;

/**
 * Not abstract, so it can be created directly as a callback that discards every response.
 */
public class ResultEmptyImpl implements ResultInterface {

	/**
	 * None of these bodies looks at the argument, so a successful response and a failed one are
	 * dropped alike.
	 */
	@Override
	public void onLoadNewCount(UserMsgCountResult result) {
	}

	@Override
	public void onLoadDefaultUserInfo(DefaultUserResult rs) {
	}

	@Override
	public void onSaveUserInfo(SimpleResult resuult) {
	}

	@Override
	public void onLoadMainPageInfo(MainPageResultList result) {
	}

	@Override
	public void onLoadWelcomeImage(WelcomeInfoResult result) {
	}

	@Override
	public void onLogin(UserResult result) {
	}

	@Override
	public void onPraise(SimpleResult result) {
	}

	@Override
	public void onLoadUserInfo(UserResult result) {
	}

	@Override
	public void onLoadVideoByCid(VideoResultList result) {
	}

	@Override
	public void onLoadPlayerByCid(UserResultList result) {
	}

	@Override
	public void onLoadCommentByCid(CommentListResult result) {
	}

	@Override
	public void onLoadGameInfo(GameResult result) {
	}

	@Override
	public void onLoadAllDataByUid(VideoResultList result) {
	}

	@Override
	public void onLoadFocusGameByUid(GameResultList result) {
	}

	@Override
	public void onLoadFocusPlayerByUid(UserResultList result) {
	}

	@Override
	public void onLoadFansByUid(UserResultList result) {
	}

	@Override
	public void onWithFocus(SimpleResult result) {
	}

	@Override
	public void onLoadPlayMate(PlayMateResultList result) {
	}

	@Override
	public void onLoadVideoBySreach(VideoResultList result) {
	}

	@Override
	public void onLoadGameBySreach(GameResultList result) {
	}

	@Override
	public void onLoadUserBySreach(UserResultList result) {
	}

	@Override
	public void onAddShareMsg(SimpleResult result) {
		
	}

	@Override
	public void onSetInfoStatus(SimpleResult result) {
		
	}

	@Override
	public void onCheckMobileInfo(SimpleResult result) {
		
	}

	@Override
	public void onSendSMS(SimpleResult result) {
		
	}

	@Override
	public void onCheckSMSCode(SimpleResult result) {
		
	}

	@Override
	public void onFindGirls(UserResult result) {
		
	}
	
	@Override
	public void onLoadSuperiorList(UserResultList result) {
		
	}

	@Override
	public void onLoadRecommentUser(RecommendUserResult result) {
		
	}

	@Override
	public void onLoadRecommentVideo(RecommendVideoResult result) {
		
	}

	@Override
	public void onLoadRecommentGame(HotGameRecommendResult result) {
		
	}

	@Override
	public void onLoadRandomVideo(VideoResult result) {
		
	}

	@Override
	public void onLoadHotGame(GameResultList result) {
		
	}

	@Override
	public void onReprint(SimpleResult result) {
		
	}

	@Override
	public void onComment(SimpleResult result) {
		
	}

	@Override
	public void onLoadComment(CommentListResult result) {
		
	}

	@Override
	public void onLoadHotVideo(VideoResultList result) {
		
	}

	@Override
	public void onLoadUidByNick(UserResult result) {
		
	}

	@Override
	public void onLoadInfosByUid(InfoResultList result) {
		
	}

	@Override
	public void onChangePwd(SimpleResult result) {
		
	}
	
	@Override
	public void onLoadIndexRecommendVideo(IndexRecommendVideoResult result) {
		
	}
	
	@Override
	public void onLoadGameHotComment(CommentListResult result) {
		
	}
	
	@Override
	public void onLoadVideoHotComment(CommentListResult result) {
		
	}

	@Override
	public void onLoadRootTools(RootToolsResult rs) {
		
	}

	@Override
	public void onLoadVersionInfo(VersionResult rs) {
		
	}

	@Override
	public void onLoadAnchorHouse(AnchorHouseResult rs) {
		
	}

	@Override
	public void onUpdateAnchorHouse(SimpleResult rs) {
		
	}

	@Override
	public void onLoadVideoDetail(VideoDetailResult rs) {
		
	}

	public void onLoadReprintDetail(ReprintResult result) {

	}

	/**
	 * ResultInterface does not declare this method, so it can only be reached through a
	 * ResultEmptyImpl or subclass reference; code holding only a ResultInterface cannot call it.
	 */
	public void onLoadReprintHotComment(CommentListResult resultList) {

	}

	/**
	 * Like onLoadReprintHotComment, this method is outside the interface and also takes a
	 * CommentListResult. A subclass must override it by this exact name to receive reprint
	 * comments.
	 */
	public void onLoadReprintComment(CommentListResult resultList) {

	}

	@Override
	public void onLoadVideoBySameGame(VideoResultList resultList) {
		
	}

	@Override
	public void onLoadVideoByAuthor(VideoResultList resultList) {
		
	}

	@Override
	public void onLoadHotSreachKey(HotSreachKeyResultList result) {
		
	}

	@Override
	public void onAddReport(SimpleResult rs) {
		
	}

	@Override
	public void onLoadCommentaryList(CommentaryListResult rs) {
		
	}

	@Override
	public void onLoadSquareVideo(VideoResultList listResult) {
		
	}

	@Override
	public void onLoadGameDownloadInfo(GameDownloadInfoResult rs) {
		
	}

	@Override
	public void onLoadWeekHotVideo(VideoResultList rs) {
		
	}

	/**
	 * onModuleSwitch takes a SimpleResult, the same type that many other callbacks here take. The
	 * method name is the only thing that tells which request answered.
	 */
	@Override
	public void onModuleSwitch(SimpleResult rs) {
		
	}
}
