/*
 * The implementer shows a prompt, then tells UserResponse whether to request again.
 */
package com.belrevik.livenewst.permissionutils;

public interface AskagainCallback {
    void showRequestPermission(UserResponse response);

    interface UserResponse {
        void result(boolean requestAgain);
    }
}
