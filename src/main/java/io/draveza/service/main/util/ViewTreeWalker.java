/*
 * Visits every descendant of a view group in depth-first pre-order, calling the wrapped visitor on
 * each child before descending into it; the root group itself is not visited.
 */
package io.draveza.service.main.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks a view hierarchy depth-first and hands every child view to a visitor.
 */
public class ViewTreeWalker {
    private final ViewVisitor visitor;

    private ViewTreeWalker(ViewVisitor visitor) {
        this.visitor = visitor;
    }

    public static ViewTreeWalker wrap(ViewVisitor visitor) {
        return new ViewTreeWalker(visitor);
    }

    public void walk(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        final int viewCount = viewGroup.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            final View child = viewGroup.getChildAt(i);
            if (child != null) {
                try {
                    // A NullPointerException from the visitor is printed and the walk goes on;
                    // other exceptions propagate out of walk.
                    visitor.visit(child);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                if(child instanceof ViewGroup) {
                    walk((ViewGroup) child);
                }
            }
        }
    }

    public static interface ViewVisitor {
        /**
         * view callback
         */
        void visit(View view);
    }
}
