/*
 * Maps each permission the app uses to its Android manifest string. toString returns that string,
 * so callers pass the enum straight to Android permission APIs.
 */
package com.belrevik.livenewst.permissionutils;

import android.Manifest;

public enum PermissionEnum {
    ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION),
    ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE),
    POST_NOTIFICATIONS("android.permission.POST_NOTIFICATIONS");

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    /**
     * Linear search over all constants; a string that matches none, or null, gives null.
     */
    public static PermissionEnum fromManifestPermission(String value) {
        for (PermissionEnum permissionEnum : values()) {
            if (permissionEnum.permission.equals(value)) {
                return permissionEnum;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return permission;
    }
}
