/*
 * Sound names for one round plus its four dresses. DressingFactory fills it while parsing, and
 * each dress links back through Dress.getRound.
 */
package com.soltelix.android.professions.model;

import java.util.List;

public class Round {

    private String backgroundSound;
    private String introSound;
    private String introHurrySound;
    private String readySound;
    /**
     * DressingFactory installs an empty list with setDresses, then linkDress appends to it in the
     * order shoes, trousers, shirt, cap.
     */
    private List dresses;

    public String getIntroHurrySound() {
        return introHurrySound;
    }

    public void setIntroHurrySound(String introHurrySound) {
        this.introHurrySound = introHurrySound;
    }

    public List getDresses() {
        return dresses;
    }

    public void setDresses(List dresses) {
        this.dresses = dresses;
    }

    public String getBackgroundSound() {
        return backgroundSound;
    }

    public void setBackgroundSound(String backgroundSound) {
        this.backgroundSound = backgroundSound;
    }

    public String getIntroSound() {
        return introSound;
    }

    public void setIntroSound(String introSound) {
        this.introSound = introSound;
    }

    public String getReadySound() {
        return readySound;
    }

    public void setReadySound(String readySound) {
        this.readySound = readySound;
    }
}
