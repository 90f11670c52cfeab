/*
 * Collects the views of one ad layout by the ids in a view binder, so ad code can fill the title,
 * text, call to action, icon, main image and container. If any found view has the wrong widget
 * type, bind returns the shared EMPTY holder instead of a partly filled one.
 */
package org.galvalor.stark.nativeads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeViewHolder {
    /**
     * Shared by every failed bind, so writing into its public fields would affect all of them.
     */
    static final NativeViewHolder EMPTY = new NativeViewHolder();

    public View rootView;
    public TextView titleView;
    public TextView textView;
    public TextView ctaView;
    public ImageView iconView;
    public ImageView mainImageView;
    public ViewGroup containerView;
    public String callToActionText;

    private NativeViewHolder() {

    }

    public static NativeViewHolder bind(View view, ViewBinder binder) {
        NativeViewHolder holder = new NativeViewHolder();
        holder.rootView = view;
        try {
            holder.titleView = (TextView) view.findViewById(binder.titleId);
            holder.textView = (TextView) view.findViewById(binder.textId);
            holder.ctaView = (TextView) view.findViewById(binder.callToActionId);
            holder.iconView = (ImageView) view.findViewById(binder.iconId);
            holder.mainImageView = (ImageView) view.findViewById(binder.mediaId);
            holder.containerView = (ViewGroup) view.findViewById(binder.sponsoredId);
            holder.callToActionText = binder.callToActionText;
        } catch (ClassCastException exception) {
            holder = EMPTY;
        }
        return holder;
    }
}
