/*
 * Declares the callbacks through which result objects from the http.rs packages are handed back,
 * one method for each kind of request. Each method returns void and takes a single result, so
 * results are delivered by calling the matching method rather than by returning them.
 * ResultEmptyImpl implements these methods with empty bodies, so adding or changing a signature
 * here needs the same change there. Several methods share a parameter type, so the method called,
 * not the argument's type, tells which request a result belongs to.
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

public interface ResultInterface {
    void onLoadVideoDetail(VideoDetailResult rs);

    void onLoadNewCount(UserMsgCountResult rs);

    void onLoadReprintDetail(ReprintResult rs);

    /**
     * onLoadVideoBySameGame and onLoadVideoByAuthor take a VideoResultList, as do
     * onLoadVideoByCid, onLoadAllDataByUid, onLoadVideoBySreach, onLoadHotVideo, onLoadSquareVideo
     * and onLoadWeekHotVideo. An implementation cannot tell these lists apart by type.
     */
    void onLoadVideoBySameGame(VideoResultList resultList);

    void onLoadVideoByAuthor(VideoResultList resultList);

    void onLoadHotSreachKey(HotSreachKeyResultList rs);

    void onLoadDefaultUserInfo(DefaultUserResult rs);

    /**
     * SimpleResult is taken by onSaveUserInfo and by many callbacks below, such as onPraise,
     * onSendSMS, onComment and onAddReport. Overriding the wrong one still compiles and quietly
     * receives another request's outcome.
     */
    void onSaveUserInfo(SimpleResult rs);

    void onLoadMainPageInfo(MainPageResultList rs);

    void onLoadWelcomeImage(WelcomeInfoResult rs);

    void onLogin(UserResult rs);

    void onPraise(SimpleResult rs);

    void onLoadUserInfo(UserResult rs);

    void onLoadVideoByCid(VideoResultList resultList);

    void onLoadPlayerByCid(UserResultList rs);

    /**
     * Four callbacks take a CommentListResult: this one, onLoadComment, onLoadGameHotComment and
     * onLoadVideoHotComment.
     */
    void onLoadCommentByCid(CommentListResult rs);

    void onLoadGameInfo(GameResult result);

    void onLoadAllDataByUid(VideoResultList resultList);

    void onLoadFocusGameByUid(GameResultList resultList);

    void onLoadFocusPlayerByUid(UserResultList rs);

    void onLoadFansByUid(UserResultList rs);

    void onWithFocus(SimpleResult rs);

    /**
     * PlayMateResultList wraps a ResultList of PlayMate, and its getList returns null when the
     * response fails, so an implementation should check the list before iterating.
     */
    void onLoadPlayMate(PlayMateResultList rs);

    void onLoadVideoBySreach(VideoResultList rs);

    void onLoadGameBySreach(GameResultList rs);

    void onLoadUserBySreach(UserResultList rs);

    void onAddShareMsg(SimpleResult rs);

    void onSetInfoStatus(SimpleResult rs);

    void onCheckMobileInfo(SimpleResult rs);

    void onSendSMS(SimpleResult rs);

    void onCheckSMSCode(SimpleResult rs);

    void onFindGirls(UserResult rs);

    void onLoadSuperiorList(UserResultList rs);

    void onLoadRecommentUser(RecommendUserResult rs);

    void onLoadRecommentVideo(RecommendVideoResult rs);

    /**
     * Recommended games arrive as HotGameRecommendResult, while onLoadHotGame receives a GameResultList, so
     * the two handlers read different types.
     */
    void onLoadRecommentGame(HotGameRecommendResult rs);

    /**
     * Gets a single VideoResult, unlike the callbacks that receive a VideoResultList.
     */
    void onLoadRandomVideo(VideoResult rs);

    void onLoadHotGame(GameResultList rs);

    void onReprint(SimpleResult rs);

    void onComment(SimpleResult rs);

    void onLoadComment(CommentListResult rs);

    void onLoadHotVideo(VideoResultList rs);

    void onLoadUidByNick(UserResult rs);

    void onLoadInfosByUid(InfoResultList rs);

    void onLoadGameDownloadInfo(GameDownloadInfoResult rs);

    void onChangePwd(SimpleResult rs);

    void onLoadIndexRecommendVideo(IndexRecommendVideoResult rs);

    void onLoadGameHotComment(CommentListResult rs);

    void onLoadVideoHotComment(CommentListResult rs);

    void onLoadRootTools(RootToolsResult rs);

    void onLoadVersionInfo(VersionResult rs);

    void onLoadAnchorHouse(AnchorHouseResult rs);

    void onUpdateAnchorHouse(SimpleResult rs);

    void onAddReport(SimpleResult rs);

    void onLoadCommentaryList(CommentaryListResult rs);

    void onLoadSquareVideo(VideoResultList listResult);

    void onLoadWeekHotVideo(VideoResultList listResult);

    void onModuleSwitch(SimpleResult rs);
}
