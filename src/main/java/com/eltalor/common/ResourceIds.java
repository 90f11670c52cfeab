/*
 * Holds int constants that code uses to refer to Android resources, split into nested holders for
 * view IDs, layout IDs, string IDs and styleable data. In the styleable holder, each attribute
 * array is paired with index constants named Array_attribute, and each index selects one entry of
 * that array: for example, TitleBar_titleLeftIcon is 2, so it reads the third entry of TitleBar.
 * Every field is a static final compile-time constant, so code that uses one gets the value
 * inlined, and a change here reaches that code only after it is recompiled.
 */
package com.eltalor.common;

/**
 *资源引用类
 */
public final class ResourceIds {
    /**
     *资源
     */
    public static final class Ids {
        /**
         * No value repeats within Ids, so two of these names never compare equal. The five title
         * bar IDs form one block from 2131427498 to 2131427502, declared in a different order from
         * their numbers.
         */
        public static final int tvTitleBarText = 2131427502;
        public static final int ivLeftAction = 2131427499;
        public static final int vRightAction = 2131427501;
        public static final int flLeftAction = 2131427498;
        public static final int red_dot = 2131427500;

        /**
         * These eleven dialog IDs run consecutively from 2131427520 to 2131427530, in declaration
         * order.
         */
        public static final int common_dialog_view_top_container = 2131427520;
        public static final int common_dialog_top_image = 2131427521;
        public static final int common_dialog_top_close_button = 2131427522;
        public static final int common_dialog_title_content_container = 2131427523;
        public static final int common_dialog_title = 2131427524;
        public static final int common_dialog_close_button = 2131427525;
        public static final int common_dialog_content = 2131427526;
        public static final int common_dialog_button_container = 2131427527;
        public static final int common_dialog_negative_button = 2131427528;
        public static final int common_dialog_positive_button = 2131427529;
        public static final int common_dialog_strong_introduce_button = 2131427530;

        /**
         * These eight values run consecutively from 2131427439 to 2131427446. worm, declared
         * further down, is 2131427447 and so falls right after thinWorm, which shows that
         * declaration order does not follow numeric order in this class.
         */
        public static final int none = 2131427439;
        public static final int color = 2131427440;
        public static final int drop = 2131427441;
        public static final int fill = 2131427442;
        public static final int scale = 2131427443;
        public static final int slide = 2131427444;
        public static final int swap = 2131427445;
        public static final int thinWorm = 2131427446;

        public static final int dialog_title = 2131427472;
        public static final int dialog_context = 2131427473;
        public static final int base_line = 2131427474;
        public static final int btn_cancel = 2131427475;
        public static final int btn_ok = 2131427476;
        /**
         * progressbar and tv_loading are declared after the dialog IDs but have lower values,
         * 2131427470 and 2131427471.
         */
        public static final int progressbar = 2131427470;
        public static final int tv_loading = 2131427471;

        public static final int item_touch_helper_previous_elevation = 2131427329;

        public static final int uma_key_bitmap = 2131427332;
        public static final int uma_task_id_for_loading_image = 2131427333;

        public static final int auto = 2131427448;
        public static final int off = 2131427449;
        public static final int on = 2131427450;
        public static final int worm = 2131427447;
        /**
         * repeat, mirror and clamp are declared in descending numeric order, from 2131427456 down
         * to 2131427454.
         */
        public static final int repeat = 2131427456;
        public static final int mirror = 2131427455;
        public static final int clamp = 2131427454;
        public static final int LinearLayout = 2131427469;
    }

    /**
     *布局
     */
    public static final class Layouts {
        /**
         * Layout IDs lie in the 2130968577 to 2130968584 range, far from the view IDs in Ids, so a
         * layout ID and a view ID here never collide.
         */
        public static final int layout_title_bar = 2130968579;

        public static final int common_loading_dialog_layout = 2130968577;
        public static final int common_message_dialog_layout = 2130968578;
        public static final int uma_common_dialog = 2130968584;
    }

    /**
     *字符串资源
     */
    public static final class Strings {
        /**
         * String IDs use yet another range, and the three values are distinct.
         */
        public static final int browser_not_installed = 2131165200;

        public static final int gp_url = 2131165203;
        public static final int message_loading = 2131165224;
    }

    /**
     *属性
     */
    public static final class Styleables {

        /**
         * These three indices cover TitleBar exactly once each, so titleColor, which is 1, reads
         * the middle entry, 2130772282.
         */
        public static final int TitleBar_titleText = 0;
        public static final int TitleBar_titleColor = 1;
        public static final int TitleBar_titleLeftIcon = 2;
        /**
         * Order matters: the index constants point into this array, so reordering entries would
         * silently change what each index reads. A new attribute needs both an entry here and a
         * matching index.
         */
        public static final int[] TitleBar = {2130772281, 2130772282, 2130772283};

        /**
         * Declared out of order, but the indices 0 to 5 each appear once over the six entries.
         * sriv_ratio is 5, so it reads the last entry, 2130772226.
         */
        public static final int RatioImageView_sriv_corner_radius = 4;
        public static final int RatioImageView_sriv_ratio = 5;
        public static final int RatioImageView_sriv_right_bottom_corner_radius = 3;
        public static final int RatioImageView_sriv_right_top_corner_radius = 1;
        public static final int RatioImageView_sriv_left_top_corner_radius = 0;
        public static final int RatioImageView_sriv_left_bottom_corner_radius = 2;
        public static final int[] RatioImageView = {2130772221, 2130772222, 2130772223, 2130772224, 2130772225, 2130772226};

        /**
         * This array has fourteen entries, and indices 0 to 13 each appear once. piv_viewPager, at
         * 0, reads the first entry, and piv_rtl_mode, at 13, reads the last.
         */
        public static final int PageIndicatorView_piv_animationType = 12;
        public static final int PageIndicatorView_piv_animationDuration = 11;
        public static final int PageIndicatorView_piv_radius = 4;
        public static final int PageIndicatorView_piv_unselectedColor = 8;
        public static final int PageIndicatorView_piv_padding = 5;
        public static final int PageIndicatorView_piv_rtl_mode = 13;
        public static final int PageIndicatorView_piv_selectedColor = 9;
        public static final int PageIndicatorView_piv_viewPager = 0;
        public static final int PageIndicatorView_piv_dynamicCount = 3;
        public static final int PageIndicatorView_piv_count = 2;
        public static final int PageIndicatorView_piv_select = 1;
        public static final int PageIndicatorView_piv_scaleFactor = 7;
        public static final int PageIndicatorView_piv_strokeWidth = 6;
        public static final int PageIndicatorView_piv_interactiveAnimation = 10;
        public static final int[] PageIndicatorView = {2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200, 2130772201, 2130772202};

        /**
         * The thirteen indices 0 to 12 match the thirteen array entries one to one.
         * mrl_rippleColor is 0 and mrl_rippleCentered is 12.
         */
        public static final int MaterialRippleLayout_mrl_rippleRoundedCorners = 11;
        public static final int MaterialRippleLayout_mrl_rippleFadeDuration = 5;
        public static final int MaterialRippleLayout_mrl_ripplePersistent = 9;
        public static final int MaterialRippleLayout_mrl_rippleInAdapter = 10;
        public static final int MaterialRippleLayout_mrl_rippleColor = 0;
        public static final int MaterialRippleLayout_mrl_rippleHover = 6;
        public static final int MaterialRippleLayout_mrl_rippleBackground = 7;
        public static final int MaterialRippleLayout_mrl_rippleAlpha = 3;
        public static final int MaterialRippleLayout_mrl_rippleCentered = 12;
        public static final int MaterialRippleLayout_mrl_rippleOverlay = 2;
        public static final int MaterialRippleLayout_mrl_rippleDelayClick = 8;
        public static final int MaterialRippleLayout_mrl_rippleDimension = 1;
        public static final int MaterialRippleLayout_mrl_rippleDuration = 4;
        public static final int[] MaterialRippleLayout = {2130772176, 2130772177, 2130772178, 2130772179, 2130772180, 2130772181, 2130772182, 2130772183, 2130772184, 2130772185, 2130772186, 2130772187, 2130772188};

        /**
         * Seven entries with indices 0 to 6; iconChar is 0, so it reads the first entry,
         * 2130771996.
         */
        public static final int IconicView_iconSize = 1;
        public static final int IconicView_iconShadowRadius = 6;
        public static final int IconicView_iconChar = 0;
        public static final int IconicView_iconShadowDx = 4;
        public static final int IconicView_iconShadowDy = 5;
        public static final int IconicView_iconColor = 2;
        public static final int IconicView_iconShadowColor = 3;
        public static final int[] IconicView = {2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002};

        /**
         * Ten entries with indices 0 to 9; autoMarquee is 9, so it reads the last entry,
         * 2130771994.
         */
        public static final int EnhancedTextView_drawableRightHeight = 3;
        public static final int EnhancedTextView_drawableLeftHeight = 1;
        public static final int EnhancedTextView_drawableTopHeight = 5;
        public static final int EnhancedTextView_drawableLeftWidth = 0;
        public static final int EnhancedTextView_drawableBottomHeight = 7;
        public static final int EnhancedTextView_drawableBottomWidth = 6;
        public static final int EnhancedTextView_drawableTint = 8;
        public static final int EnhancedTextView_autoMarquee = 9;
        public static final int EnhancedTextView_drawableTopWidth = 4;
        public static final int EnhancedTextView_drawableRightWidth = 2;
        public static final int[] EnhancedTextView = {2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994};

        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_border_color = 7;
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_border_width = 6;
        public static final int RoundedImageView_riv_tile_mode = 10;
        /**
         * Index 0 selects the platform attribute android.R.attr.scaleType, the first array entry.
         * The twelve riv_ indices fill positions 1 to 12.
         */
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int[] RoundedImageView = {android.R.attr.scaleType, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235, 2130772236, 2130772237, 2130772238, 2130772239, 2130772240, 2130772241, 2130772242};

        /**
         * A single-entry array, so its only valid index is 0.
         */
        public static final int RatioFrameLayout_ratio = 0;
        public static final int[] RatioFrameLayout = {2130772220};


        public static final int RecyclerView_stackFromEnd = 5;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_spanCount = 3;
        /**
         * Indices 0 and 1 are the platform attributes orientation and descendantFocusability, the
         * first two entries of the array below. The four other indices cover positions 2 to 5.
         */
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int[] RecyclerView = {android.R.attr.orientation, android.R.attr.descendantFocusability, 2130772227, 2130772228, 2130772229, 2130772230};

        /**
         * Indices 0 and 1 are the platform attributes minWidth and minHeight. The eleven card and
         * padding indices fill positions 2 to 12 of the thirteen-entry array.
         */
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingTop = 11;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int[] CardView = {android.R.attr.minWidth, android.R.attr.minHeight, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984};
    }
}
