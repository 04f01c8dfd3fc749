/*
 * Runnable the main screen runs after a delay. It passes the installed versionCode of MainActivity
 * to its checkForUpdate.
 */
package com.nortavio.activity;

/**
 * Runs a second after the main screen opens: asks the server for a newer version of the app.
 */
class DelayedStartTask implements Runnable {

    private final MainActivity activity;

    DelayedStartTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkForUpdate(activity.versionCode);
    }
}
