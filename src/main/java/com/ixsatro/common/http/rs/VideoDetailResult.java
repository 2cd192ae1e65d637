/*
 * Response holding a VideoDetail. getVideoDetail returns the payload when the code is success and
 * null otherwise, even if data was sent.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.VideoDetail;

public class VideoDetailResult extends Result<VideoDetail> {
    public VideoDetail getVideoDetail() {
        VideoDetail video = null;
        if (isSuccess()) {
            video = getResult_data();
            if (video == null) {
                video = null;
            }
        }
        return video;
    }
}
