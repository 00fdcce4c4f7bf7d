/*
 * Named HTTP status codes as mutable static ints; statusBadRequest and statusBadRequestAlt both
 * hold 400.
 */
package io.draveza.service.main.util;

/**
 * HTTP status codes.
 */
public class ResponseCodes {

    public static int statusOk = 200;

    public static int statusBadRequest = 400;
    public static int statusBadRequestAlt = 400;
    public static int statusNotFound = 404;

    public static int statusServerError = 500;
    public static int statusUnavailable = 503;

    public static int statusGatewayTimeout = 504;

}
