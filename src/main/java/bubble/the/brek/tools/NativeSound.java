/*
 * Loads every file in the sounds_ogg asset folder into a SoundPool on a background task and plays
 * the sounds by asset path. The pool, the sample map, the map of looping streams and initDone are
 * static. The static play, pause, resume and stop methods therefore work app-wide once an instance
 * has finished loading, and do nothing before that. Only looping effects are tracked, which is
 * what lets them be paused, resumed or stopped later.
 */
package bubble.the.brek.tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeSound {
    /**
     * Maps an effect key to the stream ID of its playing loop; one-shot effects never enter it.
     */
    private static HashMap<String, Integer> currentLoopingStreamsMap;
    /**
     * Set false by each constructor and true at the end of loading. Every static entry point
     * checks it first, because the maps are null until loading creates them.
     */
    private static boolean initDone;
    private static SoundPool soundPool;
    private static HashMap<String, Integer> soundsMap;
    private Activity activity;
    private AudioManager audioManager;
    private float maxVolume;
    private String[] sounds;
    private float volume;
    /**
     * Caps how many streams the pool plays at the same time.
     */
    private int maxStreams = 32;
    private float actVolume;

    /**
     * A second instance resets initDone and, once its task finishes, replaces the shared pool and
     * maps.
     */
    public NativeSound(Activity context) {
        initDone = false;
        this.activity = context;
        new loadSounds().execute();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createNewSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(this.maxStreams).build();
    }

    private void createOldSoundPool() {
        soundPool = new SoundPool(this.maxStreams, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Returns null when listing fails, which the loading loop then meets as an exception.
     */
    private String[] listFiles(String assetsDir) {
        try {
            return this.activity.getAssets().list(assetsDir);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void pauseAllEffects() {
        if (initDone) {
            for (Integer streamID : currentLoopingStreamsMap.values()) {
                soundPool.pause(streamID);
            }
        }
    }

    /**
     * effectName must be the full key, for example sounds_ogg/pop.ogg for a file pop.ogg, and
     * unknown names are ignored. A loop value of -1 repeats until the stream is stopped. While a
     * name is looping, every further request for that name is ignored.
     */
    public static void playSoundEffect(String effectName, boolean loop) {
        if (initDone) {
            int loopInt = 0;
            if (loop) {
                loopInt = -1;
            }
            if (!currentLoopingStreamsMap.containsKey(effectName)) {
                Integer effectID = soundsMap.get(effectName);
                if (effectID != null) {
                    int streamID = soundPool.play(effectID, 1.0f, 1.0f, 1, loopInt, 1.0f);
                    if (loopInt == -1) {
                        currentLoopingStreamsMap.put(effectName, streamID);
                    }
                }
            }
        }
    }

    public static void resumeAllEffects() {
        if (initDone) {
            for (Integer streamID : currentLoopingStreamsMap.values()) {
                soundPool.resume(streamID);
            }
        }
    }

    public static void stopAllEffects() {
        if (initDone) {
            // iterate over a copy, stopSoundEffect removes entries from the map
            for (String effectName : new ArrayList<>(currentLoopingStreamsMap.keySet())) {
                stopSoundEffect(effectName);
            }
        }
    }

    /**
     * Removing the entry lets playSoundEffect start this effect again.
     */
    public static void stopSoundEffect(String effectName) {
        if (initDone) {
            Integer streamID = currentLoopingStreamsMap.get(effectName);
            if (streamID != null) {
                soundPool.stop(streamID);
                currentLoopingStreamsMap.remove(effectName);
            }
        }
    }

    private class loadSounds extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("sounds", "Loading sounds started");
        }

        /**
         * load returns a sample ID before decoding finishes, so initDone can be true while samples
         * are still decoding. An exception on any file ends the loop there but still sets
         * initDone, so only the files loaded so far can play.
         */
        @Override
        protected Void doInBackground(Void... params) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            actVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volume = actVolume / maxVolume;
            sounds = listFiles("sounds_ogg");
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                createNewSoundPool();
            } else {
                createOldSoundPool();
            }
            soundsMap = new HashMap<>();
            currentLoopingStreamsMap = new HashMap<>();
            try {
                for (int i = 0; i < sounds.length; i++) {
                    AssetFileDescriptor afd = activity.getAssets().openFd("sounds_ogg/" + sounds[i]);
                    int load = soundPool.load(afd, 1);
                    afd.close();
                    soundsMap.put("sounds_ogg/" + sounds[i], load);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            initDone = true;
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            Log.d("sounds", "Loading sounds finished");
        }
    }
}
