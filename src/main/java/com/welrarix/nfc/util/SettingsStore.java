package com.welrarix.nfc.util;

/** The same saved settings as {@link PrefsStore}, under the name some screens use. */
public class SettingsStore extends PrefsStore {
}
