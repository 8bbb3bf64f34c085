/*
 * Checks the static context holder. Reading the context before init throws. The first init decides
 * the application and the session id, and later inits change neither. The activity tracker is
 * registered on the application once. The test and debug mode setters reach the config switches
 * and the logger. Each test first clears the static fields, because the holder's state is static
 * and a test could otherwise see values set by an earlier one.
 */
package app.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import app.core.util.config.ConfigSwitches;

import com.miui.zeus.mimo.sdk.ActivityTracker;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppContextProviderTest {
    @Before
    public void reset() {
        // Clearing appContext makes the next init act as the first one, so the before-init test
        // really sees an empty holder.
        AppContextProvider.appContext = null;
        AppContextProvider.sessionId = null;
    }

    @Test(expected = IllegalStateException.class)
    public void contextBeforeInitThrows() {
        AppContextProvider.getAppContext();
    }

    @Test
    public void initKeepsFirstApplicationAndSessionAndRegistersOnce() {
        Application application = RuntimeEnvironment.getApplication();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // init is given an Activity, yet the asserts expect the holder to keep the application
        // that activity belongs to.
        AppContextProvider.init(controller.get());
        String sessionId = AppContextProvider.getSessionId();
        AppContextProvider.init(new Application());

        assertSame(application, AppContextProvider.getAppContext());
        assertSame(application, AppContextProvider.getApplication());
        assertNotNull(sessionId);
        assertEquals(sessionId, AppContextProvider.getSessionId());
        // Reads the framework's private list of lifecycle callbacks and counts the tracker
        // instance in it; a count of 1 shows that two inits registered it only once.
        List<?> callbacks = ReflectionHelpers.getField(application, "mActivityLifecycleCallbacks");
        assertEquals(1, callbacks.stream().filter(c -> c == ActivityTracker.getInstance()).count());
        // Running the activity through its lifecycle lets the registered tracker see it and take
        // it as the top activity.
        controller.setup();
        assertSame(controller.get(), ActivityTracker.getInstance().getTopActivity());
        // Two calls return the same handler, so its background thread is made once and then
        // reused.
        assertSame(AppContextProvider.getBgHandler(), AppContextProvider.getBgHandler());
        assertEquals("zeus-bg-task-cn.selmeza.common", AppContextProvider.getBgHandler().getLooper().getThread().getName());
    }

    @Test
    public void modesReachLoggerAndSwitches() {
        AppContextProvider.setTestMode(true);
        assertTrue(ConfigSwitches.testMode);
        AppContextProvider.setDebugMode(true);
        // With debug on, the logger joins its arguments with no separator, so "a" and 1 log as
        // "a1" at debug level.
        Logger.debug("DebugTag", "a", 1);
        assertTrue(ConfigSwitches.debugMode);
        assertEquals("a1", ShadowLog.getLogsForTag("DebugTag").get(0).msg);
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("DebugTag").get(0).type);

        AppContextProvider.setDebugMode(false);
        Logger.debug("QuietTag", "b");
        assertFalse(ConfigSwitches.debugMode);
        assertTrue(ShadowLog.getLogsForTag("QuietTag").isEmpty());
    }
}
