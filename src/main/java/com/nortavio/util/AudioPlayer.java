/*
 * Single shared player for one audio clip at a time. play releases any current MediaPlayer, builds
 * a new one and prepares it asynchronously, starting playback once prepared. Completion or a setup
 * error releases it through stop, which leaves player null.
 */
package com.nortavio.util;

import android.media.MediaPlayer;

/**
 * 语音播放 (单例)
 */
public enum AudioPlayer {
    PLAY;

    private MediaPlayer player;

    /**
     * 播放本地路径或网络地址的音频, 先停止正在播放的
     */
    public void play(String url) {
        stop();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the current instance may stop, so a callback from an older released player
                // cannot release the newer one.
                if (player == mp) {
                    stop();
                }
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            AppLogger.error("AudioPlayer", "play " + url + ": " + e);
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            // release is valid in every state and ends playback
            player.release();
            player = null;
        }
    }
}
