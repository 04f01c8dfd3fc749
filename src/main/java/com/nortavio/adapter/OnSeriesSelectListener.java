/*
 * Callback for picking a series; position identifies the tapped thumbnail.
 */
package com.nortavio.adapter;

/**
 * Receives a tap on a series thumbnail of ViewerRVAdapter.
 */
public interface OnSeriesSelectListener {

    void onItemChoice(int position);
}
