/*
 * Builds per-app broadcast action strings by appending the app key to a fixed prefix, and
 * dispatches incoming broadcasts whose action matches one of them. onReceive reads the app key,
 * normalizes the action, and routes it by prefix. Primary actions carry a PointsResult extra whose
 * outcome is only logged. Secondary actions call the subclass hook onSecondaryAction. The builders
 * and onReceive each read the key on every call, so registration and receipt must see the same key
 * for actions to match.
 */
package grd.lks.oew.os;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import grd.lks.oew.libs.common.crypto.StringCipher;
import grd.lks.oew.libs.common.text.TextHelper;
import grd.lks.oew.libs.core.config.AppKeyStore;
import grd.lks.oew.libs.core.log.Logger;
import grd.lks.oew.os.config.PointsConstants;

import java.io.Serializable;

/**
 * <b>添加receiver</b><br>
 * &nbsp;&nbsp;&nbsp;receiver.addAction(PointsReceiver.buildPrimaryAction(this));   必须<br>
 * &nbsp;&nbsp;&nbsp;receiver.addAction(PointsReceiver.buildSecondaryAction(this));  必须<br>
 *
 */
public abstract class PointsReceiver extends BroadcastReceiver {

    /**
     * 构建主操作
     */
    public static String buildPrimaryAction(Context context){
        // Returns null when no key exists or the lookup throws; for key "abc" the result is the
        // primary prefix followed by "abc".
        try {
            String appKey= AppKeyStore.getAppKey(context);

            if(appKey!=null){
                return PointsConstants.getPrimaryActionPrefix()+appKey;
            }

        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 构建次要操作
     */
    public static String buildSecondaryAction(Context context){
        // Same scheme as the primary builder, but with the secondary prefix.
        try {
            String appKey= AppKeyStore.getAppKey(context);
            if(appKey!=null){
                return PointsConstants.getSecondaryActionPrefix()+appKey;
            }

        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 收到与当前appKey匹配的次要操作广播时调用
     */
    protected abstract void onSecondaryAction(Context context);

    /**
     * Final, so subclasses cannot change the routing and only supply onSecondaryAction; any
     * Throwable escaping the branches is swallowed here.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {

            String appKey= AppKeyStore.getAppKey(context);

            // Without a key no action can be matched, so it logs and stops.
            if(appKey==null){
                Logger.error(StringCipher.decrypt("sqysIeUf10jN0SzkhZaXAUThCB3YZmMdZUOX0YaQDk8=","android","20151112".getBytes()));
                return;
            }

            String action= TextHelper.normalize(intent.getAction());

            // The primary prefix is tested first, so an action starting with both prefixes goes to
            // the primary branch.
            if(action==null){
                Logger.error(StringCipher.decrypt("sqysIeUf10jN0SzkhZaXAZIrngsSoUIY412+xrjBuD1e8mX6gp2O2Q==","android","20151112".getBytes()));
            }else if(action.startsWith(PointsConstants.getPrimaryActionPrefix())){

                // The comparison ignores case, and an action with this prefix but a different key
                // falls to the else branch and is only logged.
                if(action.equalsIgnoreCase(PointsConstants.getPrimaryActionPrefix()+appKey)){

                    try {

                        Serializable serializable=intent.getSerializableExtra(PointsConstants.getResultExtraKey());

                        // A missing extra is logged and ends handling.
                        if(serializable==null){
                            Logger.error(StringCipher.decrypt("sqysIeUf10jN0SzkhZaXAfPQ298xQMDu5WkMFb5DGb8=","android","20151112".getBytes()));
                            return;
                        }

                        // Only PointsResult instances are inspected; any other Serializable logs
                        // the expected class name.
                        if(serializable instanceof PointsResult){
                            PointsResult pr=(PointsResult)serializable;

                            if(pr.isSuccess()) {
                                Logger.info(StringCipher.decrypt("sqysIeUf10jN0SzkhZaXAWimSL/e0rBnplqHqoDXDRyj1r8bljRBtA==","android","20151112".getBytes()));
                            }else {
                                Logger.warn(StringCipher.decrypt("sqysIeUf10jN0SzkhZaXAazv86Zxl5JTX3QbWWIaZBQ=","android","20151112".getBytes()));
                            }
                        }else{
                            Logger.errorFormat(StringCipher.decrypt("sqysIeUf10jN0SzkhZaXAfPQ298xQMDuacp29WLgoVQbN5NRDIl3rRGchsI3sOS280HMzAyajw3192ckGDws5w==","android","20151112".getBytes()),PointsResult.class.getSimpleName());
                        }

                    }catch (Throwable t){

                    }

                }else{
                    Logger.errorFormat(StringCipher.decrypt("sqysIeUf10jN0SzkhZaXAVy0hogEB6N7fDq+U7eYD4MYInVqVSW0nQaL3TfejvOJTtNKpAuZMzZFSi/yQQrGq4/9lsJRvWFgGvYFzxfajYQ=","android","20151112".getBytes()),PointsConstants.getPrimaryActionPrefix());
                }

            }else if(action.startsWith(PointsConstants.getSecondaryActionPrefix())){

                if(action.equalsIgnoreCase(PointsConstants.getSecondaryActionPrefix()+appKey)){
                    try {
                        // Exceptions from the subclass hook are logged, whereas failures in the
                        // primary branch are silently dropped.
                        onSecondaryAction(context);
                    } catch (Throwable e) {
                        Logger.exception(e);
                    }
                }else{
                    Logger.errorFormat(StringCipher.decrypt("sqysIeUf10jN0SzkhZaXAVy0hogEB6N7fDq+U7eYD4MYInVqVSW0nQaL3TfejvOJTtNKpAuZMzZFSi/yQQrGqx7scuMY6I2WZt0XcbCUQ8Y=","android","20151112".getBytes()),PointsConstants.getSecondaryActionPrefix());
                }

            }

        } catch (Throwable e) {
        }
    }

}
