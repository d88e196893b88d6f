/*
 * Drives a runtime-permission request. A chain started with with() ends in ask(), which finds the
 * permissions not yet granted and then either reports at once, lets the askagain callback decide,
 * or asks Android. The activity must pass its permission results to the static handleResult, which
 * sorts them into granted, denied, deniedForever and asked lists for the FullCallback. Both halves
 * share the static instance, so only the manager from the latest with() receives results. The
 * context must be an Activity, since it is cast to one.
 */
package com.belrevik.livenewst.permissionutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionManager {

    /**
     * handleResult reads its context and callback from here and returns early while it is null.
     */
    private static PermissionManager instance;

    private Context context;
    private ArrayList<PermissionEnum> permissions = new ArrayList<>();
    private boolean askagain;
    private AskagainCallback askagainCallback;
    private FullCallback fullCallback;

    public static PermissionManager with(Context context) {
        instance = new PermissionManager();
        instance.context = context;
        return instance;
    }

    public PermissionManager permissions(ArrayList<PermissionEnum> permissions) {
        this.permissions = new ArrayList<>(permissions);
        return this;
    }

    public PermissionManager askagain(boolean askagain) {
        this.askagain = askagain;
        return this;
    }

    public PermissionManager askagainCallback(AskagainCallback askagainCallback) {
        this.askagainCallback = askagainCallback;
        return this;
    }

    public PermissionManager callback(FullCallback fullCallback) {
        this.fullCallback = fullCallback;
        return this;
    }

    public void ask() {
        final ArrayList<PermissionEnum> toAsk = new ArrayList<>();
        boolean deniedBefore = false;
        for (PermissionEnum permission : permissions) {
            if (!PermissionUtils.isGranted(context, permission)) {
                toAsk.add(permission);
                // True if Android would show a rationale for any missing permission, which it does
                // once the user has refused that permission before.
                deniedBefore |= ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission.toString());
            }
        }
        if (toAsk.isEmpty()) {
            if (fullCallback != null) {
                // Everything is already granted: all requested permissions go in granted, and the
                // other three lists, asked included, are empty.
                fullCallback.result(new ArrayList<>(permissions), new ArrayList<PermissionEnum>(),
                        new ArrayList<PermissionEnum>(), new ArrayList<PermissionEnum>());
            }
        } else if (askagain && deniedBefore && askagainCallback != null) {
            // The askagain callback decides. If it declines, the missing permissions are reported
            // as denied without asking Android.
            askagainCallback.showRequestPermission(new AskagainCallback.UserResponse() {
                @Override
                public void result(boolean requestAgain) {
                    if (requestAgain) {
                        request(toAsk);
                    } else if (fullCallback != null) {
                        // Example: permissions [COARSE, FINE] with FINE missing gives granted
                        // [COARSE] and denied [FINE].
                        ArrayList<PermissionEnum> granted = new ArrayList<>(permissions);
                        granted.removeAll(toAsk);
                        fullCallback.result(granted, toAsk, new ArrayList<PermissionEnum>(), new ArrayList<PermissionEnum>());
                    }
                }
            });
        } else {
            request(toAsk);
        }
    }

    private void request(ArrayList<PermissionEnum> toAsk) {
        String[] names = new String[toAsk.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = toAsk.get(i).toString();
        }
        // handleResult filters on this request code and ignores results that carry any other code.
        ActivityCompat.requestPermissions((Activity) context, names, PermissionConstant.KEY_PERMISSION);
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        if (instance == null || requestCode != PermissionConstant.KEY_PERMISSION) {
            return;
        }
        ArrayList<PermissionEnum> granted = new ArrayList<>();
        ArrayList<PermissionEnum> denied = new ArrayList<>();
        ArrayList<PermissionEnum> deniedForever = new ArrayList<>();
        ArrayList<PermissionEnum> asked = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            PermissionEnum permission = PermissionEnum.fromManifestPermission(permissions[i]);
            // Strings not in PermissionEnum are skipped, so all four lists hold only known
            // permissions.
            if (permission == null) {
                continue;
            }
            asked.add(permission);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // A denial with no rationale to show counts as forever. For example, FINE denied
                // with rationale false lands in both denied and deniedForever.
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) instance.context, permissions[i])) {
                    deniedForever.add(permission);
                }
            }
        }
        if (instance.fullCallback != null) {
            instance.fullCallback.result(granted, denied, deniedForever, asked);
        }
    }
}
