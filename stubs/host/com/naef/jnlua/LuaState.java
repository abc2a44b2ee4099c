package com.naef.jnlua;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for JNLua's LuaState, part of the stand-in Corona host in stubs/: the Lua stack that
 * Java code works on, here a stack of LuaJ values. Index 1 is the bottom (a function's first
 * argument), -1 the top. Each call from Lua into Java gets a stack of its own; all the stacks of
 * one runtime share its registry, which holds the references that CoronaLua.newRef makes.
 */
public class LuaState {
    private final LuaTable registry;
    private final List<LuaValue> stack = new ArrayList<>();

    public LuaState() {
        this(new LuaTable(), LuaValue.NONE);
    }

    private LuaState(LuaTable registry, Varargs arguments) {
        this.registry = registry;
        for (int i = 1; i <= arguments.narg(); i++) {
            stack.add(arguments.arg(i));
        }
    }

    public LuaTable getRegistry() {
        return registry;
    }

    /** The value at the index, or null where the index holds none. */
    public LuaValue get(int index) {
        int position = index > 0 ? index - 1 : stack.size() + index;
        return position >= 0 && position < stack.size() ? stack.get(position) : null;
    }

    public void push(LuaValue value) {
        stack.add(value);
    }

    public LuaValue pop() {
        return stack.remove(stack.size() - 1);
    }

    /** A Lua function that calls the Java function with a stack of its arguments. */
    public LuaValue toLuaFunction(final JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs arguments) {
                LuaState frame = new LuaState(registry, arguments);
                int count = function.invoke(frame);
                List<LuaValue> results = frame.stack.subList(frame.stack.size() - count, frame.stack.size());
                return LuaValue.varargsOf(results.toArray(new LuaValue[0]));
            }
        };
    }

    /** Builds the module's table of functions and leaves it on the stack. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaTable module = new LuaTable();
        for (NamedJavaFunction function : functions) {
            module.set(function.getName(), toLuaFunction(function));
        }
        push(module);
    }

    /** A string or a number as text, as lua_tostring gives it; null for other types. */
    public String toString(int index) {
        LuaValue value = get(index);
        return value != null && value.isstring() ? value.tojstring() : null;
    }

    /** A number, or a string that reads as one, cut to an integer; 0 for anything else. */
    public int toInteger(int index) {
        LuaValue value = get(index);
        LuaValue number = value == null ? LuaValue.NIL : value.tonumber();
        return number.isnil() ? 0 : (int) number.todouble();
    }

    /** Lua's truth: false for nil, false and a missing value, true for anything else. */
    public boolean toBoolean(int index) {
        LuaValue value = get(index);
        return value != null && value.toboolean();
    }

    public boolean checkBoolean(int index) {
        checkType(index, LuaType.BOOLEAN);
        return toBoolean(index);
    }

    public void checkType(int index, LuaType type) {
        LuaType actual = type(index);
        if (actual != type) {
            throw new LuaError("bad argument #" + index + " (" + type.displayText() + " expected, got "
                    + (actual == null ? "no value" : actual.displayText()) + ")");
        }
    }

    /** The type of the value at the index, or null where the index holds none. */
    public LuaType type(int index) {
        LuaValue value = get(index);
        return value == null ? null : LuaType.values()[value.type()];
    }

    /**
     * Pops a key and pushes the next key and value of the table at the index; at the end of the
     * table pushes nothing and returns false. A nil key starts the walk.
     */
    public boolean next(int index) {
        LuaValue table = get(index);
        Varargs entry = table.next(pop());
        if (entry.arg1().isnil()) {
            return false;
        }
        push(entry.arg1());
        push(entry.arg(2));
        return true;
    }

    public void pop(int count) {
        for (int i = 0; i < count; i++) {
            pop();
        }
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushNumber(double number) {
        push(LuaValue.valueOf(number));
    }

    public void pushString(String string) {
        push(string == null ? LuaValue.NIL : LuaValue.valueOf(string));
    }

    /** Pops the top value into the field of the table at the index. */
    public void setField(int index, String key) {
        LuaValue table = get(index);
        table.set(key, pop());
    }
}
