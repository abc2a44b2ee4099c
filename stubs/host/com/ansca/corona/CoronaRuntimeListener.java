package com.ansca.corona;

/**
 * Stand-in for Corona's CoronaRuntimeListener, part of the stand-in Corona host in stubs/: told
 * of the runtime's life, on the runtime's Lua thread.
 */
public interface CoronaRuntimeListener {
    void onLoaded(CoronaRuntime runtime);

    void onStarted(CoronaRuntime runtime);

    void onSuspended(CoronaRuntime runtime);

    void onResumed(CoronaRuntime runtime);

    void onExiting(CoronaRuntime runtime);
}
