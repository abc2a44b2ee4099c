/*
 * Checks plug-in features through scripts built on SimulatorJobsTest.APP: a shake during the
 * search, the signal gain, the list of profiles, fbExit, and sampling with the Fish profile. Only
 * the shake test prepares the phone and switches on HeadbandStandIn. In every other test band
 * stays null, which the @After hook checks.
 */
package plugin.focusband;

import static org.junit.Assert.assertEquals;

import headband.HeadbandStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** The plug-in logic that was missing: shake, signal gain, available profiles, exit, "Fish". */
@RunWith(RobolectricTestRunner.class)
public class PluginLogicTest {
    private LuaApp app;
    private HeadbandStandIn band;

    @After
    public void exitApp() {
        app.exit();
        if (band != null) {
            band.switchOff();
        }
    }

    @Test
    public void aShakeWhileSearchingPairsWithTheFoundBand() throws IOException {
        LuaApp.preparePhone(true);
        band = HeadbandStandIn.switchOn(RuntimeEnvironment.getApplication());
        app = LuaApp.start(SimulatorJobsTest.APP + "fb.fbOpen(0)\n"
                + "fb.fbConnect()");
        app.await("9800 " + HeadbandStandIn.ADDRESS.replace(":", ""), 5000);
        // The search lists the bands found each second; the band advertises twice a second.
        app.run(600);
        // LuaApp.shakePhone sends (30, 0, 9.81) m/s², which ShakeDetector works out as √(3.06² +
        // 0² + 1²) ≈ 3.2 g, above its 2.7 g. The band that was found is then paired and connects
        // with 1500 1.
        app.shakePhone();
        app.await("1500 1", 5000);
    }

    @Test
    public void signalGainIsStoredAndReported() throws IOException {
        app = LuaApp.start(SimulatorJobsTest.APP + "fb.fbGetSignalGain()\n"
                + "fb.fbSetSignalGain(250)\n"
                + "fb.fbGetSignalGain()");
        // 60 is reported before any set; 250 is then kept as given.
        app.await("8900 60", 5000);
        app.await("8900 250", 5000);
    }

    @Test
    public void availableProfilesAreTheBuiltInOnes() throws IOException {
        app = LuaApp.start(SimulatorJobsTest.APP + "fb.fbGetAvailableProfiles()");
        app.await("2000 EEG,Fish,FULL", 5000);
    }

    @Test
    public void exitDisconnectsAndCloses() throws IOException {
        app = LuaApp.start(SimulatorJobsTest.APP + "on[1500] = function(state) if state == '1' then fb.fbExit() end end\n"
                + "fb.fbOpen(1)\n"
                + "fb.fbConnect()");
        app.await("1500 1", 5000);
        app.await("1500 0", 5000);
        app.await("9950 0", 5000);
    }

    @Test
    public void samplingWorksWithTheSevenBandsOfFish() throws IOException {
        app = LuaApp.start(SimulatorJobsTest.APP + "on[2100] = function() fb.fbStartSampling(6) end\n"
                + "fb.fbOpen(1)\n"
                + "fb.fbLoadProfile('Fish')");
        // Fish has 7 bands, so each 7300 sample carries 7 values. 8500 and 8300 still follow, and
        // sampling goes on after them.
        assertEquals(7, app.await("7300 .*", 5000).split(",").length);
        app.await("8500 .*", 5000);
        app.await("8300 .*", 5000);
        app.await("7300 .*", 5000);
    }
}
