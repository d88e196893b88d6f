/*
 * A checked exception that carries only a text message.
 */
package com.belrevik.livenewst.permissionutils;

public class PermissionException extends Exception {
    public PermissionException(String message) {
        super(message);
    }
}
