package com.cytedex.onetouch.clicklock;

import android.app.admin.DeviceAdminReceiver;

//锁屏广播接收器
public class LockAdmin extends DeviceAdminReceiver {
}
