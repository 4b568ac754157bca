/*
 * Holds a server address, endpoint path fragments and preference key names as string constants.
 * The path constants carry no host of their own, while AUDIO_RECOGNITION_URL is a full address by
 * itself.
 */
package com.GalveMex;

public class Constants {

    public static final String BASE_URL = "http://appcms.broadcaster.example/" ;
    /**
     * A format pattern with one %s slot, to be filled with String.format before use.
     */
    public static final String UPDATE_URL = "/%s";
    public static final String CHANNEL_URL = "sab_tv/channel_id/";
    public static final String NOW_PLAYING_URL = "sab_tv/now_playing/";
    public static final String AUDIO_DETECTION_URL = "sab_tv/get_second_screen_on_off_status/android/";

    public static final String URL_CLICK_LOG = "sab_tv/log/link_clicked/";
    public static final String URL_CHANNEL_DETECTION_LOG = "sab_tv/log/channel_detection/";
    public static final String AUDIO_RECOGNITION_URL = "http://audio.acmemedia.example/recognise/";

    /**
     * Names used as keys for stored preference values rather than as values themselves.
     */
    public static final String COUNTRY_PREF  = "country_pref";
    public static final String COUNTRY_CODE  = "country_code";
    public static final String COUNTRY_ID = "country_id";
}
