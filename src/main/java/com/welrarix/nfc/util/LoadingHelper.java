package com.welrarix.nfc.util;

/** Declared as a field type by the recharge screen, which never uses it. */
public class LoadingHelper {
}
