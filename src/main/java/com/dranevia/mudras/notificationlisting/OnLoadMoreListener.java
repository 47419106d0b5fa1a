/*
 * Callback the adapter invokes when scrolling nears the list's end.
 */
package com.dranevia.mudras.notificationlisting;

public interface OnLoadMoreListener {
	void onLoadMore();
}
