/*
 * Groups the callback interfaces for reporting back to a host. Each one carries an int action code
 * chosen by the caller and a Bundle, and the fragment callback also carries an Object.
 */
package com.evrirex.ui_mvplibrary.interfaces;

import android.os.Bundle;

/**
 * The callbacks that screens, fragments, adapters and views report through.
 */
public interface OnAppListener {
    interface OnBackListener<T> {
        void OnBack(T t);
    }

    interface OnFragmentListener {
        void onInteractionFragment(int action, Object data, Bundle bundle);
    }

    interface OnAdapterListener {
        void onInteractionAdapter(int action, Bundle bundle);
    }

    interface OnViewListener {
        void onInteractionView(int action, Bundle bundle);
    }
}
