/*
 * Holds two server base addresses and path templates with %s placeholders: one for most paths,
 * three for the session and session-end paths.
 */
package io.draveza.service.main.util;

/**
 * Server addresses and API path templates.
 */
public class ApiEndpoints {

    public static String baseUrl = "https://api2.analytics.example";
    public static String partnerUrl = "https://apis.partner.example";

    public static String viewPath = "/v2/a/%s/v";
    public static String outPath = "/v2/a/%s/o";
    public static String sessionPath = "/v2/a/%s/s/%s/%s";
    /**
     * Equals sessionPath with /c appended.
     */
    public static String sessionEndPath = "/v2/a/%s/s/%s/%s/c";
    public static String groupPath = "/v2/a/%s/g";
    public static String infoPath = "/v2/a/%s/i";


}
