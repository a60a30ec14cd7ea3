/*
 * One category filled from server JSON; only its name is read.
 */
package com.calvivan.bodo.model;

public class Category {

    private int id;
    private String name;

    public String getName() {
        return name;
    }
}
