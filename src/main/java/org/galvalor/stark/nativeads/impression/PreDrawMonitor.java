/*
 * Detects visibility changes under a root view caused by scrolling or layout. Each pre-draw pass,
 * and each newly tracked view, schedules one check 100 ms later. That check measures every tracked
 * view and hands the listener the views at or above their visible percent and those below their
 * minimum percent. Records sit in a weak map keyed by view and carry sequence numbers, so entries
 * not re-tracked within the last 50 track calls are evicted.
 */
package org.galvalor.stark.nativeads.impression;

import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/*
 * 监听View，确定滑动或者布局变化引起的可见性变化
 *
 */
public class PreDrawMonitor {

    /**
     * A listener which is called when a tracked view becomes visible or hidden.
     */
    public interface VisibilityListener {

        /**
         * View visibility has changed
         * @param visibleViews all the views are visible
         * @param invisibleViews all the views become invisible
         */
        void onVisibilityChanged(List<View> visibleViews,
                                 List<View> invisibleViews);

    }

    WeakReference<View> viewRef;

    /**
     * We track sequences to evict stale entries.
     */
    private long counter = 0;
    private final Map<View, ViewRecord> records = new WeakHashMap<>(10);
    private final VisibilityCalculator calculator = new VisibilityCalculator();
    /**
     * The no-argument Handler uses the calling thread's looper, so the monitor must be built on a
     * looper thread, and checks run there.
     */
    private final Handler handler = new Handler();
    private final VisibilityCheckTask checkTask = new VisibilityCheckTask();

    private VisibilityListener listener;
    /**
     * True while a check is posted, so repeated pre-draw passes post at most one.
     */
    private boolean scheduled;

    public PreDrawMonitor(View rootView) {
        // Any failure while registering is printed and swallowed, leaving a monitor that checks
        // only when a new view is tracked.
        try {
            viewRef = new WeakReference<View>(rootView);
            ViewTreeObserver viewTreeObserver = rootView
                    .getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                this.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        scheduleCheck();
                        return true;
                    }
                };
                viewTreeObserver.addOnPreDrawListener(this.preDrawListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    ViewTreeObserver.OnPreDrawListener preDrawListener;

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * The view serves as its own root, so it counts as visible only while it has a parent.
     */
    public void track(View view, int requiredPercent) {
        trackRelative(view, view, requiredPercent);
    }

    public void trackRelative(View rootView, View view,
                              int requiredPercent) {
        trackWithThresholds(rootView, view, requiredPercent, requiredPercent);
    }

    public void trackWithThresholds(View rootView, View view,
                                    int visiblePercent, int invisiblePercent) {
        ViewRecord record = records.get(view);
        if (record == null) {
            record = new ViewRecord();
            records.put(view, record);

            scheduleCheck();
        }
        // Using the smaller threshold as the floor leaves a dead band: with visible 50 and
        // invisible 10, a view shown at 30% lands in neither list.
        int minPercent = Math.min(invisiblePercent, visiblePercent);
        record.rootView = new WeakReference<View>(rootView);
        record.visiblePercent = visiblePercent;
        record.minPercent = minPercent;
        record.sequence = counter;
        counter++;
        // per 50 records to check if outdated
        if (counter % 50 == 0) {
            removeStale(counter - 50);
        }
    }


    private final ArrayList<View> pendingViews = new ArrayList<>(50);

    /**
     * Keys are gathered first and removed afterwards, so the entry set is not changed
     * mid-iteration.
     */
    private void removeStale(long minSequence) {
        Set<Map.Entry<View, ViewRecord>> iterator = records.entrySet();
        for (Map.Entry<View, ViewRecord> entry : iterator) {
            if (entry.getValue().sequence < minSequence) {
                pendingViews.add(entry.getKey());
            }
        }
        for (View v : pendingViews) {
            removeRecord(v);
        }
        pendingViews.clear();
    }

    public void removeRecord(View view) {
        records.remove(view);
    }

    /**
     * Reset the monitor. 
     */
    public void reset() {
        records.clear();
        // Drops a posted check; clearing scheduled lets the next pre-draw or track post again.
        handler.removeMessages(0);
        scheduled = false;
    }

    void scheduleCheck() {
        if (scheduled) {
            // scheduled
            return;
        }
        scheduled = true;

        // check after 100 millis
        handler.postDelayed(checkTask, 100);
    }

    class VisibilityCheckTask implements Runnable {

        private final ArrayList<View> removedViews = new ArrayList<>();
        private final ArrayList<View> visibleViews = new ArrayList<>();

        @Override
        public void run() {
            // Cleared first, so a pre-draw set off during the listener callback can schedule the
            // next check.
            scheduled = false;

            Iterator<Map.Entry<View, ViewRecord>> it = records
                    .entrySet().iterator();
            Map.Entry<View, ViewRecord> entry;
            View view;
            int visiblePercent;
            int minPercent;
            View rootView;
            while (it.hasNext()) {
                entry = it.next();
                view = entry.getKey();
                visiblePercent = entry.getValue().visiblePercent;
                minPercent = entry.getValue().minPercent;
                // A collected root reads as null, which fails both tests and reports the view as
                // below its minimum.
                rootView = entry.getValue().rootView.get();

                if (calculator.isVisibleEnough(rootView, view, visiblePercent)) {
                    // view is visible
                    visibleViews.add(view);
                } else if (!calculator.isVisibleEnough(rootView, view, minPercent)) {
                    // view is below the minimum visible percent
                    removedViews.add(view);
                }
            }

            // Both lists are reused fields cleared right after this call, so the listener must
            // copy anything it keeps.
            if (listener != null) {
                listener.onVisibilityChanged(visibleViews, removedViews);
            }

            visibleViews.clear();
            removedViews.clear();
        }
    }

    /**
     * Calculates whether a view's visible area reaches a required percent.
     */
    public static class VisibilityCalculator {

        private final Rect tmpRect = new Rect();

        public boolean hasElapsed(long timestamp, int duration) {
            // Example: timestamp 5000 and duration 1000 become true once uptime reaches 6000.
            return SystemClock.uptimeMillis() - timestamp >= duration;
        }

        boolean isVisibleEnough(View rootView, View view,
                                int minPercent) {
            boolean visible = false;
            if (view != null && view.getVisibility() == View.VISIBLE) {
                // A root with no parent, or one already collected, counts as detached, so nothing
                // under it is visible.
                if (rootView != null && rootView.getParent() != null
                        && view.getGlobalVisibleRect(tmpRect)) {
                    // Areas are long because the times-100 product exceeds int for large views.
                    // Example: 100 of 200 rows shown on a 100-wide view is 10000 of 20000, and
                    // 1000000 >= 1000000 passes at 50%.
                    long visibleArea = ((long) tmpRect.height()) * tmpRect.width();
                    long totalArea = ((long) view.getHeight()) * view.getWidth();
                    // A view with zero area, such as one not yet laid out, never counts as
                    // visible.
                    visible = totalArea > 0 && (visibleArea * 100 >= totalArea * minPercent);
                }
            }
            return visible;
        }
    }

    static class ViewRecord {
        /**
         * Held weakly, as the root may be the tracked view itself, which must stay collectable.
         */
        WeakReference<View> rootView;
        int visiblePercent;
        int minPercent;
        long sequence;
    }
}
