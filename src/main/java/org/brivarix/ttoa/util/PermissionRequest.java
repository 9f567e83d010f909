/*
 * Groups what one permission request needs: the activity, the permission name, its request
 * launcher, a Runnable kept as cancelRunnable and a launcher for a settings Intent. The fields are
 * package-private and the class has no behaviour, so code in the same package reads them directly.
 */
package org.brivarix.ttoa.util;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

public class PermissionRequest {

    AppCompatActivity activity;
    String permission;
    ActivityResultLauncher<String> permissionLauncher;
    Runnable cancelRunnable;
    ActivityResultLauncher<Intent> settingLauncher;

    public PermissionRequest(AppCompatActivity _activity, String _permission, ActivityResultLauncher<String> _permissionLauncher, Runnable _cancelRunnable, ActivityResultLauncher<Intent> _settingLauncher) {
        this.activity = _activity;
        this.permission = _permission;
        this.permissionLauncher = _permissionLauncher;
        this.cancelRunnable = _cancelRunnable;
        this.settingLauncher = _settingLauncher;
    }
}
