package com.soltelix.android.download;

import java.util.ArrayList;
import java.util.List;

/*
* Params are passed into each step of the downloader
* */
public class TaskParams {
    /**
     * Raw list shared across steps; CleanupCallback reads it as ArchiveEntry items.
     */
    private List items;

    public TaskParams() {
        this.items = new ArrayList();
    }

    public List getItems() {
        return items;
    }
}
