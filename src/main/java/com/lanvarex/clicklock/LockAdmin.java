/*
 * Declares a device-admin receiver with no overrides, so every callback keeps
 * DeviceAdminReceiver's default behavior.
 */
package com.lanvarex.clicklock;

import android.app.admin.DeviceAdminReceiver;

public class LockAdmin extends DeviceAdminReceiver {
}
