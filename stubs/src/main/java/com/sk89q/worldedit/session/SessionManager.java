/*
 * Stand-in for WorldEdit: the players' sessions, made on first use.
 */
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.LocalSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {

    private final Map<String, LocalSession> sessions = new ConcurrentHashMap<>();

    public LocalSession findByName(String name) {
        return sessions.computeIfAbsent(name, key -> new LocalSession());
    }
}
