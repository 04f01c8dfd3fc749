/*
 * Sends "delfav" for the pressed favourite, drops it from the list at once without waiting for the
 * reply, then refreshes the count and closes the menu.
 */
package com.nortavio.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.nortavio.AppContext;
import com.nortavio.api.ApiClient;
import com.nortavio.widget.AlertDialogBuilder;

/**
 * The long-press menu of a favourite, "取消收藏": removes the study from the favourites and from
 * the list.
 */
class CancelCollectionListener implements AdapterView.OnItemClickListener {
	private CollectionFragment fragment;
	private int groupPosition;
	private AlertDialogBuilder builder;

	CancelCollectionListener(CollectionFragment fragment, int groupPosition, AlertDialogBuilder builder) {
		this.fragment = fragment;
		this.groupPosition = groupPosition;
		this.builder = builder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Runs before the remove because it reads the study at groupPosition. A failed reply is
		// only logged, so the row stays gone.
		ApiClient.postRecordAction("CollectionFragment", "delfav", fragment.studies.get(groupPosition).getStudyiuid(),
				AppContext.loadUserInfo(), new AddFavoriteCallback(fragment));
		fragment.studies.remove(groupPosition);
		fragment.adapter.notifyDataSetChanged();
		// Called after the removal, so the count reflects the shorter list.
		fragment.showCount();
		builder.dismiss();
	}
}
