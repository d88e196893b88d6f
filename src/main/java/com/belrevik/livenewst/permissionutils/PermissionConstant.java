/*
 * Holds one shared integer constant, KEY_PERMISSION, set to 100.
 */
package com.belrevik.livenewst.permissionutils;

public class PermissionConstant {

    public static final int KEY_PERMISSION = 100;
}
