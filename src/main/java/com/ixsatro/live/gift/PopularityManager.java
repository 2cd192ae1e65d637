/*
 * Keeps a per-day popularity budget in one Popularity record holding the current amount, the day's
 * total, the amount used, a refresh time and a pause time. loadPopularity must run first: it
 * restores the last saved record or starts at 500, and starts afresh on a new calendar day.
 * consumePopularity and refundUsed adjust the amounts, pauseTimer and resumeTimer keep the elapsed
 * recovery time across a pause, and recoverPopularity adds 100 to current and total once a minute
 * has passed since the refresh time while the total is below 3000. Every mutator ends by calling
 * update on the record.
 */
package com.ixsatro.live.gift;

import com.ixsatro.common.model.Popularity;
import com.ixsatro.common.utils.FormatUtil;

public class PopularityManager {

    private static final String TAG = PopularityManager.class.getSimpleName();

    private static final boolean DEBUG_MODE = false;

    /**
     * Upper limit for the current amount and the point where recovery stops adding to the total.
     */
    public static final int MAX_POPULARITY = 3000;
    private static final int INITIAL_POPULARITY = 500;
    private static final int RECOVER_AMOUNT = 100;

    private Popularity popularity;

    public PopularityManager() {
        this.popularity = new Popularity();
    }

    /**
     * currentUsed is reset to 0 on every load, even when the saved record is from the same day.
     */
    public void loadPopularity() {
        popularity.setCurrentUsed(0);
        Popularity old = Popularity.last(Popularity.class);
        if (old == null) {
            popularity.setCurrentPopularity(INITIAL_POPULARITY);
            popularity.setTotalPopularity(INITIAL_POPULARITY);
            resetRefreshTime();
        } else {
            if (!FormatUtil.isSameDay(System.currentTimeMillis(), old.getRefreshTime())) {
                // Reusing the saved id makes the following update target the existing record
                // instead of a new one.
                popularity.setId(old.getId());
                popularity.setCurrentPopularity(INITIAL_POPULARITY);
                popularity.setPauseTime(0);
                popularity.setTotalPopularity(INITIAL_POPULARITY);
                resetRefreshTime();
                return;
            }
            popularity.setId(old.getId());
            popularity.setCurrentPopularity(old.getCurrentPopularity());
            popularity.setTotalPopularity(old.getTotalPopularity());
            popularity.setRefreshTime(old.getRefreshTime());
            popularity.setPauseTime(old.getPauseTime());

            // Out-of-range values are zeroed, not capped: current 600 with total 500 loads as 0.
            if (popularity.getCurrentPopularity() > MAX_POPULARITY) {
                popularity.setCurrentPopularity(0);
            }

            if (popularity.getCurrentPopularity() > popularity.getTotalPopularity()) {
                popularity.setCurrentPopularity(0);
            }
            popularity.update();
        }
    }

    /**
     * Current is clamped to 0..3000 after subtracting, so current 50 with cost 80 gives current 0
     * and used 80; a negative cost raises current, up to the cap.
     */
    public void consumePopularity(int costAmount) {
        popularity.setCurrentPopularity(popularity.getCurrentPopularity() - costAmount);
        popularity.setCurrentUsed(popularity.getCurrentUsed() + costAmount);
        if (popularity.getCurrentPopularity() <= 0) {
            popularity.setCurrentPopularity(0);
        } else if (popularity.getCurrentPopularity() > MAX_POPULARITY) {
            popularity.setCurrentPopularity(MAX_POPULARITY);
        }
        popularity.update();
    }

    /**
     * Lowers only the used amount, never below 0; current popularity is not given back.
     */
    public void refundUsed(int refundAmount) {
        popularity.setCurrentUsed(popularity.getCurrentUsed() - refundAmount);
        if (popularity.getCurrentUsed() <= 0) {
            popularity.setCurrentUsed(0);
        }
        popularity.update();
    }

    public void pauseTimer() {
        popularity.setPauseTime(System.currentTimeMillis());
        popularity.update();
    }

    /**
     * Moves the refresh time forward so time elapsed before the pause still counts: paused 40s
     * after a refresh, the refresh time becomes now minus 40s and the next recovery comes 20s
     * later. With no pause recorded (0) the difference is negative and the timer restarts from
     * now.
     */
    public void resumeTimer() {
        long passedSinceLastRefresh = popularity.getPauseTime() - popularity.getRefreshTime();
        if (passedSinceLastRefresh > 0) {
            popularity.setRefreshTime(System.currentTimeMillis() - passedSinceLastRefresh);
        } else {
            popularity.setRefreshTime(System.currentTimeMillis());
        }
        popularity.setPauseTime(0);
        popularity.update();
    }

    public void resetRefreshTime() {
        if (popularity.getCurrentPopularity() > MAX_POPULARITY) {
            popularity.setCurrentPopularity(MAX_POPULARITY);
        }
        popularity.setRefreshTime(System.currentTimeMillis());
        popularity.update();
    }

    public int getCurrentUsed() {
        return popularity.getCurrentUsed();
    }

    public int getCurrentPopularity() {
        return popularity.getCurrentPopularity();
    }

    public boolean hasPopularity() {
        return popularity.getCurrentPopularity() > 0;
    }

    public boolean isTotalBelowCap() {
        return popularity.getTotalPopularity() <= MAX_POPULARITY;
    }

    /**
     * True only when the total is exactly 3000 and nothing is left.
     */
    public boolean isExhausted() {
        return popularity.getTotalPopularity() == MAX_POPULARITY && popularity.getCurrentPopularity() == 0;
    }

    /**
     * Runs while the total is under 3000 or the day has changed; a new day resets both amounts to
     * 500 and restarts the timer from now, so no recovery happens in that same call. Starting from
     * 500 in steps of 100, the total reaches exactly 3000 after 25 recoveries and then stops until
     * the next day.
     */
    public boolean recoverPopularity() {
        boolean changed = false;
        if (popularity.getTotalPopularity() < MAX_POPULARITY
                || !FormatUtil.isSameDay(System.currentTimeMillis(), popularity.getRefreshTime())) {
            long oldRefreshTime = popularity.getRefreshTime();
            if (!FormatUtil.isSameDay(System.currentTimeMillis(), oldRefreshTime)) {
                popularity.setCurrentPopularity(INITIAL_POPULARITY);
                popularity.setTotalPopularity(INITIAL_POPULARITY);
                resetRefreshTime();
            }
            long refreshTime = popularity.getRefreshTime();
            // 如果刷新时间>0并且距上次刷新已满一分钟
            if (refreshTime > 0 && (System.currentTimeMillis() - refreshTime) >= 1000 * 60) {
                popularity.setTotalPopularity(popularity.getTotalPopularity() + RECOVER_AMOUNT);
                popularity.setCurrentPopularity(popularity.getCurrentPopularity() + RECOVER_AMOUNT);
                // 重置刷新时间
                resetRefreshTime();
                changed = true;
            }
        }
        return changed;
    }
}
