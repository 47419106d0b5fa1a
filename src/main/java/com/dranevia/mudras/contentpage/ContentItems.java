/*
 * Holds one slider image entry: its image URL, title and isDrawable string, each read and written
 * through paired accessors with no checks. All three fields start as null.
 */
package com.dranevia.mudras.contentpage;

public class ContentItems {

    private String imgUrl;
    private String  sliderImageTitle;
    private String sliderIsDrawable;
    public String getImgUrl() {
        return imgUrl;
    }
    public String getSliderImageTitle() {
        return sliderImageTitle;
    }
    public String getSliderIsDrawable() {
        return sliderIsDrawable;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public void setSliderImageTitle(String sliderImageTitle) {
        this.sliderImageTitle = sliderImageTitle;
    }
    public void setSliderIsDrawable(String sliderIsDrawable) {
        this.sliderIsDrawable = sliderIsDrawable;
    }
}
