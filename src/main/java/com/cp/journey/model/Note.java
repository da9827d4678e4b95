package com.cp.journey.model;

/**
 * Represents a note in the API response.
 */
public final class Note {

    /** The subtitle. */
    public String subtitle;
    /** The title. */
    public String title;
    /** The order. */
    public int order;
    /** The URL. */
    public String url;

}
