/*
 * Holds one RecyclerView attribute-id array and, for each attribute, a constant giving its index
 * in that array, so the constants must stay in step with the array's order.
 */
package android.support.v7.styles;

public final class Styleables {
    public static final class RecyclerViewStyleable {
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130772227, 2130772228, 2130772229, 2130772230};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
