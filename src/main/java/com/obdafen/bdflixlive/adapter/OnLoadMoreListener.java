/*
 * A callback with one method, onLoadMore, which takes no arguments and returns nothing.
 */
package com.obdafen.bdflixlive.adapter;

public interface OnLoadMoreListener {
    void onLoadMore();
}
