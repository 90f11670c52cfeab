/*
 * Groups attribute ids by view or component for the Android styleable pattern. Each group is one
 * int array plus index constants that give positions in that array. An array is handed to
 * obtainStyledAttributes, and the returned TypedArray is read at the index constants, so an
 * array's order and its index values must always change together. A few entries are framework ids
 * from android.R.attr. The rest form one unbroken run from 2130771968 to 2130772300, and no number
 * appears in two arrays. Nothing here runs at call time; every member is a static constant.
 */
package com.renvavan.theme.styleable;

/**
 * Outer holder with no members of its own beyond the nested Styleable class, which carries all the
 * constants.
 */
public final class ThemeResources {

    /**
     * Each index constant is named after its array plus an attribute name, and its value is a
     * position in that array, from 0 to length minus one. In every group here the indices cover
     * each slot exactly once. For example, AdsAttrs has three entries and AdsAttrs_adUnitId = 2
     * picks its last entry, 2130771973.
     */
    public static final class Styleable {
        /**
         * Three slots, one for each of the three index constants below, in array order. Reading
         * index 1 yields the value stored for 2130771969.
         */
        public static final int[] AVLoadingIndicatorView = {2130771968, 2130771969, 2130771970};
        public static final int AVLoadingIndicatorView_indicator = 0;
        public static final int AVLoadingIndicatorView_indicator_color = 1;
        public static final int AVLoadingIndicatorView_indicator_style = 2;

        /**
         * Ids continue straight on from the previous array, 2130771971 to 2130771973, with the
         * three index constants at 0, 1 and 2.
         */
        public static final int[] AdsAttrs = {2130771971, 2130771972, 2130771973};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;

        /**
         * The first two slots hold framework attributes, so the numeric entries begin at index 2.
         * CardView_cardCornerRadius = 3 therefore reads the fourth entry, 2130771975, not the
         * third. Inserting another framework attribute ahead of them would shift every later index
         * by one.
         */
        public static final int[] CardView = {android.R.attr.minWidth, android.R.attr.minHeight,
                2130771974, 2130771975, 2130771976,
                2130771977, 2130771978, 2130771979,
                2130771980, 2130771981, 2130771982,
                2130771983, 2130771984};
        /**
         * The android_ prefix marks indices that point at framework entries rather than at numeric
         * ones. Here those are slots 0 and 1.
         */
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_cardPreventCornerOverlap = 7;
        /**
         * The general padding and each of the four side paddings get separate slots, 8 through 12.
         * Reading one of them does not fill in the others.
         */
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
        public static final int CardView_contentPaddingBottom = 12;

        /**
         * Ten slots. Sizes come in width then height per side, so each height index is its width
         * index plus one. For example, top width is 4 and top height is 5. Tint and marquee close
         * the array at 8 and 9.
         */
        public static final int[] EnhancedTextView = {2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994};
        public static final int EnhancedTextView_drawableLeftWidth = 0;
        public static final int EnhancedTextView_drawableLeftHeight = 1;
        public static final int EnhancedTextView_drawableRightWidth = 2;
        public static final int EnhancedTextView_drawableRightHeight = 3;
        public static final int EnhancedTextView_drawableTopWidth = 4;
        public static final int EnhancedTextView_drawableTopHeight = 5;
        public static final int EnhancedTextView_drawableBottomWidth = 6;
        public static final int EnhancedTextView_drawableBottomHeight = 7;
        public static final int EnhancedTextView_drawableTint = 8;
        public static final int EnhancedTextView_autoMarquee = 9;

        /**
         * A single-slot array still needs its index constant. The only valid index is 0.
         */
        public static final int[] FloatWindowLayout = { 2130771995 };
        public static final int FloatWindowLayout_fwl_animation = 0;

        /**
         * Seven slots. The shadow color sits at 3, ahead of the two offsets at 4 and 5 and the
         * radius at 6.
         */
        public static final int[] IconicView = { 2130771996, 2130771997, 2130771998,
                2130771999, 2130772000, 2130772001, 2130772002 };
        public static final int IconicView_iconChar = 0;
        public static final int IconicView_iconSize = 1;
        public static final int IconicView_iconColor = 2;
        public static final int IconicView_iconShadowColor = 3;
        public static final int IconicView_iconShadowDx = 4;
        public static final int IconicView_iconShadowDy = 5;
        public static final int IconicView_iconShadowRadius = 6;

        /**
         * Twenty-eight slots with indices 0 to 27, holding consecutive ids 2130772003 through
         * 2130772030. From slot 10 to the end, every attribute is an icon.
         */
        public static final int[] Keyboard = { 2130772003, 2130772004,
                2130772005, 2130772006, 2130772007,
                2130772008, 2130772009, 2130772010, 2130772011,
                2130772012, 2130772013, 2130772014, 2130772015,
                2130772016, 2130772017, 2130772018, 2130772019,
                2130772020, 2130772021, 2130772022,
                2130772023, 2130772024, 2130772025,
                2130772026, 2130772027, 2130772028, 2130772029,
                2130772030 };
        /**
         * Slot 0 holds the first id of this array, 2130772003.
         */
        public static final int Keyboard_themeId = 0;
        public static final int Keyboard_touchPositionCorrectionData = 1;
        public static final int Keyboard_keyboardTopPadding = 2;
        public static final int Keyboard_keyboardBottomPadding = 3;
        public static final int Keyboard_keyboardLeftPadding = 4;
        public static final int Keyboard_keyboardRightPadding = 5;
        public static final int Keyboard_rowHeight = 6;
        public static final int Keyboard_horizontalGap = 7;
        public static final int Keyboard_verticalGap = 8;
        public static final int Keyboard_moreKeysTemplate = 9;
        /**
         * Icon slots start here and run unbroken to iconEmojiKey at 27, eighteen slots in all.
         */
        public static final int Keyboard_iconShiftKey = 10;
        public static final int Keyboard_iconDeleteKey = 11;
        public static final int Keyboard_iconSettingsKey = 12;
        public static final int Keyboard_iconSpaceKey = 13;
        public static final int Keyboard_iconEnterKey = 14;
        public static final int Keyboard_iconSearchKey = 15;
        public static final int Keyboard_iconTabKey = 16;
        public static final int Keyboard_iconShortcutKey = 17;
        public static final int Keyboard_iconShortcutForLabel = 18;
        public static final int Keyboard_iconSpaceKeyForNumberLayout = 19;
        public static final int Keyboard_iconShiftKeyShifted = 20;
        public static final int Keyboard_iconShortcutKeyDisabled = 21;
        public static final int Keyboard_iconTabKeyPreview = 22;
        public static final int Keyboard_iconLanguageSwitchKey = 23;
        public static final int Keyboard_iconZwnjKey = 24;
        public static final int Keyboard_iconZwjKey = 25;
        public static final int Keyboard_iconImeKey = 26;
        public static final int Keyboard_iconEmojiKey = 27;

        /**
         * Sixteen slots, 2130772056 to 2130772071. The ids do not follow on from Keyboard's last
         * id, 2130772030, because KeyboardLayoutSet_Element, KeyboardTheme and KeyboardView,
         * declared further down, use 2130772031 through 2130772055.
         */
        public static final int[] Keyboard_Case = {2130772056,
                2130772057, 2130772058, 2130772059,
                2130772060, 2130772061, 2130772062,
                2130772063, 2130772064, 2130772065,
                2130772066, 2130772067, 2130772068,
                2130772069, 2130772070, 2130772071 };
        /**
         * The first two slots name a layout set and one of its elements. The remaining slots from
         * 2 to 15 are separate conditions.
         */
        public static final int Keyboard_Case_keyboardLayoutSet = 0;
        public static final int Keyboard_Case_keyboardLayoutSetElement = 1;
        public static final int Keyboard_Case_mode = 2;
        public static final int Keyboard_Case_navigateNext = 3;
        public static final int Keyboard_Case_navigatePrevious = 4;
        public static final int Keyboard_Case_passwordInput = 5;
        public static final int Keyboard_Case_clobberSettingsKey = 6;
        public static final int Keyboard_Case_shortcutKeyEnabled = 7;
        public static final int Keyboard_Case_shortcutKeyOnSymbols = 8;
        public static final int Keyboard_Case_hasShortcutKey = 9;
        public static final int Keyboard_Case_languageSwitchKeyEnabled = 10;
        public static final int Keyboard_Case_isMultiLine = 11;
        public static final int Keyboard_Case_imeAction = 12;
        /**
         * Locale, language and country codes are three independent slots, 13, 14 and 15. Setting
         * one does not set the others.
         */
        public static final int Keyboard_Case_localeCode = 13;
        public static final int Keyboard_Case_languageCode = 14;
        public static final int Keyboard_Case_countryCode = 15;

        /**
         * Two slots, codes at 0 and texts at 1. Their ids, 2130772072 and 2130772073, follow
         * directly after Keyboard_Case.
         */
        public static final int[] Keyboard_GridRows = { 2130772072, 2130772073 };
        public static final int Keyboard_GridRows_codesArray = 0;
        public static final int Keyboard_GridRows_textsArray = 1;

        /**
         * One slot at index 0, id 2130772074.
         */
        public static final int[] Keyboard_Include = { 2130772074 };
        public static final int Keyboard_Include_keyboardLayout = 0;

        /**
         * Thirty-seven slots, the longest of the Keyboard_ arrays. The ids run from 2130772075 to
         * 2130772111, so the last index, 36, reads 2130772111.
         */
        public static final int[] Keyboard_Key = { 2130772075, 2130772076, 2130772077,
                2130772078, 2130772079, 2130772080,
                2130772081, 2130772082, 2130772083, 2130772084,
                2130772085, 2130772086, 2130772087, 2130772088,
                2130772089, 2130772090, 2130772091, 2130772092,
                2130772093, 2130772094, 2130772095, 2130772096,
                2130772097, 2130772098, 2130772099,
                2130772100, 2130772101, 2130772102,
                2130772103, 2130772104, 2130772105,
                2130772106, 2130772107,
                2130772108, 2130772109,
                2130772110, 2130772111 };
        /**
         * Code and alternate code take the first two slots, ahead of the more-keys slots at 2 to
         * 4.
         */
        public static final int Keyboard_Key_code = 0;
        public static final int Keyboard_Key_altCode = 1;
        public static final int Keyboard_Key_moreKeys = 2;
        public static final int Keyboard_Key_additionalMoreKeys = 3;
        public static final int Keyboard_Key_maxMoreKeysColumn = 4;
        public static final int Keyboard_Key_backgroundType = 5;
        public static final int Keyboard_Key_keyActionFlags = 6;
        public static final int Keyboard_Key_keyOutputText = 7;
        public static final int Keyboard_Key_keyLabel = 8;
        public static final int Keyboard_Key_keyHintLabel = 9;
        public static final int Keyboard_Key_keyLabelFlags = 10;
        public static final int Keyboard_Key_keyIcon = 11;
        public static final int Keyboard_Key_keyIconDisabled = 12;
        public static final int Keyboard_Key_keyIconPreview = 13;
        public static final int Keyboard_Key_keyStyle = 14;
        /**
         * The two visual inset slots, 15 and 16, sit between keyStyle at 14 and keyWidth at 17.
         * Ordering follows the array, not attribute kind.
         */
        public static final int Keyboard_Key_visualInsetsLeft = 15;
        public static final int Keyboard_Key_visualInsetsRight = 16;
        public static final int Keyboard_Key_keyWidth = 17;
        public static final int Keyboard_Key_keyXPos = 18;
        public static final int Keyboard_Key_keyTypeface = 19;
        /**
         * Size slots 20 and 21 come first, then ratio slots 22 to 26, then color slots from 27.
         */
        public static final int Keyboard_Key_keyLetterSize = 20;
        public static final int Keyboard_Key_keyLabelSize = 21;
        public static final int Keyboard_Key_keyLargeLetterRatio = 22;
        public static final int Keyboard_Key_keyLargeLabelRatio = 23;
        public static final int Keyboard_Key_keyHintLetterRatio = 24;
        public static final int Keyboard_Key_keyHintLabelRatio = 25;
        public static final int Keyboard_Key_keyShiftedLetterHintRatio = 26;
        /**
         * Color slots run from 27 to 35. The preview text ratio at 36 comes after them, so a range
         * of indices starting at 27 is not all colors.
         */
        public static final int Keyboard_Key_keyTextColor = 27;
        public static final int Keyboard_Key_keyTextShadowColor = 28;
        public static final int Keyboard_Key_keyTextInactivatedColor = 29;
        public static final int Keyboard_Key_functionalTextColor = 30;
        public static final int Keyboard_Key_keyHintLetterColor = 31;
        public static final int Keyboard_Key_keyHintLabelColor = 32;
        public static final int Keyboard_Key_keyShiftedLetterHintInactivatedColor = 33;
        public static final int Keyboard_Key_keyShiftedLetterHintActivatedColor = 34;
        public static final int Keyboard_Key_keyPreviewTextColor = 35;
        public static final int Keyboard_Key_keyPreviewTextRatio = 36;

        /**
         * Two slots, style name at 0 and parent style at 1, ids 2130772112 and 2130772113.
         */
        public static final int[] Keyboard_KeyStyle = { 2130772112, 2130772113 };
        public static final int Keyboard_KeyStyle_styleName = 0;
        public static final int Keyboard_KeyStyle_parentStyle = 1;

        /**
         * Declared after Keyboard_KeyStyle, yet its ids, 2130772031 to 2130772033, are lower than
         * every Keyboard_ array except Keyboard itself. Placement in this file does not follow id
         * order.
         */
        public static final int[] KeyboardLayoutSet_Element = { 2130772031,
                2130772032, 2130772033 };
        public static final int KeyboardLayoutSet_Element_elementName = 0;
        public static final int KeyboardLayoutSet_Element_elementKeyboard = 1;
        /**
         * Slot 2 is the last of this three-slot array.
         */
        public static final int KeyboardLayoutSet_Element_enableProximityCharsCorrection = 2;

        /**
         * Ten slots, ids 2130772034 to 2130772043. Every index names a style, covering the
         * keyboard, the view, the main view, the more-keys parts and the strip and tool bars.
         */
        public static final int[] KeyboardTheme = { 2130772034, 2130772035,
                2130772036, 2130772037,
                2130772038, 2130772039,
                2130772040, 2130772041, 2130772042,
                2130772043 };
        public static final int KeyboardTheme_keyboardStyle = 0;
        public static final int KeyboardTheme_keyboardViewStyle = 1;
        public static final int KeyboardTheme_mainKeyboardViewStyle = 2;
        public static final int KeyboardTheme_moreKeysKeyboardStyle = 3;
        public static final int KeyboardTheme_moreKeysKeyboardViewStyle = 4;
        public static final int KeyboardTheme_moreKeysKeyboardContainerStyle = 5;
        public static final int KeyboardTheme_suggestionStripViewStyle = 6;
        public static final int KeyboardTheme_toolBarStyle = 7;
        public static final int KeyboardTheme_smartBarStyle = 8;
        public static final int KeyboardTheme_toolContentUniformStyle = 9;

        /**
         * Twelve slots, ids 2130772044 to 2130772055. This array's last id is the one directly
         * before Keyboard_Case begins.
         */
        public static final int[] KeyboardView = { 2130772044, 2130772045,
                2130772046, 2130772047,
                2130772048, 2130772049,
                2130772050, 2130772051,
                2130772052, 2130772053, 2130772054,
                2130772055 };
        public static final int KeyboardView_keyboardBackground = 0;
        public static final int KeyboardView_keyBackground = 1;
        public static final int KeyboardView_keyBackgroundEmojiFunctional = 2;
        public static final int KeyboardView_keyLabelHorizontalPadding = 3;
        public static final int KeyboardView_keyHintLetterPadding = 4;
        public static final int KeyboardView_keyPopupHintLetterPadding = 5;
        public static final int KeyboardView_keyShiftedLetterHintPadding = 6;
        public static final int KeyboardView_keyTextShadowRadius = 7;
        /**
         * The three state_ slots, 8 to 10, sit between text-shadow radius at 7 and vertical
         * correction at 11. They do not close the array.
         */
        public static final int KeyboardView_state_left_edge = 8;
        public static final int KeyboardView_state_right_edge = 9;
        public static final int KeyboardView_state_has_morekeys = 10;
        public static final int KeyboardView_verticalCorrection = 11;

        public static final int[] LoadingImageView = {2130772114, 2130772115, 2130772116};
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;

        /**
         * Fifty-nine slots, the largest array in the class, ids 2130772117 to 2130772175. The last
         * index, 58, equals length minus one, so an entry appended to the array would take index
         * 59.
         */
        public static final int[] MainKeyboardView = { 2130772117,
                2130772118, 2130772119,
                2130772120, 2130772121,
                2130772122, 2130772123,
                2130772124,
                2130772125, 2130772126,
                2130772127, 2130772128,
                2130772129, 2130772130,
                2130772131, 2130772132,
                2130772133, 2130772134,
                2130772135, 2130772136, 2130772137,
                2130772138, 2130772139, 2130772140,
                2130772141, 2130772142,
                2130772143, 2130772144,
                2130772145, 2130772146,
                2130772147,
                2130772148, 2130772149,
                2130772150, 2130772151,
                2130772152, 2130772153,
                2130772154, 2130772155,
                2130772156, 2130772157,
                2130772158, 2130772159,
                2130772160,
                2130772161,
                2130772162,
                2130772163,
                2130772164,
                2130772165,
                2130772166,
                2130772167,
                2130772168,
                2130772169,
                2130772170,
                2130772171,
                2130772172,
                2130772173,
                2130772174,
                2130772175 };
        /**
         * Spacebar-related slots fill indices 0 to 6, including the alpha value at 5 and the
         * fade-out animator at 6.
         */
        public static final int MainKeyboardView_autoCorrectionSpacebarLedEnabled = 0;
        public static final int MainKeyboardView_autoCorrectionSpacebarLedIcon = 1;
        public static final int MainKeyboardView_spacebarTextRatio = 2;
        public static final int MainKeyboardView_spacebarTextColor = 3;
        public static final int MainKeyboardView_spacebarTextShadowColor = 4;
        public static final int MainKeyboardView_languageOnSpacebarFinalAlpha = 5;
        public static final int MainKeyboardView_languageOnSpacebarFadeoutAnimator = 6;
        public static final int MainKeyboardView_altCodeKeyWhileTypingFadeoutAnimator = 7;
        public static final int MainKeyboardView_altCodeKeyWhileTypingFadeinAnimator = 8;
        /**
         * The two hysteresis distances sit at 9 and 10. The touch-noise time and distance follow
         * at 11 and 12.
         */
        public static final int MainKeyboardView_keyHysteresisDistance = 9;
        public static final int MainKeyboardView_keyHysteresisDistanceForSlidingModifier = 10;
        public static final int MainKeyboardView_touchNoiseThresholdTime = 11;
        public static final int MainKeyboardView_touchNoiseThresholdDistance = 12;
        /**
         * Sliding key input uses five adjacent slots, 13 to 17: the enable flag, color, width and
         * two ratios.
         */
        public static final int MainKeyboardView_slidingKeyInputEnable = 13;
        public static final int MainKeyboardView_slidingKeyInputPreviewColor = 14;
        public static final int MainKeyboardView_slidingKeyInputPreviewWidth = 15;
        public static final int MainKeyboardView_slidingKeyInputPreviewBodyRatio = 16;
        public static final int MainKeyboardView_slidingKeyInputPreviewShadowRatio = 17;
        /**
         * Timing slots for key repeat, shift lock and alt-code ignore run from 18 to 21, before
         * the preview slots at 22 to 25.
         */
        public static final int MainKeyboardView_keyRepeatStartTimeout = 18;
        public static final int MainKeyboardView_keyRepeatInterval = 19;
        public static final int MainKeyboardView_longPressShiftLockTimeout = 20;
        public static final int MainKeyboardView_ignoreAltCodeKeyTimeout = 21;
        public static final int MainKeyboardView_keyPreviewBackground = 22;
        public static final int MainKeyboardView_keyPreviewOffset = 23;
        public static final int MainKeyboardView_keyPreviewHeight = 24;
        public static final int MainKeyboardView_keyPreviewLingerTimeout = 25;
        public static final int MainKeyboardView_backgroundDimAlpha = 26;
        public static final int MainKeyboardView_showMoreKeysKeyboardAtTouchedPoint = 27;
        /**
         * Gesture trail slots run unbroken from 28 to 39. There are four interpolation values,
         * three timing values, one color, two widths and two ratios.
         */
        public static final int MainKeyboardView_gestureTrailMinSamplingDistance = 28;
        public static final int MainKeyboardView_gestureTrailMaxInterpolationAngularThreshold = 29;
        public static final int MainKeyboardView_gestureTrailMaxInterpolationDistanceThreshold = 30;
        public static final int MainKeyboardView_gestureTrailMaxInterpolationSegments = 31;
        public static final int MainKeyboardView_gestureTrailFadeoutStartDelay = 32;
        public static final int MainKeyboardView_gestureTrailFadeoutDuration = 33;
        public static final int MainKeyboardView_gestureTrailUpdateInterval = 34;
        public static final int MainKeyboardView_gestureTrailColor = 35;
        public static final int MainKeyboardView_gestureTrailStartWidth = 36;
        public static final int MainKeyboardView_gestureTrailEndWidth = 37;
        public static final int MainKeyboardView_gestureTrailBodyRatio = 38;
        public static final int MainKeyboardView_gestureTrailShadowRatio = 39;
        /**
         * Floating preview slots occupy 40 to 46, seven in a row.
         */
        public static final int MainKeyboardView_gestureFloatingPreviewTextLingerTimeout = 40;
        public static final int MainKeyboardView_gestureFloatingPreviewTextSize = 41;
        public static final int MainKeyboardView_gestureFloatingPreviewTextColor = 42;
        public static final int MainKeyboardView_gestureFloatingPreviewTextOffset = 43;
        public static final int MainKeyboardView_gestureFloatingPreviewHorizontalPadding = 44;
        public static final int MainKeyboardView_gestureFloatingPreviewVerticalPadding = 45;
        public static final int MainKeyboardView_gestureFloatingPreviewRoundRadius = 46;
        /**
         * Gesture threshold and recognition slots fill 47 to 57. The from/to pairs sit side by
         * side: time at 50 and 51, distance at 52 and 53.
         */
        public static final int MainKeyboardView_gestureStaticTimeThresholdAfterFastTyping = 47;
        public static final int MainKeyboardView_gestureDetectFastMoveSpeedThreshold = 48;
        public static final int MainKeyboardView_gestureDynamicThresholdDecayDuration = 49;
        public static final int MainKeyboardView_gestureDynamicTimeThresholdFrom = 50;
        public static final int MainKeyboardView_gestureDynamicTimeThresholdTo = 51;
        public static final int MainKeyboardView_gestureDynamicDistanceThresholdFrom = 52;
        public static final int MainKeyboardView_gestureDynamicDistanceThresholdTo = 53;
        public static final int MainKeyboardView_gestureSamplingMinimumDistance = 54;
        public static final int MainKeyboardView_gestureRecognitionMinimumTime = 55;
        public static final int MainKeyboardView_gestureRecognitionUpdateTime = 56;
        public static final int MainKeyboardView_gestureRecognitionSpeedThreshold = 57;
        /**
         * Final slot of the array, index 58, id 2130772175.
         */
        public static final int MainKeyboardView_suppressKeyPreviewAfterBatchInputDuration = 58;

        /**
         * Thirteen slots, ids 2130772176 to 2130772188. Each attribute carries the mrl_ prefix,
         * and the indices run 0 to 12.
         */
        public static final int[] MaterialRippleLayout = {2130772176, 2130772177,
                2130772178, 2130772179, 2130772180,
                2130772181, 2130772182, 2130772183,
                2130772184, 2130772185, 2130772186,
                2130772187, 2130772188};
        public static final int MaterialRippleLayout_mrl_rippleColor = 0;
        public static final int MaterialRippleLayout_mrl_rippleDimension = 1;
        public static final int MaterialRippleLayout_mrl_rippleOverlay = 2;
        public static final int MaterialRippleLayout_mrl_rippleAlpha = 3;
        public static final int MaterialRippleLayout_mrl_rippleDuration = 4;
        public static final int MaterialRippleLayout_mrl_rippleFadeDuration = 5;
        public static final int MaterialRippleLayout_mrl_rippleHover = 6;
        public static final int MaterialRippleLayout_mrl_rippleBackground = 7;
        public static final int MaterialRippleLayout_mrl_rippleDelayClick = 8;
        public static final int MaterialRippleLayout_mrl_ripplePersistent = 9;
        public static final int MaterialRippleLayout_mrl_rippleInAdapter = 10;
        public static final int MaterialRippleLayout_mrl_rippleRoundedCorners = 11;
        public static final int MaterialRippleLayout_mrl_rippleCentered = 12;

        /**
         * Fourteen slots, ids 2130772189 to 2130772202. Each attribute has the piv_ prefix, and
         * the last index, rtl mode at 13, reads 2130772202.
         */
        public static final int[] PageIndicatorView = {2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200, 2130772201, 2130772202};
        public static final int PageIndicatorView_piv_viewPager = 0;
        public static final int PageIndicatorView_piv_select = 1;
        public static final int PageIndicatorView_piv_count = 2;
        public static final int PageIndicatorView_piv_dynamicCount = 3;
        public static final int PageIndicatorView_piv_radius = 4;
        public static final int PageIndicatorView_piv_padding = 5;
        public static final int PageIndicatorView_piv_strokeWidth = 6;
        public static final int PageIndicatorView_piv_scaleFactor = 7;
        public static final int PageIndicatorView_piv_unselectedColor = 8;
        public static final int PageIndicatorView_piv_selectedColor = 9;
        public static final int PageIndicatorView_piv_interactiveAnimation = 10;
        public static final int PageIndicatorView_piv_animationDuration = 11;
        public static final int PageIndicatorView_piv_animationType = 12;
        public static final int PageIndicatorView_piv_rtl_mode = 13;

        /**
         * Seventeen slots, ids 2130772203 to 2130772219. The width percent at 7 has no counterpart
         * in TabLayout, so every later slot sits one higher than TabLayout's slot of the same base
         * name. For example, per_tabMaxWidth is 8 while tabMaxWidth is 7.
         */
        public static final int[] PercentTabLayout = {2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209, 2130772210, 2130772211, 2130772212, 2130772213, 2130772214, 2130772215, 2130772216, 2130772217, 2130772218, 2130772219};
        public static final int PercentTabLayout_per_tabIndicatorColor = 0;
        public static final int PercentTabLayout_per_tabIndicatorHeight = 1;
        public static final int PercentTabLayout_per_tabContentStart = 2;
        public static final int PercentTabLayout_per_tabBackground = 3;
        public static final int PercentTabLayout_per_tabMode = 4;
        public static final int PercentTabLayout_per_tabGravity = 5;
        public static final int PercentTabLayout_per_tabMinWidth = 6;
        public static final int PercentTabLayout_per_tabWidthPercent = 7;
        public static final int PercentTabLayout_per_tabMaxWidth = 8;
        public static final int PercentTabLayout_per_tabTextAppearance = 9;
        public static final int PercentTabLayout_per_tabTextColor = 10;
        public static final int PercentTabLayout_per_tabSelectedTextColor = 11;
        public static final int PercentTabLayout_per_tabPaddingStart = 12;
        public static final int PercentTabLayout_per_tabPaddingTop = 13;
        public static final int PercentTabLayout_per_tabPaddingEnd = 14;
        public static final int PercentTabLayout_per_tabPaddingBottom = 15;
        /**
         * The combined padding slot closes the array at 16, after the four side paddings at 12 to
         * 15.
         */
        public static final int PercentTabLayout_per_tabPadding = 16;

        /**
         * One slot at index 0, id 2130772220.
         */
        public static final int[] RatioFrameLayout = { 2130772220 };
        public static final int RatioFrameLayout_ratio = 0;

        /**
         * Six slots. The four per-corner radii come first, at 0 to 3, then the shared radius at 4
         * and the ratio at 5.
         */
        public static final int[] RatioImageView = {2130772221, 2130772222, 2130772223, 2130772224, 2130772225, 2130772226};
        public static final int RatioImageView_sriv_left_top_corner_radius = 0;
        public static final int RatioImageView_sriv_right_top_corner_radius = 1;
        public static final int RatioImageView_sriv_left_bottom_corner_radius = 2;
        public static final int RatioImageView_sriv_right_bottom_corner_radius = 3;
        public static final int RatioImageView_sriv_corner_radius = 4;
        public static final int RatioImageView_sriv_ratio = 5;

        /**
         * Two framework slots lead the array, then four numeric ids. The constants below are not
         * declared in index order; only their values decide which slot they read.
         */
        public static final int[] RecyclerView = {android.R.attr.orientation, android.R.attr.descendantFocusability, 2130772227, 2130772228, 2130772229, 2130772230};
        public static final int RecyclerView_android_descendantFocusability = 1;
        /**
         * Orientation is index 0 even though it is declared after descendantFocusability, which is
         * index 1.
         */
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        /**
         * Declared before spanCount yet reads the higher slot: 4 against spanCount's 3.
         */
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        /**
         * Last slot, 5, holding the highest id in this array, 2130772230.
         */
        public static final int RecyclerView_stackFromEnd = 5;

        /**
         * One framework slot, scaleType, comes first, so the twelve riv_ attributes take indices 1
         * to 12. The last one, tile mode y at 12, reads 2130772242.
         */
        public static final int[] RoundedImageView = {android.R.attr.scaleType, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235, 2130772236, 2130772237, 2130772238, 2130772239, 2130772240, 2130772241, 2130772242};
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_border_width = 6;
        public static final int RoundedImageView_riv_border_color = 7;
        /**
         * The mutate and oval flags sit at 8 and 9, between the border slots and the tile mode
         * slots.
         */
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;

        /**
         * Three slots with the maximum at 0, ahead of the minimum at 1 and the step at 2.
         */
        public static final int[] SeekBarDialogPreference = { 2130772243, 2130772244, 2130772245 };
        public static final int SeekBarDialogPreference_maxValue = 0;
        public static final int SeekBarDialogPreference_minValue = 1;
        public static final int SeekBarDialogPreference_stepValue = 2;

        /**
         * Three slots, ids 2130772246 to 2130772248, indexed 0 to 2.
         */
        public static final int[] SignInButton = { 2130772246, 2130772247, 2130772248 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        /**
         * Three slots: background at 0, then the normal and pressed text colors at 1 and 2.
         */
        public static final int[] SmartBar = {2130772249, 2130772250, 2130772251};
        public static final int SmartBar_smart_background = 0;
        public static final int SmartBar_smart_text_color = 1;
        public static final int SmartBar_smart_text_pressed_color = 2;

        /**
         * Thirteen slots, ids 2130772252 to 2130772264. The four word colors sit together at 1 to
         * 4, ahead of the obsolete-alpha slot at 5.
         */
        public static final int[] SuggestionStripView = { 2130772252,
                2130772253, 2130772254, 2130772255,
                2130772256, 2130772257, 2130772258,
                2130772259, 2130772260,
                2130772261, 2130772262,
                2130772263, 2130772264 };
        public static final int SuggestionStripView_suggestionStripOption = 0;
        public static final int SuggestionStripView_colorValidTypedWord = 1;
        public static final int SuggestionStripView_colorTypedWord = 2;
        public static final int SuggestionStripView_colorAutoCorrect = 3;
        public static final int SuggestionStripView_colorSuggested = 4;
        public static final int SuggestionStripView_alphaObsoleted = 5;
        /**
         * Count and layout values take slots 6 to 9. The icon and two backgrounds close the array
         * at 10 to 12.
         */
        public static final int SuggestionStripView_suggestionsCountInStrip = 6;
        public static final int SuggestionStripView_centerSuggestionPercentile = 7;
        public static final int SuggestionStripView_maxMoreSuggestionsRow = 8;
        public static final int SuggestionStripView_minMoreSuggestionsWidth = 9;
        public static final int SuggestionStripView_recommendWordIcon = 10;
        public static final int SuggestionStripView_suggestionWordBackground = 11;
        public static final int SuggestionStripView_suggestionViewBackground = 12;

        /**
         * The only array made entirely of framework attributes. It holds no numeric ids, and its
         * three indices are 0 to 2.
         */
        public static final int[] TabItem = { android.R.attr.icon, android.R.attr.layout, android.R.attr.text };
        public static final int TabItem_android_icon = 0;
        public static final int TabItem_android_layout = 1;
        public static final int TabItem_android_text = 2;

        /**
         * Sixteen slots, ids 2130772265 to 2130772280. It matches PercentTabLayout's order up to
         * min width at 6, after which each index is one lower because there is no width-percent
         * slot.
         */
        public static final int[] TabLayout = {2130772265, 2130772266, 2130772267, 2130772268, 2130772269, 2130772270, 2130772271, 2130772272, 2130772273, 2130772274, 2130772275, 2130772276, 2130772277, 2130772278, 2130772279, 2130772280};
        public static final int TabLayout_tabIndicatorColor = 0;
        public static final int TabLayout_tabIndicatorHeight = 1;
        public static final int TabLayout_tabContentStart = 2;
        public static final int TabLayout_tabBackground = 3;
        public static final int TabLayout_tabMode = 4;
        public static final int TabLayout_tabGravity = 5;
        public static final int TabLayout_tabMinWidth = 6;
        public static final int TabLayout_tabMaxWidth = 7;
        public static final int TabLayout_tabTextAppearance = 8;
        public static final int TabLayout_tabTextColor = 9;
        public static final int TabLayout_tabSelectedTextColor = 10;
        public static final int TabLayout_tabPaddingStart = 11;
        public static final int TabLayout_tabPaddingTop = 12;
        public static final int TabLayout_tabPaddingEnd = 13;
        public static final int TabLayout_tabPaddingBottom = 14;
        public static final int TabLayout_tabPadding = 15;

        /**
         * Three slots, ids 2130772281 to 2130772283: text, color and left icon at 0, 1 and 2.
         */
        public static final int[] TitleBar = {2130772281, 2130772282, 2130772283};
        public static final int TitleBar_titleText = 0;
        public static final int TitleBar_titleColor = 1;
        public static final int TitleBar_titleLeftIcon = 2;

        /**
         * Fifteen slots, ids 2130772284 to 2130772298. Icon slots fill 7 to 13, and the background
         * closes the array at 14.
         */
        public static final int[] ToolBarView = {2130772284, 2130772285, 2130772286, 2130772287, 2130772288, 2130772289, 2130772290, 2130772291, 2130772292, 2130772293, 2130772294, 2130772295, 2130772296, 2130772297, 2130772298};
        public static final int ToolBarView_rightAction = 0;
        public static final int ToolBarView_backIcon = 1;
        public static final int ToolBarView_deleteIcon = 2;
        public static final int ToolBarView_rightIconCloser = 3;
        public static final int ToolBarView_rightIconSwitcher = 4;
        public static final int ToolBarView_toolsData = 5;
        public static final int ToolBarView_defaultSelectTab = 6;
        public static final int ToolBarView_iconToolsBoxKey = 7;
        public static final int ToolBarView_iconToolsSelectKey = 8;
        public static final int ToolBarView_iconToolsShuffleKey = 9;
        public static final int ToolBarView_iconToolsSearch = 10;
        public static final int ToolBarView_iconToolsEmoji = 11;
        public static final int ToolBarView_iconToolsGif = 12;
        public static final int ToolBarView_iconToolsDmoticons = 13;
        public static final int ToolBarView_toolBarBackground = 14;

        /**
         * Last array in the class, two slots. Its id 2130772300 is the highest in the run.
         */
        public static final int[] ToolContentUniform = {2130772299, 2130772300};
        public static final int ToolContentUniform_uniform_highlightColor = 0;
        public static final int ToolContentUniform_uniform_backgroundColor = 1;
    }
}
