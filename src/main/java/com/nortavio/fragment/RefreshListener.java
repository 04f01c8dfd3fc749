/*
 * Pull-to-refresh on the request form reruns InitTask at once on the calling thread, reloading the
 * exam.
 */
package com.nortavio.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	private ApplyFragment fragment;

	RefreshListener(ApplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		new InitTask(fragment).run();
	}
}
