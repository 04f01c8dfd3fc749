/*
 * Meant for a background thread; it loops while activity.recording is true. The activity sets that
 * flag before starting the thread and clears it to stop it, and the loop may post one more message
 * after the flag clears.
 */
package com.nortavio.activity;

/**
 * While recording, asks the activity's handler every second to show the elapsed time.
 */
class RecordTimeRunnable implements Runnable {
    private VoiceActivity activity;

    RecordTimeRunnable(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.recording) {
            activity.handler.sendEmptyMessage(0);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Interrupting the thread ends the loop at once.
                return;
            }
        }
    }
}
