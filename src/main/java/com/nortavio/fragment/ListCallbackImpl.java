/*
 * Receives the favourites list's server replies for CollectionFragment, with the same steps as the
 * history callback but on studies, adapter and isLoadingMore.
 */
package com.nortavio.fragment;

import com.nortavio.AppContext;
import com.nortavio.api.HistoryCallback;

import java.util.ArrayList;

/**
 * A page of the favourites (ApiClient.queryStudyList "fav"). The title count is set here, once
 * the page has arrived.
 */
class ListCallbackImpl extends HistoryCallback {
	private CollectionFragment fragment;

	ListCallbackImpl(CollectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(ArrayList<?> list) {
		// showPage's result replaces pageIndex, so the next page request depends on it.
		fragment.pageIndex = fragment.showPage(fragment.studies, list, fragment.pageIndex, fragment.adapter, "暂无收藏记录");
		fragment.isLoadingMore = false;
		fragment.showCount();
	}

	@Override
	public void onMessage(String message) {
		// A server message is handled exactly as a failure.
		onFailure(message);
	}

	@Override
	public void onFailure(String message) {
		AppContext.showToast(message);
		fragment.isLoadingMore = false;
		fragment.refreshLayout.setRefreshing(false);
		fragment.updateFooter(false);
	}
}
