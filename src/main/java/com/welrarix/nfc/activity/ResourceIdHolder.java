/*
 * Holds a single public constant array, StyleableIds.attrs, of seven int values.
 */
package com.welrarix.nfc.activity;

public final class ResourceIdHolder {
    public static final class StyleableIds {
        public static final int attrs[] = {
                2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974
        };
    }
}
