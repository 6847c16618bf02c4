package com.quaroren.base.widget.pulltorefresh;

/**
 * A pull-to-refresh/load layout and its states.
 */
public interface ILoadingLayout {
    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA
    }
}
