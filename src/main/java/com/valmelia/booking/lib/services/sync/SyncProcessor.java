/*
 * Runs booking synchronisation on a single background thread. The periodic mode fetches active
 * bookings and then booking history, pausing 30 seconds after each pair; one-off runs fetch
 * everything once. Each run asks a request processor for an update mask and broadcasts it as
 * boolean extras on one data-updated intent. Two fields decide what may start: scheduledFuture and
 * doWork. One-off runs are skipped while a future is set, launch and resume act only when doWork
 * allows, and pause and postStop cancel the future, with postStop also clearing doWork.
 */
package com.valmelia.booking.lib.services.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.BookingData;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.ObtainActiveBookingsRequestProcessor;
import com.valmelia.booking.lib.services.ObtainEntityRequestProcessor;
import com.valmelia.booking.lib.services.ObtainEverythingRequestProcessor;
import com.valmelia.booking.lib.services.ObtainHistoryBookingsRequestProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.utils.StringHelper;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Singleton
public class SyncProcessor {

    private static final String TAG = StringHelper.classNameOf(SyncProcessor.class);
    /**
     * Seconds between the end of one periodic run and the start of the next.
     */
    private static final int SYNC_INTERVAL = 30;

    private BookingDatabaseHelper dbHelper;
    private WsClient client;
    private Context context;
    /**
     * One thread, so one-off runs, the delayed launch and periodic runs never overlap each other.
     */
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    private ScheduledFuture scheduledFuture;
    /**
     * Set when a sync mode is launched and cleared only by postStop; launchSynchronisation and
     * resume check it.
     */
    private boolean doWork = false;

    public static class SyncNotificator {

        private Context context;

        @Inject
        public SyncNotificator(Context context) {
            this.context = context;
        }

        public void sendBroadcastNotification() {
            // 63 is 0x3F, the low six bits, so all data-updated extras are set but not logout or
            // switch account.
            sendBroadcastNotification(63);
        }

        /**
         * Each set bit adds one true extra. Example: mask 5 (1 | 4) sets address_updated and
         * bookings_updated. A mask of 0 still sends the broadcast, with no extras.
         */
        public void sendBroadcastNotification(int mask) {
            Bundle extras = new Bundle();
            if ((mask & 1) != 0) {
                extras.putBoolean("com.magenta.booking.android.extra.address_updated", true);
            }
            if ((mask & 2) != 0) {
                extras.putBoolean("com.magenta.booking.android.extra.services_updated", true);
            }
            if ((mask & 4) != 0) {
                extras.putBoolean("com.magenta.booking.android.extra.bookings_updated", true);
            }
            if ((mask & 8) != 0) {
                extras.putBoolean("com.magenta.booking.android.extra.reference_updated", true);
            }
            if ((mask & 0x10) != 0) {
                extras.putBoolean("com.magenta.booking.android.extra.contact_updated", true);
            }
            if ((mask & 0x20) != 0) {
                extras.putBoolean("com.magenta.booking.android.extra.extras_updated", true);
            }
            if ((mask & 0x40) != 0) {
                extras.putBoolean("com.magenta.booking.android.extra.logout", true);
            }
            if ((mask & 0x80) != 0) {
                extras.putBoolean("com.magenta.booking.android.extra.switch_account", true);
            }
            Intent i = new Intent("com.magenta.booking.android.action.data_updated");
            i.putExtras(extras);
            context.sendBroadcast(i);
        }
    }

    private static class SyncTask implements Runnable {

        private static final String TAG = StringHelper.classNameOf(SyncTask.class);

        private ObtainEntityRequestProcessor<BookingData> requestProcessor;

        public enum SyncType {
            ACTIVE_BOOKING, BOOKING_HISTORY, FULL_EVERYTHING
        }

        private SyncNotificator notificator;

        public SyncTask(Context context, WsClient client, BookingDatabaseHelper dbHelper, SyncType type) {
            // The processor is chosen once per task, so rerunning the same task repeats the same
            // kind of fetch.
            this.requestProcessor = getProcessorBySyncType(type, client, dbHelper);
            this.notificator = new SyncNotificator(context);
        }

        private ObtainEntityRequestProcessor<BookingData> getProcessorBySyncType(SyncType type, WsClient client, BookingDatabaseHelper dbHelper) {
            switch (type) {
                case ACTIVE_BOOKING:
                    return new ObtainActiveBookingsRequestProcessor(client, dbHelper);
                case BOOKING_HISTORY:
                    return new ObtainHistoryBookingsRequestProcessor(client, dbHelper);
                case FULL_EVERYTHING:
                    return new ObtainEverythingRequestProcessor(client, dbHelper);
                default:
                    throw new IllegalArgumentException("UnknownSyncType");
            }
        }

        private void synchronize() {
            // Every throwable is logged and swallowed. This also keeps a periodic schedule alive,
            // because an exception escaping a scheduleWithFixedDelay task stops all later runs.
            try {
                int updateMask = requestProcessor.obtain();
                notificator.sendBroadcastNotification(updateMask);
            } catch (Throwable e) {
                AppLog.logError(TAG, "error", e);
            }
        }

        @Override
        public void run() {
            synchronize();
        }
    }

    @Inject
    private SyncProcessor(Context ctx, WsClient client, BookingDatabaseHelper dbHelper) {
        this.context = ctx;
        this.dbHelper = dbHelper;
        this.client = client;
    }

    /**
     * Cancels the current future with interruption. When wait is set, it then polls every 500 ms
     * until the executor has no running task, including one-off runs that no future tracks.
     */
    private void doStop(boolean wait) {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;

            while (wait && scheduler.getActiveCount() != 0) {
                try {
                    AppLog.logVerbose(TAG, "Wait when sync processor finish active tasks");
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    AppLog.logWarning(TAG, "interrupted", e);
                    // Restores the interrupt flag so the caller can still see the interruption.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public SyncTask createSyncTask(SyncTask.SyncType type) {
        return new SyncTask(context, client, dbHelper, type);
    }

    public void launchPeriodicSynchronisation() {
        launchPeriodicSynchronisation(0);
    }

    /**
     * Replaces any earlier schedule, and both tasks are built once and reused. Example: with delay
     * 5, the active and history fetches run at 5 s, then again 30 s after each pair finishes.
     */
    public void launchPeriodicSynchronisation(int delay) {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        doWork = true;
        SyncTask activeBookingsTask = createSyncTask(SyncTask.SyncType.ACTIVE_BOOKING);
        SyncTask historyTask = createSyncTask(SyncTask.SyncType.BOOKING_HISTORY);
        // Active bookings always run before history, one after the other on the same thread.
        scheduledFuture = scheduler.scheduleWithFixedDelay(() -> {
            activeBookingsTask.run();
            historyTask.run();
        }, delay, SYNC_INTERVAL, TimeUnit.SECONDS);
    }

    public void launchSynchronisation() {
        // Acts only when no mode is running. It clears a pending delayed start so that resume sees
        // no future and queues one full fetch.
        if (!doWork) {
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
                scheduledFuture = null;
            }
            doWork = true;
            resume();
        }
    }

    public void launchSynchronisationWithInitialDelay() {
        // Schedules launchSynchronisation after 10 s unless work is on or something is already
        // scheduled. The delayed future occupies scheduledFuture, so synchronize and resume do
        // nothing until it fires.
        if (!doWork && scheduledFuture == null) {
            scheduledFuture = scheduler.schedule(() -> launchSynchronisation(), 10, TimeUnit.SECONDS);
        }
    }

    public void pause() {
        // Keeps doWork set, so a later resume queues one full fetch; it does not restart the
        // periodic schedule.
        doStop(true);
    }

    public void postStop() {
        // Returns without waiting for a running task to finish.
        doStop(false);
        doWork = false;
    }

    public void resume() {
        // Runs one full fetch only while work is enabled and no schedule or delayed start is
        // pending.
        if (doWork) {
            if (scheduledFuture == null) {
                SyncTask task = createSyncTask(SyncTask.SyncType.FULL_EVERYTHING);
                scheduler.execute(task);
            }
        }
    }

    public void synchronize() {
        // Unlike resume it ignores doWork, but it still does nothing while a schedule or delayed
        // start is pending.
        if (scheduledFuture == null) {
            SyncTask task = createSyncTask(SyncTask.SyncType.FULL_EVERYTHING);
            scheduler.execute(task);
        }
    }
}
