package com.obdafen.bdflixlive;

import java.net.URI;

import org.junit.rules.ExternalResource;

import backend.StandInBackend;

/**
 * Starts a fresh backend stand-in for each test on the port that the app's base-URL setting names.
 * A test that needs another answer (a paid number) overrides create.
 */
public class BackendRule extends ExternalResource {

    public StandInBackend backend;

    protected StandInBackend create(int port) {
        return new StandInBackend(port);
    }

    @Override
    protected void before() {
        backend = create(URI.create(System.getProperty("bdflix.base.url")).getPort());
        backend.start();
    }

    @Override
    protected void after() {
        backend.stop();
    }
}
