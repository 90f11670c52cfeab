package org.lormetor.notify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.LoadedAd;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * Opened by a tap on notification 120: shows the ad in notify_ads_layout and binds it, so that a
 * click reaches the ad and the listener.
 */
public class NotifyAdActivity extends Activity {

    private LoadedAd ad;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when no ad was loaded in this process, for example after a restart; the activity
        // then closes at once.
        ad = AdLauncher.shownAd;
        final AdEventListener listener = AdLauncher.shownListener;
        if (ad == null) {
            finish();
            return;
        }
        // Removes notification 120 now that the ad is on screen.
        NotificationHelper.cancelNotification(this, 120);
        setContentView(NotifyResources.LayoutRes.notify_ads_layout);
        rootView = findViewById(NotifyResources.IdRes.root_view);
        BaseNativeAd baseAd = ad.getAd();
        ((TextView) findViewById(NotifyResources.IdRes.textview_title)).setText(baseAd.getAdTitle());
        ((TextView) findViewById(NotifyResources.IdRes.textview_summary)).setText(baseAd.getAdBody());
        ImageLoader.display(baseAd.getIconImage(), (ImageView) findViewById(NotifyResources.IdRes.imageView_icon));
        ImageLoader.display(baseAd.getMainImage(), (ImageView) findViewById(NotifyResources.IdRes.imageView_banner));
        ((TextView) findViewById(NotifyResources.IdRes.button_install)).setText(baseAd.getCallToAction());
        ad.setViewBinder(new ViewBinder.Builder(rootView)
                .setTitleId(NotifyResources.IdRes.textview_title)
                .setTextId(NotifyResources.IdRes.textview_summary)
                .setIconId(NotifyResources.IdRes.imageView_icon)
                .setMediaId(NotifyResources.IdRes.imageView_banner)
                .setCallToAction(NotifyResources.IdRes.button_install, getString(NotifyResources.StringRes.notify_ad_btn_install))
                .setSponsoredId(NotifyResources.IdRes.adchoice)
                .build());
        // Uses the listener captured at creation, so a later load does not redirect clicks from
        // this screen.
        ad.setClickListener(new LoadedAd.NativeAdClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onClose(View view) {
                finish();
            }
        });
        listener.onAdPresented();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rootView stays null when onCreate finished early, which also skips the null ad.
        // Releasing the views and clearing the listener drops this activity from the ad.
        if (rootView != null) {
            ad.registerView(rootView);
            ad.setClickListener(null);
        }
    }
}
