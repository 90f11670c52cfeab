/*
 * Shows a cached native interstitial ad full screen for the unit id passed in the launching
 * intent. onCreate reports the screen as shown, looks the ad up in AdCache, fills the title,
 * summary, images and button, then builds a ViewBinder whose clickable region depends on the ad's
 * layout id and network. If no usable ad is found, it finishes at once. onStop also finishes, so
 * the screen never stays in the background. onDestroy reports the close to CallbackDispatcher and
 * to the ad's lifecycle listener, unless onClose has already reported it.
 */
package org.galvalor.stark.interstitial.comb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.stark.interstitial.comb.ButtonStyler;
import org.galvalor.stark.interstitial.comb.CombInterstitialAd;
import org.galvalor.stark.interstitial.comb.ResourceIds;
import org.galvalor.stark.interstitial.comb.cache.AdCache;
import org.galvalor.stark.interstitial.comb.callback.CallbackDispatcher;
import org.galvalor.stark.nativeads.AdNetwork;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.LoadedAd;
import org.galvalor.stark.nativeads.ViewBinder;

public class NativeAdActivity extends Activity {

    private CombInterstitialAd interstitialAd;
    private FrameLayout rootView;
    /**
     * Empty until read from the intent; getStringExtra may return null, which HashMap accepts as a
     * key, so the lookup then simply finds nothing and the activity finishes.
     */
    private String unitId = "";

    private TextView titleView;
    private TextView summaryView;
    private ImageView iconView;
    private ImageView bannerView;
    private Button installButton;
    private Button closeButton;
    /**
     * Taken from the ad in onCreate and set to null once onClose has reported the close, so
     * onDestroy can tell whether a close is still owed.
     */
    private CombInterstitialAd.LifecycleListener listener;


    /**
     * Looks up the views from the content view, so it must run after setContentView. The close
     * button only finishes the activity, which leaves onDestroy to report the close.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(ResourceIds.ViewIds.textview_title);
        summaryView = (TextView) findViewById(ResourceIds.ViewIds.textview_summary);
        iconView = (ImageView) findViewById(ResourceIds.ViewIds.imageView_icon);
        bannerView = (ImageView) findViewById(ResourceIds.ViewIds.imageView_banner);
        closeButton = (Button) findViewById(ResourceIds.ViewIds.button_close);
        installButton = (Button) findViewById(ResourceIds.ViewIds.button_install);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.interstitial_custom_native_ad_activity);


        bindViews();

        // Reported before the cached ad is looked up, so dispatcher listeners see a shown event
        // even when the activity finishes at once for lack of an ad.
        CallbackDispatcher.getInstance().notifyShown(this);

        Intent intent = getIntent();
        if (intent != null) {
            unitId = intent.getStringExtra("unitId");
        }

        rootView = (FrameLayout) findViewById(ResourceIds.ViewIds.native_root_view);
        // Returns null for an unknown unit id and also for an expired ad, which the cache drops as
        // it is read.
        interstitialAd = AdCache.getInstance().get(unitId);

        if (interstitialAd != null && interstitialAd.nativeAd != null && rootView != null) {
            listener = interstitialAd.getListener();
            final LoadedAd loadedAd = interstitialAd.nativeAd;

            BaseNativeAd loadedAdBaseAd = loadedAd.getAd();

            titleView.setText(loadedAdBaseAd.getAdTitle());
            summaryView.setText(loadedAdBaseAd.getAdBody());
            ImageLoader.display(loadedAdBaseAd.getIconImage(), iconView);
            ImageLoader.display(loadedAdBaseAd.getMainImage(), bannerView);
            installButton.setText(loadedAdBaseAd.getCallToAction());

            // The button is styled only when the main image has a drawable; the cast requires that
            // drawable to be a BitmapDrawable.
            if (loadedAdBaseAd.getMainImage() != null && loadedAdBaseAd.getMainImage().getIcon() != null) {
                ButtonStyler.applyStyle((BitmapDrawable) loadedAdBaseAd.getMainImage().getIcon(), installButton);
            }
            // The binder is built after the views are filled and before the click listener is set,
            // and it reads interstitialAd, so that field must already be assigned.
            loadedAd.setViewBinder(buildViewBinder());
            loadedAd.setClickListener(new LoadedAd.NativeAdClickListener() {
                @Override
                public void onClick(View view) {
                    // Drops the ad from the cache only if the unit id still maps to this same
                    // instance, so a clicked ad is not shown again and a newer ad stored under the
                    // same id survives.
                    AdCache.getInstance().remove(unitId, interstitialAd);
                    if (listener != null) {
                        listener.onClicked();
                    }
                }

                @Override
                public void onClose(View view) {
                    // The close is reported here once; clearing the listener keeps onDestroy from
                    // reporting it again.
                    if (listener != null) {
                        listener.onClosed();
                        listener = null;
                    }
                    finish();
                }
            });
        } else {
            // With no ad, no native ad or no root view there is nothing to show; interstitialAd
            // may still be non-null here, so onDestroy can run its bindView step.
            finish();
        }
    }

    /**
     * Chooses which part of the screen the ad network treats as clickable. The whole-root binder
     * with all views is used when the layout name is empty, the native ad is missing or
     * isNetworkMatch rejects the network. Otherwise the layout id picks the region: 1 is the
     * banner, 2 the middle view, 3 the install button, 4 the middle and bottom view, and any other
     * value the whole root. AdMob ads always bind on the root view, whatever region was picked.
     */
    private ViewBinder buildViewBinder() {


        final int type = interstitialAd.getLayoutId();
        final String layoutName = interstitialAd.getLayoutName();

        ViewBinder.Builder builder;

        if (TextUtils.isEmpty(layoutName)
                || interstitialAd.nativeAd == null
                || !isNetworkMatch(layoutName, interstitialAd.nativeAd.getNetwork())) {
            builder = new ViewBinder.Builder(rootView);
            builder.setTitleId(ResourceIds.ViewIds.textview_title);
            builder.setTextId(ResourceIds.ViewIds.textview_summary);
            builder.setIconId(ResourceIds.ViewIds.imageView_banner);
            builder.setMediaId(ResourceIds.ViewIds.imageView_icon);
            builder.setCallToAction(ResourceIds.ViewIds.button_install, getResources().getString(ResourceIds.StringIds.app_plus__download));
        } else {
            switch (type) {
                // only the middle part is clickable
                case 2: {
                    View contentView = findViewById(ResourceIds.ViewIds.middle_view);
                    if (interstitialAd.nativeAd.getNetwork() == AdNetwork.ADMOB_NATIVE)
                        builder = new ViewBinder.Builder(rootView);
                    else
                        builder = new ViewBinder.Builder(contentView);
                    builder.setTitleId(ResourceIds.ViewIds.textview_title);
                    builder.setTextId(ResourceIds.ViewIds.textview_summary);
                    builder.setMediaId(ResourceIds.ViewIds.imageView_icon);
                }
                break;
                // only the banner is clickable
                case 1: {
                    View contentView = findViewById(ResourceIds.ViewIds.imageView_banner);
                    if (interstitialAd.nativeAd.getNetwork() == AdNetwork.ADMOB_NATIVE)
                        builder = new ViewBinder.Builder(rootView);
                    else
                        builder = new ViewBinder.Builder(contentView);
                    builder.setIconId(ResourceIds.ViewIds.imageView_banner);
                }
                break;
                // only the install button is clickable
                case 3: {
                    View contentView = findViewById(ResourceIds.ViewIds.button_install);
                    if (interstitialAd.nativeAd.getNetwork() == AdNetwork.ADMOB_NATIVE)
                        builder = new ViewBinder.Builder(rootView);
                    else
                        builder = new ViewBinder.Builder(contentView);
                    builder.setCallToAction(ResourceIds.ViewIds.button_install, getResources().getString(ResourceIds.StringIds.app_plus__download));
                }
                break;
                // middle part and install button are clickable
                case 4: {
                    View contentView = findViewById(ResourceIds.ViewIds.middle_and_bottom_view);
                    if (interstitialAd.nativeAd.getNetwork() == AdNetwork.ADMOB_NATIVE)
                        builder = new ViewBinder.Builder(rootView);
                    else
                        builder = new ViewBinder.Builder(contentView);
                    builder.setTitleId(ResourceIds.ViewIds.textview_title);
                    builder.setTextId(ResourceIds.ViewIds.textview_summary);
                    builder.setMediaId(ResourceIds.ViewIds.imageView_icon);
                    builder.setCallToAction(ResourceIds.ViewIds.button_install, getResources().getString(ResourceIds.StringIds.app_plus__download));
                }
                break;
                default: {
                    builder = new ViewBinder.Builder(rootView);
                    builder.setTitleId(ResourceIds.ViewIds.textview_title);
                    builder.setTextId(ResourceIds.ViewIds.textview_summary);
                    builder.setIconId(ResourceIds.ViewIds.imageView_banner);
                    builder.setMediaId(ResourceIds.ViewIds.imageView_icon);
                    builder.setCallToAction(ResourceIds.ViewIds.button_install, getResources().getString(ResourceIds.StringIds.app_plus__download));
                }
                break;
            }
        }

        // Every branch registers the same sponsored view id, so the ad-choice view is bound
        // whatever region was chosen.
        builder.setSponsoredId(ResourceIds.ViewIds.ad_choice);

        return builder.build();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means leaving the screen, for example to the home screen, ends the ad
        // rather than keeping it for later.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dispatcher listeners are told on every destroy, including the early finish from onCreate
        // when no ad was found.
        CallbackDispatcher.getInstance().notifyClosed(this);

        if (interstitialAd != null) {
            interstitialAd.bindView(rootView);
            // Non-null only if onClose never ran, so a close by the close button, back or onStop
            // is reported here exactly once.
            if (listener != null) {
                listener.onClosed();
            }
        }
    }

    /**
     * Builds the token for the network and checks whether the comma-separated layout name contains
     * that token followed by a comma. For example, "an,ab," with FACEBOOK_NATIVE gives token "an",
     * finds "an," and returns true; with APP_LOVIN_NATIVE the token "al," is absent, so it returns
     * false. The three union cases share the token "un". Networks that have no case keep the
     * initial value. An empty name, a null network or UNKNOWN always return false.
     */
    public boolean isNetworkMatch(String layoutName, AdNetwork network) {
        if (!TextUtils.isEmpty(layoutName) && network != null && network != AdNetwork.UNKNOWN) {
            String checkValue = "unknow";
            switch (network) {
                case FACEBOOK_NATIVE:
                    checkValue = "an";
                    break;
                case ADMOB_NATIVE:
                    checkValue = "ab";
                    break;
                case MY_TARGET_NATIVE:
                    checkValue = "ta";
                    break;
                case APP_LOVIN_NATIVE:
                    checkValue = "al";
                    break;
                case UNION_OFFER:
                case UNION_RECOMMEND_NATIVE:
                case FAMILY_APP_UNION:
                    checkValue = "un";
                    break;
            }

            if (layoutName.contains(checkValue + ",")) {
                return true;
            }
        }
        return false;
    }
}
