/*
 * Reads permission names from the "permission" extra and walks the user through an explain dialog,
 * the system request and, after a refusal, a request dialog. The activity is the callback of both
 * dialogs: onPositive asks the system for what is missing, and onRequestPermissionsResult checks
 * each permission again rather than reading grantResults. It finishes as soon as nothing is
 * missing, while onNegative also closes the activities below it.
 */
package com.cydelor.selfiecam.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.view.BaseMessageDialog;
import com.cydelor.selfiecam.view.PermissionExplainDialog;
import com.cydelor.selfiecam.view.PermissionRequestDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions in the "permission" extra. It first explains why they are needed;
 * when all are granted it closes and the camera goes on. A refusal shows the request dialog:
 * allow asks again, "don't use" leaves the app.
 */
public class RequestPermissionActivity extends AppCompatActivity implements BaseMessageDialog.DialogCallback {
    private static final String TAG = "RequestPermissionActivity";
    static final int REQUEST_CODE = 100;
    /**
     * An empty array is the default, so with no extra nothing counts as missing and onCreate
     * finishes at once.
     */
    private String[] permissions = new String[0];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_permission);
        String[] extra = getIntent().getStringArrayExtra("permission");
        if (extra != null) {
            permissions = extra;
        }
        // Everything is already granted, or nothing was asked for, so the activity closes before
        // any dialog shows.
        if (getMissingPermissions().isEmpty()) {
            finish();
            return;
        }
        // After recreation the fragment manager brings back a showing dialog, which is given this
        // new activity as its callback; returning here keeps a second explain dialog from stacking
        // on it.
        if (savedInstanceState != null) {
            Fragment explain = getSupportFragmentManager().findFragmentByTag("permission-explain");
            if (explain instanceof PermissionExplainDialog) {
                ((PermissionExplainDialog) explain).setCallback(this);
            }
            Fragment request = getSupportFragmentManager().findFragmentByTag("permission-request");
            if (request instanceof PermissionRequestDialog) {
                ((PermissionRequestDialog) request).setCallback(this);
            }
            return;
        }
        PermissionExplainDialog.newInstance().setCallback(this).show(getSupportFragmentManager(), "permission-explain");
    }

    /**
     * Checked anew at each step, so permissions granted meanwhile elsewhere count. Example: asked
     * for CAMERA and RECORD_AUDIO with only CAMERA granted, the list is [RECORD_AUDIO].
     */
    final List<String> getMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * The explain dialog's continue and the request dialog's allow both ask for what is missing.
     */
    @Override
    public void onPositive() {
        List<String> missing = getMissingPermissions();
        if (missing.isEmpty()) {
            finish();
            return;
        }
        // Only the missing ones are asked for; the answer comes back in onRequestPermissionsResult
        // with REQUEST_CODE.
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * "Don't use" leaves the app.
     */
    @Override
    public void onNegative() {
        finishAffinity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] requested,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requested, grantResults);
        // Results of other request codes are left alone.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // The current grant state decides, so a partial grant still leads to the request dialog
        // for the rest.
        if (getMissingPermissions().isEmpty()) {
            Logger.debug(TAG, "All permissions granted.");
            finish();
        } else {
            Logger.debug(TAG, "Permissions denied.");
            // The tag lets onCreate find this dialog again after recreation.
            PermissionRequestDialog.newInstance(this).setCallback(this).show(getSupportFragmentManager(), "permission-request");
        }
    }
}
