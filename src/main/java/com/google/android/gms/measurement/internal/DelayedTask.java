/*
 * Runs onRun once after a delay, on a main-looper Handler shared by all instances. A nonzero
 * scheduledTime means a run is pending.
 */
package com.google.android.gms.measurement.internal;

import android.os.Handler;

abstract class DelayedTask {
    private static volatile Handler handler;
    private final oO00O0o0 controller;
    private volatile long scheduledTime;
    private final Runnable runnable;

    DelayedTask(oO00O0o0 controller) {
        Oooooo.oo0o0Oo_2.OooO0oo(controller);
        this.controller = controller;
        this.runnable = new PostRunnable(this, controller);
    }

    /**
     * Creates the shared handler lazily with double-checked locking. The volatile field makes the
     * first check without the lock sound.
     */
    private final Handler getHandler() {
        if (handler != null) {
            return handler;
        }
        Class<DelayedTask> cls = DelayedTask.class;
        synchronized (cls) {
            if (handler == null) {
                handler = new com.google.android.gms.internal.measurement.o000O0O0_2(this.controller.OooO0o().getMainLooper());
            }
            return handler;
        }
    }

    final void cancel() {
        // Clearing scheduledTime as well as removing the callback means that a run already
        // dequeued will see it is not scheduled and skip onRun.
        this.scheduledTime = 0;
        getHandler().removeCallbacks(this.runnable);
    }

    public abstract void onRun();

    public final void postDelayed2(long duration) {
        // Posting again always cancels any pending run first. A negative duration therefore only
        // cancels.
        cancel();
        if (duration >= 0) {
            // The time comes from the controller's clock and is expected to be nonzero, because
            // zero means "not scheduled".
            this.scheduledTime = this.controller.OooO0OO().OooO00o();
            if (!getHandler().postDelayed(this.runnable, duration)) {
                this.controller.OooO00o().OooOOo().OooO0O0("Failed to schedule delayed post. time", duration);
            }
        }
    }

    public final boolean isScheduled() {
        return this.scheduledTime != 0;
    }

    static void clearScheduledTime(DelayedTask runnable, long j) {
        runnable.scheduledTime = 0;
    }
}
