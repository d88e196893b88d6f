/*
 * A callback with a single method that reports whether the permissions were granted.
 */
package com.belrevik.livenewst.permissionutils;

public interface SimpleCallback {
    void result(boolean permissionsGranted);

}
