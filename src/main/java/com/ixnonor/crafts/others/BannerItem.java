/*
 * Plain Serializable holder of the strings for a card or a video; parse fills the video fields
 * from one slash-separated code.
 */
package com.ixnonor.crafts.others;

import java.io.Serializable;

/** One card of the category home, or a video that a link names. */
public class BannerItem implements Serializable {
    private String name;
    private String category;
    private String imageUrl;
    private String thumbnailUrl;
    /**
     * Colour strings in the form that Color.parseColor reads in BannerAdapter.
     */
    private String startColor;
    private String endColor;
    private String link;
    /**
     * code, title and channel are filled only by parse and have no setters.
     */
    private String code;
    private String title;
    private String channel;

    /** Reads a video link's code, "code/title/channel"; the parts that are missing stay null. */
    public void parse(String videoCode) {
        // String.split drops trailing empty pieces. So "abc//" gives only code "abc" with a null
        // title, while "abc//chan" gives an empty title and channel "chan". Any pieces after the
        // third are ignored.
        String[] parts = videoCode.split("/");
        code = parts[0];
        title = parts.length > 1 ? parts[1] : null;
        channel = parts.length > 2 ? parts[2] : null;
    }

    /** The favourites are kept under this key: the category, or the name when there is none. */
    public String getKey() {
        // Returns null when both category and name are null.
        return category != null ? category : name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getStartColor() {
        return startColor;
    }

    public String getEndColor() {
        return endColor;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getChannel() {
        return channel;
    }
}
