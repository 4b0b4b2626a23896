// The view binding class that Android's build generates from res/layout/activity_main.xml.
package velsanix.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import velsanix.mobile.R;

/**
 * Holds the inflated activity_main root and its one required child, which bind looks up once.
 */
public final class ActivityMainBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ComposeView bottomNavView;

  private ActivityMainBinding(LinearLayout rootView, ComposeView bottomNavView) {
    this.rootView = rootView;
    this.bottomNavView = bottomNavView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToParent false, so the parent only supplies layout params.
   * addView then attaches it, and that needs a non-null parent when attachToParent is true.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout holding a view with id bottom_nav_view. A missing child throws
   * NullPointerException naming that id's resource, and a root of another type throws
   * ClassCastException.
   */
  public static ActivityMainBinding bind(View rootView) {
    ComposeView bottomNavView = rootView.findViewById(R.id.bottom_nav_view);
    if (bottomNavView == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.bottom_nav_view));
    }
    return new ActivityMainBinding((LinearLayout) rootView, bottomNavView);
  }
}
