/*
 * Shared constants for the app: flavor names, the store link, the asset folder and file names for
 * recorded video, the media directory, and two timing values.
 */
package com.zennelin.ted.utils;

public class Constants {

    public final static String APP_FLAVOR_FULL = "full";
    public final static String APP_FLAVOR_LITE = "lite";


    public final static String MOVIE_PATH_IN_ASSETS = "videos";
    public final static String MOVIE_FILE_NAME = "ted_recorded_video";
    public final static String TEMP_MOVIE_FILE_NAME = "ted_temp_recorded_video";
    /**
     * Other code appends this directly to the external storage path, so both the leading and the
     * trailing slash are needed to form the directory path.
     */
    public final static String MOVIE_DIR_NAME = "/TED/Media/";

    public final static String APP_URL_FULL = "https://play.google.com/store/apps/details?id=com.nbcuni.universal.talkingted.full";
    public final static String APP_URL_LITE = "";

    public final static int TIME_STATIC_FRAME = 100;
    public final static int MAX_TIME_RECORD = 30000;
}
