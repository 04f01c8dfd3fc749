/*
 * Adds no behaviour, so favourites replies take AddStudyCallback's handling unchanged.
 */
package com.nortavio.fragment;

/**
 * Reply to the record actions sent from the favourites; handled as in the history.
 */
class AddFavoriteCallback extends AddStudyCallback {

	AddFavoriteCallback(CollectionFragment fragment) {
		super(fragment);
	}
}
