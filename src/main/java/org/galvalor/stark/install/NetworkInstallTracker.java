/*
 * Watches whether any package from the comma-separated whitelist in FbHelperConfig is installed,
 * and passes the answer to NativeAdManager.setDebugMode. start() checks the config, splits the
 * whitelist into whitelistedPackages, runs an installed-check on a background Bolts task whose
 * result is applied on the UI thread, then registers PackageChangeReceiver for package add and
 * remove broadcasts. The receiver holds the tracker weakly. An added whitelisted package switches
 * the state on at once, while a removal reruns the full check. whitelistedPackages and receiver
 * stay null until start() passes its config check.
 */
package org.galvalor.stark.install;

import bolts.Continuation;
import bolts.Task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.common.core.util.PackageUtils;
import org.galvalor.stark.nativeads.NativeAdManager;

public class NetworkInstallTracker {

    private static NetworkInstallTracker instance;

    private Context context;
    private PackageChangeReceiver receiver;
    private List<String> whitelistedPackages;
    // 用来控制sdk整体生效
    private boolean enabled = true;

    private NetworkInstallTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Builds the shared tracker from the application context, so the singleton keeps no Activity
     * alive.
     */
    public static NetworkInstallTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkInstallTracker.class) {
                instance = new NetworkInstallTracker(context);
            }
        }
        return instance;
    }

    /**
     * If shouldTrack() is false, this returns before the list and receiver are created, so no
     * broadcast is ever handled.
     */
    public void start() {
        if (!shouldTrack()) {
            return;
        }

        whitelistedPackages = new ArrayList<>(5);
        receiver = new PackageChangeReceiver(this);

        // The list must be filled before refreshInstalledState() reads it on the background
        // thread, and the first check is made before live changes are listened for.
        loadPackageList();
        refreshInstalledState();
        registerReceiver();
    }

    /**
     * Both the enable flag (c.fb.hp.e equal to 1) and a non-empty whitelist string are required.
     */
    private boolean shouldTrack() {
        return FbHelperConfig.getInstance(context).isEnabled() &&
                !TextUtils.isEmpty(FbHelperConfig.getInstance(context).getPackageWhitelist());
    }

    private void loadPackageList() {
        String pkgWhiteList = FbHelperConfig.getInstance(context).getPackageWhitelist();
        // Entries are kept exactly as split, with no trimming, so "a,b" gives [a, b] but "a, b"
        // gives [a, " b"].
        String[] pkgArr = pkgWhiteList.split(",");
        if (pkgArr != null && pkgArr.length > 0) {
            List<String> list = Arrays.asList(pkgArr);
            if (list != null && !list.isEmpty()) {
                // Clearing first makes a repeat call replace the list rather than add to it.
                whitelistedPackages.clear();
                whitelistedPackages.addAll(list);
            }
        }
    }

    /**
     * Stores the flag and forwards it to NativeAdManager.setDebugMode. Both callers, the task
     * continuation and the receiver, run it on the UI thread.
     */
    private void setEnabledState(boolean enabled) {
        this.enabled = enabled;
        NativeAdManager.setDebugMode(this.enabled);
    }

    /**
     * The lookup runs on Task.BACKGROUND_EXECUTOR and stops at the first installed whitelisted
     * package. For whitelist [a, b] with only b installed, it returns true at i = 1. The
     * continuation then applies the Boolean on the UI thread.
     */
    private void refreshInstalledState() {
        Task
                .call(new Callable<Object>() {
                    @Override
                    public Object call() {
                        int i = 0;

                        for (int size = whitelistedPackages.size(); i < size; i++) {
                            String name = whitelistedPackages.get(i);

                            if (PackageUtils.isPackageInstalled(context, name)) {
                                return true;
                            }
                        }

                        return false;
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<Object, Object>() {
                    @Override
                    public Object then(Task task) {
                        if (task != null) {
                            boolean hasInstalled = (boolean) task.getResult();
                            setEnabledState(hasInstalled);
                        }
                        return true;
                    }
                }, Task.UI_THREAD_EXECUTOR)
                .makeVoid()
        ;
    }

    /**
     * The "package" data scheme is required because these broadcasts carry package: URIs, and a
     * filter without it would match none of them. A failed registration is swallowed, which leaves
     * only the result of the first check.
     */
    private void registerReceiver() {
        if (receiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");

            try {
                context.registerReceiver(receiver, filter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Static, and refers to its owner only through a WeakReference, so the registered receiver
     * holds no strong link to the tracker.
     */
    static class PackageChangeReceiver extends BroadcastReceiver {
        private WeakReference<NetworkInstallTracker> owner;

        public PackageChangeReceiver(NetworkInstallTracker tracker) {
            owner = new WeakReference<>(tracker);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                try {
                    Uri uri = intent.getData();
                    // For a package: URI the scheme-specific part is the bare package name, e.g.
                    // package:com.example.app gives com.example.app.
                    String pkgName = uri.getEncodedSchemeSpecificPart();
                    NetworkInstallTracker networkInstallTracker = owner.get();

                    // Broadcasts that arrive once the tracker has been collected, or while it has
                    // no loaded list, are ignored.
                    if (networkInstallTracker == null
                            || networkInstallTracker.whitelistedPackages == null
                            || networkInstallTracker.whitelistedPackages.isEmpty()) {
                        return;
                    }

                    if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                        // check if need enable
                        if (networkInstallTracker.whitelistedPackages.contains(pkgName)) {
                            networkInstallTracker.setEnabledState(true);
                        }
                    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                        // A removal cannot simply switch the state off, since another whitelisted
                        // package may still be installed, so the full check runs again.
                        networkInstallTracker.refreshInstalledState();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
