package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

import com.ansca.corona.permissions.PermissionsSettings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Corona's CoronaActivity, part of the stand-in Corona host in stubs/: the app's one
 * activity. Creating it starts the Corona runtime on the Lua script that the intent's "main" extra
 * names (main.lua by default); destroying it exits the runtime. Permission requests made through
 * it reach the handler registered for their request code.
 */
public class CoronaActivity extends Activity {
    public interface OnRequestPermissionsResultHandler {
        void onHandleRequestPermissionsResult(CoronaActivity activity, int requestCode, String[] permissions, int[] grantResults);
    }

    private final Map<Integer, OnRequestPermissionsResultHandler> permissionHandlers = new HashMap<>();
    private final Map<OnRequestPermissionsResultHandler, PermissionsSettings> permissionSettings = new HashMap<>();
    private CoronaRuntime runtime;
    private int lastRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String main = getIntent().getStringExtra("main");
        CoronaEnvironment.launch(this);
        runtime = new CoronaRuntime(this, new File(main == null ? "main.lua" : main));
    }

    @Override
    protected void onDestroy() {
        runtime.exit();
        super.onDestroy();
    }

    public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
        return runtime.getTaskDispatcher();
    }

    /** Returns the request code under which the handler gets the answer. */
    public synchronized int registerRequestPermissionsResultHandler(OnRequestPermissionsResultHandler handler, PermissionsSettings settings) {
        int requestCode = ++lastRequestCode;
        permissionHandlers.put(requestCode, handler);
        permissionSettings.put(handler, settings);
        return requestCode;
    }

    /** Returns the settings the handler was registered with, or null if it was not. */
    public synchronized PermissionsSettings unregisterRequestPermissionsResultHandler(OnRequestPermissionsResultHandler handler) {
        permissionHandlers.values().remove(handler);
        return permissionSettings.remove(handler);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnRequestPermissionsResultHandler handler;
        synchronized (this) {
            handler = permissionHandlers.get(requestCode);
        }
        if (handler != null) {
            handler.onHandleRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }
}
