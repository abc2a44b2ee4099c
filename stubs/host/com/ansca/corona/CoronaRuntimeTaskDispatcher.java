package com.ansca.corona;

/**
 * Stand-in for Corona's CoronaRuntimeTaskDispatcher, part of the stand-in Corona host in stubs/:
 * hands tasks from any thread to the runtime's Lua thread, which runs them in the order sent.
 */
public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;

    CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
        this.runtime = runtime;
    }

    public void send(final CoronaRuntimeTask task) {
        runtime.post(new Runnable() {
            @Override
            public void run() {
                task.executeUsing(runtime);
            }
        });
    }
}
