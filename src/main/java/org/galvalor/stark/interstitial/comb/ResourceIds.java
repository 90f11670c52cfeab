/*
 * Exposes resource ids from the app's generated R class as static final int fields, grouped into
 * nested classes for views, layouts and strings, so callers can read them through ResourceIds
 * instead of R. Most fields are blank finals assigned in static initializer blocks, which Java
 * runs in textual order when the nested class is first initialized.
 */
package org.galvalor.stark.interstitial.comb;

import com.renvavan.theme.dreamcar.R;

/**
 * @see com.renvavan.theme.dreamcar.R
 */
public final class ResourceIds {

    /**
     * View ids, set in three static blocks. Every blank final here must be assigned exactly once
     * in one of them or the class will not compile, so each new field needs its own assignment
     * line.
     */
    public final static class ViewIds {
        public final static int imageView_icon;
        public final static int textview_title;
        public final static int textview_summary;
        public final static int imageView_banner;
        public final static int button_install;
        public final static int button_close;
        public final static int middle_and_bottom_view;
        public final static int middle_view;
        public final static int ad_choice;
        public final static int native_root_view;

        static {
            imageView_icon = R.id.imageView_icon;
            textview_title = R.id.textview_title;
            textview_summary = R.id.textview_summary;
            imageView_banner = R.id.imageView_banner;
            button_install = R.id.button_install;
            button_close = R.id.button_close;
            middle_and_bottom_view = R.id.middle_and_bottom_view;
            middle_view = R.id.middle_view;
            ad_choice = R.id.ad_choice;
            // The field name and the R name differ here: native_root_view holds the frameLayout
            // id.
            native_root_view = R.id.frameLayout;
        }

        public final static int loading_view;
        public final static int dialog_root_view;

        public final static int none;
        public final static int normal;
        public final static int slide;
        public final static int adjust_height;
        public final static int adjust_width;

        static {
            loading_view = R.id.loading_view;
            dialog_root_view = R.id.dialog_root_view;

            none = R.id.none;
            normal = R.id.normal;
            slide = R.id.slide;
            adjust_height = R.id.adjust_height;
            adjust_width = R.id.adjust_width;
        }


        /**
         * One field for each R id of the same name, listed in the same order as the assignments
         * below.
         */
        public final static int BallPulse;
        public final static int BallGridPulse;
        public final static int BallClipRotate;
        public final static int BallClipRotatePulse;
        public final static int SquareSpin;
        public final static int BallClipRotateMultiple;
        public final static int BallPulseRise;
        public final static int BallRotate;
        public final static int CubeTransition;
        public final static int BallZigZag;
        public final static int BallZigZagDeflect;
        public final static int BallTrianglePath;
        public final static int BallScale;
        public final static int LineScale;
        public final static int LineScaleParty;
        public final static int BallScaleMultiple;
        public final static int BallPulseSync;
        public final static int BallBeat;
        public final static int LineScalePulseOut;
        public final static int LineScalePulseOutRapid;
        public final static int BallScaleRipple;
        public final static int BallScaleRippleMultiple;
        public final static int BallSpinFadeLoader;
        public final static int LineSpinFadeLoader;
        public final static int TriangleSkewSpin;
        public final static int Pacman;
        public final static int BallGridBeat;
        public final static int SemiCircleSpin;

        static {
            BallPulse = R.id.BallPulse;
            BallGridPulse = R.id.BallGridPulse;
            BallClipRotate = R.id.BallClipRotate;
            BallClipRotatePulse = R.id.BallClipRotatePulse;
            SquareSpin = R.id.SquareSpin;
            BallClipRotateMultiple = R.id.BallClipRotateMultiple;
            BallPulseRise = R.id.BallPulseRise;
            BallRotate = R.id.BallRotate;
            CubeTransition = R.id.CubeTransition;
            BallZigZag = R.id.BallZigZag;
            BallZigZagDeflect = R.id.BallZigZagDeflect;
            BallTrianglePath = R.id.BallTrianglePath;
            BallScale = R.id.BallScale;
            LineScale = R.id.LineScale;
            LineScaleParty = R.id.LineScaleParty;
            BallScaleMultiple = R.id.BallScaleMultiple;
            BallPulseSync = R.id.BallPulseSync;
            BallBeat = R.id.BallBeat;
            LineScalePulseOut = R.id.LineScalePulseOut;
            LineScalePulseOutRapid = R.id.LineScalePulseOutRapid;
            BallScaleRipple = R.id.BallScaleRipple;
            BallScaleRippleMultiple = R.id.BallScaleRippleMultiple;
            BallSpinFadeLoader = R.id.BallSpinFadeLoader;
            LineSpinFadeLoader = R.id.LineSpinFadeLoader;
            TriangleSkewSpin = R.id.TriangleSkewSpin;
            Pacman = R.id.Pacman;
            BallGridBeat = R.id.BallGridBeat;
            SemiCircleSpin = R.id.SemiCircleSpin;
        }
    }

    /**
     * Same blank-final pattern as ViewIds, for the two layout resources named here.
     */
    public final static class LayoutIds {
        public final static int loading_activity;
        public final static int interstitial_custom_native_ad_activity;

        static {
            loading_activity = R.layout.loading_activity;
            interstitial_custom_native_ad_activity = R.layout.interstitial_custom_native_ad_activity;
        }
    }

    /**
     * String ids mix both initialisation styles: the first three fields take their values in the
     * declaration, and the rest in the static block.
     */
    public final static class StringIds {
        /**
         * Declared with initializers, so when the R fields are compile-time constants these are
         * too, and their values are copied into callers at compile time, unlike the fields
         * assigned in the static block below.
         */
        public final static int accept = R.string.accept;
        public final static int decline = R.string.decline;
        public final static int app_name = R.string.app_name;


        public final static int store_picture_title;
        public final static int store_picture_message;
        public final static int create_calendar_message;
        public final static int create_calendar_title;

        public final static int union_ad_loading_title;
        public final static int app_plus__download;

        /**
         * The fifteen common_ ids are read from the app's R class like the rest, so these strings
         * must exist in the app's resources for this class to compile.
         */
        public final static int common_google_play_services_enable_text;
        public final static int common_google_play_services_unsupported_text;
        public final static int common_google_play_services_install_title;
        public final static int common_google_play_services_update_title;
        public final static int common_google_play_services_updating_text;
        public final static int common_google_play_services_notification_ticker;
        public final static int common_google_play_services_install_button;
        public final static int common_google_play_services_update_button;
        public final static int common_google_play_services_enable_title;
        public final static int common_google_play_services_enable_button;
        public final static int common_google_play_services_unknown_issue;
        public final static int common_google_play_services_update_text;
        public final static int common_open_on_phone;
        public final static int common_signin_button_text;
        public final static int common_signin_button_text_long;


        static {
            store_picture_title = R.string.store_picture_title;
            store_picture_message = R.string.store_picture_message;
            create_calendar_title = R.string.create_calendar_title;
            create_calendar_message = R.string.create_calendar_message;

            union_ad_loading_title = R.string.union_ad_loading_title;
            app_plus__download = R.string.app_plus__download;

            common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
            common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
            common_google_play_services_install_title = R.string.common_google_play_services_install_title;
            common_google_play_services_update_title = R.string.common_google_play_services_update_title;
            common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
            common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
            common_google_play_services_install_button = R.string.common_google_play_services_install_button;
            common_google_play_services_update_button = R.string.common_google_play_services_update_button;
            common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
            common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
            common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
            common_google_play_services_update_text = R.string.common_google_play_services_update_text;
            common_open_on_phone = R.string.common_open_on_phone;
            common_signin_button_text = R.string.common_signin_button_text;
            common_signin_button_text_long = R.string.common_signin_button_text_long;
        }
    }
}
