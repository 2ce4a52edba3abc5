/*
 * Immutable holder that pairs a URL with a response code and a timestamp, all set once in the
 * constructor.
 */
package net.melvinor;

import java.net.URL;

public final class Download {
    public final URL url;
    public final long timestamp;
    public final int responseCode;

    public Download(int responseCode, URL url, long timestamp) {
        this.responseCode = responseCode;
        this.url = url;
        this.timestamp = timestamp;
    }
}
