// Stand-in for XXPermissions' callback (com.hjq.permissions, JitPack only): told which permissions
// were granted (all = every one asked for) and which were denied (never = denied for good).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {}
}
