/*
 * Holds the data of one mudra for the listing screens as getter and setter pairs, with no other
 * logic besides a comparator method. Most text fields start as empty strings, while the image
 * name, the alarm image and the tags start as null. Numbers start at 0 and the bookmark flag at
 * false.
 */
package com.dranevia.mudras.listing;

import java.util.Comparator;

public class MudraItem implements Comparator<MudraItem> {

    private String mudraName = "";
    private String mudraShortDesc = "";
    private String mudraImage;
    private String mudraTimeDuration = "";
    private String mudraAlarmImg;
    /**
     * Shown after the practice-duration label, and replaced through updateListItem in
     * MudraAdapter.
     */
    private String mudraPracticedDuration = "";
    private boolean mudraIsBookmarked;
    /**
     * Used by MudraAdapter as the key when it adds or removes a bookmark in the database.
     */
    private int mudraContentId = 0;
    private String mudraListData = "";
    private int mudraSetId;
    private int mudraGroupId;
    /**
     * Starts as null, unlike the description; MudraAdapter shows this text in place of the
     * description when it is built with tags on.
     */
    private String mudraTags;

    public int getMudraWeight() {
        return mudraWeight;
    }

    public void setMudraWeight(int mudraWeight) {
        this.mudraWeight = mudraWeight;
    }

    /**
     * Declared after its accessors; like the other int fields, it starts at 0.
     */
    private int mudraWeight = 0;

    public String getMudraAlarmImg() {
        return mudraAlarmImg;
    }

    public void setMudraAlarmImg(String mudraAlarmImg) {
        this.mudraAlarmImg = mudraAlarmImg;
    }

    public String getMudraName() {
        return mudraName;
    }

    public void setMudraName(String mudraName) {
        this.mudraName = mudraName;
    }

    public String getMudraShortDesc() {
        return mudraShortDesc;
    }

    public void setMudraShortDesc(String mudraShortDesc) {
        this.mudraShortDesc = mudraShortDesc;
    }

    public String getMudraImage() {
        return mudraImage;
    }

    public void setMudraImage(String mudraImage) {
        this.mudraImage = mudraImage;
    }

    public String getMudraTimeDuration() {
        return mudraTimeDuration;
    }

    public void setMudraTimeDuration(String mudraTimeDuration) {
        this.mudraTimeDuration = mudraTimeDuration;
    }

    public String getMudraPracticedDuration() {
        return mudraPracticedDuration;
    }

    public void setMudraPracticedDuration(String mudraPracticedDuration) {
        this.mudraPracticedDuration = mudraPracticedDuration;
    }

    public boolean isMudraIsBookmarked() {
        return mudraIsBookmarked;
    }

    public void setMudraIsBookmarked(boolean mudraIsBookmarked) {
        this.mudraIsBookmarked = mudraIsBookmarked;
    }

    public int getMudraContentId() {
        return mudraContentId;
    }

    public void setMudraContentId(int mudraContentId) {
        this.mudraContentId = mudraContentId;
    }

    public String getMudraListData() {
        return mudraListData;
    }

    public void setMudraListData(String mudraListData) {
        this.mudraListData = mudraListData;
    }

    @Override
    public int compare(MudraItem mudraItem, MudraItem t1) {
        return 0;
    }

    public int getMudraSetId() {
        return mudraSetId;
    }

    public void setMudraSetId(int mudraSetId) {
        this.mudraSetId = mudraSetId;
    }

    public int getMudraGroupId() {
        return mudraGroupId;
    }

    public void setMudraGroupId(int mudraGroupId) {
        this.mudraGroupId = mudraGroupId;
    }

    public String getMudraTags() {
        return mudraTags;
    }

    public void setMudraTags(String mudraTags) {
        this.mudraTags = mudraTags;
    }
}
