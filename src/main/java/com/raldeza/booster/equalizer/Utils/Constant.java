/*
 * Holds state shared across screens: the mutable song list the adapter displays, notification
 * action strings, shared-preference key names, and a current position and list-open flag. It also
 * provides a formatter that turns a millisecond duration into a clock string.
 */
package com.raldeza.booster.equalizer.Utils;

import com.raldeza.booster.equalizer.Datamodel.Datamodel;

import java.util.ArrayList;

public class Constant {
    /**
     * A single static list, read directly by SongAdapter for both the row count and the row
     * contents.
     */
    public static ArrayList<Datamodel> songList=new ArrayList<>();

    /* ACTION NOTIFICATION */
    public static final String ACTION_PLAY           = "ACTION_PLAY";
    public static final String ACTION_NEXT           = "ACTION_NEXT";
    public static final String ACTION_PRE            = "ACTION_PRE";
    public static final String ACTION_CLOSE_NOTIFICATION           = "ACTION_CLOSE_NOTIFICATION";

    /**
     * Shared-preference keys under which SongAdapter saves the tapped song.
     */
    public static String playSongId="playSongId";
    public static String playSongName="playSongName";
    public static String playSongArtist="playSongArtist";
    public static String playSongDuration="playSongDuration";
    public static String playSongLastDuration="playSongLastDuration";
    public static String playSongPath="playSongPath";
    public static String playSongPosition="playSongPosition";
    public static String notification="notification";
    public static String equalizer="equalizer";

    public static int songPosition=0;
    public static boolean songListOpen=false;

    /**
     * Example: 3,725,000 ms gives hours 1, minutes 2 and seconds 5, returning "01:02:05". 185,000
     * ms has no hours, so it returns "03:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // The cast applies to the remainder, which is below 3,600,000, before dividing by 60,000.
        // Leftover milliseconds are dropped.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Add hours if there
        if (hours < 10 && hours!=0) {
            finalTimerString = "0" + hours + ":";
        } else if(hours >= 10) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to minutes if it is one digit
        if (minutes < 10) {
            finalTimerString = finalTimerString + "0" + minutes;
        } else {
            finalTimerString = finalTimerString + minutes;
        }

        finalTimerString = finalTimerString + ":";

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + secondsString;

        // return timer string
        return finalTimerString;
    }
}
