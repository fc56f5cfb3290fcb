/*
 * Holds a level, round, icon name and person type, and converts them to and from a Bundle. The
 * Bundle constructor reads the same four keys that toBundle writes, so the two must keep their key
 * strings in step.
 */
package com.soltelix.android.professions.activity;

import android.os.Bundle;

public class DressingState {
    private int level;
    private int round;
    private String icon;
    private PersonType personType;

    public DressingState(int level, int round, String icon,
            PersonType personType) {
        this.level = level;
        this.round = round;
        this.icon = icon;
        this.personType = personType;
    }

    public DressingState(Bundle bundle) {
        // Bundle.getInt returns 0 for an absent key, so a bundle without these keys gives level 0
        // and round 0.
        level = bundle.getInt("Level");
        round = bundle.getInt("Round");
        icon = bundle.getString("ActivIcon");
        // The person type is stored as its ordinal: 0 reads back as MAN and 1 as WOMAN. Reordering
        // PersonType would misread saved bundles, and an ordinal out of range throws
        // ArrayIndexOutOfBoundsException.
        personType = PersonType.values()[bundle.getInt("PersonType")];
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("Level", level);
        bundle.putInt("Round", round);
        bundle.putString("ActivIcon", icon);
        bundle.putInt("PersonType", personType.ordinal());
        return bundle;
    }

    public int getLevel() {
        return level;
    }

    public int getRound() {
        return round;
    }

    public String getIcon() {
        return icon;
    }

    public PersonType getPersonType() {
        return personType;
    }
}
