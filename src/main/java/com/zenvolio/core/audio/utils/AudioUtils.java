package com.zenvolio.core.audio.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Commands for an audio playback service, sent as local broadcasts (ACTION_AUDIO_SERVICE with
 * the command under EXTRA_COMMAND) for whatever plays the app's audio to act on.
 */
public class AudioUtils {

    public static final String ACTION_AUDIO_SERVICE = "com.zenvolio.core.audio.ACTION_AUDIO_SERVICE";
    public static final String EXTRA_COMMAND = "command";

    public static void sendBroadcastToService(Context context, int command) {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent(ACTION_AUDIO_SERVICE).putExtra(EXTRA_COMMAND, command));
    }
}
