/*
 * Steps the music stream volume up or down by one notch through a single AudioManager that is
 * fetched once and cached in a static field under audioLock.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;

public class AudioVolume {

    public static final Object audioLock = new Object();
    public static AudioManager audioManager;

    public static void adjustVolume(Context context, boolean raiseStream, boolean visibleUi) {
        final int drection = raiseStream ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        // FLAG_REMOVE_SOUND_AND_VIBRATE is always set, and visibleUi only adds the system volume
        // panel.
        final int flags = visibleUi ? AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE :
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE;
        final AudioManager audioManager = getAudioManager(context);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, drection, flags);
    }

    /**
     * The first call with a non-null context fills the cache. Until then a null context returns
     * null, which makes adjustVolume throw NullPointerException.
     */
    public static AudioManager getAudioManager(Context context) {
        synchronized (audioLock) {
            if (audioManager != null) {
                return audioManager;
            } else if (context != null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            return audioManager;
        }
    }


}
