/*
 * Binds to a Custom Tabs service through an action intent, then wraps the bound service interface
 * and its component name to open sessions and request warmup. Sessions are registered with a
 * callback stub whose handlers ignore every event, and remote failures become null or false rather
 * than exceptions.
 */
package customtabs;

import aidl.CustomTabsCallback;
import aidl.ICustomTabsService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

public class CustomTabsClient {
    private final ICustomTabsService service;
    private final ComponentName componentName;

    public static boolean bindService(Context context, String packageName, CustomTabsServiceConnection connection) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        // With an empty or null package name the intent names only the action, leaving the system
        // to resolve whichever service handles it.
        if(!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }

        // BIND_AUTO_CREATE | BIND_WAIVE_PRIORITY
        return context.bindService(intent, connection, 33);
    }

    /**
     * Package-private, so only code in this package builds a client from an already bound service.
     */
    CustomTabsClient(ICustomTabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    public CustomTabsSession newSession(SessionCallback sessionCallback) {
        CustomTabsCallback.CustomTabsCallbackStub callback = new CustomTabsCallback.CustomTabsCallbackStub() {

            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onRelationshipValidationResult(int relation, Uri origin, boolean result, Bundle extras) {
            }

            @Override
            public void onEvent(String name, Bundle extras) {

            }

            @Override
            public void onNavigationEvent(int event, Bundle extras) {

            }

            @Override
            public void onMessageChannelReady(Bundle extras) {

            }

            @Override
            public void onMessage(String message, Bundle extras) {

            }
        };

        try {
            // A session object is returned only when the service accepts the callback; a refusal
            // or a RemoteException yields null.
            return this.service.newSession(callback)?new CustomTabsSession(this.service, callback, this.componentName):null;
        } catch (RemoteException e) {
            return null;
        }
    }

    public boolean warmup(long flags) {
        try {
            // Passes the flags to the service and returns its answer; a RemoteException is
            // reported as false.
            return this.service.warmup(flags);
        } catch (RemoteException e) {
            return false;
        }
    }

}
