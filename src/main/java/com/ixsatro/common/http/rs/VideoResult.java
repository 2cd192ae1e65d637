/*
 * Response wrapper whose payload is a single Video object.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Video;

public class VideoResult extends Result<Video> {
}
