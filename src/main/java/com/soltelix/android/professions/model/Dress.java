/*
 * One piece of clothing parsed from set JSON: its resource name, a background name, and a position
 * and index taken from the name's trailing underscore segments. It also holds its category and
 * round, the names of similar dresses, and an optional default dress.
 */
package com.soltelix.android.professions.model;

import android.graphics.Point;

import java.util.List;

public class Dress {
    private String resId;
    private String background;
    /**
     * x and y come from the third- and second-last underscore segments of resId before its final
     * one; see DressingFactory.parseDress.
     */
    private Point position;
    private Category category;
    /**
     * Taken from the segment just before resId's last one.
     */
    private Integer index;
    /**
     * Holds resource name strings, not Dress objects.
     */
    private List similarDresses;
    /**
     * Only trousers and shirts get one from DressingFactory; for shoes and caps it stays null.
     */
    private Dress defaultDress;
    private Round round;

    public Round getRound() {
        return round;
    }

    public void setRound(Round round) {
        this.round = round;
    }

    public Dress getDefaultDress() {
        return defaultDress;
    }

    public void setDefaultDress(Dress defaultDress) {
        this.defaultDress = defaultDress;
    }

    public List getSimilarDresses() {
        return similarDresses;
    }

    public void setSimilarDresses(List similarDresses) {
        this.similarDresses = similarDresses;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Point getPosition() {
        return position;
    }

    public void setPosition(Point position) {
        this.position = position;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
