package com.ZaldaTo.share;

import com.ZaldaTo.common.utils.Result;

import java.util.List;

/**
 * The answer of /v2_video/get_chunk (UploadTaskThread.getFileUploadInfo): result_code 1 = upload,
 * 1061 = the file is on the server already; result_data says where to upload: qiniu_switch "1" to
 * Qiniu with qiniu_token, otherwise to the own server, which already holds the listed chunks.
 */
public class UploadInfoResult extends Result {

    private Data result_data;

    /** 1 when the upload goes to Qiniu, 0 for the own server. */
    public int useQiniu() {
        return result_data != null && "1".equals(result_data.qiniu_switch) ? 1 : 0;
    }

    public String getQiniuToken() {
        return result_data == null ? null : result_data.qiniu_token;
    }

    /** Indexes of the chunks the own server already holds. */
    public List<String> getChunks() {
        return result_data == null ? null : result_data.chunks;
    }

    static class Data {
        String qiniu_switch;
        String qiniu_token;
        List<String> chunks;
    }
}
