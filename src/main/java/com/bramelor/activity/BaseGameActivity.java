/*
 * Abstract base for game-room screens. onCreate reads the room id, media type, room type and entry
 * mode from the launching Intent, sets the voice engine config, joins the XMPP game room and
 * starts loading the gift product list. If the XMPP link is down or the join cannot start, the
 * screen shows a toast and finishes; join errors arrive in mJoinRoomCallback, which finishes,
 * rejoins or hands a full room to the subclass's onRoomFull. Sending a gift first charges it
 * through the HTTP layer and only on success updates the stored user and announces the gift in the
 * room.
 */
package com.bramelor.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.common.Controller;
import com.bramelor.common.GameShowApp;
import com.bramelor.common.config.Constants;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.ProductResultList;
import com.ixsatro.common.http.rs.ResultList;
import com.bramelor.common.http.rs.UserResult;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.fashion.BaseFashionVideoActivity;
import com.bramelor.model.Product;
import com.bramelor.utils.LogUtils;
import com.bramelor.utils.StringUtils;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.game.GameManager;
import com.bramelor.xmpp.game.GameRoomInfo;
import com.bramelor.xmpp.interfaces.IGameReceiver;
import com.norrofen.NorroFenEngine;
import com.norrofen.engine.NorroFenMediaType;
import com.norrofen.model.NorroFenConfig;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillUserGameInfo;

import java.util.List;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xmpp.modules.game.GameModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;

public abstract class BaseGameActivity extends BaseFashionVideoActivity implements GameManager.CmdCallback, IGameReceiver {
    /**
     * Media type from the Intent, MEDIATYPE_VOICE by default; initXmpp sends it as
     * GameModule.TYPE.
     */
    public int mediatype;
    public static final int MEDIATYPE_VOICE = 1;
    public static final int MEDIATYPE_VIDEO = 2;

    /**
     * Room type from the Intent, ROOM_TYPE_VOICE_JOY by default; only ROOM_TYPE_VOICE_STANDARD
     * changes the game module id to "2".
     */
    public int roomtype;
    public static final int ROOM_TYPE_VOICE_JOY = 1;
    public static final int ROOM_TYPE_VIDEO_JOY = 2;
    public static final int ROOM_TYPE_VOICE_STANDARD = 3;

    /**
     * Overwritten in onCreate by the Intent extra even when that extra is missing, so this initial
     * value does not act as a fallback.
     */
    public String roomid = "10000";

    protected GameManager mGameManager;

    protected NorroFenEngine mNorroFenEngine;
    protected boolean mAudioMute;
    protected boolean mVideoMute;

    protected List<Product> products;
    protected KillUser loginUser;

    protected String ngnRoom;
    /**
     * Entry mode from the Intent, 0 by default; 3 sets the last argument of JoinGameRoom, 0 makes
     * a full room close the screen, and the join callback sets it to 1 before joining again.
     */
    private int intoMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read first because initXmpp builds the room request from them.
        ngnRoom = getIntent().getStringExtra("ngnRoom");
        roomid = getIntent().getStringExtra("roomid");
        mediatype = getIntent().getIntExtra("mediatype", MEDIATYPE_VOICE);
        roomtype = getIntent().getIntExtra("roomtype", ROOM_TYPE_VOICE_JOY);
        intoMode = getIntent().getIntExtra("intoMode", 0);

        mNorroFenEngine = NorroFenEngine.getInstance();
        // loginUser must be non-null, since the config below and initXmpp read its uid.
        loginUser = GameShowApp.getInstance().getKillUser();
        // The voice engine's account: the signed-in user at this machine's SIP service (no API answer carries one).
        GameShowApp.getInstance().norroFenConfig = new NorroFenConfig(Constants.TelnolorServer, 5060,
                "" + loginUser.getUid(), "", Constants.Domain);
        // initXmpp may call finish() and return, but getProductList still runs, because finish
        // only schedules the close.
        initXmpp();
        getProductList();
    }

    /**
     * 初始化Xmpp（加入相应房间）
     */
    private void initXmpp() {
        // The game info must be non-null, since its level name goes into the room's user entry.
        KillUserGameInfo userGameInfo = Controller.getInstance().getUserGameInfo();
        GameRoomInfo roomInfo = new GameRoomInfo();
        roomInfo.gameName = "" + roomid;
        // The game service of this XMPP domain (game.<domain>, as RoomDomain is conference.<domain>).
        roomInfo.mucService = "game." + Constants.Domain;
        roomInfo.nickName = "" + loginUser.getUid();
        roomInfo.user = new XmppUser(loginUser, userGameInfo.getLevel_name());
        // TYPE and ID are static fields on GameModule, so their values are shared by every room
        // screen and hold until another screen sets them.
        GameModule.TYPE = "" + mediatype;

        GameModule.ID = roomtype == ROOM_TYPE_VOICE_STANDARD ? "2" : "1";
        if (!XmppHandler.getInstance().isConnected()) {
            ToastUtil.showToast(mContext, "聊天服务器繁忙，请稍后重试", Toast.LENGTH_SHORT);
            finish();
            return;
        } else {
            mGameManager = XmppHandler.getInstance().JoinGameRoom(mJoinRoomCallback,
                this, roomInfo, intoMode == 3);
            if (mGameManager == null) {
                ToastUtil.showToast(mContext, "加入房间失败，请稍后重试", Toast.LENGTH_SHORT);
                finish();
                return;
            }
        }
        // Reached only after the join started, so the command callback is registered on a non-null
        // manager.
        mGameManager.setmCmdCallback(this);
    }

    protected void setMute(boolean isMute) {
        // Audio and video flags are always set together, and the flags are kept even when the
        // engine is null.
        mAudioMute = mVideoMute = isMute;
        if (mNorroFenEngine != null) {
            mNorroFenEngine.setMute(isMute);
        }
    }

    protected void getProductList() {
        mRequest.getProductList(new ResultCallback<ProductResultList>() {
            @Override
            public void onCallback(ProductResultList result) {
                if (result.isSuccess()) {
                    ResultList<Product> products = result.getResult_data();
                    // Kept for findProductById; until this answer arrives, or when it fails, every
                    // lookup returns null.
                    BaseGameActivity.this.products = products.getResult();
                }
            }
        });
    }

    /**
     * Linear search by exact id string that returns the first match, or null when the list is
     * missing, empty or has no match.
     */
    protected Product findProductById(String Id) {
        if (products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).getId().equals(Id)) {
                    return products.get(i);
                }
            }
            return null;
        }

        return null;
    }

    public void sendGift(final int pid, final String anchorId, final int liwu, final int count, final int toSeat, final String uid) {
        KillUser killUser = Controller.getInstance().getUser();
        // The server is charged first with the sender's uid and anchorId; the room message below
        // uses toSeat and uid parsed to an int instead.
        Request.getInstance(mContext).giveGifts(killUser.getUid(), anchorId, liwu, count, new ResultCallback<UserResult>() {

            @Override
            public void onCallback(UserResult result) {
                if (result.isSuccess()) {
                    KillUser user = result.getResult_data();
                    KillUser currentUser = Controller.getInstance().getUser();
                    // Only the yb and xd values from the answer are copied into the current user
                    // before it is saved.
                    currentUser.setYb(user.getYb());
                    LogUtils.i("test","yb == "+user.getYb());
                    currentUser.setXd(user.getXd());
                    currentUser.save();
                    // The gift is announced only when the room manager exists and is still
                    // connected, though the charge has already succeeded.
                    if (mGameManager != null && mGameManager.isConnected()) {
                        mGameManager.sendGift(liwu, pid, toSeat, count, StringUtils.toInt(uid));
                    }
                } else {
                    // A network failure shows a fixed string resource; any other failure shows the
                    // server's message.
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    public void joinChannel(String name, int type) {
        // The config built in onCreate is applied before each join; if it is missing the user is
        // asked to tap again and no channel is joined.
        NorroFenMediaType mediaType = NorroFenMediaType.valueOf(type);
        if (GameShowApp.getInstance().norroFenConfig != null) {
            mNorroFenEngine.setConfig(GameShowApp.getInstance().norroFenConfig);
            NorroFenEngine.getInstance().joinChannel(name, mediaType);
        } else {
            ToastUtil.showToast(mContext, "网络开小差了，再点一次~", Toast.LENGTH_SHORT);
        }
    }

    private AsyncCallback mJoinRoomCallback = new AsyncCallback() {

        @Override
        public void onError(Stanza responseStanza, XMPPException.ErrorCondition errorCondition) throws JaxmppException {
            // 10001 closes the screen when intoMode is 0 and otherwise calls onRoomFull; 10002
            // sets intoMode to 1 and joins again with the same user; 11000 shows a maintenance
            // toast and finishes; other codes are ignored.
            if (10001 == errorCondition.getErrorCode()) {
                if (intoMode == 0) {
                    //房间满
                    ToastUtil.showToast(mContext, "该房间人数已满", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    onRoomFull();
                }
            } else if (10002 == errorCondition.getErrorCode()) {
                intoMode = 1;
                mGameManager.join(mGameManager.gameRoomInfo.user);
            }else if (11000 == errorCondition.getErrorCode()) {
                ToastUtil.showToast(mContext, "服务器维护中", Toast.LENGTH_SHORT);
                finish();
            }
        }

        @Override
        public void onSuccess(Stanza responseStanza) throws JaxmppException {

        }

        @Override
        public void onTimeout() throws JaxmppException {
            // A join that never gets an answer closes the screen after a toast.
            ToastUtil.showToast(mContext, "加入房间超时，请稍后重试", Toast.LENGTH_SHORT);
            finish();
        }

    };

    /**
     * Called only for error 10001 when intoMode is not 0; the base class does not finish, so the
     * subclass decides what happens.
     */
    public abstract void onRoomFull();


}
