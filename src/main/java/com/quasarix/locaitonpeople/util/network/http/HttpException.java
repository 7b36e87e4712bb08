package com.quasarix.locaitonpeople.util.network.http;

/** A request that got no usable answer: no connection, or an HTTP status other than 2xx. */
public class HttpException extends Exception {
    private final int statusCode;

    public HttpException(int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    /** The HTTP status, or -1 when no answer came. */
    public int getStatusCode() {
        return statusCode;
    }
}
