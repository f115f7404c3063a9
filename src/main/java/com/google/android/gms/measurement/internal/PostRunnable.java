/*
 * The Runnable that DelayedTask posts. If OooO0OO_2.OooO00o() is true, it hands itself to the
 * service's OooOoO instead of running now.
 */
package com.google.android.gms.measurement.internal;

final class PostRunnable implements Runnable {
    final DelayedTask owner;
    final oO00O0o0 service;

    PostRunnable(DelayedTask owner, oO00O0o0 service) {
        this.owner = owner;
        this.service = service;
    }

    public final void run() {
        this.service.OooO0o0();
        if (OooO0OO_2.OooO00o()) {
            this.service.OooO0Oo().OooOoO(this);
            return;
        }
        // The flag is read before it is cleared, so a cancel that happened before this point stops
        // onRun from running.
        boolean isScheduled = this.owner.isScheduled();
        DelayedTask.clearScheduledTime(this.owner, 0);
        if (isScheduled) {
            this.owner.onRun();
        }
    }
}
