/*
 * Before each test, resets the app context provider and initialises it with the Robolectric
 * application, starts an AdServer over the inventory file and points ConfigSwitches at it. After
 * each test, it stops that server.
 */
package app.ad;

import android.app.Application;

import app.ad.server.AdServer;
import app.core.util.AppContextProvider;
import app.core.util.config.ConfigSwitches;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Starts the SDK and the ad server stand-in, with the inventory of src/test/resources/server. */
public abstract class ServerTest {
    protected Application application;
    protected AdServer server;

    @Before
    public void startServer() throws Exception {
        AppContextProvider.appContext = null;
        application = RuntimeEnvironment.getApplication();
        AppContextProvider.init(application);
        server = new AdServer(new File(getClass().getResource("/server/inventory.json").toURI()));
        // Every request built from adServerUrl now goes to this test's server, AdEventTracker
        // reports included.
        ConfigSwitches.adServerUrl = server.getUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
