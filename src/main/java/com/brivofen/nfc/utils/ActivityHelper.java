/*
 * Wraps common activity navigation. finishWithResult sends a result intent with optional extras
 * and then closes the activity. startActivity delegates to startActivityWithFlags, which builds an
 * explicit intent, adds extras and any flags, and either starts the activity plainly or starts it
 * for a result.
 */
package com.brivofen.nfc.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityHelper {
    public static void finishWithResult(Activity act, int result, Bundle bundle) {
        Intent intent = new Intent();
        // With a null bundle the result is still set, just with an intent that carries no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        act.setResult(result, intent);
        act.finish();
    }

    public static void startActivity(Activity act, Class targetActivity, Bundle bundle, int requestCode) {
        // Passing -1 as flags sets none; for example, a requestCode of -1 leads to a plain
        // startActivity call.
        startActivityWithFlags(act, targetActivity, bundle, requestCode,  -1);
    }

    // flags of -1 leave the intent's flags untouched; a negative requestCode starts without a result
    public static void startActivityWithFlags(Activity act, Class targetActivity, Bundle bundle, int requestCode,  int flags) {
        Intent intent = new Intent(act, targetActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (flags != -1) {
            intent.setFlags(flags);
        }
        if (requestCode < 0) {
            act.startActivity(intent);
        }else {
            act.startActivityForResult(intent, requestCode);
        }
    }
}
