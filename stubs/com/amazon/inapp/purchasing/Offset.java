// Stand-in for the Amazon in-app purchasing SDK's Offset, written from its callers: a position in
// the user's purchase history that can be stored as a string.
package com.amazon.inapp.purchasing;

public final class Offset {
    /** The start of the history. */
    public static final Offset BEGINNING = new Offset(0);

    final int position;

    Offset(int position) {
        this.position = position;
    }

    /** Parses a string made by {@link #toString()}. */
    public static Offset fromString(String value) {
        return new Offset(Integer.parseInt(value));
    }

    @Override
    public String toString() {
        return String.valueOf(position);
    }
}
