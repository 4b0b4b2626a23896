/*
 * Stand-in for androidx.viewbinding.ViewBinding, which no registry here serves: the one interface
 * that Android's generated view binding classes implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
