package io.dravivio.Labyrinth;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test gets its own server stand-in, in a new folder, with the plug-in enabled.
 */
abstract class ServerTest {

    @TempDir
    File folder;
    PluginServer pluginServer;

    @BeforeEach
    void startServer() throws Exception {
        pluginServer = new PluginServer(folder);
    }

    @AfterEach
    void stopServer() throws Exception {
        pluginServer.close();
    }
}
