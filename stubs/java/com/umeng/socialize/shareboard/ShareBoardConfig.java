// Stand-in for Umeng Share 6.9's ShareBoardConfig (not served by Maven Central): the look of the
// share board that ShareAction.open(ShareBoardConfig) shows. The board here is a plain list
// dialog, so it uses the title, background colour, position and cancel button; the item text
// colour, indicator and item shape have nothing to apply to and are only kept.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    public static final int BG_SHAPE_NONE = 0;

    String titleText;
    int titleTextColor;
    boolean titleVisibility = true;
    int menuItemTextColor;
    boolean indicatorVisibility = true;
    int shareboardPosition = SHAREBOARD_POSITION_BOTTOM;
    int menuItemBackgroundShape = BG_SHAPE_NONE;
    Integer shareboardBackgroundColor;
    boolean cancelButtonVisibility;

    public ShareBoardConfig setTitleText(String text) {
        titleText = text;
        return this;
    }

    public ShareBoardConfig setTitleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    public ShareBoardConfig setTitleVisibility(boolean visible) {
        titleVisibility = visible;
        return this;
    }

    public ShareBoardConfig setMenuItemTextColor(int color) {
        menuItemTextColor = color;
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        indicatorVisibility = visible;
        return this;
    }

    public ShareBoardConfig setShareboardPostion(int position) {
        shareboardPosition = position;
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        menuItemBackgroundShape = shape;
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        shareboardBackgroundColor = color;
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        cancelButtonVisibility = visible;
        return this;
    }

    public String getTitleText() {
        return titleVisibility ? titleText : null;
    }

    public boolean isCancelButtonVisible() {
        return cancelButtonVisibility;
    }

    public boolean isAtBottom() {
        return shareboardPosition == SHAREBOARD_POSITION_BOTTOM;
    }

    public Integer getShareboardBackgroundColor() {
        return shareboardBackgroundColor;
    }
}
