/*
 * Checks that both LockAdmin receivers, one in each package, declare device-admin metadata that
 * asks for the force-lock policy. Each receiver's manifest info is wrapped in a ResolveInfo so
 * DeviceAdminInfo can parse its policies.
 */
package com.lanvarex.clicklock

import android.app.admin.DeviceAdminInfo
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LockAdminTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Test
    fun bothVersionsAdminReceiversAskToForceTheLock() {
        for (admin in listOf(LockAdmin::class.java, com.cytedex.onetouch.clicklock.LockAdmin::class.java)) {
            val resolved = ResolveInfo()
            // GET_META_DATA is required because DeviceAdminInfo reads the policy list from the
            // receiver's metadata.
            resolved.activityInfo = app.packageManager.getReceiverInfo(ComponentName(app, admin), PackageManager.GET_META_DATA)
            assertTrue(DeviceAdminInfo(app, resolved).usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK))
        }
    }
}
