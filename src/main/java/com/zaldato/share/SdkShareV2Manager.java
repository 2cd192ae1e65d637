/*
 * Keeps each video's share status in the database in step with the upload callbacks, then passes
 * every callback on to ShareManager. Each callback writes one ShareType value through
 * mSdkDbManager, keyed by file path. All callbacks except onUploadPreparing write only when the
 * path already has a record. The setters for default title, description and share content each
 * write through a new ShareConfig.
 */
package com.ZaldaTo.share;

import android.content.Context;

import com.ZaldaTo.common.Video;
import com.zaldato.common.utils.LogUtils;
import com.ZaldaTo.core.Authorizer;
import com.ZaldaTo.core.SdkDbManager;

import java.util.List;

public class SdkShareV2Manager extends ShareManager {
    /**
     * Upload error code that is stored as ERROR_WITH_FINISH rather than plain ERROR.
     */
    private static final int ERROR_WITH_FINISH = 10611;

    public SdkShareV2Manager(Context context, Authorizer authorizer, SdkDbManager dbManager) {
        super(context, authorizer, dbManager);
    }

    @Override
    public void initialize() {
        super.initialize();
        LogUtils.d("SdkShareV2Manager initialize");
    }

    @Override
    public int getVideoStatus(String filePath) {
        Video video = mSdkDbManager.getVideoInfo(filePath);
        // A path without a stored record reports the value of ShareType.UNKNOW.
        return video != null ? video.getShareType() : ShareType.UNKNOW.value();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onUploadFailed(String filePath, int errorCode, String errorMsg) {
        if(mSdkDbManager.getVideoInfo(filePath) != null){
            // Only error code 10611 maps to ERROR_WITH_FINISH; any other code, including 0, stores
            // ERROR.
            if (ERROR_WITH_FINISH == errorCode) {
                mSdkDbManager.updataVideoStatus(filePath, ShareType.ERROR_WITH_FINISH.value());
            }else{
                mSdkDbManager.updataVideoStatus(filePath, ShareType.ERROR.value());
            }
        }
        super.onUploadFailed(filePath, errorCode, errorMsg);
    }

    @Override
    public void onUploadPreparing(String filePath) {
        // Unlike the other callbacks, the status is written without first checking that the record
        // exists.
        mSdkDbManager.updataVideoStatus(filePath, ShareType.PREING.value());
        super.onUploadPreparing(filePath);
    }

    @Override
    public void onUploadPrepared(String filePath, String shareUrl){
        if(mSdkDbManager.getVideoInfo(filePath) != null){
            mSdkDbManager.updataVideoStatus(filePath, ShareType.PREPARED.value());
            // The share URL is stored on the same record, with the URL passed first and the path
            // second.
            mSdkDbManager.updateDbForShareUrl(shareUrl, filePath);
        }
        super.onUploadPrepared(filePath, shareUrl);
    }

    @Override
    public void onUploadStarted(String filePath){
        if(mSdkDbManager.getVideoInfo(filePath) != null){
            mSdkDbManager.updataVideoStatus(filePath, ShareType.STARTUPLOAD.value());
        }
        super.onUploadStarted(filePath);
    }

    @Override
    public void onUploadCompleted(String filePath) {
        LogUtils.d("test", "SM : onUploadCompleted");
        if(mSdkDbManager.getVideoInfo(filePath) != null){
            mSdkDbManager.updataVideoStatus(filePath, ShareType.FINISH.value());
        }
        super.onUploadCompleted(filePath);
    }

    @Override
    public void onUploadPaused(String filePath) {
        if(mSdkDbManager.getVideoInfo(filePath) != null){
            mSdkDbManager.updataVideoStatus(filePath, ShareType.PAUSE.value());
        }
        super.onUploadPaused(filePath);
    }

    @Override
    public List<Video> getUnFinishedFileList() {
        return super.getUnFinishedFileList();
    }

    @Override
    protected void setDefaultTitle(String title) {
        // A new ShareConfig is built on every call, so the value lasts only as far as ShareConfig
        // stores it.
        ShareConfig config = new ShareConfig(getContext());
        config.setDefaultTitle(title);
    }

    @Override
    protected void setDefaultDesc(String desc) {
        ShareConfig config = new ShareConfig(getContext());
        config.setDefaultDesc(desc);
    }

    @Override
    protected void setShareContent(String content) {
        ShareConfig config = new ShareConfig(getContext());
        config.setShareContent(content);
    }


}
