/*
 * Checks a set of runtime permissions and reports the outcome to a PermissionListener. The setters
 * store the options and return this so they can be chained, and check is called last. check
 * filters out granted permissions with getDenied, then either reports success at once or starts
 * TedPermissionActivity with only the missing ones. getDenied is shared with that activity, which
 * rechecks after each request.
 */
package kr.fentevex.korusmessenger.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Asks for runtime permissions and tells a PermissionListener the outcome. Permissions already
 * granted are reported at once; the others are asked through TedPermissionActivity, which also
 * shows the rationale and denied messages.
 */
public class TedPermission {

    private final Context mContext;
    private PermissionListener mListener;
    /**
     * Starts empty, so calling check without setting permissions finds nothing denied and reports
     * granted straight away.
     */
    private String[] mPermissions = new String[0];
    private String mRationaleMessage;
    private String mDeniedMessage;
    private String mGotoSettingButtonText;

    public TedPermission(Context context) {
        mContext = context;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        mListener = listener;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public TedPermission setRationaleMessage(String message) {
        mRationaleMessage = message;
        return this;
    }

    public TedPermission setDeniedMessage(String message) {
        mDeniedMessage = message;
        return this;
    }

    public TedPermission setGotoSettingButtonText(String text) {
        mGotoSettingButtonText = text;
        return this;
    }

    public void check() {
        ArrayList<String> denied = getDenied(mContext, mPermissions);
        if (denied.isEmpty()) {
            if (mListener != null) {
                mListener.onPermissionGranted();
            }
            return;
        }
        TedPermissionActivity.sListener = mListener;
        Intent intent = new Intent(mContext, TedPermissionActivity.class);
        intent.putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, denied.toArray(new String[0]));
        intent.putExtra(TedPermissionActivity.EXTRA_RATIONALE, mRationaleMessage);
        intent.putExtra(TedPermissionActivity.EXTRA_DENIED, mDeniedMessage);
        intent.putExtra(TedPermissionActivity.EXTRA_SETTING_BUTTON, mGotoSettingButtonText);
        // Starting an activity from a non-Activity context, such as the application, requires the
        // new-task flag.
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * Keeps the input order; a permission that is listed twice and not granted appears twice.
     */
    static ArrayList<String> getDenied(Context context, String[] permissions) {
        ArrayList<String> denied = new ArrayList<String>();
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }
}
