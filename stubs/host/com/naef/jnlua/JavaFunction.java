package com.naef.jnlua;

/**
 * Stand-in for JNLua's JavaFunction, part of the stand-in Corona host in stubs/: a Java function
 * that Lua calls. Its arguments sit on L's stack from index 1; it pushes its results and returns
 * how many there are.
 */
public interface JavaFunction {
    int invoke(LuaState L);
}
