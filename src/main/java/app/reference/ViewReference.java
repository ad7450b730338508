/*
 * Holds a View through a weak reference; get returns null once the view has been garbage
 * collected.
 */
package app.reference;

import android.view.View;

import java.lang.ref.WeakReference;

/** A view held weakly, so that a session does not keep it alive. */
public class ViewReference extends WeakReference<View> {

    public ViewReference(View view) {
        super(view);
    }
}
