/*
 * Adds no behaviour of its own: replies to the favourites' series requests go through
 * StudyFetchCallbackImpl unchanged.
 */
package com.nortavio.fragment;

/**
 * Reply to ApiClient.fetchStudySeries for the favourites; handled as in the history.
 */
class DetailCallbackImpl extends StudyFetchCallbackImpl {

	DetailCallbackImpl(CollectionFragment fragment) {
		super(fragment);
	}
}
