// Stand-in for xUtils 2's HttpRequest (not served by any registry): only the HttpMethod enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * xUtils's HttpMethod also lists PUT, DELETE and other verbs; this stub keeps only GET and
     * POST.
     */
    public enum HttpMethod { GET, POST }
}
