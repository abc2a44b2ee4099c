package com.ansca.corona;

import android.content.Context;
import android.util.Log;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for Corona's runtime, part of the stand-in Corona host in stubs/. Lua (LuaJ) runs on a
 * thread of its own, not Android's main thread: it tells the runtime listeners onLoaded, runs the
 * main script, tells them onStarted, then runs the tasks sent to it, in order, at the start of
 * each frame until the app exits, when the listeners hear onExiting. require "plugin.NAME" creates plugin.NAME.LuaLoader and calls
 * its invoke with the module name as argument 1. Lua's print goes to the log under the tag
 * "Corona", as on a device; system.pathForFile finds files in system.DocumentsDirectory.
 */
public class CoronaRuntime {
    private static final String DOCUMENTS_DIRECTORY = "DocumentsDirectory";
    /** Tasks sent to the runtime run together before each frame, 30 frames a second. */
    private static final long FRAME_MILLIS = 1000 / 30;

    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final CoronaRuntimeTaskDispatcher taskDispatcher = new CoronaRuntimeTaskDispatcher(this);
    private final LuaState luaState = new LuaState();
    private final Thread luaThread;
    private volatile boolean running = true;

    CoronaRuntime(final Context context, final File mainScript) {
        luaThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runLua(context, mainScript);
            }
        }, "Corona Lua");
        luaThread.start();
    }

    public LuaState getLuaState() {
        return luaState;
    }

    CoronaRuntimeTaskDispatcher getTaskDispatcher() {
        return taskDispatcher;
    }

    void post(Runnable task) {
        if (running) {
            tasks.add(task);
        }
    }

    /** Tells the listeners onExiting on the Lua thread, which then ends; waits for it to end. */
    void exit() {
        post(new Runnable() {
            @Override
            public void run() {
                for (CoronaRuntimeListener listener : CoronaEnvironment.getRuntimeListeners()) {
                    listener.onExiting(CoronaRuntime.this);
                }
                running = false;
            }
        });
        try {
            luaThread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void runLua(Context context, File mainScript) {
        Globals globals = JsePlatform.standardGlobals();
        globals.STDOUT = new PrintStream(new LogLines(), true);
        globals.get("package").get("searchers").checktable().insert(1, new PluginSearcher());
        globals.set("system", systemLibrary(context, mainScript));

        for (CoronaRuntimeListener listener : CoronaEnvironment.getRuntimeListeners()) {
            listener.onLoaded(this);
        }
        runGuarded(new Runnable() {
            @Override
            public void run() {
                globals.loadfile(mainScript.getPath()).call();
            }
        });
        for (CoronaRuntimeListener listener : CoronaEnvironment.getRuntimeListeners()) {
            listener.onStarted(this);
        }
        while (running) {
            long frameEnd = System.currentTimeMillis() + FRAME_MILLIS;
            for (Runnable task = tasks.poll(); task != null && running; task = tasks.poll()) {
                runGuarded(task);
            }
            try {
                Thread.sleep(Math.max(0, frameEnd - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A Lua error stops the script or task it happens in, not the runtime, as in Corona. */
    private static void runGuarded(Runnable work) {
        try {
            work.run();
        } catch (RuntimeException e) {
            Log.e("Corona", "Runtime error: " + e.getMessage());
        }
    }

    private LuaTable systemLibrary(final Context context, final File mainScript) {
        LuaTable system = new LuaTable();
        system.set(DOCUMENTS_DIRECTORY, DOCUMENTS_DIRECTORY);
        system.set("pathForFile", new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs arguments) {
                File base = DOCUMENTS_DIRECTORY.equals(arguments.optjstring(2, null))
                        ? CoronaEnvironment.getDocumentsDirectory(context)
                        : mainScript.getAbsoluteFile().getParentFile();
                return LuaValue.valueOf(new File(base, arguments.checkjstring(1)).getPath());
            }
        });
        return system;
    }

    /** Finds plug-ins: the class plugin.NAME.LuaLoader for require "plugin.NAME". */
    private class PluginSearcher extends VarArgFunction {
        @Override
        public Varargs invoke(Varargs arguments) {
            final String moduleName = arguments.checkjstring(1);
            final Class<?> loaderClass;
            try {
                loaderClass = Class.forName(moduleName + ".LuaLoader");
            } catch (ClassNotFoundException e) {
                return LuaValue.valueOf("\n\tno class '" + moduleName + ".LuaLoader'");
            }
            return new VarArgFunction() {
                @Override
                public Varargs invoke(Varargs loaderArguments) {
                    JavaFunction loader;
                    try {
                        loader = (JavaFunction) loaderClass.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new LuaError(e);
                    }
                    return luaState.toLuaFunction(loader).invoke(LuaValue.valueOf(moduleName));
                }
            };
        }
    }

    /** Sends each line Lua prints to the log. */
    private static class LogLines extends ByteArrayOutputStream {
        @Override
        public synchronized void flush() {
            String text = toString();
            int end = text.lastIndexOf('\n');
            if (end >= 0) {
                for (String line : text.substring(0, end).split("\n", -1)) {
                    Log.i("Corona", line);
                }
                byte[] rest = text.substring(end + 1).getBytes();
                reset();
                write(rest, 0, rest.length);
            }
        }
    }
}
