package com.soltelix.android.professions.util;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import com.soltelix.android.professions.model.DressingFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The game's sound player. Sounds are loaded by name through DressingFactory into one SoundPool,
 * once for each selected set, and played by name.
 */
public class SoundPlayer {
    /**
     * The one shared player; every getInstance and forActivity call returns it, so sound ids and
     * settings survive from one screen to the next.
     */
    private static SoundPlayer instance;

    /**
     * At most four streams play at once. When a fifth starts, SoundPool stops a stream of lower or
     * equal priority.
     */
    private final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(4).build();
    /**
     * Maps "factory key/sound name" to a SoundPool sound id, so each name is loaded once for each
     * set.
     */
    private final Map soundIds = new HashMap();
    private final Random random = new Random();
    private List correctSounds = new ArrayList();
    private List incorrectSounds = new ArrayList();
    private String snappingSound;
    private String mismatchedSound;
    /**
     * Stream id of the last start(); stop() acts on this id only.
     */
    private int introStream;

    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    public static SoundPlayer forActivity(Activity activity) {
        return getInstance(activity);
    }

    public void preloadSounds(List names) {
        // Null names are skipped. Each other name is loaded and cached now rather than on its
        // first play.
        for (Object name : names) {
            if (name != null) {
                soundId((String) name);
            }
        }
    }

    public void setSnappingSound(String snappingSound) {
        this.snappingSound = snappingSound;
    }

    public void setCorrectSounds(List correctSounds) {
        this.correctSounds = correctSounds;
    }

    public void setIncorrectSounds(List incorrectSounds) {
        this.incorrectSounds = incorrectSounds;
    }

    /**
     * The prompt for the next category; null plays nothing.
     */
    public void setMismatchedSound(String mismatchedSound) {
        this.mismatchedSound = mismatchedSound;
    }

    /**
     * Plays the round's intro prompt; stop() cuts it off.
     */
    public void start(String sound) {
        introStream = playSound(sound);
    }

    public void stop() {
        soundPool.stop(introStream);
    }

    public void stopSounds() {
        // Pauses every active stream of the pool, not only the intro.
        soundPool.autoPause();
    }

    /**
     * A new attempt starts in silence.
     */
    public void logStart() {
        Log.d("SoundPlayer", "attempt started");
        // Cuts the intro so the attempt begins silent.
        stop();
    }

    /**
     * A failed attempt: one of the incorrect sounds.
     */
    public void logStop() {
        Log.d("SoundPlayer", "attempt failed");
        playRandom(incorrectSounds);
    }

    /**
     * The snap of the placed item and one of the correct sounds.
     */
    public void playCorrectSound() {
        playSound(snappingSound);
        // Two streams at once: the snap and the chosen correct sound.
        playRandom(correctSounds);
    }

    public void playNextSound() {
        playSound(mismatchedSound);
    }

    /**
     * Returns the stream id, 0 when nothing was played.
     */
    public int playSound(String name) {
        if (name == null) {
            return 0;
        }
        // Full volume on both channels, priority 1, no loop, normal rate.
        return soundPool.play(soundId(name), 1f, 1f, 1, 0, 1f);
    }

    private void playRandom(List names) {
        if (names != null && !names.isEmpty()) {
            // nextInt(size) gives an index from 0 to size-1 with equal chance.
            playSound((String) names.get(random.nextInt(names.size())));
        }
    }

    private int soundId(String name) {
        DressingFactory factory = DressingFactory.getInstance();
        // With factory key "a" and name "snap" the key is "a/snap", so after the set changes the
        // same name is loaded again for the new set.
        String key = factory.getKey() + "/" + name;
        Integer id = (Integer) soundIds.get(key);
        if (id == null) {
            id = factory.loadSound(name, soundPool);
            soundIds.put(key, id);
        }
        return id;
    }
}
