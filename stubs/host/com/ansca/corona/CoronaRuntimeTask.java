package com.ansca.corona;

/**
 * Stand-in for Corona's CoronaRuntimeTask, part of the stand-in Corona host in stubs/: work that
 * runs on the runtime's Lua thread.
 */
public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
