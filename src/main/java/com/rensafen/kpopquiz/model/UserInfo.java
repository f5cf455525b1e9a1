/*
 * Plain data holder for an entry with title, subtitle, url, image url and tag strings. Each is set
 * and read through accessors, except tag, which has only a setter. Fields stay null until set.
 */
package com.rensafen.kpopquiz.model;

public class UserInfo {
    private String title;
    private String subtitle;
    private String url;
    private String imageUrl;
    private String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
