package com.ansca.corona;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Corona's CoronaEnvironment, part of the stand-in Corona host in stubs/: the app's
 * activity, context, documents directory and runtime listeners. Each launch of CoronaActivity is
 * a new app: it replaces the activity and context and drops the listeners of the one before.
 */
public final class CoronaEnvironment {
    private static final List<CoronaRuntimeListener> runtimeListeners = new CopyOnWriteArrayList<>();
    private static volatile CoronaActivity coronaActivity;
    private static volatile Context applicationContext;

    private CoronaEnvironment() {
    }

    static void launch(CoronaActivity activity) {
        runtimeListeners.clear();
        coronaActivity = activity;
        applicationContext = activity.getApplicationContext();
    }

    static List<CoronaRuntimeListener> getRuntimeListeners() {
        return runtimeListeners;
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        runtimeListeners.add(listener);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static CoronaActivity getCoronaActivity() {
        return coronaActivity;
    }

    /** Where the app's documents live: a folder in the app's files. */
    public static File getDocumentsDirectory(Context context) {
        File directory = new File(context.getFilesDir(), "Documents");
        directory.mkdirs();
        return directory;
    }
}
