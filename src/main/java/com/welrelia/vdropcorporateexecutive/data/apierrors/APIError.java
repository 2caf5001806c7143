package com.welrelia.vdropcorporateexecutive.data.apierrors;

/**
 * The error body the server sends with a non-2xx reply: {"statusCode": ..., "message": ...}.
 */
public class APIError {
    /**
     * There are no setters, so these values come only from the parsed reply body.
     */
    private int statusCode;
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
