/*
 * Holds startup screen data: an int download switch, an image link and a target url, each with a
 * plain getter and setter.
 */
package com.bramelor.model;

public class WelcomeInfo {

    /**
     * An int flag rather than a boolean, so code reading it decides which values mean on.
     */
    private int download_switch; //  下载开关

    private String run_img;     // 广告图片

    private String url;         // 跳转链接

    public int getDownload_switch() {
        return download_switch;
    }

    public void setDownload_switch(int download_switch) {
        this.download_switch = download_switch;
    }

    public String getRun_img() {
        return run_img;
    }

    public void setRun_img(String run_img) {
        this.run_img = run_img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "WelcomeInfo [download_switch=" + download_switch + ", run_img=" + run_img + "]";
    }

}
