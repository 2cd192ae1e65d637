/*
 * Pairs each of the two media types with an integer code, 1 or 2, and maps codes back to types.
 */
package com.norrofen.engine;

/**
 * Join Channel to set  MediaType
 */
public enum NorroFenMediaType {
    NorroFenMediaTypeAudio(1),
    NorroFenMediaTypeAudioVideo(2);

    private int type;

    NorroFenMediaType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Overloads the enum's built-in valueOf(String); any code other than 1 or 2, for example 0,
     * returns null rather than throwing, so callers must check the result.
     */
    public static NorroFenMediaType valueOf(int type) {
        if (type == NorroFenMediaTypeAudio.type) {
            return NorroFenMediaTypeAudio;
        } else if (type == NorroFenMediaTypeAudioVideo.type) {
            return NorroFenMediaTypeAudioVideo;
        } else {
            return null;
        }
    }
}
