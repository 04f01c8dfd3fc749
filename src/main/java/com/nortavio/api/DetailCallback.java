package com.nortavio.api;

/**
 * The reply to a study's series request. ApiClient has already put the series into the study
 * and expanded its group when onSuccess runs; the data text is the series JSON.
 */
public class DetailCallback extends HistoryCallback {
}
