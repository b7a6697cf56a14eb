package app.config;

/**
 * The plug-in businesses whose pingbacks are collected; the pingback table keys rows by ordinal.
 */
public enum BusinessType {
    SHOW, MALL, APPSTORE, GAMECENTER, COMICS, READER, MOVIETICKET
}
