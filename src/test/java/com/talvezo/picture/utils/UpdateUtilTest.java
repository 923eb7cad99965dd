/*
 * Serves a version file from a local HTTP server on the port of the picture.versionUrl property.
 * It checks needUpdate against three served versions, and again after the server is stopped, when
 * it must return false.
 */
package com.talvezo.picture.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.talvezo.picture.Fx;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The version address is set in pom.xml to a port on this machine, served here by the test.
 */
class UpdateUtilTest {

    /**
     * The handler reads this field at each request, so changing it between calls changes the
     * reply.
     */
    private String served;

    @Test
    void needUpdateOnlyForANewerServedVersion() throws Exception {
        // Starts the JavaFX toolkit before UpdateUtil is used.
        Fx.run(() -> { });
        int port = URI.create(System.getProperty("picture.versionUrl")).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            // The body is in key=value form, with the same version under both keys.
            byte[] body = ("version=" + served + "\nmacVersion=" + served + "\n").getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            served = "1.0.1";
            assertTrue(UpdateUtil.needUpdate());
            served = "1.0.0";
            assertFalse(UpdateUtil.needUpdate());
            served = "0.9.9";
            assertFalse(UpdateUtil.needUpdate());
        } finally {
            server.stop(0);
        }
        assertFalse(UpdateUtil.needUpdate(), "server down");
    }
}
