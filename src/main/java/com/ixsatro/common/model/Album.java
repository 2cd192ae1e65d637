/*
 * Data holder for one album image: its album_id, the owning anchor_id (an int here), and two URL
 * strings for the full image and its thumbnail.
 */
package com.ixsatro.common.model;

public class Album {
    private int album_id;
    private int anchor_id;
    private String image_url;
    private String thumb_image_url;

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getThumb_image_url() {
        return thumb_image_url;
    }

    public void setThumb_image_url(String thumb_image_url) {
        this.thumb_image_url = thumb_image_url;
    }

    /**
     * Lists all four fields in declaration order; null URLs print as the text null rather than
     * failing.
     */
    @Override
    public String toString() {
        return "Album [album_id=" + album_id + ", anchor_id=" + anchor_id + ", image_url=" + image_url
                + ", thumb_image_url=" + thumb_image_url + "]";
    }


}
