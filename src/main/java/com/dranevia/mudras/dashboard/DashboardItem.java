/*
 * Plain holder for one dashboard entry: its display name, code and image name, which
 * DashboardAdapter turns into an asset path.
 */
package com.dranevia.mudras.dashboard;

public class DashboardItem {
    private String dashBoardItemName = "";
    private String dashBoardItemCode = "";
    /**
     * Starts null, while name and code start as empty strings.
     */
    private String dashBoardItemImage;

    public String getDashBoardItemCode() {
        return dashBoardItemCode;
    }

    public String getDashBoardItemImage() {
        return dashBoardItemImage;
    }

    public String getDashBoardItemName() {
        return dashBoardItemName;
    }

    public void setDashBoardItemCode(String dashBoardItemCode) {
        this.dashBoardItemCode = dashBoardItemCode;
    }

    public void setDashBoardItemImage(String dashBoardItemImage) {
        this.dashBoardItemImage = dashBoardItemImage;
    }

    public void setDashBoardItemName(String dashBoardItemName) {
        this.dashBoardItemName = dashBoardItemName;
    }

}
