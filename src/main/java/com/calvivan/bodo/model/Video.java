/*
 * One video filled from server JSON; only its id is read.
 */
package com.calvivan.bodo.model;

public class Video {

    private String id;
    private String title;
    private int categoryid;

    public String getId() {
        return id;
    }
}
