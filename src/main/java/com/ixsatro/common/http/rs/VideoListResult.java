/*
 * Response type whose payload is a plain ArrayList of Video.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Video;

import java.util.ArrayList;

public class VideoListResult extends Result<ArrayList<Video>> {
}
