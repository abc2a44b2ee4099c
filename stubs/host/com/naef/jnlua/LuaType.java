package com.naef.jnlua;

/**
 * Stand-in for JNLua's LuaType, part of the stand-in Corona host in stubs/: the Lua types, in the
 * order of their type codes.
 */
public enum LuaType {
    NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD;

    /** The name Lua's type() gives the type. */
    public String displayText() {
        return this == LIGHTUSERDATA ? "light userdata" : name().toLowerCase();
    }
}
