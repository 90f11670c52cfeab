/*
 * Collects the view ids, main View and call-to-action text needed to bind a native ad into an
 * immutable ViewBinder. Callers chain the Builder setters and finish with build(), which copies
 * each Builder field into the ViewBinder's public final fields. The ViewBinder constructor is
 * private, so build() is the only way to create one. Ids that are never set remain 0.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ViewBinder {
    public static final class Builder {
        private final int layoutId;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int iconId;
        private int mediaId;
        private int sponsoredId;
        /**
         * Replaced by a new HashMap in the Builder constructor, so a built binder never carries
         * this empty map.
         */
        private Map<String, Integer> extras = Collections.emptyMap();
        private View mainView;
        private String callToActionText;

        /**
         * layoutId is fixed at 0 here and has no setter, so every ViewBinder built from this
         * Builder reports layoutId 0.
         */
        public Builder(View mainView) {
            this.mainView = mainView;
            layoutId = 0;
            extras = new HashMap<String, Integer>();
        }

        public final Builder setTitleId(final int titleId) {
            this.titleId = titleId;
            return this;
        }

        public final Builder setTextId(final int textId) {
            this.textId = textId;
            return this;
        }

        public final Builder setCallToActionId(final int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        /**
         * Sets the id and the text together; setCallToActionId alone leaves any earlier text in
         * place.
         */
        public final Builder setCallToAction(final int callToActionId, String callToActionText) {
            this.callToActionId = callToActionId;
            this.callToActionText = callToActionText;
            return this;
        }

        public final Builder setIconId(final int iconId) {
            this.iconId = iconId;
            return this;
        }

        public final Builder setMediaId(final int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public final Builder setSponsoredId(final int sponsoredId) {
            this.sponsoredId = sponsoredId;
            return this;
        }

        public final ViewBinder build() {
            return new ViewBinder(this);
        }
    }

    public final int layoutId;
    public final int titleId;
    public final int textId;
    public final int callToActionId;
    public final int iconId;
    public final int mediaId;
    public final int sponsoredId;
    /**
     * This is the same map object the Builder created, not a copy, so a change through either
     * reference is seen by both.
     */
    public final Map<String, Integer> extras;
    public final View mainView;
    /* 广告点击提示信息 */
    public final String callToActionText;

    private ViewBinder(final Builder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.textId = builder.textId;
        this.callToActionId = builder.callToActionId;
        this.iconId = builder.iconId;
        this.mediaId = builder.mediaId;
        this.sponsoredId = builder.sponsoredId;
        this.extras = builder.extras;
        this.mainView = builder.mainView;
        this.callToActionText = builder.callToActionText;
    }
}
