/*
 * Tests the plug-in in simulator mode, fbOpen(1), and the calls that need no band. Each test
 * starts a LuaApp on a script and awaits its printed lines in order. Two tests also read the
 * library's singletons from Java while the app runs. Most scripts begin with APP, whose on table
 * lets a test react to an event by its index. The @After hook exits each app, which stops the
 * simulator and scoring and drops the singletons, so tests share no state.
 */
package plugin.focusband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ansca.corona.CoronaEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;

import plugin.focusband.libfocusband.focusband;
import plugin.focusband.libfocusband.focusbandFFT;

/** The simulator-mode jobs, driven from Lua as an app drives the plug-in. */
@RunWith(RobolectricTestRunner.class)
public class SimulatorJobsTest {
    /** Loads the plug-in, prints each event as "index data" and calls on[index](data) if set. */
    static final String APP = "local fb = require 'plugin.focusband'\n"
            + "on = {}\n"
            + "fb.init(function(event)\n"
            + "  print(event.index .. ' ' .. event.data)\n"
            + "  if on[event.index] then on[event.index](event.data) end\n"
            + "end)\n";

    private LuaApp app;

    @After
    public void exitApp() {
        app.exit();
    }

    @Test
    public void requireReturnsTheTableOfAllFunctions() throws IOException {
        app = LuaApp.start("local fb = require 'plugin.focusband'\n"
                + "local n = 0\n"
                + "for name, f in pairs(fb) do if type(f) == 'function' then n = n + 1 end end\n"
                + "print('functions ' .. n, fb == require 'plugin.focusband')");
        // Only the module's function values are counted, 37 of them. The second require returns
        // the same table.
        app.await("functions 37\ttrue", 5000);
    }

    @Test
    public void initStoresDefaultGainsAndEventsReachTheListener() throws IOException {
        app = LuaApp.start("local fb = require 'plugin.focusband'\n"
                + "fb.init(function(event) print(event.name, event.index, event.data) end)\n"
                + "fb.fbGetMasterGain()");
        // name, index and data are printed tab-separated. Without a set, fbGetMasterGain reports
        // 15 right after init.
        app.await("focusband\t8400\t15", 5000);
    }

    @Test
    public void withoutAListenerEventsGoNowhere() throws IOException {
        // init with no listener: the version call prints nothing, so after another 300 ms 'still
        // running' is still the only line.
        app = LuaApp.start("local fb = require 'plugin.focusband'\n"
                + "fb.init()\n"
                + "fb.fbGetLibraryVersion()\n"
                + "print('still running')");
        app.await("still running", 5000);
        app.run(300);
        assertEquals(1, app.printed().size());
    }

    @Test
    public void simulatorOpensConnectsReportsBatteryAndDisconnects() throws IOException {
        // The first battery report calls fbDisconnect, so 1500 1 and 1500 0 bracket one 8000 line.
        // The battery report gets 10 s to arrive.
        app = LuaApp.start(APP + "on[8000] = function() fb.fbDisconnect() end\n"
                + "fb.fbOpen(1)\n"
                + "fb.fbConnect()");
        app.await("1000 1", 5000);
        app.await("1500 1", 5000);
        app.await("8000 0,3.6,86.0", 10000);
        app.await("1500 0", 5000);
    }

    @Test
    public void profilesReportTheirBandNamesAndName() throws IOException {
        // Each load reports its band names as 7425 before its 2100 event. 'mine' is not built in
        // and gives 16. Its 2100 handler asks for the names again, which gives the fifth 7425.
        app = LuaApp.start(APP + "on[2100] = function(name) if name == 'mine' then fb.fbGetFrequencyBandNames() end end\n"
                + "fb.fbLoadProfile('EEG')\n"
                + "fb.fbLoadProfile('Fish')\n"
                + "fb.fbLoadProfile('FULL')\n"
                + "fb.fbLoadProfile('mine')");
        String[][] profiles = {{"EEG", "23"}, {"Fish", "7"}, {"FULL", "44"}, {"mine", "16"}};
        // Each 7425 is paired with its 2100 in turn, because every await resumes after the line
        // the last one matched.
        for (String[] profile : profiles) {
            assertEquals(Integer.parseInt(profile[1]), app.await("7425 .*", 5000).split(",").length);
            app.await("2100 " + profile[0], 5000);
        }
        assertEquals(16, app.await("7425 .*", 5000).split(",").length);
    }

    @Test
    public void samplingWithoutAProfileIsRefused() throws IOException {
        app = LuaApp.start(APP + "fb.fbStartSampling(6)");
        // With no profile loaded, sampling is refused with 9500 2.
        app.await("9500 2", 5000);
    }

    @Test
    @Config(qualifiers = "de")
    public void samplingReportsEverySampleUntilStopped() throws IOException {
        app = LuaApp.start(APP + "local samples = 0\n"
                + "on[2100] = function() fb.fbStartSampling(14) fb.fbStartSampling(14) end\n"
                + "on[7300] = function()\n"
                + "  samples = samples + 1\n"
                + "  if samples == 200 then fb.fbStopSampling() print('stopped') end\n"
                + "end\n"
                + "fb.fbOpen(1)\n"
                + "fb.fbLoadProfile('EEG')");
        // One pass of the events, in order: 7000 through 7022 with 0, 1 or 2, then lines of 23
        // values, 10 values for 8500, 3 for 7200, and 12 for 8300. 8200 reports false,false before
        // 8300 and true,true after it.
        app.await("7000 [012]", 5000);
        app.await("7022 [012]", 5000);
        assertEquals(23, app.await("7300 .*", 5000).split(",").length);
        assertEquals(23, app.await("7400 .*", 5000).split(",").length);
        assertEquals(23, app.await("7450 .*", 5000).split(",").length);
        app.await("8600 \\d+,.*", 5000);
        assertEquals(10, app.await("8500 .*", 5000).split(",").length);
        app.await("8100 \\d+", 5000);
        assertEquals(3, app.await("7200 .*", 5000).split(",").length);
        app.await("8200 false,false", 5000);
        assertEquals(12, app.await("8300 .*", 5000).split(",").length);
        app.await("8200 true,true", 5000);
        app.await("stopped", 10000);
        // The first second lets samples already queued arrive; the second must add none.
        app.run(1000);
        int samples = app.count("7300 .*");
        app.run(1000);
        assertEquals(samples, app.count("7300 .*"));
    }

    @Test
    public void sessionScoresEverySecondUntilStopped() throws IOException {
        // Sampling and the session start together in the 2100 handler. The third 3000 score stops
        // the session.
        app = LuaApp.start(APP + "local scores = 0\n"
                + "on[2100] = function() fb.fbStartSampling(6) fb.fbStartSession() end\n"
                + "on[3000] = function()\n"
                + "  scores = scores + 1\n"
                + "  if scores == 3 then fb.fbStopSession() print('stopped') end\n"
                + "end\n"
                + "fb.fbOpen(1)\n"
                + "fb.fbLoadProfile('EEG')");
        // The first score is 0,0,0 and each later one comes within 3 s. Over the 2.5 s after the
        // stop no fourth appears.
        app.await("3000 0,0,0", 5000);
        app.await("3000 \\d+,\\d+,\\d+", 3000);
        app.await("3000 \\d+,\\d+,\\d+", 3000);
        app.await("stopped", 1000);
        app.run(2500);
        assertEquals(3, app.count("3000 .*"));
    }

    @Test
    @Config(qualifiers = "de")
    public void sessionWritesTheRawDataFile() throws IOException {
        // pcall with the string 'yes' must fail with 'boolean expected'. After three scores the
        // session stops and the CSV in the documents directory is read back: header, first row,
        // and the number of rows after it.
        app = LuaApp.start(APP + "local scores = 0\n"
                + "print(pcall(fb.fbSetSaveRawDataFile, 'yes'))\n"
                + "fb.fbSetSaveRawDataFile(true)\n"
                + "on[2100] = function() fb.fbStartSampling(6) fb.fbStartSession() end\n"
                + "on[3000] = function()\n"
                + "  scores = scores + 1\n"
                + "  if scores < 3 then return end\n"
                + "  fb.fbStopSession()\n"
                + "  local file = io.open(system.pathForFile('FocusBandRawData.csv', system.DocumentsDirectory))\n"
                + "  print('header ' .. file:read('*l'))\n"
                + "  print('row ' .. file:read('*l'))\n"
                + "  local rows = 0\n"
                + "  for row in file:lines() do rows = rows + 1 end\n"
                + "  print('rows ' .. rows)\n"
                + "end\n"
                + "fb.fbOpen(1)\n"
                + "fb.fbLoadProfile('EEG')");
        app.await("false\t.*boolean expected.*", 5000);
        app.await("header seq,ch1AC,ch2AC,ch1DC,ch2DC\\s*", 8000);
        // The first row has one field for each of the five header columns.
        assertEquals(5, app.await("row .*", 1000).trim().split(",").length);
        int rows = Integer.parseInt(app.await("rows \\d+", 1000).substring(5));
        // More than 128 rows follow the first after three scores.
        assertTrue(rows + " rows", rows > 128);
    }

    @Test
    public void aRawDataFileThatCannotBeOpenedDoesNotStopSampling() throws IOException {
        // A directory already named FocusBandRawData.csv stops the file being opened. Sampling
        // must still reach 256 samples.
        File taken = new File(CoronaEnvironment.getDocumentsDirectory(RuntimeEnvironment.getApplication()), "FocusBandRawData.csv");
        new File(taken, "in the way").mkdirs();
        app = LuaApp.start(APP + "local samples = 0\n"
                + "fb.fbSetSaveRawDataFile(true)\n"
                + "on[2100] = function() fb.fbStartSampling(6) fb.fbStartSession() end\n"
                + "on[7300] = function() samples = samples + 1 if samples == 256 then print('sampled') end end\n"
                + "fb.fbOpen(1)\n"
                + "fb.fbLoadProfile('EEG')");
        app.await("sampled", 8000);
    }

    @Test
    public void masterGainIsClampedTo5Through100() throws IOException {
        // 3 is raised to 5, 150 is cut to 100, and 50 is kept.
        app = LuaApp.start(APP + "fb.fbSetMasterGain(3) fb.fbGetMasterGain()\n"
                + "fb.fbSetMasterGain(150) fb.fbGetMasterGain()\n"
                + "fb.fbSetMasterGain(50) fb.fbGetMasterGain()");
        app.await("8400 5", 5000);
        app.await("8400 100", 5000);
        app.await("8400 50", 5000);
    }

    @Test
    public void simulatorReportsVersionsAndDemoSerial() throws IOException {
        app = LuaApp.start(APP + "fb.fbGetLibraryVersion()\n"
                + "fb.fbOpen(1)\n"
                + "fb.fbGetFirmwareVersion()\n"
                + "fb.fbGetSerialNumber()");
        // 4.0.0 for the library, Demo for firmware and serial. 9400 Demo is printed twice, though
        // the script calls fbGetSerialNumber once.
        app.await("9000 4.0.0", 5000);
        app.await("9100 Demo", 5000);
        app.await("9400 Demo", 5000);
        app.await("9400 Demo", 5000);
    }

    @Test
    public void bfvIsTheMeanFrequencyOfTheMagnitudes() throws IOException {
        // The full table keyed from 0, with 7 at 0 and 10 at 5, and the sparse one with 4 at keys
        // 1 and 9 must both report 13.5.
        app = LuaApp.start(APP + "fb.fbGetBFV{[0] = 7, [1] = 0, [2] = 0, [3] = 0, [4] = 0, [5] = 10, [6] = 0, [7] = 0, [8] = 0, [9] = 0}\n"
                + "fb.fbGetBFV{[1] = 4, [9] = 4}");
        app.await("8550 13.5", 5000);
        app.await("8550 13.5", 5000);
    }

    @Test
    public void loginIsStoredEntryByEntry() throws IOException {
        // Before any set the login is null,null, and setting it with a plain string leaves it
        // unchanged. Each table key sets only its own entry and keeps the other.
        app = LuaApp.start(APP + "fb.fbGetLogin()\n"
                + "fb.fbSetLogin('ann')\n"
                + "fb.fbGetLogin()\n"
                + "fb.fbSetLogin{userID = 'ann'}\n"
                + "fb.fbGetLogin()\n"
                + "fb.fbSetLogin{authID = 42}\n"
                + "fb.fbGetLogin()");
        app.await("9900 null,null", 5000);
        app.await("9900 null,null", 5000);
        app.await("9900 ann,null", 5000);
        app.await("9900 ann,42", 5000);
    }

    @Test
    public void fftOptionsSetTheFlagsAndRefuseNonBooleans() throws IOException {
        // 1 is refused with 'boolean expected'. The flags are read from the focusbandFFT singleton
        // once 'set' is printed, while the app still runs and before @After clears it.
        app = LuaApp.start(APP + "print(pcall(fb.fbSetInternalBoost, 1))\n"
                + "fb.fbSetArtifactSuppression(false)\n"
                + "fb.fbSetInternalBoost(true)\n"
                + "fb.fbSetDelayedStart(true)\n"
                + "print('set')");
        app.await("false\t.*boolean expected.*", 5000);
        app.await("set", 5000);
        focusbandFFT fft = focusbandFFT.getInstance(null);
        assertFalse(fft.suppressArtifacts);
        assertTrue(fft.internalBoost);
        assertTrue(fft.delayedStart);
    }

    @Test
    public void exitReleasesTheListener() throws IOException {
        app = LuaApp.start(APP + "print('started')");
        app.await("started", 5000);
        // The library instance is held before exit clears the static field. Calling it afterwards
        // must add exactly one FocusbandPlugin log line.
        focusband library = focusband.getInstance(null);
        app.exit();
        library.fbGetLibraryVersion();
        assertEquals(1, ShadowLog.getLogsForTag("FocusbandPlugin").size());
    }
}
