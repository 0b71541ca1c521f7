/*
 * Holds the dismiss callback shared by the pickers in this package.
 */
package com.jalmelio.mxauth.ui.view.pickerview;

public class PickerCallbacks {

    public interface OnDismissListener {
        /**
         * The picker was closed without a choice; o is the picker.
         */
        void onDismiss(Object o);
    }
}
