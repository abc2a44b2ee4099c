package com.naef.jnlua;

/**
 * Stand-in for JNLua's NamedJavaFunction, part of the stand-in Corona host in stubs/: a Java
 * function registered in a module under its name.
 */
public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
