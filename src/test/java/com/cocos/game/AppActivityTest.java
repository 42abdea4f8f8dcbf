/*
 * Checks the static entry points AppActivity gives the script against a Robolectric-started
 * activity. Each test inspects the intents started, the window flags, the logs and the stored
 * notification tap. Small helpers read the keep-screen-on flag, make an intent resolvable to a
 * fake package and take the next started activity. A custom shadow makes package lookups fail for
 * absent packages as a device would.
 */
package com.cocos.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class AppActivityTest extends AppTestBase {
    /**
     * Reads the live window flags, so it reflects the latest setKeepScreenOn call.
     */
    private boolean keepsScreenOn() {
        return (m_activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * Registers a fake activity in the given package as the target of this exact intent, so
     * starting it does not fail once activity checks are on.
     */
    private void resolve(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(m_activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Returns null when nothing was started since the last call.
     */
    private Intent nextStarted() {
        return shadowOf(m_activity).getNextStartedActivity();
    }

    @Test
    public void startSetsUpManagersAndStoresAColdNotificationTap() throws Exception {
        AppActivity.setNotificationClickCallbackEnable(true);
        // Starting again with a tap extra replaces the activity from the base setup, so this test
        // sees start-up logs and events that were cleared there.
        start(new Intent().putExtra(LocalNotificationService.CLICK_EVENT_NAME, true));
        assertSame(m_activity, AppActivity.s_instanceApp);
        assertTrue(logs("SDKWrapper").contains("init"));
        assertEquals(1, events("PurchaseConnected").size());
        // AdManager was handed this activity during start-up.
        assertSame(m_activity, ReflectionHelpers.getField(AdManager.GetInstance(), "m_activity"));
        assertTrue(keepsScreenOn());
        // A tap that launches the app is stored for the script to fetch, even with the callback
        // enabled.
        assertEquals("NotifClick", AppActivity.getLastUnhandleNotificationClickEvent());
    }

    @Test
    public void backButtonPressGivesOneScriptCall() {
        // Key down and key up together yield a single script call.
        m_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        m_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("window.Java2TypeScript.OnBackButtonClick();"), scriptCalls());
        // Back does not close the activity; the script decides what to do.
        assertFalse(m_activity.isFinishing());
    }

    @Test
    public void storePageOpensMarketThenWebAndShortIdsMeanThisApp() {
        AppActivity.openAppStore("com.other.game");
        assertEquals("market://details?id=com.other.game", nextStarted().getDataString());
        // A two-letter id falls back to this app's own package.
        AppActivity.openAppStore("ab");
        assertEquals("market://details?id=" + m_activity.getPackageName(), nextStarted().getDataString());

        // Robolectric now throws for intents no activity handles, so the market URI fails and the
        // code has to fall back to the web page resolved below.
        shadowOf(m_activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=x.y"));
        // Only the web URL gets a handler, which forces the fallback path.
        resolve(web, "browser");
        AppActivity.openAppStore("x.y");
        assertEquals(web.getData(), nextStarted().getData());
    }

    @Test
    public void linksOpenAsViewIntents() {
        AppActivity.openAppStoreWithAppLinkUrl("https://example.org/app");
        assertEquals("https://example.org/app", nextStarted().getDataString());
        AppActivity.openInstagram("https://instagram.com/game");
        Intent instagram = nextStarted();
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertTrue((instagram.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AppActivity.openYouTube("abc123");
        assertEquals("https://www.youtube.com/watch?v=abc123", nextStarted().getDataString());
    }

    /** Robolectric answers getPackageGids for any package; a device throws for an absent one. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class ShadowGidsOfInstalledOnly extends ShadowApplicationPackageManager {
        @Implementation
        protected int[] getPackageGids(String packageName) throws PackageManager.NameNotFoundException {
            // getPackageInfo throws NameNotFoundException for a package that was never installed,
            // and that exception escapes as a device's would.
            getPackageInfo(packageName, 0);
            return new int[0];
        }
    }

    @Test
    @Config(shadows = ShadowGidsOfInstalledOnly.class)
    public void otherAppsLaunchOnlyWhenInstalled() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        shadowOf(m_activity.getPackageManager()).installPackage(other);
        // Gives the installed package a launcher activity, so launchPackage has something to
        // start.
        resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.app"), "com.other.app");

        assertTrue(AppActivity.isPackageInstalled("com.other.app"));
        assertFalse(AppActivity.isPackageInstalled("com.absent.app"));
        AppActivity.launchPackage("com.other.app");
        assertEquals("com.other.app", nextStarted().getComponent().getPackageName());
        AppActivity.launchPackage("com.absent.app");
        // An absent package starts nothing and does not throw.
        assertNull(nextStarted());
    }

    @Test
    public void deviceFactsComeFromBuildMemoryAndManifest() {
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), AppActivity.getOSVersion());
        assertEquals(Build.MODEL, AppActivity.getDeviceModel());
        // The RAM field is two whole numbers separated by a slash. The assert message is the
        // actual string, shown on failure.
        assertTrue(AppActivity.getDeviceInfo(), AppActivity.getDeviceInfo().matches(
                "model:" + Build.MODEL + ",device:" + Build.DEVICE + ",sdk:" + Build.VERSION.SDK_INT + ",ram:\\d+/\\d+"));
        assertEquals("1.0.0", AppActivity.getVName());
    }

    @Test
    public void keepScreenOnSetsAndClearsTheFlag() {
        AppActivity.setKeepScreenOn(false);
        assertFalse(keepsScreenOn());
        AppActivity.setKeepScreenOn(true);
        assertTrue(keepsScreenOn());
    }

    @Test
    public void gameEndKillsTheProcess() {
        AppActivity.gameEnd();
        // ShadowProcess records the kill instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void notificationTapGoesToTheScriptWhenEnabledElseIsStored() {
        Intent tap = new Intent().putExtra(LocalNotificationService.CLICK_EVENT_NAME, true);
        AppActivity.setNotificationClickCallbackEnable(true);
        // Delivers the tap to the running activity, as a tap while the app is open would.
        m_controller.newIntent(tap);
        assertEquals(Arrays.asList("window.Java2TypeScript.LocalNotificationClick(`NotifClick`)"), scriptCalls());

        // Clearing the log makes the next check see only the second tap's effects.
        ShadowLog.clear();
        AppActivity.setNotificationClickCallbackEnable(false);
        m_controller.newIntent(tap);
        assertTrue(scriptCalls().isEmpty());
        // With the callback off, the tap is kept instead and the script is not called.
        assertEquals("NotifClick", AppActivity.getLastUnhandleNotificationClickEvent());
    }

    @Test
    public void lifecycleIsForwardedToSDKWrapper() {
        m_activity.onConfigurationChanged(new Configuration());
        m_activity.onLowMemory();
        // The expected order also includes onStart, which the controller calls after restart.
        m_controller.pause().saveInstanceState(new Bundle()).stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("onConfigurationChanged", "onLowMemory", "onPause", "onSaveInstanceState",
                "onStop", "onRestart", "onStart", "onResume", "onPause", "onStop", "onDestroy"), logs("SDKWrapper"));
    }
}
