/*
 * Gives the rest of the app a public front over HomeRecommend's protected cache operations, with
 * each add or clear forwarding to the matching insert or delete for one recommendation block.
 * Every call is guarded against a null homeRecommend, and in that case the query methods return
 * null instead of a cursor. To replace a block, call its clear method before its add method,
 * because adds only append rows.
 */
package com.ixsatro.gameshow.db;

import android.content.Context;
import android.database.Cursor;

import com.ixsatro.common.model.Commentray;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.IndexRecommendVideo;
import com.ixsatro.common.model.RecommendAct;
import com.ixsatro.common.model.Video;

import java.util.List;

public class RecommendDBManager {
    private DBOpenHelper dbHelper;
    private HomeRecommend homeRecommend;

    public RecommendDBManager(Context context) {
        homeRecommend = new HomeRecommend(context);
    }

    public void addAct(RecommendAct act) {
        if (homeRecommend != null) {
            homeRecommend.insertAct(act);
        }
    }

    public void clearAct() {
        if (homeRecommend != null) {
            homeRecommend.deleteAct();
        }
    }

    public void addSlides(List<Video> slides) {
        if (homeRecommend != null) {
            homeRecommend.insertSlides(slides);
        }
    }

    public void clearSlides() {
        if (homeRecommend != null) {
            homeRecommend.deleteSlides();
        }
    }

    public void addGames(List<Game> games) {
        if (homeRecommend != null) {
            homeRecommend.insertGames(games);
        }
    }

    public void clearGames() {
        if (homeRecommend != null) {
            homeRecommend.deleteGames();
        }
    }
    public void addCommentrays(List<Commentray> commentrays) {
        if (homeRecommend != null) {
            homeRecommend.insertCommentrays(commentrays);
        }
    }

    public void clearCommentrays() {
        if (homeRecommend != null) {
            homeRecommend.deleteCommentrays();
        }
    }


    public void addVideos(List<IndexRecommendVideo> videos) {
        if (homeRecommend != null) {
            homeRecommend.insertVideos(videos);
        }
    }

    public void clearVideos() {
        if (homeRecommend != null) {
            homeRecommend.deleteVideos();
        }
    }

    /**
     * hasGames and hasAct decide whether slots 1 and 0 join the always-present slots 2 and 3, and
     * the caller must close the returned cursor.
     */
    public Cursor queryRecommend(boolean hasGames, boolean hasAct) {
        return homeRecommend != null ? homeRecommend.queryRecommend(hasGames, hasAct) : null;
    }

    public Cursor querySlides() {
        return homeRecommend != null ? homeRecommend.querySlides() : null;
    }

    /**
     * Closes the shared database helper, which affects every other manager too.
     */
    public void close() {
        if (homeRecommend != null) {
            homeRecommend.close();
        }
    }
}
