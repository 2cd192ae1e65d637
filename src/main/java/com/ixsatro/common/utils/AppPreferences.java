/*
 * Reads and writes app settings as named values through the inherited PrefUtils put and get
 * helpers. Each setting is a setter and getter pair on one private key constant. The default
 * passed to the getter decides what callers see before anything is stored. A few entries hold
 * composite data: download ids keyed by child id are kept as a Gson-encoded JSON map, and the
 * activity URLs and version info are joined with commas and split back apart on read. The last
 * three methods return fixed strings and touch no storage.
 */
package com.ixsatro.common.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixsatro.common.model.VersionInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, and the unqualified putBoolean, getString, putLong and similar calls
 * resolve to the PrefUtils helpers this class extends.
 */
public class AppPreferences extends PrefUtils {

    /**
     * 分享协议
     */
    public static void setShareProtocolAccepted(Context context, boolean isAccepted) {
        putBoolean(context, "share_protocol", isAccepted);
    }

    public static boolean isShareProtocolAccepted(Context context) {
        // The default is true, so the protocol reads as accepted until false has been stored.
        return getBoolean(context, "share_protocol", true);
    }

    /**
     * The match id is appended to this prefix to form one flag per match; for match 7 the key is
     * is_show_liveruleactivity_7.
     */
    private static final String liveRuleActivityKeyPrefix = "is_show_liveruleactivity_";
    private static final String showAudioNeedKey = "is_show_audioneed";
    private static final String liveActivityUrlKey = "live_activity_url";
    private static final String liveRoomActivityUrlKey = "live_room_activity_url";
    private static final String getKillConfigKey = "get_kill_config";
    private static final String getKillVersionMandUpdateKey = "get_kill_version_mand_update";
    private static final String getDsVersionUpdateKey = "get_ds_version_update";
    /**
     * The value under this key is a JSON object that maps child ids to DownloadManager ids;
     * saveDownloadId, getDownloadId and removeFinishedDownloads rewrite it as a whole.
     */
    private static final String downloadKey = "download";
    private static final String firstRegisterKey = "is_first_register";
    private static final String firstLoginKey = "is_first_login";
    private static final String notWifiAllowUploadKey = "not_wifi_allow_upload";
    private static final String floatViewLocationKey = "float_view_location";
    private static final String autoUploadUnfinishedFileKey = "auto_upload_unfinished_file";
    private static final String show3gTipsKey = "show_3g_tips";
    private static final String liveRoomTitleKey = "live_room_title";
    private static final String liveCatNameKey = "live_cat_name";
    private static final String liveCatIdKey = "live_cat_id";
    private static final String anchorIdKey = "anchor_id";
    private static final String firstShowAnthroityLayoutKey = "is_first_show_anthroity_layout";
    private static final String firstShowNewPlanLayoutKey = "is_first_show_new_plan_layout";
    private static final String firstShowFloatLayerKey = "is_first_show_float_layer";
    private static final String firstShowRechargeLayerKey = "is_first_show_recharge_layer";
    private static final String firstShowHomeLayerKey = "is_first_show_home_layer";
    private static final String firstSetRecordQualityLayerKey = "is_first_set_record_quality_layer";
    private static final String firstShowLiveDefinitionGuideKey = "is_first_show_live_definition_guide";
    private static final String firstShowLiveManagerGuideKey = "is_first_show_live_manager_guide";
    private static final String supportHdRecordKey = "is_support_hd_record";
    private static final String used50NewPlanKey = "is_used_50_new_plan";
    private static final String linkStartFloatLayerKey = "is_link_start_float_layer";
    private static final String linkMuteFloatLayerKey = "is_link_mute_float_layer";
    private static final String firstIncomeKey = "is_first_income";
    private static final String firstUploadVideoKey = "is_first_upload_video";
    private static final String firstDuanweiTipKey = "is_first_duanwei_tip";
    private static final String firstKillTipKey = "is_first_kill_tip";
    private static final String vrTouchFloatLayerKey = "is_vr_touch_float_layer";
    private static final String firstShowRecLayerKey = "is_first_show_rec_layer";
    private static final String startRecNoMoreRemindKey = "is_start_rec_no_more_remind";
    private static final String startLiveNoMoreRemindKey = "is_start_live_no_more_remind";

    public static boolean isNotWifiAllowUpload(Context context) {
        // This returns false until true has been stored.
        return getBoolean(context, notWifiAllowUploadKey, false);
    }

    public static void setNotWifiAllowUpload(Context context,
                                             boolean isAllowUpload) {
        putBoolean(context, notWifiAllowUploadKey, isAllowUpload);
    }

    public static boolean isAutoUploadUnfinishedFile(Context context) {
        // The default is true, so unfinished files count as auto-upload until false is stored.
        return getBoolean(context, autoUploadUnfinishedFileKey, true);
    }

    public static void setAutoUploadUnfinishedFile(Context context,
                                                   boolean isAuto) {
        putBoolean(context, autoUploadUnfinishedFileKey, isAuto);
    }

    public static void markRegisterDone(Context context) {
        putBoolean(context, firstRegisterKey, false);
    }

    /**
     * The value is true until markRegisterDone stores false; isFirstLogin and markLoginDone follow
     * the same pattern with their own key.
     */
    public static boolean isFirstRegister(Context context) {
        return getBoolean(context, firstRegisterKey, true);
    }

    public static void markLoginDone(Context context) {
        putBoolean(context, firstLoginKey, false);
    }

    public static boolean isFirstLogin(Context context) {
        return getBoolean(context, firstLoginKey, true);
    }

    public static void setFloatViewLocation(Context context, boolean isRightHand) {
        putBoolean(context, floatViewLocationKey, isRightHand);
    }

    public static boolean isFloatViewLocation(Context context) {
        // The default is false when nothing is stored.
        return getBoolean(context, floatViewLocationKey, false);
    }

    /**
     * Read-modify-write: the whole map is decoded, one entry is added or replaced, and the map is
     * re-encoded. Saving child 3 with id 42 over {"1":10} stores {"1":10,"3":42}, and saving child
     * 3 again replaces 42.
     */
    public static void saveDownloadId(Context ctx, long downloadId, int childId) {
        Gson gson = new Gson();
        // Gson returns null for a missing or empty string, which is why the null check below
        // creates an empty map.
        Map<Integer, Long> map = gson.fromJson(getString(ctx, downloadKey),
                new TypeToken<Map<Integer, Long>>() {
                }.getType());
        if (map == null) {
            map = new HashMap<Integer, Long>();
        }
        map.put(childId, downloadId);
        putString(ctx, downloadKey, gson.toJson(map));
    }

    /**
     * This returns 0 when nothing is stored or the child id has no entry.
     */
    public static long getDownloadId(Context ctx, int childId) {
        Gson gson = new Gson();
        Map<Integer, Long> map = gson.fromJson(getString(ctx, downloadKey),
                new TypeToken<Map<Integer, Long>>() {
                }.getType());
        if (map != null && map.containsKey(childId)) {
            return map.get(childId);
        }
        return 0;
    }

    /**
     * Rebuilds the stored map so that it keeps only downloads the system DownloadManager still
     * reports as neither failed nor successful. Entries are copied into a new map instead of being
     * removed while the key set is iterated.
     */
    public static void removeFinishedDownloads(Context ctx) {
        DownloadManager downloadManager = (DownloadManager) ctx
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Gson gson = new Gson();
        Map<Integer, Long> map = gson.fromJson(getString(ctx, downloadKey),
                new TypeToken<Map<Integer, Long>>() {
                }.getType());
        Map<Integer, Long> unchanged = new HashMap<Integer, Long>();
        if (map != null) {
            Set<Integer> keys = map.keySet();
            for (Integer key : keys) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(map.get(key));
                Cursor c = null;
                try {
                    c = downloadManager.query(query);
                    // An id with no row in DownloadManager is not copied into unchanged, so it is
                    // dropped as well.
                    if (c.getCount() > 0) {
                        c.moveToNext();
                        int status = c.getInt(c
                                .getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_FAILED
                                || status == DownloadManager.STATUS_SUCCESSFUL) {
                            // The finally block still runs on continue, so the cursor is closed
                            // before the loop moves to the next key.
                            continue;
                        } else {
                            unchanged.put(key, map.get(key));
                        }
                    }
                } catch (Exception e) {
                    // An entry whose query throws is logged and left out of the new map.
                    LogUtils.log(LogUtils.getStackTrace(e));
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }

        // The survivors always replace the stored value; when nothing was stored, an empty JSON
        // object is written.
        putString(ctx, downloadKey, gson.toJson(unchanged));
    }

    public static void setShow3gTips(Context context, boolean isShowTips) {
        putBoolean(context, show3gTipsKey, isShowTips);
    }

    public static boolean isShow3gTips(Context context) {
        // The default is true, so the tip shows until false is stored.
        return getBoolean(context, show3gTipsKey, true);
    }

    public static void setLiveRoomTitle(Context context, String roomTitle) {
        putString(context, liveRoomTitleKey, roomTitle);
    }

    public static String getLiveRoomTitle(Context context) {
        return getString(context, liveRoomTitleKey);
    }

    public static void setLiveCatName(Context context, String roomTitle) {
        putString(context, liveCatNameKey, roomTitle);
    }

    public static String getLiveCatName(Context context) {
        return getString(context, liveCatNameKey);
    }

    /**
     * The parameter is named roomTitle but carries the long category id stored under liveCatIdKey.
     */
    public static void setLiveCatId(Context context, long roomTitle) {
        putLong(context, liveCatIdKey, roomTitle);
    }

    public static long getLiveCatId(Context context) {
        return getLong(context, liveCatIdKey);
    }

    public static void setAnchorId(Context context, int anchorId) {
        putInt(context, anchorIdKey, anchorId);
    }

    public static int getAnchorId(Context context) {
        return getInt(context, anchorIdKey);
    }

    public static void setFirstShowAnthroityLayout(Context context,
                                                   boolean isFirst) {
        putBoolean(context, firstShowAnthroityLayoutKey, isFirst);
    }

    public static boolean isFirstShowAnthroityLayout(Context context) {
        // This uses the two-argument getBoolean, so the value before anything is stored comes from
        // PrefUtils. The same holds for the other getters here that pass no default.
        return getBoolean(context, firstShowAnthroityLayoutKey);
    }

    public static void setFirstShowFloatLayer(Context context, boolean isFirst) {
        putBoolean(context, firstShowFloatLayerKey, isFirst);
    }

    public static boolean isFirstShowFloatLayer(Context context) {
        return getBoolean(context, firstShowFloatLayerKey);
    }

    public static void setFirstShowRechargeLayer(Context context, boolean isFirst) {
        putBoolean(context, firstShowRechargeLayerKey, isFirst);
    }

    public static boolean isFirstShowRechargeLayer(Context context) {
        // The default is false.
        return getBoolean(context, firstShowRechargeLayerKey, false);
    }

    public static void setFirstShowNewPlanLayout(Context context,
                                                 boolean isFirst) {
        putBoolean(context, firstShowNewPlanLayoutKey, isFirst);
    }

    public static boolean isFirstShowNewPlanLayout(Context context) {
        return getBoolean(context, firstShowNewPlanLayoutKey);
    }

    public static void setFirstShowRecLayer(Context context, boolean isFirst) {
        putBoolean(context, firstShowRecLayerKey, isFirst);
    }

    public static boolean isFirstShowRecLayer(Context context) {
        return getBoolean(context, firstShowRecLayerKey);
    }

    public static void setStartRecNoMoreRemind(Context context, boolean isTip) {
        putBoolean(context, startRecNoMoreRemindKey, isTip);
    }

    public static boolean isStartRecNoMoreRemind(Context context) {
        return getBoolean(context, startRecNoMoreRemindKey);
    }

    public static void setStartLiveNoMoreRemind(Context context, boolean isTip) {
        putBoolean(context, startLiveNoMoreRemindKey, isTip);
    }

    public static boolean isStartLiveNoMoreRemind(Context context) {
        return getBoolean(context, startLiveNoMoreRemindKey);
    }


    public static boolean isLiveRuleActivityShown(Context ctx, int matchId) {
        // The flag is read per match id, so marking one match leaves the others unchanged.
        return getBoolean(ctx, liveRuleActivityKeyPrefix + matchId);
    }

    public static void setLiveRuleActivityShown(Context ctx, int matchId,
                                                boolean isShown) {
        putBoolean(ctx, liveRuleActivityKeyPrefix + matchId, isShown);
    }

    public static boolean isShowAudioNeed(Context ctx) {
        // The default is true.
        return getBoolean(ctx, showAudioNeedKey, true);
    }

    public static void setShowAudioNeed(Context ctx, boolean isShow) {
        putBoolean(ctx, showAudioNeedKey, isShow);
    }

    public static void setFirstShowHomeLayer(Context context, boolean isFirst) {
        putBoolean(context, firstShowHomeLayerKey, isFirst);
    }

    public static boolean isFirstShowHomeLayer(Context context) {
        return getBoolean(context, firstShowHomeLayerKey);
    }

    public static void setFirstSetRecordQualityLayer(Context context,
                                                     boolean isFirst) {
        putBoolean(context, firstSetRecordQualityLayerKey, isFirst);
    }

    public static boolean isFirstSetRecordQualityLayer(Context context) {
        return getBoolean(context, firstSetRecordQualityLayerKey);
    }

    public static void setFirstShowLiveDefinitionGuide(Context ctx,
                                                       boolean isFirst) {
        putBoolean(ctx, firstShowLiveDefinitionGuideKey, isFirst);
    }

    public static boolean isFirstShowLiveDefinitionGuide(Context ctx) {
        // The default is true, as it is for the live manager guide below.
        return getBoolean(ctx, firstShowLiveDefinitionGuideKey, true);
    }

    public static void setFirstShowLiveManagerGuide(Context ctx,
                                                    boolean isFirst) {
        putBoolean(ctx, firstShowLiveManagerGuideKey, isFirst);
    }

    public static boolean isFirstShowLiveManagerGuide(Context ctx) {
        return getBoolean(ctx, firstShowLiveManagerGuideKey, true);
    }

    public static void setSupportHdRecord(Context ctx, int supportHdRecord) {
        putInt(ctx, supportHdRecordKey, supportHdRecord);
    }

    public static int getSupportHdRecord(Context ctx) {
        // This returns -1 when nothing has been stored.
        return getInt(ctx, supportHdRecordKey, -1);
    }

    public static void setUsed50NewPlan(Context ctx, boolean isUsed) {
        putBoolean(ctx, used50NewPlanKey, isUsed);
    }

    public static boolean isUsed50NewPlan(Context ctx) {
        // The default is true.
        return getBoolean(ctx, used50NewPlanKey, true);
    }

    public static void setLinkStartFloatLayer(Context ctx, boolean isFirst) {
        putBoolean(ctx, linkStartFloatLayerKey, isFirst);
    }

    public static boolean isLinkStartFloatLayer(Context ctx) {
        // The default is false; the mute layer, first income and duanwei tip getters below also
        // default to false.
        return getBoolean(ctx, linkStartFloatLayerKey, false);
    }

    public static void setLinkMuteFloatLayer(Context ctx, boolean isFirst) {
        putBoolean(ctx, linkMuteFloatLayerKey, isFirst);
    }

    public static boolean isLinkMuteFloatLayer(Context ctx) {
        return getBoolean(ctx, linkMuteFloatLayerKey, false);
    }

    public static void setFirstIncome(Context ctx, boolean isFirst) {
        putBoolean(ctx, firstIncomeKey, isFirst);
    }

    public static boolean isFirstIncome(Context ctx) {
        return getBoolean(ctx, firstIncomeKey, false);
    }

    public static void setFirstUploadVideo(Context ctx, boolean isFirst) {
        putBoolean(ctx, firstUploadVideoKey, isFirst);
    }

    public static boolean isFirstUploadVideo(Context ctx) {
        // The default is true, as it is for isFirstKillTip.
        return getBoolean(ctx, firstUploadVideoKey, true);
    }

    public static void setFirstDuanweiTip(Context ctx, boolean isFirst) {
        putBoolean(ctx, firstDuanweiTipKey, isFirst);
    }

    public static boolean isFirstDuanweiTip(Context ctx) {
        return getBoolean(ctx, firstDuanweiTipKey, false);
    }

    public static boolean isFirstKillTip(Context ctx) {
        return getBoolean(ctx, firstKillTipKey, true);
    }

    public static void setFirstKillTip(Context ctx, boolean isFirst) {
        putBoolean(ctx, firstKillTipKey, isFirst);
    }

    /**
     * 保存直播间的两个活动链接
     *
     * @param ctx 上下文
     * @param url1 第一个活动链接
     * @param url2 第二个活动链接
     */
    public static void saveLiveActivityUrl(Context ctx, String url1,
                                           String url2) {
        // If either URL is null the stored value is cleared, so both URLs are saved together or
        // neither is.
        if (url2 == null || url1 == null) {
            putString(ctx, liveActivityUrlKey, null);
            return;
        }
        // For "a" and "b" the stored text is "a,b".
        String url = url1 + "," + url2;
        putString(ctx, liveActivityUrlKey, url);
    }

    public static String[] getLiveActivityUrl(Context ctx) {
        String url = getString(ctx, liveActivityUrlKey, null);
        String[] urls = null;
        if (url != null) {
            // Every comma produces a split, so "a,b" returns two elements and a URL that itself
            // contains a comma returns more. A cleared value returns null.
            return url.split(",");
        }
        return urls;
    }

    public static void setLiveRoomActivityUrl(Context ctx, String url) {
        putString(ctx, liveRoomActivityUrlKey, url);
    }

    public static String getLiveRoomActivityUrl(Context ctx) {
        String url = getString(ctx, liveRoomActivityUrlKey, null);
        return url;
    }

    /**
     * 保存最新版本信息，各字段以","隔开。
     *
     * @param ctx 上下文
     * @param info 版本信息，为 null 时清除
     */
    public static void saveDsVersionInfo(Context ctx, VersionInfo info) {
        // Passing null clears the stored value, and getDsVersionInfo then returns null.
        if (info == null) {
            putString(ctx, getDsVersionUpdateKey, null);
            return;
        }
        // The field order is upgrade, mandatory upgrade, update info, update URL. String
        // concatenation turns a null field into the text "null", and that text is what reads back.
        String version = info.getUpgrade() + "," + info.getMandatory_upgrade()
                + "," + info.getUpdate_info() + "," + info.getUpdate_url();
        putString(ctx, getDsVersionUpdateKey, version);
    }

    public static VersionInfo getDsVersionInfo(Context ctx) {
        String configStr = getString(ctx, getDsVersionUpdateKey, null);
        VersionInfo info = null;
        if (configStr != null) {
            // Fields are taken by position. For example, "1,0,notes,url" gives four fields. The
            // update url is the text after the last comma, so a comma inside the update info stays
            // in the info, and an empty url reads back as an empty string.
            String[] configs = configStr.split(",", 3);
            int last = configs[2].lastIndexOf(',');
            info = new VersionInfo();

            info.setUpgrade(FormatUtil.stringToInt(configs[0]));
            info.setMandatory_upgrade(FormatUtil.stringToInt(configs[1]));
            info.setUpdate_info(configs[2].substring(0, last));
            info.setUpdate_url(configs[2].substring(last + 1));
        }
        return info;
    }

    /**
     * This returns a constant and reads no storage.
     */
    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    public static String getAppSecret() {
        return "YOUR_APP_SECRET";
    }

    /**
     * This returns the same string as getAppId.
     */
    public static String getBackupAppId() {
        return "YOUR_APP_ID";
    }
}
