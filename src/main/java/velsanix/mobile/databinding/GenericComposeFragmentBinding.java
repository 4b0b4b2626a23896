// The view binding class that Android's build generates from res/layout/generic_compose_fragment.xml.
package velsanix.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import velsanix.mobile.R;

/**
 * The layout's root is itself the ComposeView, so getRoot and composeView return the same object.
 */
public final class GenericComposeFragmentBinding implements ViewBinding {
  private final ComposeView rootView;

  public final ComposeView composeView;

  private GenericComposeFragmentBinding(ComposeView rootView, ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @Override
  public ComposeView getRoot() {
    return rootView;
  }

  public static GenericComposeFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params, and the view is added to it afterwards when
   * attachToParent is true, which then needs a non-null parent.
   */
  public static GenericComposeFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.generic_compose_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GenericComposeFragmentBinding bind(View rootView) {
    // No child lookup is done: the root is cast directly, so any root that is not a ComposeView
    // throws ClassCastException.
    ComposeView composeView = (ComposeView) rootView;
    return new GenericComposeFragmentBinding(composeView, composeView);
  }
}
