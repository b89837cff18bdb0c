// Stand-in for the measurement SDK's test request (not served by Maven Central): the values a test is run with.
package com.teragence.client.service;

import testconfig.Config;

import java.util.LinkedHashMap;
import java.util.Map;

public class TestRequest {

    public final String ownerKey;
    public final long registeredDeviceId;
    public final Config config;
    public final boolean allowAnyConnection;
    public final boolean doDownload;
    public final Map<String, String> extraData = new LinkedHashMap<>();

    public TestRequest(String ownerKey, long registeredDeviceId, Config config,
                       boolean allowAnyConnection, boolean doDownload) {
        this.ownerKey = ownerKey;
        this.registeredDeviceId = registeredDeviceId;
        this.config = config;
        this.allowAnyConnection = allowAnyConnection;
        this.doDownload = doDownload;
    }
}
