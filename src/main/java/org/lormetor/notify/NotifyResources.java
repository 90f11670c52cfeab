/*
 * Collects resource ids from the generated R class of com.renvavan.theme.dreamcar into nested
 * holders by kind. Code in this package then names layouts, view ids, strings and drawables
 * through one class. Every entry must exist in those resources, or the class does not compile.
 */
package org.lormetor.notify;

import com.renvavan.theme.dreamcar.R;

public final class NotifyResources {

    /**
     * Each field copies the R.layout id of the same name, so renaming a layout resource means
     * changing both sides.
     */
    public static final class LayoutRes {
        public static final int loading_activity      = R.layout.loading_activity;
        public static final int notify_ads_layout     = R.layout.notify_ads_layout;
    }

    /**
     * View ids in three runs: root_view to button_install, then loading_view, then
     * dialog_root_view and imageView_ad. They are followed by the ids from BallPulse to
     * SemiCircleSpin.
     */
    public static final class IdRes {
        public static final int root_view            = R.id.root_view;

        public static final int imageView_banner     = R.id.imageView_banner;
        public static final int imageView_icon       = R.id.imageView_icon;
        public static final int textview_title       = R.id.textview_title;
        public static final int textview_summary     = R.id.textview_summary;
        public static final int mediaView_banner     = R.id.mediaView_banner;
        public static final int button_summary       = R.id.button_summary;
        public static final int button_summary_banner= R.id.button_summary_banner;
        public static final int adchoice             = R.id.adchoice;
        public static final int button_install       = R.id.button_install;

        public static final int loading_view         = R.id.loading_view;

        public static final int dialog_root_view     = R.id.dialog_root_view;
        public static final int imageView_ad         = R.id.imageView_ad;


        /**
         * Every name here is the same as its R.id field, so a constant can be found from the
         * resource name alone.
         */
        public static final int BallPulse            = R.id.BallPulse;
        public static final int BallGridPulse        = R.id.BallGridPulse;
        public static final int BallClipRotate       = R.id.BallClipRotate;
        public static final int BallClipRotatePulse  = R.id.BallClipRotatePulse;
        public static final int SquareSpin           = R.id.SquareSpin;
        public static final int BallClipRotateMultiple = R.id.BallClipRotateMultiple;
        public static final int BallPulseRise        = R.id.BallPulseRise;
        public static final int BallRotate           = R.id.BallRotate;
        public static final int CubeTransition       = R.id.CubeTransition;
        public static final int BallZigZag           = R.id.BallZigZag;
        public static final int BallZigZagDeflect    = R.id.BallZigZagDeflect;
        public static final int BallTrianglePath     = R.id.BallTrianglePath;
        public static final int BallScale            = R.id.BallScale;
        public static final int LineScale            = R.id.LineScale;
        public static final int LineScaleParty       = R.id.LineScaleParty;
        public static final int BallScaleMultiple    = R.id.BallScaleMultiple;
        public static final int BallPulseSync        = R.id.BallPulseSync;
        public static final int BallBeat             = R.id.BallBeat;
        public static final int LineScalePulseOut    = R.id.LineScalePulseOut;
        public static final int LineScalePulseOutRapid = R.id.LineScalePulseOutRapid;
        public static final int BallScaleRipple      = R.id.BallScaleRipple;
        public static final int BallScaleRippleMultiple= R.id.BallScaleRippleMultiple;
        public static final int BallSpinFadeLoader   = R.id.BallSpinFadeLoader;
        public static final int LineSpinFadeLoader   = R.id.LineSpinFadeLoader;
        public static final int TriangleSkewSpin     = R.id.TriangleSkewSpin;
        public static final int Pacman               = R.id.Pacman;
        public static final int BallGridBeat         = R.id.BallGridBeat;
        public static final int SemiCircleSpin       = R.id.SemiCircleSpin;

    }

    /**
     * String ids copied from R.string under the same names.
     */
    public static final class StringRes {
        public static final int app_name              = R.string.app_name;
        public static final int notify_ad_btn_install = R.string.notify_ad_btn_install;


        public static final int union_ad_loading_title     = R.string.union_ad_loading_title;
    }

    /**
     * Drawable ids copied from R.drawable under the same names.
     */
    public static final class DrawableRes {
        /**
         * showAdNotification passes this as the small icon of every ad notification, except on API
         * 21 and 22, where showNotification uses the app icon instead.
         */
        public static final int notify_ads_ic_launcher_notify     = R.drawable.notify_ads_ic_launcher_notify;
        public static final int notify_ads_lucky_dialog_ad_corner_bg = R.drawable.notify_ads_lucky_dialog_ad_corner_bg;
        public static final int notify_ads_lucky_dialog_corner_bg = R.drawable.notify_ads_lucky_dialog_corner_bg;
        public static final int notify_ads_selector_btn_lucky_call_to_action = R.drawable.notify_ads_selector_btn_lucky_call_to_action;
        public static final int notify_ads_lucky_icon_ad_mark = R.drawable.notify_ads_lucky_icon_ad_mark;
    }


}
