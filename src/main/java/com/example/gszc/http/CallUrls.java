package com.example.gszc.http;

/**
 * Server addresses. The base address is read from the system property gszc.server, by default
 * http://localhost:8080/, where the stand-in form server of stubs/ listens.
 */
public class CallUrls {

    public static final String BASE_URL = System.getProperty("gszc.server", "http://localhost:8080/");

    /** Takes a visitor's service request as a JSON body. */
    public static final String PFURL1 = BASE_URL + "api/form/submit";
}
