/*
 * Stand-in for WorldEdit: the entry point to the players' selections and to edit sessions on
 * the stand-in server's worlds.
 */
package com.sk89q.worldedit;

import com.sk89q.worldedit.session.SessionManager;

public final class WorldEdit {

    private static final WorldEdit INSTANCE = new WorldEdit();
    private final SessionManager sessionManager = new SessionManager();
    private final EditSessionFactory editSessionFactory = new EditSessionFactory();

    private WorldEdit() {
    }

    public static WorldEdit getInstance() {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public EditSessionFactory getEditSessionFactory() {
        return editSessionFactory;
    }
}
