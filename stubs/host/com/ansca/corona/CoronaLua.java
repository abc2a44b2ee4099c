package com.ansca.corona;

import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

/**
 * Stand-in for Corona's CoronaLua, part of the stand-in Corona host in stubs/: listener
 * references and events, as Corona's Lua API has them.
 */
public final class CoronaLua {
    private CoronaLua() {
    }

    /** A function, or a table with a function under the event's name. */
    public static boolean isListener(LuaState L, int index, String eventName) {
        LuaValue value = L.get(index);
        return value != null && (value.isfunction() || (value.istable() && value.get(eventName).isfunction()));
    }

    /** Keeps the value at the index in the registry and returns its reference. */
    public static int newRef(LuaState L, int index) {
        LuaTable registry = L.getRegistry();
        int ref = registry.length() + 1;
        registry.set(ref, L.get(index));
        return ref;
    }

    public static void deleteRef(LuaState L, int ref) {
        if (ref > 0) {
            L.getRegistry().set(ref, LuaValue.NIL);
        }
    }

    /** Pushes a new event table whose name field is the event's name. */
    public static void newEvent(LuaState L, String eventName) {
        LuaTable event = new LuaTable();
        event.set("name", eventName);
        L.push(event);
    }

    /**
     * Pops the event on top of the stack and calls the referenced listener with it: a function
     * directly, a table through its function under the event's name.
     */
    public static void dispatchEvent(LuaState L, int ref, int nresults) {
        LuaValue event = L.pop();
        LuaValue listener = ref > 0 ? L.getRegistry().get(ref) : LuaValue.NIL;
        if (listener.isfunction()) {
            listener.call(event);
        } else if (listener.istable()) {
            listener.get(event.get("name")).call(listener, event);
        } else {
            throw new LuaError("no listener for event " + event.get("name"));
        }
    }
}
