/*
 * Dialog showing a chat-room user's avatar, nickname, rank icon and actions, with moderation
 * actions that depend on the viewer's role and the target's affiliation. Callers bind the target
 * with bindUser, set the viewer's role with the two setters, then call applyAffiliation.
 * applyAffiliation chooses which gag and admin actions are visible, their labels and the flag
 * later passed to OnUserActionListener. Clicking those actions reports the flag and dismisses,
 * while other views open a chat page, the user's player page or a rank explanation page.
 */
package com.ixsatro.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.xmpp.extend.data.UserInfo;
import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.activity.FriendSendActivity;

import java.util.HashMap;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class RoomChatUserDialog extends Dialog implements View.OnClickListener {
    private final static String TAG = RoomChatUserDialog.class.getSimpleName();

    private Context context;

    private ImageView closeButton;
    private ImageView userIconView;
    private TextView nickText;
    private TextView enterPageText;
    private TextView setAdminText;
    private TextView gagText;
    private TextView rankDetailText;
    private View dividerLine1;
    private View dividerLine2;
    /**
     * Must be set before the gag or admin action is clicked, as onClick calls it directly.
     */
    private OnUserActionListener listener;
    private UserInfo userInfo;

    private boolean currentUserIsOwner;
    private boolean currentUserIsAdmin;
    private int userId;
    /**
     * Value sent to onGagToggled: true when the action offered gags the user, false when it lifts
     * a gag.
     */
    private boolean gagged;
    /**
     * Value sent to onAdminToggled: true when the action offered makes the user an admin, false
     * when it removes admin.
     */
    private boolean admin;

    public RoomChatUserDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.chat_user_info);
        gagText = (TextView) findViewById(R.id.tv_gag);
        closeButton = (ImageView) findViewById(R.id.closebtn);
        userIconView = (ImageView) findViewById(R.id.iv_user_icon);
        nickText = (TextView) findViewById(R.id.tv_nick);
        enterPageText = (TextView) findViewById(R.id.tv_enter_page);
        setAdminText = (TextView) findViewById(R.id.tv_set_admin);
        dividerLine1 = findViewById(R.id.divider_line1);
        dividerLine2 = findViewById(R.id.divider_line2);
        rankDetailText = (TextView) findViewById(R.id.tv_duanwei_detail);

        rankDetailText.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        gagText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        enterPageText.setOnClickListener(this);
        setAdminText.setOnClickListener(this);
    }

    /**
     * A null user clears the avatar, name and icon and sets userId to 0, which later stops the
     * avatar click from opening a page.
     */
    public void bindUser(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo == null) {
            userId = 0;

            userIconView.setImageResource(R.drawable.default_user_header_icon);
            nickText.setText("");
            nickText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            userId = FormatUtil.stringToInt(userInfo.getUid());
            // load icons
            loadImage(userInfo.getHeadimg(), userIconView, R.drawable.default_user_header_icon);
            nickText.setText(userInfo.getNick());
            if (FormatUtil.stringToInt(userInfo.getSex()) == 0) {
            }

            // The rank level comes from the dwlv extra, or 0 when there are no extras; a positive
            // icon id is drawn left of the nickname, otherwise no icon.
            HashMap<String, String> extras = userInfo.getExtras();
            int dwlv = 0;
            if (extras != null)
                dwlv = FormatUtil.stringToInt(extras.get("dwlv"));


            int iconId = SdkUtil.getSpecialLevelIcon(context, dwlv);
            if (iconId > 0) {
                nickText.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            } else {
                nickText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // The label depends on the contact's online state in the messaging service, but the
            // click action is the same for both labels.
            boolean contactOnline  = DsMessageApi.getInstance(context).isContactOnline(String.valueOf(userId));
            if (contactOnline) {
                enterPageText.setText("去聊天");
            } else {
                enterPageText.setText("加好友");
            }
        }
    }

    private void loadImage(String url, ImageView imageView, int defRes) {
        ImageUtils.loadImageWithDefault(context, url, imageView, defRes);
    }

    public void setCurrentUserIsOwner(boolean currentUserIsOwner) {
        this.currentUserIsOwner = currentUserIsOwner;
    }

    public void setCurrentUserIsAdmin(boolean currentUserIsAdmin) {
        this.currentUserIsAdmin = currentUserIsAdmin;
    }

    /**
     * Must run after the role setters, since each branch reads them; the flags change only in
     * branches that show the matching action.
     */
    public void applyAffiliation(Affiliation affiliation) {
        // none: only the owner may make the user an admin, and the owner or an admin may gag them.
        if (affiliation == Affiliation.none) {
            if (currentUserIsOwner) {
                setAdminText.setVisibility(View.VISIBLE);
                dividerLine2.setVisibility(View.VISIBLE);
                setAdminText.setText("设为房管");
                admin = true;
            } else {
                setAdminText.setVisibility(View.GONE);
                dividerLine2.setVisibility(View.GONE);
            }

            if (currentUserIsAdmin || currentUserIsOwner) {
                gagText.setVisibility(View.VISIBLE);
                dividerLine1.setVisibility(View.VISIBLE);
                gagText.setText("禁言");
                gagged = true;
            } else {
                gagText.setVisibility(View.GONE);
                dividerLine1.setVisibility(View.GONE);
            }
        } else if (affiliation == Affiliation.outcast) {
            if (currentUserIsAdmin || currentUserIsOwner) {
                gagText.setVisibility(View.VISIBLE);
                dividerLine1.setVisibility(View.VISIBLE);
                gagText.setText("解除禁言");
                gagged = false;
            } else {
                gagText.setVisibility(View.GONE);
                dividerLine1.setVisibility(View.GONE);
            }

            setAdminText.setVisibility(View.GONE);
            dividerLine2.setVisibility(View.GONE);
        } else if (affiliation == Affiliation.admin) {
            gagText.setVisibility(View.GONE);
            dividerLine1.setVisibility(View.GONE);

            setAdminText.setVisibility(View.VISIBLE);

            if (currentUserIsOwner) {
                dividerLine2.setVisibility(View.VISIBLE);
                setAdminText.setText("解除房管");
                admin = false;
            } else {
                setAdminText.setVisibility(View.GONE);
                dividerLine2.setVisibility(View.GONE);
            }
        } else {
            gagText.setVisibility(View.GONE);
            dividerLine1.setVisibility(View.GONE);

            setAdminText.setVisibility(View.GONE);
            dividerLine2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (gagText == v) {
            // toggle the gagged status
            listener.onGagToggled(gagged);
            dismiss();
        } else if (closeButton == v){
            dismiss();
        }
        else if (enterPageText == v) {
            // Requires a logged-in user; otherwise a toast is shown and the dialog stays open.
            User user = UserController.getInstance(context).loadUser();
            if (user == null) {
                ToastUtil.showToast(context, context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
            } else {
                FriendSendActivity.start(context, userId + "");
            }
        } else if (setAdminText == v) {
            // toggle the admin status
            listener.onAdminToggled(admin);
            dismiss();
        } else if (userIconView == v) {
            dismiss();
            // The dialog closes first; userId 0, from a null user, skips opening the page.
            if (userId > 0) {
                PlayerPageActivity.startForUser(context, userId);
            }
        } else if (rankDetailText == v) {
            // Opens the page under AppConfig.wapHost in ForumActivity with the given title.
            ForumActivity.startForum(context, AppConfig.wapHost + "/mobile/dwsm", "特权说明");
        }
    }

    public void setListener(OnUserActionListener listener) {
        this.listener = listener;
    }


    public interface OnUserActionListener {
        void onGagToggled(boolean gaggedNow);

        void onAdminToggled(boolean isNowAdmin);
    }
}
