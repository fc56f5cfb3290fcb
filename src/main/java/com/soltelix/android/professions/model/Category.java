/*
 * A named group of dresses. DressingFactory builds four of them, shoes, trousers, shirt and cap,
 * each listing that kind's dress for every round of a level.
 */
package com.soltelix.android.professions.model;

import java.util.List;

public class Category {
    private String name;
    private List dresses;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List getDresses() {
        return dresses;
    }

    public void setDresses(List dresses) {
        this.dresses = dresses;
    }
}
