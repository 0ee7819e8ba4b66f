/*
 * Holds one song as a plain bean: its id, title, artist, file path and duration, each written by a
 * setter and read back unchanged by its getter.
 */
package com.raldeza.booster.equalizer.Datamodel;

/**
 * One song of the device's music library, as read from MediaStore.
 */
public class Datamodel {
    private int id;
    private String songName;
    private String songArtist;
    private String songPath;
    /**
     * No setter checks its value, so null strings, a zero id or a zero duration are kept as given.
     */
    private long duration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongArtist() {
        return songArtist;
    }

    public void setSongArtist(String songArtist) {
        this.songArtist = songArtist;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
