package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.util.Preconditions;

/**
 * Sets one click listener on a view and all of its children, forwarding clicks to a
 * {@link ViewClickListener}.
 */
public class ViewClickBinder {

    private final Context context;

    /**
     * Creates a binder that holds the application context of the given context.
     */
    public ViewClickBinder(Context context) {
        // Only the application context is kept, so the binder does not hold on to an Activity.
        Preconditions.checkNotNull(context);

        this.context = context.getApplicationContext();
    }

    /**
     * Binds a {@link ViewClickListener} to the specified view and all of its children.
     */
    public void bindClickListener(View view, final ViewClickListener clickListener) {

        // A null view or listener makes this a silent no-op rather than an exception. Whether
        // debug mode throws depends on the check helper.
        if (!Preconditions.DebugCheck.checkWithFlag(view, "Cannot set click listener on a null view")
                || !Preconditions.DebugCheck.checkWithFlag(clickListener, "Cannot set click listener with a null ClickInterface")) {
            return;
        }

        // Set the click listener on every object contained by the view
        setClickListenerRecursive(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onViewClick(v);
            }
        });
    }

    /**
     * Clears any set click listeners from the view and its children and makes them non-clickable.
     */
    public void clearClickListeners(View view) {
        // Clears from the root down. A child that had been clickable before binding is also left
        // non-clickable afterwards.
        if (view != null) {
            view.setOnClickListener(null);
            view.setClickable(false);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    clearClickListeners(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    private void setClickListenerRecursive(final View view, final View.OnClickListener clickListener) {
        // Android's setOnClickListener also makes the view clickable. As a result, each child now
        // takes its own clicks instead of passing them to its parent.
        view.setOnClickListener(clickListener);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setClickListenerRecursive(((ViewGroup) view).getChildAt(i), clickListener);
            }
        }
    }
}
