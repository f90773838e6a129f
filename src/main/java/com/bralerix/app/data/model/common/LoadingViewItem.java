package com.bralerix.app.data.model.common;

/**
 * The loading footer row; hasShow tells whether its load-more request was already sent.
 */
public final class LoadingViewItem implements Item {
    private boolean hasShow;

    public LoadingViewItem(boolean hasShow) {
        this.hasShow = hasShow;
    }

    public boolean getHasShow() {
        return hasShow;
    }

    public void setHasShow(boolean hasShow) {
        this.hasShow = hasShow;
    }
}
