package com.norroza.liflet.ui.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.norroza.liflet.R;

/**
 * A fragment whose layout holds a progress view (liflet_progress) and an error text
 * (liflet_error). A result that arrives after the view is gone changes nothing.
 */
public class LoadingFragmentBase extends Fragment {

    public void setLoading() {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.liflet_progress).setVisibility(View.VISIBLE);
            view.findViewById(R.id.liflet_error).setVisibility(View.GONE);
        }
    }

    public void setSuccess() {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.liflet_progress).setVisibility(View.GONE);
            view.findViewById(R.id.liflet_error).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the message with the drawable above it.
     */
    public void setError(int message, int drawable) {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.liflet_progress).setVisibility(View.GONE);
            TextView error = (TextView) view.findViewById(R.id.liflet_error);
            error.setText(message);
            error.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
            error.setVisibility(View.VISIBLE);
        }
    }
}
