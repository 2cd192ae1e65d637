package com.ZaldaTo.share;

/**
 * Upload states of a video, kept in the video table's status column. VideoDb.getUnFinishVideoList
 * resumes 1, 2, 3, 4 and 6 (4 is not set by this SDK); finished, paused and failed-for-good
 * uploads stay as they are. An empty status reads 0.
 */
public enum ShareType {
    UNKNOW(-1), ERROR_WITH_FINISH(0), PREING(1), PREPARED(2), STARTUPLOAD(3), FINISH(5), ERROR(6), PAUSE(7);

    private final int value;

    ShareType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
