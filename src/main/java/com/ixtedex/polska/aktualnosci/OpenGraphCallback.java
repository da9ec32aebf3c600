package com.ixtedex.polska.aktualnosci;

/**
 * Answer of OpenGraphParser, on the main thread.
 */
public interface OpenGraphCallback {

    /**
     * Each parse calls exactly one of these two methods, once.
     */
    void onPostResponse(OpenGraphResult result);

    void onError(String message);
}
