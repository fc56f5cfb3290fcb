/*
 * Loads dressing content for a selected set and level, from bundled resources (the default set,
 * chosen by a null set name) or from files in a per-set storage folder. It falls back to bundled
 * resources when a set file is missing or cannot be decoded. Until select is called, it reads the
 * default set at level 0. getSets parses the set JSON once per selection into DressingSet objects
 * whose four categories hold five dresses each, one per round, cross-linked with Round objects.
 * The bitmap, size and sound loaders each try the set file first and then retry with forceDefault.
 */
package com.soltelix.android.professions.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.util.Log;

import com.soltelix.android.storage.StorageUtils;
import com.soltelix.android.professions.util.BitmapLoader;
import com.soltelix.android.professions.util.StreamUtils;
import com.soltelix.android.professions.util.Strings;
import com.soltelix.professions.R;
import com.soltelix.resources.SoundIds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.acra.ErrorReporter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DressingFactory {

    /**
     * Null until initialize runs. Each initialize call makes a fresh factory, dropping the
     * previous selection and cache.
     */
    private static DressingFactory instance;
    private Context context;
    /**
     * Null selects the bundled default set.
     */
    private String setName;
    /**
     * Picks which block of five rounds parseRounds reads.
     */
    private int level;
    /**
     * The set's storage folder; null for the default set.
     */
    private File directory;
    /**
     * Sets parsed for the current selection. getSets builds it lazily and select clears it.
     */
    private List cachedSets;

    public static void initialize(Context context) {
        instance = new DressingFactory(context);
    }

    public static DressingFactory getInstance() {
        return instance;
    }

    public void select(String setName, int level) {
        // Reselecting the same set and level keeps the cached sets and avoids reparsing.
        if (Strings.equal(this.setName, setName) && (this.level == level)) {
            return;
        }
        this.setName = setName;
        this.level = level;
        this.directory = (setName == null) ? null : new File(StorageUtils.getProfessionPath(context, setName));
        this.cachedSets = null;
    }

    public int getLevel() {
        return level;
    }

    /**
     * For example, set "s1" at level 2 gives "s1/2". For the default set, string concatenation
     * gives "null/2".
     */
    public String getKey() {
        return setName + "/" + level;
    }

    private boolean isDefaultSet() {
        return setName == null;
    }

    /**
     * Reads the image size first and passes its width on. Returns null when the size cannot be
     * read from either source.
     */
    public Bitmap loadBitmap(String name, int widthPref, boolean flip) {
        Point size = loadBitmapSize(name);
        return (size == null) ? null : loadBitmap(name, widthPref, size.x, flip);
    }

    public Bitmap loadBitmap(String name, int widthPref, int width, boolean flip) {
        return loadBitmapInternal(name, widthPref, width, flip, false);
    }

    /**
     * forceDefault skips the set folder. Every fallback call passes true, so the recursion goes at
     * most one level deep.
     */
    private Bitmap loadBitmapInternal(String name, int widthPref, int width, boolean flip, boolean forceDefault) {
        if (forceDefault || isDefaultSet()) {
            // Records the resource name in ACRA's custom crash data before the lookup.
            ErrorReporter.getInstance().putCustomData("DressingFactory.loadBitmap : name",name);
            // getIdentifier returns 0 when no drawable has this name.
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            return BitmapLoader.decodeResource(context, id, widthPref, width, flip);
        } else {
            FileInputStream stream = null;
            try {
                File file = new File(directory, name + ".png");
                // A missing file throws FileNotFoundException, an IOException, which the catch
                // below turns into the bundled fallback.
                stream = new FileInputStream(file);
                Bitmap bitmap = BitmapLoader.decodeStream(stream, widthPref, width, flip);
                // A file that opens but fails to decode also falls back to the bundled drawable.
                return (bitmap == null) ? loadBitmapInternal(name, widthPref, width, flip, true) : bitmap;
            } catch (IOException e) {
                // try default
                return loadBitmapInternal(name, widthPref, width, flip, true);
            } finally {
                // Runs after the fallback call returns as well, so the set file's stream is closed
                // on every path. It is still null if opening failed.
                StreamUtils.closeQuietly(stream);
            }
        }
    }

    public Point loadBitmapSize(String name) {
        return loadBitmapSizeInternal(name, false);
    }

    /**
     * Same set-file-then-bundled order as loadBitmapInternal, but only the dimensions are decoded.
     */
    private Point loadBitmapSizeInternal(String name, boolean forceDefault) {
        if (forceDefault || isDefaultSet()) {
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            return BitmapLoader.decodeSize(context.getResources(), id);
        } else {
            FileInputStream stream = null;
            try {
                File file = new File(directory, name + ".png");
                stream = new FileInputStream(file);
                Point size = BitmapLoader.decodeSize(stream);
                return (size == null) ? loadBitmapSizeInternal(name, true) : size;
            } catch (IOException e) {
                // try default
                return loadBitmapSizeInternal(name, true);
            } finally {
                StreamUtils.closeQuietly(stream);
            }
        }
    }

    public int loadSound(String name, SoundPool soundPool) {
        return loadSoundInternal(name, soundPool, false);
    }

    /**
     * Returns the SoundPool load id, at priority 1. Sounds are .ogg files in the set folder,
     * otherwise raw resources.
     */
    private int loadSoundInternal(String name, SoundPool soundPool, boolean forceDefault) {
        if (forceDefault || isDefaultSet()) {
            int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
            return soundPool.load(context, id, 1);
        } else {
            File file = new File(directory, name + ".ogg");
            // Only existence is checked here; a file that is present is handed to SoundPool with
            // no fallback.
            return file.exists() ? soundPool.load(file.getAbsolutePath(), 1) : loadSoundInternal(name, soundPool, true);
        }
    }

    /**
     * The cache lasts until select is called with a different set or level.
     */
    public List getSets() {
        if (cachedSets == null) {
            cachedSets = loadSets();
        }
        return cachedSets;
    }

    /**
     * Any failure, such as a missing file, bad JSON or a malformed dress name, is rethrown as an
     * unchecked RuntimeException.
     */
    private List loadSets() {
        InputStream stream = null;
        try {
            JSONArray json;
            try {
                if (isDefaultSet()) {
                    // The default set's description is an asset file, not a drawable or raw
                    // resource.
                    stream = context.getAssets().open("set_default.json");
                } else {
                    // The set JSON's file name comes from a string resource and sits inside the
                    // set folder.
                    File file = new File(directory, context.getString(R.string.json_for_set_name));
                    stream = new FileInputStream(file);
                }
                json = new JSONArray(readStream(stream));
            } finally {
                // Closes the stream even when reading or JSON parsing fails.
                if (stream != null) {
                    stream.close();
                }
            }
            List sets = new ArrayList();
            // Makes one DressingSet per top-level array element, in array order.
            for (int i = 0; i < json.length(); i++) {
                sets.add(parseSet(json.getJSONObject(i)));
            }
            return sets;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private DressingFactory(Context context) {
        this.context = context;
    }

    /**
     * Reads the whole stream into memory and closes it. A read error is swallowed, and the bytes
     * received so far are returned.
     */
    private String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int i;
        try {
            while ((i = is.read(buffer)) != -1) {
                bo.write(buffer, 0, i);
            }
            bo.close();
            is.close();
        } catch (IOException ioe) {
        }
        // Decodes the bytes with the platform default charset.
        return bo.toString();
    }

    /**
     * Every key read here is required; a missing one throws JSONException.
     */
    private DressingSet parseSet(JSONObject json) throws JSONException {
        DressingSet set = new DressingSet();
        set.setName(json.getString("name"));
        set.setIcon(json.getString("icon"));

        List correctSounds = new ArrayList();
        JSONArray jsonSounds = json.getJSONArray("correct_sounds");
        for (int i = 0; i < jsonSounds.length(); i++) {
            correctSounds.add(jsonSounds.getString(i));
        }
        set.setCorrectSounds(correctSounds);

        List incorrectSounds = new ArrayList();
        jsonSounds = json.getJSONArray("incorrect_sounds");
        for (int i = 0; i < jsonSounds.length(); i++) {
            incorrectSounds.add(jsonSounds.getString(i));
        }
        set.setIncorrectSounds(incorrectSounds);

        List mismatchedSounds = new ArrayList();
        jsonSounds = json.getJSONArray("mismatched_sounds");
        for (int i = 0; i < jsonSounds.length(); i++) {
            mismatchedSounds.add(jsonSounds.getString(i));
        }
        set.setMismatchedSounds(mismatchedSounds);

        set.setTimeoutSound(json.getString("timeout_sound"));
        set.setSnappingSound(json.getString("snapping_sound"));

        // Only shirt and trousers have defaults, and parseRounds attaches them to those dresses
        // alone.
        Map defaultDresses = new HashMap();

        JSONObject jsonDresses = json.getJSONObject("default_dresses");
        defaultDresses.put("shirt", parseDress(jsonDresses.getJSONObject("shirt")));
        defaultDresses.put("trousers", parseDress(jsonDresses.getJSONObject("trousers")));

        set.setDresses(parseRounds(json.getJSONArray("dresses"), defaultDresses));
        return set;
    }

    /**
     * Returns categories, not rounds: shoes, trousers, shirt and cap in that order, each listing
     * this level's five dresses in round order.
     */
    private List parseRounds(JSONArray json, Map defaultDresses) throws JSONException {
        List categories = new ArrayList();
        Category shoes = new Category();
        Category trousers = new Category();
        Category shirt = new Category();

        Category cap = new Category();
        shoes.setName("shoes");
        trousers.setName("trousers");
        shirt.setName("shirt");
        cap.setName("cap");

        List shoesDresses = new ArrayList();
        List trousersDresses = new ArrayList();
        List shirtDresses = new ArrayList();
        List capDresses = new ArrayList();
        // The lists are attached before the loop fills them, so each category ends up holding
        // every dress added below.
        shoes.setDresses(shoesDresses);
        trousers.setDresses(trousersDresses);
        shirt.setDresses(shirtDresses);
        cap.setDresses(capDresses);
        categories.add(shoes);
        categories.add(trousers);
        categories.add(shirt);
        categories.add(cap);

        // level : level*5 : 0-5,5-10,10-15,15-20,20-25,25-30,...
        int startRound = level * 5;
        // Level 2 reads array entries 10 to 14. An array shorter than startRound + 5 throws
        // JSONException.
        for (int i = startRound; i < startRound + 5; i++) {
            JSONObject jsonRound = json.getJSONObject(i);
            ArrayList roundDresses = new ArrayList();
            // Each round gets its own Round, reachable only through Dress.getRound on its four
            // dresses.
            Round round = new Round();

            round.setDresses(roundDresses);
            String background = jsonRound.getString("background");

            Dress shoesDress = parseDress(jsonRound.getJSONObject("shoes"));
            Dress trousersDress = parseDress(jsonRound.getJSONObject("trousers"));
            Dress shirtDress = parseDress(jsonRound.getJSONObject("shirt"));
            Dress capDress = parseDress(jsonRound.getJSONObject("cap"));

            // Shoes and cap get no default dress, so getDefaultDress stays null for them.
            trousersDress.setDefaultDress((Dress) defaultDresses.get("trousers"));
            shirtDress.setDefaultDress((Dress) defaultDresses.get("shirt"));

            // The order of these calls fixes the Round's dress order as shoes, trousers, shirt,
            // cap.
            linkDress(round, shoesDress);
            linkDress(round, trousersDress);
            linkDress(round, shirtDress);
            linkDress(round, capDress);

            shoesDress.setCategory(shoes);
            trousersDress.setCategory(trousers);
            shirtDress.setCategory(shirt);
            capDress.setCategory(cap);

            shoesDresses.add(shoesDress);
            trousersDresses.add(trousersDress);
            shirtDresses.add(shirtDress);
            capDresses.add(capDress);

            // All four dresses in a round share the round's background name.
            shoesDress.setBackground(background);
            trousersDress.setBackground(background);
            shirtDress.setBackground(background);
            capDress.setBackground(background);


            // parse sounds
            round.setBackgroundSound(jsonRound.getString("background_sound"));
            round.setIntroSound(jsonRound.getString("intro_sound"));
            round.setIntroHurrySound(jsonRound.getString("intro_hurry_sound")) ;
            round.setReadySound(jsonRound.getString("ready_sound"));
        }

        return categories;
    }

    /**
     * Links both ways, so a dress can reach its round and a round its dresses.
     */
    private void linkDress(Round round, Dress dress) {
        round.getDresses().add(dress);
        dress.setRound(round);
    }

    /**
     * Decodes the index and position from resId's underscore segments, counted from the end. For
     * example, "cap_120_45_2_a" drops "a" and then gives index 2, y 45 and x 120.
     */
    private Dress parseDress(JSONObject json) throws JSONException {
        Dress dress = new Dress();
        String resId = json.getString("res_id");
        dress.setResId(resId);

        // resId needs at least three underscores, or dropLastSegment throws. A non-numeric segment
        // throws NumberFormatException.
        resId = dropLastSegment(resId);
        dress.setIndex(new Integer(lastSegment(resId)));

        resId = dropLastSegment(resId);
        int y = new Integer(lastSegment(resId));

        resId = dropLastSegment(resId);
        int x = new Integer(lastSegment(resId));

        dress.setPosition(new Point(x, y));

        JSONArray jsonSimilar = json.getJSONArray("similar_dresses");
        List similarDresses = new ArrayList();

        for (int i = 0; i < jsonSimilar.length(); i++) {
            similarDresses.add(jsonSimilar.getString(i));
        }

        dress.setSimilarDresses(similarDresses);

        return dress;
    }


    /**
     * With no underscore, lastIndexOf gives -1, so the whole string is returned.
     */
    private String lastSegment(String value) {
        return value.substring(value.lastIndexOf('_') + 1);
    }

    /**
     * Throws StringIndexOutOfBoundsException when value has no underscore.
     */
    private String dropLastSegment(String value) {
        return value.substring(0, value.lastIndexOf('_'));
    }


    /**
     * Prefers a .ogg file in the set folder and uses the caller's context, not the factory's. With
     * no set selected, directory is null and the File is resolved from the name alone. Any failure
     * is only logged, and null is returned.
     */
    public MediaPlayer createMediaPlayer(Context context, String name) {
        MediaPlayer player = null;

        try {
            File file = new File(directory, name + ".ogg");

            if (file.exists()) {
                // MediaPlayer.create returns null when the file cannot be prepared.
                player = MediaPlayer.create(context, Uri.fromFile(file));
            } else {
                // Falls back to a static int field named after the sound in SoundIds, looked up
                // by reflection.
                int id = SoundIds.class.getField(name).getInt(null);
                player = MediaPlayer.create(context, id);
            }
        } catch (Exception e) {
            Log.d("DressingFactory", "Exception during createMediaPlayer.");
        }

        return player;
    }
}
