package com.dralaren.app.feeder.service;

/**
 * The P2P server string of an id: the letter prefix naming its server group.
 */
public class Svr {
    private static final Svr instance = new Svr();

    public static Svr getInstance() {
        return instance;
    }

    public String svr_no(String id) {
        return id == null ? "" : id.replaceAll("[^A-Za-z].*", "");
    }
}
