/*
 * Turns visibility reports into impressions. bind hands a view and its target to a PreDrawMonitor.
 * The monitor's listener records, in a pending map, the uptime at which each view reached its
 * percent threshold, and drops the entry when the view falls below its threshold. While entries
 * remain, a checker runs on the main looper every 250 ms. Once a view has stayed visible for its
 * target's duration, the checker fires the target's callbacks and untracks the view, so each
 * binding reports at most one impression.
 */
package org.galvalor.stark.nativeads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.galvalor.stark.nativeads.impression.ImpressionTarget;
import org.galvalor.stark.nativeads.impression.PreDrawMonitor;
import org.galvalor.stark.nativeads.impression.TimedValue;

/**
 * Tracks views and reports an impression once a view has stayed visible long enough.
 */
public class AdViewBinder {

    /**
     * Current target per view; a view missing here is treated as unbound and is untracked when it
     * is reported visible.
     */
    private final Map<View, ImpressionTarget> viewToTarget;
    /**
     * Views now above threshold, each with its target and the uptime at which that visible spell
     * began.
     */
    private final Map<View, TimedValue<ImpressionTarget>> pendingTargets;
    private final PreDrawMonitor.VisibilityCalculator calculator;
    private final PreDrawMonitor viewTracker;
    private final Handler handler;
    private final ImpressionChecker checkTask;
    private PreDrawMonitor.VisibilityListener listener;

    public AdViewBinder(View rootView) {
        // Weak maps let bound views be collected without an unbind call, and the handler runs the
        // checker on the main thread.
        this(new WeakHashMap<View, ImpressionTarget>(), new WeakHashMap<View, TimedValue<ImpressionTarget>>(),
                new PreDrawMonitor.VisibilityCalculator(), new PreDrawMonitor(rootView), new Handler(Looper.getMainLooper()));
    }

    AdViewBinder(Map<View, ImpressionTarget> viewToTarget,
                             Map<View, TimedValue<ImpressionTarget>> pendingTargets,
                             PreDrawMonitor.VisibilityCalculator calculator,
                             PreDrawMonitor viewTracker,
                             Handler handler) {
        this.viewToTarget = viewToTarget;
        this.pendingTargets = pendingTargets;
        this.calculator = calculator;
        this.viewTracker = viewTracker;
        this.listener = new PreDrawMonitor.VisibilityListener() {
            @Override
            public void onVisibilityChanged(List<View> visibleViews,
                                            List<View> invisibleViews) {
                for (View visible : visibleViews) {
                    ImpressionTarget target = AdViewBinder.this.viewToTarget.get(visible);
                    if (target == null) {
                        untrack(visible);
                        continue;
                    }

                    TimedValue<ImpressionTarget> pendingTarget = AdViewBinder.this.pendingTargets.get(visible);
                    // An unchanged target keeps its old timestamp, so visible time keeps adding up
                    // across reports; a new or replaced target restarts the clock.
                    if (pendingTarget == null || !target.equals(pendingTarget.value)) {
                        AdViewBinder.this.pendingTargets.put(visible,
                                new TimedValue<>(target));
                    }
                }
                for (View invisible : invisibleViews) {
                    // Dropping the entry means a view that scrolls away must wait out its full
                    // duration again.
                    AdViewBinder.this.pendingTargets.remove(invisible);
                }
                scheduleCheck();
            }
        };
        this.viewTracker.setListener(listener);

        this.handler = handler;
        this.checkTask = new ImpressionChecker();
    }

    public void bind(View view, ImpressionTarget target) {
        // Identity check: rebinding the same target does nothing and leaves any running timer
        // alone.
        if (viewToTarget.get(view) == target) {
            return;
        }
        // Clears the old target and pending timer first; a disabled target then leaves the view
        // unbound.
        untrack(view);
        if (target.isDisabled()) {
            return;
        }
        viewToTarget.put(view, target);
        this.viewTracker.track(view, target.getVisiblePercent());
    }

    public void untrack(View view) {
        this.viewToTarget.remove(view);
        this.removePending(view);
        this.viewTracker.removeRecord(view);
    }

    public void unbind() {
        this.viewToTarget.clear();
        this.pendingTargets.clear();
        this.viewTracker.reset();
        this.handler.removeMessages(0);
    }

    void scheduleCheck() {
        // Posts only when the handler reports no message with code 0 queued, so bursts of
        // callbacks collapse into one check.
        if (!this.handler.hasMessages(0)) {
            this.handler.postDelayed(this.checkTask, 250);
        }

    }

    private void removePending(View view) {
        this.pendingTargets.remove(view);
    }

    class ImpressionChecker implements Runnable {
        private final ArrayList<View> viewsToRemove;

        private ImpressionChecker() {
            this.viewsToRemove = new ArrayList<>();
        }

        @Override
        public void run() {
            Iterator<Map.Entry<View, TimedValue<ImpressionTarget>>> it = AdViewBinder.this
                    .pendingTargets.entrySet().iterator();

            Map.Entry<View, TimedValue<ImpressionTarget>> entry;
            View view;
            TimedValue<ImpressionTarget> target;
            while (it.hasNext()) {
                entry = it.next();
                view = entry.getKey();
                target = entry.getValue();

                // Example: a view visible since uptime 5000 with duration 1000 fires onViewVisible
                // and then onImpressed at the first check at 6000 or later.
                if (calculator.hasElapsed(target.timestamp, target.value.getVisibleDuration())) {
                    target.value.onViewVisible(view);
                    target.value.onImpressed();
                    this.viewsToRemove.add(view);
                }
            }

            // Views are collected during the loop and untracked only afterwards, because untrack
            // removes from the map being iterated.
            Iterator<View> viewIterator = this.viewsToRemove.iterator();
            while (viewIterator.hasNext()) {
                view = viewIterator.next();
                untrack(view);
            }

            this.viewsToRemove.clear();
            // Keeps polling every 250 ms only while some view is still waiting out its duration.
            if (!AdViewBinder.this.pendingTargets.isEmpty()) {
                scheduleCheck();
            }
        }
    }
}
