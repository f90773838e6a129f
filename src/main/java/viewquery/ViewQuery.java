package viewquery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Finds views under a root view and works on the one currently selected (the root at first,
 * then the result of {@link #find(int)}).
 */
public class ViewQuery {
    private final View root;
    private View view;

    public ViewQuery(View root) {
        this.root = root;
        this.view = root;
    }

    public View getRootView() {
        return root;
    }

    /**
     * Selects the view with the given id under the root; the selection is null when no such view
     * exists.
     */
    public ViewQuery find(int id) {
        view = root == null ? null : root.findViewById(id);
        return this;
    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return root.getContext();
    }

    /**
     * Adds the child to the selected view when that view is a ViewGroup.
     */
    public ViewQuery addView(View child, int index) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(child, index);
        }
        return this;
    }
}
