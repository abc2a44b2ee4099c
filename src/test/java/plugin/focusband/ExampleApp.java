package plugin.focusband;

import headband.HeadbandStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The example's launcher: runs a Corona app script (-Dmain, default example/main.lua) on the
 * stand-in host for -Dseconds (default 15) on a phone set up for band mode, with the headband
 * stand-in nearby, and prints what the script prints and each dialog shown. The user's part comes
 * from -Dgrant=true|false (the answer to the permission prompt), -Dlocation=on|off (location
 * services) and -Dshake=true (shakes the phone each second). Run it with mvn -q test -Dtest=ExampleApp.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    @Test
    public void run() {
        LuaApp.preparePhone(!"off".equals(System.getProperty("location", "on")));
        HeadbandStandIn band = HeadbandStandIn.switchOn(RuntimeEnvironment.getApplication());
        LuaApp app = LuaApp.start(new File(System.getProperty("main", "example/main.lua")));
        app.grant = Boolean.valueOf(System.getProperty("grant", "true"));
        boolean shake = Boolean.getBoolean("shake");
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 15);
        for (int step = 1; System.currentTimeMillis() < end; step++) {
            app.run(100);
            show(app);
            if (shake && step % 10 == 0) {
                app.shakePhone();
            }
        }
        app.exit();
        band.switchOff();
        show(app);
    }

    private static void show(LuaApp app) {
        for (String line : app.newLines()) {
            System.out.println(line);
        }
        for (String dialog : app.newDialogs()) {
            System.out.println("[dialog] " + dialog);
        }
    }
}
