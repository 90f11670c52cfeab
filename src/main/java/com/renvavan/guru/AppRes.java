package com.renvavan.guru;

import com.renvavan.theme.dreamcar.R;

/**
 * The update prompt's resources.
 */
public final class AppRes {
    /**
     * Each value mirrors the theme's R, so update code needs only this class.
     */
    public static final class Style {
        public static final int dialog = R.style.dialog;
    }

    public static final class Layouts {
        public static final int pdk_update_dialog = R.layout.pdk_update_dialog;
    }

    /**
     * UpdateListener hides btn_close_view for a forced update, so that id must stay findable in
     * the dialog.
     */
    public static final class Ids {
        public static final int update_dialog_title_tv = R.id.update_dialog_title_tv;
        public static final int update_dialog_message = R.id.update_dialog_message;
        public static final int btn_close = R.id.btn_close;
        public static final int btn_close_view = R.id.btn_close_view;
        public static final int btn_right = R.id.btn_right;
        public static final int simple_dialog_imageview = R.id.simple_dialog_imageview;
        public static final int update_dialog_imageview_pare = R.id.update_dialog_imageview_pare;
    }

    public static final class Dimens {
        public static final int dialog_close_btn_padding = R.dimen.dialog_close_btn_padding;
    }

    /**
     * String resource ids, not texts. UpdateConfigBuilder uses update_title for both the reminder
     * and the notification title.
     */
    public static final class Strings {
        public static final int update_checking = R.string.update_checking;
        public static final int update_check_failed = R.string.update_check_failed;
        public static final int update_latest = R.string.update_latest;
        public static final int update_title = R.string.update_title;
        public static final int update_text = R.string.update_text;
        public static final int update_tap = R.string.update_tap;
        public static final int update_action = R.string.update_action;
    }
}
