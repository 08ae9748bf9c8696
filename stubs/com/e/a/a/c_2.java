// Stand-in for com.e.a.a.c_2, a loading-dialog library whose real name is lost (the callers' shrunk name
// is kept): the library isn't served here; a plain Dialog showing the given layout, built with
// new c_2.a_2(context).a(view).a(layoutRes).a().
package com.e.a.a;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class c_2 extends Dialog {

    /**
     * Shows layoutRes (when not 0) and can't be cancelled by the user; the caller dismisses it.
     */
    private c_2(Context context, int layoutRes) {
        super(context);
        setCancelable(false);
        if (layoutRes != 0) {
            setContentView(layoutRes);
        }
    }

    /**
     * The builder.
     */
    public static class a_2 {

        private final Context context;
        private int layoutRes;

        public a_2(Context context) {
            this.context = context;
        }

        /**
         * The view the loading belongs to. The dialog shows over the whole window, so it is not used.
         */
        public a_2 a(View view) {
            return this;
        }

        /**
         * The layout the dialog shows.
         */
        public a_2 a(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /**
         * Builds the dialog; it is not shown yet.
         */
        public c_2 a() {
            return new c_2(context, layoutRes);
        }
    }
}
