/*
 * Generic wrapper whose data field Gson fills by reflection from the response body.
 */
package com.norlatix.common.net;

/**
 * The gateway's JSON envelope; the payload is in "data".
 */
public class BaseApiResponse<T> {

    private T data;

    public T getData() {
        return data;
    }
}
