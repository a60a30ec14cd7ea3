/*
 * One ad filled from server JSON; only its id is read.
 */
package com.calvivan.bodo.model;

public class Ad {

    private String id;
    private String image;
    private String link;

    public String getId() {
        return id;
    }
}
