/*
 * Tests the plug-in in band mode. Each test prepares the phone, switches on HeadbandStandIn and
 * starts a Lua app made of SimulatorJobsTest.APP plus its own script. It then awaits printed
 * "index data" lines and checks the dialogs shown or the bytes the band received. LuaApp.await
 * searches only after the line the previous await matched, so a run of awaits also asserts the
 * order of the events. The @After hook exits the app, which clears the library's singletons, and
 * switches the band off, so every test starts from nothing.
 */
package plugin.focusband;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import headband.HeadbandStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;

/** The band-mode jobs, driven from Lua as an app drives the plug-in, with the headband stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BandJobsTest {
    /**
     * The band's serial in the form the script sees: the address without its colons, which event
     * 9800 lists and fbPairWith takes.
     */
    private static final String SERIAL = HeadbandStandIn.ADDRESS.replace(":", "");
    /** Opens Bluetooth and searches, having paired with the stand-in first. */
    private static final String CONNECT = "fb.fbOpen(0)\n"
            + "fb.fbPairWith('" + SERIAL + "')\n"
            + "fb.fbConnect()\n";

    private LuaApp app;
    private HeadbandStandIn band;

    /**
     * The phone is set up before the band is switched on and the app launched, so Bluetooth LE,
     * the accelerometer and the location setting are in place when the script first calls the
     * plug-in.
     */
    private void start(boolean locationOn, String lua) throws IOException {
        LuaApp.preparePhone(locationOn);
        band = HeadbandStandIn.switchOn(RuntimeEnvironment.getApplication());
        app = LuaApp.start(SimulatorJobsTest.APP + lua);
    }

    @After
    public void exitApp() {
        app.exit();
        if (band != null) {
            band.switchOff();
        }
    }

    @Test
    public void grantedPermissionsWithLocationOffShowTheLocationDialog() throws IOException {
        start(false, "fb.fbGetPermission()");
        // Setting grant after start still works: prompts are answered only inside run, and await
        // calls run.
        app.grant = true;
        app.await("9910 1", 5000);
        app.run(100);
        assertEquals(Collections.singletonList("Location Services Not Active: Please enable Location Services and GPS."),
                app.newDialogs());
    }

    @Test
    public void permissionsAlreadyGrantedReportOneWithoutAsking() throws IOException {
        // With all three permissions already granted and grant left null, LuaApp answers no
        // prompt, so 9910 1 has to come without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        start(true, "fb.fbGetPermission()");
        app.await("9910 1", 5000);
    }

    @Test
    public void refusedPermissionsReportZero() throws IOException {
        start(true, "fb.fbGetPermission()");
        // A refusal fills every result with PERMISSION_DENIED, and the plug-in reports it as 9910
        // 0.
        app.grant = false;
        app.await("9910 0", 5000);
    }

    @Test
    public void discoveryListsTheBandAndConnectsToThePairedOne() throws IOException {
        // The 9800 handler pairs with whatever is listed and skips an empty list. The awaits then
        // follow the whole path: open, search start, the listing, 1500 1, and the search ending
        // with 9950 0.
        start(true, "on[9800] = function(bands) if bands ~= '' then fb.fbPairWith(bands) end end\n"
                + "fb.fbOpen(0)\n"
                + "fb.fbConnect()");
        app.await("1000 1", 5000);
        app.await("9950 1", 5000);
        app.await("9800 " + SERIAL, 5000);
        app.await("1500 1", 5000);
        app.await("9950 0", 5000);
    }

    @Test
    public void searchingWithLocationOffShowsOneLocationDialogAtATime() throws IOException {
        start(false, "fb.fbOpen(0)\n"
                + "fb.fbConnect()");
        app.await("9950 1", 5000);
        app.run(4500);
        // After 4.5 s of searching with location off, only one dialog has been shown, not one per
        // search pass.
        assertEquals(1, app.newDialogs().size());
    }

    @Test
    public void stoppingDiscoveryEndsTheSearch() throws IOException {
        // fbStopDiscovery in the first 9800 handler ends the search. 9950 0 follows, and in the
        // next 2.5 s the serial is not listed again.
        start(true, "on[9800] = function() fb.fbStopDiscovery() end\n"
                + "fb.fbOpen(0)\n"
                + "fb.fbConnect()");
        app.await("9800 " + SERIAL, 5000);
        app.await("9950 0", 5000);
        app.run(2500);
        assertEquals(1, app.count("9800 " + SERIAL));
    }

    @Test
    public void openReportsWhenBluetoothLeIsMissingOrOff() throws IOException {
        // No preparePhone here, so the first open runs without the Bluetooth LE feature and
        // reports 1000 3. app.exit clears the singletons, so the second app opens from nothing
        // once the feature is set.
        app = LuaApp.start(SimulatorJobsTest.APP + "fb.fbOpen(0)");
        app.await("1000 3", 5000);
        app.exit();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        app = LuaApp.start(SimulatorJobsTest.APP + "fb.fbOpen(0)");
        app.await("1000 0", 5000);
    }

    @Test
    public void commandsReachTheBandAndItsAnswersTheListener() throws IOException {
        // The handlers chain the work. 1500 with '1' loads EEG, and the profile's 2100 event
        // starts sampling. On the 64th 7300 sample the script sets and reads the gain, asks for
        // the version, finds the band and stops sampling.
        start(true, "local samples = 0\n"
                + "on[1500] = function(state) if state == '1' then fb.fbLoadProfile('EEG') end end\n"
                + "on[2100] = function() fb.fbStartSampling(6) end\n"
                + "on[7300] = function()\n"
                + "  samples = samples + 1\n"
                + "  if samples ~= 64 then return end\n"
                + "  fb.fbSetFocusBandGain(8)\n"
                + "  fb.fbGetFocusBandGain()\n"
                + "  fb.fbGetFirmwareVersion()\n"
                + "  fb.fbFindFocusBand()\n"
                + "  fb.fbStopSampling()\n"
                + "end\n"
                + "fb.fbGetFirmwareVersion()\n"
                + CONNECT);
        // The version asked for before connecting is answered with 9500 0, not a version.
        app.await("9500 0", 5000);
        app.await("1500 1", 5000);
        // EEG gives 23 comma-separated values per 7300 sample.
        assertEquals(23, app.await("7300 .*", 5000).split(",").length);
        app.await("9400 " + SERIAL, 5000);
        app.await("9300 8", 5000);
        app.await("9100 " + HeadbandStandIn.VERSION, 5000);
        app.run(1500);
        // The exact bytes the band received, in order; the 1.5 s run lets the last commands arrive
        // first. Any change to what the plug-in sends during connecting or sampling changes this
        // list.
        byte[][] expected = {{3, 5}, {2}, {3, 4}, {13}, {11}, {40}, {1}};
        assertArrayEquals(expected, band.commands.toArray(new byte[0][]));
    }

    @Test
    public void aCommandSentWhileTheBandIsStillConnectingIsDropped() throws IOException {
        // The 9500 handler asks again right after the early request is refused, while the band is
        // still connecting. The test passes if the connection still reaches 1500 1 and the
        // following 600 ms run raises nothing.
        start(true, "on[9500] = function() fb.fbGetFirmwareVersion() end\n"
                + "fb.fbGetFirmwareVersion()\n"
                + CONNECT);
        app.await("1500 1", 5000);
        app.run(600);
    }

    @Test
    public void bandDetailsAndBatteryReachTheListener() throws IOException {
        start(true, CONNECT);
        app.await("1500 1", 5000);
        // These details arrive without being asked for, in this order. The battery report 8000
        // gets 7 s, and 8800 must carry the rssi the band uses.
        app.await("8010 4", 5000);
        app.await("9200 0,128", 5000);
        app.await("9600 16,0", 5000);
        app.await("1100 15,0,4000", 5000);
        app.await("8000 0,3.7,100", 7000);
        app.await("8800 " + band.rssi, 2000);
    }

    @Test
    public void disconnectOnRequestDoesNotSearchAgain() throws IOException {
        // Disconnecting on request and then closing gives 9950 1 only once over the next 2.5 s, so
        // no second search starts.
        start(true, "on[1500] = function(state)\n"
                + "  if state == '1' then fb.fbDisconnect() else fb.fbClose() print('closed') end\n"
                + "end\n"
                + CONNECT);
        app.await("1500 1", 5000);
        app.await("1500 0", 5000);
        app.await("closed", 5000);
        app.await("9950 0", 5000);
        app.run(2500);
        assertEquals(1, app.count("9950 1"));
    }

    @Test
    public void aDropTheAppDidNotAskForStartsANewSearch() throws IOException {
        // fbPowerDown sends command 10 and the band drops the link. The app did not ask for that,
        // so the plug-in searches again and lists bands.
        start(true, "on[1500] = function(state) if state == '1' then fb.fbPowerDown() end end\n" + CONNECT);
        app.await("1500 1", 5000);
        app.await("1500 0", 5000);
        app.await("9950 1", 5000);
        app.await("9800 ", 5000);
        assertArrayEquals(new byte[]{10}, band.commands.get(0));
    }

    @Test
    public void aLinkLostWhileSubscribingStillSubscribesOnReconnecting() throws IOException {
        start(true, CONNECT);
        // Armed before the script connects, so the first link is lost while subscribing. The
        // reconnect gets 8 s, and 8010 4 shows the subscription was still made.
        band.loseLinkWhenSubscribing();
        app.await("1500 1", 5000);
        app.await("1500 0", 5000);
        app.await("1500 1", 8000);
        app.await("8010 4", 5000);
    }

    @Test
    public void resetPairForgetsTheBandAndSearchesWithoutReconnecting() throws IOException {
        // fbResetPair sends a single command beginning with 8. The search that follows lists the
        // band but does not connect, so 1500 1 appears once only.
        start(true, "on[1500] = function(state) if state == '1' then fb.fbResetPair() end end\n" + CONNECT);
        app.await("1500 1", 5000);
        app.await("1000 1", 5000);
        app.await("1500 0", 5000);
        app.await("9950 1", 5000);
        app.await("9800 " + SERIAL, 5000);
        app.run(1500);
        assertEquals(1, app.count("1500 1"));
        assertTrue(band.commands.size() == 1 && band.commands.get(0)[0] == 8);
    }
}
