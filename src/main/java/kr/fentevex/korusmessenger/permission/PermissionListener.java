/*
 * Callback contract reporting either that permissions were granted or which ones were denied.
 */
package kr.fentevex.korusmessenger.permission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();
    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
