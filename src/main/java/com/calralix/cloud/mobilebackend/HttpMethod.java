package com.calralix.cloud.mobilebackend;

/** The HTTP methods the part sends. */
enum HttpMethod {
    /**
     * The constant's name is used as the request method.
     */
    GET, POST, PUT
}
