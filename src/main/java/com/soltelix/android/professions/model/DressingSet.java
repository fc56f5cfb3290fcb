/*
 * Parsed content of one dressing set. It holds a name and icon, the category list built by
 * parseRounds, and sound names: lists for correct, incorrect and mismatched outcomes, plus one
 * timeout sound and one snapping sound.
 */
package com.soltelix.android.professions.model;

import java.util.List;

public class DressingSet {

    private String name;
    private String icon;
    /**
     * Holds Category objects in the order shoes, trousers, shirt and cap, each with five dresses
     * for the selected level's rounds.
     */
    private List dresses;
    /**
     * Holds sound name strings. When built by parseSet the list may be empty but is never null.
     */
    private List correctSounds;
    private List incorrectSounds;
    private List mismatchedSounds;
    /**
     * Holds a single sound name, read from a required JSON key, so parseSet never leaves it null.
     */
    private String timeoutSound;
    private String snappingSound;

    public String getSnappingSound() {
        return snappingSound;
    }

    public void setSnappingSound(String snappingSound) {
        this.snappingSound = snappingSound;
    }

    public String getTimeoutSound() {
        return timeoutSound;
    }

    public void setTimeoutSound(String timeoutSound) {
        this.timeoutSound = timeoutSound;
    }

    public List getCorrectSounds() {
        return correctSounds;
    }

    public void setCorrectSounds(List correctSounds) {
        this.correctSounds = correctSounds;
    }

    public List getIncorrectSounds() {
        return incorrectSounds;
    }

    public void setIncorrectSounds(List incorrectSounds) {
        this.incorrectSounds = incorrectSounds;
    }

    public List getMismatchedSounds() {
        return mismatchedSounds;
    }

    public void setMismatchedSounds(List mismatchedSounds) {
        this.mismatchedSounds = mismatchedSounds;
    }

    public List getDresses() {
        return dresses;
    }

    public void setDresses(List dresses) {
        this.dresses = dresses;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
