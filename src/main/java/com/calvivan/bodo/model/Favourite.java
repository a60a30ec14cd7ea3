/*
 * Server reply pairing a favourite flag, 1 or 0 in the tests, with a list of videos.
 */
package com.calvivan.bodo.model;

import java.util.ArrayList;

public class Favourite {

    private int favourite;
    private ArrayList<Video> videos;

    public int getFavourite() {
        return favourite;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }
}
