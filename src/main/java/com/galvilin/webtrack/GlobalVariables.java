package com.galvilin.webtrack;

/**
 * The tracking service's addresses and keys. HOST is a setting: a run points the app at its service
 * (here the stub server in stubs/server) with -Dwebtrack.host=http://127.0.0.1:PORT.
 */
public class GlobalVariables {
    public static final String HOST = System.getProperty("webtrack.host", "http://127.0.0.1:8090");
    public static final String URL = HOST + "/api/";
    public static final String SOAP_URL = HOST + "/webtrack.asmx";
    public static final String PLACES_URL = HOST + "/maps/api/place/nearbysearch/json";
    public static final String PLACES_KEY = "wt-places-51ab";
    public static final String CONTACT_URL = HOST + "/contact";
    public static final String KEY_NAME = "ApiKey", API_KEY = "wt-mobile-2f9c";
    public static final String AUTH_NAME = "AuthKey", AUTH_KEY = "wt-auth-7d41";
}
