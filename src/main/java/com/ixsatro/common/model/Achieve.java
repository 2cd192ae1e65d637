/*
 * Plain data holder for one achievement entry: a name, an image reference and an int status, each
 * read and written through a matching getter and setter with no checks.
 */
package com.ixsatro.common.model;

public class Achieve {
    private String name;
    private String achieve_image;
    private int achieve_status;

    public String getName() {
        return name;
    }

    public String getAchieve_image() {
        return achieve_image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAchieve_image(String achieve_image) {
        this.achieve_image = achieve_image;
    }

    public int getAchieve_status() {
        return achieve_status;
    }

    public void setAchieve_status(int achieve_status) {
        this.achieve_status = achieve_status;
    }
}
