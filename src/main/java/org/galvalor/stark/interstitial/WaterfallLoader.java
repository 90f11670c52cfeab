package org.galvalor.stark.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.galvalor.stark.interstitial.listener.InterstitialAdListener;
import org.galvalor.stark.interstitial.util.Preconditions;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Used to load an interstitial ad from a list of NetworkEntry objects
 *
 */
class WaterfallLoader {
	private WeakReference<Context> contextRef;
	private TimeoutHandler handler;
    //our config
	private List<NetworkEntry> networks;
	private String placement;
    //while set, load() calls are ignored
	private boolean loading;
	private int networkIndex;
    //the time allowed to load each individual network
	private long timeout;
	//store the interstitial so we can destroy it later
    private CustomEventInterstitial currentLoader;
    //the current listener
	private InterstitialAdListener listener;

	private boolean cancelled;


    CustomEventInterstitial.LoadListener callback = new CustomEventInterstitial.LoadListener() {
        @Override
        public void onLoadFailed(InterstitialError error) {
            if (cancelled)
                return;
            onNetworkFailed(error);
        }

        @Override
        public void onLoadSucceeded(BaseInterstitial ad) {
            stopTimers();
            // A context lost mid-load turns a success into NULL_CONTEXT, unless the waterfall was
            // cancelled.
            if (!cancelled && getContext() == null && listener != null) {
                listener.onAdFailed(InterstitialError.NULL_CONTEXT);

            } else if (!cancelled && listener != null) {
                listener.onAdLoaded(ad);
            }
        }
    };

	/**
     * Initialize with a list of network entries sorted from highest priority to lowest.
	 */
	public WaterfallLoader(Context context, List<NetworkEntry> networks, String placement, long timeout) {
        Preconditions.checkNotNull(context, "Context may not be null.");
		this.contextRef = new WeakReference<Context>(context);
		this.placement = placement;
		this.networks = networks;
		this.timeout = timeout;
        this.handler = new TimeoutHandler();
	}

	/**
	 * Starts loading this waterfall
     * Updates 'loading' as needed
	 */
    public void load() {
        // Calls made while a load is in progress are ignored; loading is cleared only by
        // stopTimers() or a timeout.
        if (!loading) {
            reset();

            if (networks.size() > 0) {
                loading = true;
                loadNext();
            } else {
                notifyFailure(InterstitialError.INVALID_PARAMETER);
            }
        }
    }

	/**
	 * Loads the next config in the list to fill the ad
	 */
	private void loadNext() {
		Context context = getContext();
        if (context == null) {
            if (listener != null) {
                listener.onAdFailed(InterstitialError.NULL_CONTEXT);
            }
			stopTimers();
			return;
		}

        // Advances the index before loading, so onNetworkFailed compares the index against the
        // list size to decide whether a network remains.
        NetworkEntry network = networks.get(networkIndex++);
		try {
            currentLoader = InterstitialLoader.load(context, network, callback);
		} catch (Exception e) {
            notifyFailure(InterstitialError.UNSPECIFIED);
		}

        // A timeout message is posted per network, but earlier ones are not removed, so a previous
        // network's timer can still fire.
        if (timeout > 0) {
            handler.sendEmptyMessageDelayed(0, timeout);
		}
	}

	/**
     * Resets the network index and the cancelled flag
	 */
	private void reset() {
		networkIndex = 0;
		cancelled = false;
	}

    /**
     * Stop waiting for timeout callback and mark loading false
     */
	private void stopTimers() {
        handler.removeCallbacksAndMessages(null);
        loading = false;

	}


	/**
	 * Tries the next network, or reports the failure when none is left
	 */
	private void onNetworkFailed(InterstitialError error) {
        // Falls through to the next network; only when the list is exhausted does the last error
        // reach the listener.
        if (networks.size() > networkIndex) {
            loadNext();
        } else {
            notifyFailure(error);
            stopTimers();
		}
	}


    void setListener(InterstitialAdListener listener) {
        this.listener = listener;
	}

	/**
	 * The first timeout ends the whole waterfall and drops the listener, so any later success or
	 * failure is not reported.
	 */
	private void onTimeout() {
        loading = false;
        notifyFailure(InterstitialError.NETWORK_TIMEOUT);
        listener = null;
	}

    private void notifyFailure(InterstitialError error) {
		if (listener != null) {
		    listener.onAdFailed(error);
		}
	}


    /**
     * Inform the waterfall to stop and ignore all future calls
     * Will clean up the current loader and timers.
     */
	void destroy() {
		// Setting the cancelled flag makes later failure callbacks return early, and onLoaded
		// skips reporting a success.
		contextRef.clear();
		cancelled = true;
		stopTimers();
        if (currentLoader != null) {
            currentLoader.destroy();
		}
	}


	/**
     * Attempts to get the Context from the stored WeakReference
     * If the Context has been destroyed through GC, we destroy() the waterfall
	 */
	private Context getContext() {
		Context context = contextRef.get();
		if (context == null) {
			// Destroys the waterfall on the first access after the context has been collected.
			destroy();
		}
		return context;
	}

    /**
     * Handles the timeout message posted for each network
	 */
    class TimeoutHandler extends Handler {
		@Override
        public void handleMessage(Message msg) {
			onTimeout();
		}
	}

}
