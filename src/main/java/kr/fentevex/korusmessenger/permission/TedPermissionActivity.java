/*
 * Runs one permission request round for TedPermission. onCreate takes the listener from the static
 * slot and the missing permissions from the Intent, optionally shows the rationale, and then asks
 * the system. onRequestPermissionsResult rechecks what is still denied and either finishes or
 * offers the app settings. onActivityResult rechecks after the user returns from settings. Every
 * path ends in finishWith, which reports once and closes the screen.
 */
package kr.fentevex.korusmessenger.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Transparent screen started by TedPermission: shows the rationale, asks the system for the
 * permissions, offers the app settings on denial, reports to the listener and closes.
 */
public class TedPermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RATIONALE = "rationale_message";
    static final String EXTRA_DENIED = "denied_message";
    static final String EXTRA_SETTING_BUTTON = "setting_button_text";

    private static final int REQ_PERMISSION = 10;
    private static final int REQ_SETTING = 11;
    private static final String STATE_REQUESTED = "requested";

    // The listener can't go in the Intent; it is handed over here until the result is given.
    static PermissionListener sListener;

    private PermissionListener mListener;
    private String[] mPermissions;
    /**
     * Saved across recreation, so a restarted screen doesn't ask a second time while the system
     * request is still pending.
     */
    private boolean mRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied to an instance field at once, so a later TedPermission.check that replaces
        // sListener doesn't change who this screen reports to.
        mListener = sListener;
        mPermissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (mPermissions == null) {
            mPermissions = new String[0];
        }
        if (savedInstanceState != null) {
            mRequested = savedInstanceState.getBoolean(STATE_REQUESTED);
            // The request was already made before the restart, and its result still arrives in
            // onRequestPermissionsResult, so nothing is shown again.
            if (mRequested) {
                return;
            }
        }
        String rationale = getIntent().getStringExtra(EXTRA_RATIONALE);
        if (TextUtils.isEmpty(rationale)) {
            mRequested = true;
            requestPermissions(mPermissions, REQ_PERMISSION);
        } else {
            // The dialog can't be cancelled, so the only way on is OK, which starts the request.
            new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (d, w) -> {
                        mRequested = true;
                        requestPermissions(mPermissions, REQ_PERMISSION);
                    })
                    .show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_REQUESTED, mRequested);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant array passed in is not used; rechecking the actual grant state also covers a
        // request the system cancelled with empty arrays.
        ArrayList<String> denied = TedPermission.getDenied(this, mPermissions);
        String deniedMessage = getIntent().getStringExtra(EXTRA_DENIED);
        // If no denied message was set, a denial is reported right away without offering the
        // settings screen.
        if (denied.isEmpty() || TextUtils.isEmpty(deniedMessage)) {
            finishWith(denied);
            return;
        }
        String settingText = getIntent().getStringExtra(EXTRA_SETTING_BUTTON);
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setMessage(deniedMessage)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (d, w) -> finishWith(denied))
                .setPositiveButton(settingText, (d, w) -> {
                    // 설정 화면에서 돌아오면 다시 확인한다.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, REQ_SETTING);
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SETTING) {
            // resultCode is ignored; the grant state read after returning from settings decides
            // what is reported.
            finishWith(TedPermission.getDenied(this, mPermissions));
        }
    }

    private void finishWith(ArrayList<String> denied) {
        if (mListener != null) {
            if (denied.isEmpty()) {
                mListener.onPermissionGranted();
            } else {
                mListener.onPermissionDenied(denied);
            }
            // Cleared only while it still holds this listener, so a listener set by a newer check
            // isn't wiped.
            if (sListener == mListener) {
                sListener = null;
            }
            // Nulling the listener makes any second finishWith call report nothing, so the
            // listener hears at most once.
            mListener = null;
        }
        finish();
    }
}
