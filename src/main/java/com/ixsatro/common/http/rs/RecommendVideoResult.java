/*
 * Response type whose payload is an ArrayList of Video items.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Video;

import java.util.ArrayList;

public class RecommendVideoResult extends Result<ArrayList<Video>>{
}
