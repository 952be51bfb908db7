/*
 * Holds app-wide constants and static flags, and builds the base address of the write API by
 * choosing a host and scheme from the EnableStage and EnableTest flags.
 */
package com.ixsano.b2b;

public class AppSettings {

    public static final String COACHING_NAME = "Sample Academy";
    public static final String COACHING_ID = "sampleacademy";
    public static final String COACHING_URL = "http://sampleacademy.edportal.example";

    public static String ShareTitle = "Download sampleacademy App";
    public static String AppLink = "https://play.google.com/store/apps/details?id=com.example.sampleacademy";

    /**
     * Both flags are read each time getWritePHPApiUrl runs, so they must be set before any caller
     * first reads that address, including classes whose static fields are built from it.
     */
    public static boolean EnableTest = false;
    public static boolean EnableStage = false;

    public static final boolean EnableLogging = false;

    private static String StageJavaHost  = "stage.edportal.example";
    private static String TestHost = "test.edportal.example";
    private static String AnalyticsHost = "analytics-m1.edportal.example";

    private static String MainHost = "www.edportal.example";
    public static String MainHostWithoutWww = "edportal.example";
    private static String MainReadJavaHost  = "rapi.edportal.example";
    private static String MainWriteJavaHost  = "wapi.edportal.example";
    private static String MainReadPhpHost = "secure-sync.edportal.example";
    private static String MainWritePhpHost = "secure-data.edportal.example";

    private static String StageWritePhpHost = "secure-data.edportal.example";
    private static String StageReadPhpHost = "secure-sync.edportal.example";

    /**
     * Stage wins when both flags are true. The stage and test bases use http and the main base
     * uses https. None ends in a slash, so callers append a path that starts with one.
     */
    public static String getWritePHPApiUrl(){
        String url="";
        if (EnableStage) {
            url = "http://" + StageWritePhpHost;
        } else if (EnableTest) {
            url = "http://" + TestHost;
        } else {
            url = "https://" + MainWritePhpHost;
        }

        return url;
    }


}
