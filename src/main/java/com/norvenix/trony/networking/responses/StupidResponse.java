package com.norvenix.trony.networking.responses;

/**
 * Answer of the test server's StupidJson endpoint; nothing reads it.
 */
public class StupidResponse {

    public StupidResponse() {}
}
