/*
 * Defines a named-value scope: check whether a name exists, read its value, or store a value under
 * it.
 */
package com.google.android.gms.internal.measurement;

public interface ValueScope {
    boolean has(String str);

    o00O0O_2 get(String str);

    void set(String str, o00O0O_2 value);
}
