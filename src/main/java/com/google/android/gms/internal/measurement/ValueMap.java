/*
 * A string-keyed map of values that acts like a script object. It reads as NaN as a number, true
 * as a boolean and "[object Object]" as a string. Reads, writes and membership checks go through
 * the ValueScope methods. A method call named toString returns the printed form, and any other
 * method name is passed to OooOo00_2.OooO00o.
 */
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ValueMap implements o00O0O_2, ValueScope {
    final Map entries = new HashMap<>();

    @Override
    public Iterator OooO0oo() {
        return OooOo00_2.OooO0O0(entries);
    }

    public final o00O0O_2 OooO0Oo() {
        ValueMap rm = new ValueMap();
        // Makes a copy. Values that are themselves ValueScope are shared by reference, and all
        // other values are copied through their own OooO0Oo.
        for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
            if (entry.getValue() instanceof ValueScope) {
                rm.entries.put((String) entry.getKey(), (o00O0O_2) entry.getValue());
            } else {
                rm.entries.put((String) entry.getKey(), ((o00O0O_2) entry.getValue()).OooO0Oo());
            }
        }
        return rm;
    }

    public final Double OooO0o() {
        return Double.NaN;
    }

    public final Boolean OooOO0O() {
        return true;
    }

    public final String OooO0oO() {
        return "[object Object]";
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValueMap)) {
            return false;
        }
        ValueMap rm = (ValueMap) obj;
        // Two maps are equal when their entries are equal, and hashCode uses the same entries so
        // the two stay consistent.
        return this.entries.equals(rm.entries);
    }

    public final int hashCode() {
        return this.entries.hashCode();
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("{");
        if (!this.entries.isEmpty()) {
            for (String str : (Set<String>) this.entries.keySet()) {
                // Each entry is followed by a comma. Keys a and b give "{a: 1,b: 2," before the
                // last comma is removed.
                sb.append(String.format("%s: %s,", str, this.entries.get(str)));
            }
            // Removes only the final comma, which is always the last character. This runs only
            // when the map is not empty, so an empty map prints "{}".
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        sb.append("}");
        return sb.toString();
    }

    public final boolean has(String str) {
        return this.entries.containsKey(str);
    }

    public final void set(String str, o00O0O_2 value) {
        // Setting null deletes the key, so a null value is never stored.
        if (value == null) {
            this.entries.remove(str);
        } else {
            this.entries.put(str, value);
        }
    }

    public final o00O0O_2 get(String str) {
        if (has(str)) {
            return (o00O0O_2) this.entries.get(str);
        }
        // A missing key gives the shared o00O0O_2.OooO00o value, never null.
        return o00O0O_2.OooO00o;
    }

    public o00O0O_2 OooOOO0(String str, o0OOo000 context, List list) {
        if ("toString".equals(str)) {
            return new o00oO0o_2(toString());
        }
        return OooOo00_2.OooO00o(this, new o00oO0o_2(str), context, list);
    }

    public final List keyList() {
        return new ArrayList(this.entries.keySet());
    }
}
