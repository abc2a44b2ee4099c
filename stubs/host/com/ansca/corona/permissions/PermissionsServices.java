package com.ansca.corona.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;

/**
 * Stand-in for Corona's PermissionsServices, part of the stand-in Corona host in stubs/: the
 * grant state as Android reports it, and requests made through the Corona activity, whose answer
 * reaches the handler registered for the request.
 */
public class PermissionsServices {
    private final Context context;

    public PermissionsServices(Context context) {
        this.context = context;
    }

    public PermissionState getPermissionStateFor(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                ? PermissionState.GRANTED : PermissionState.DENIED;
    }

    public void requestPermissions(PermissionsSettings settings, CoronaActivity.OnRequestPermissionsResultHandler handler) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        final int requestCode = activity.registerRequestPermissionsResultHandler(handler, settings);
        final String[] permissions = settings.getPermissions().toArray(new String[0]);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.requestPermissions(permissions, requestCode);
            }
        });
    }
}
