// Stand-in for com.czt.mp3recorder.MP3Recorder, a microphone-to-MP3 recorder that no registry serves.
// It records nothing from a microphone: start() creates the given file holding silent MPEG-1 Layer III
// frames, and isRecording() is true between start() and stop().
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

    // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: 417-byte frames
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC0};
    private static final int FRAME_LENGTH = 417;
    private static final int FRAME_COUNT = 38; // about one second

    private final File mRecordFile;
    private boolean mIsRecording = false;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        FileOutputStream out = new FileOutputStream(mRecordFile);
        try {
            byte[] frame = new byte[FRAME_LENGTH];
            System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
            for (int i = 0; i < FRAME_COUNT; i++) {
                out.write(frame);
            }
        } finally {
            out.close();
        }
        mIsRecording = true;
    }

    public void stop() {
        mIsRecording = false;
    }

    public boolean isRecording() {
        return mIsRecording;
    }
}
