/*
 * Wraps the alert_widget_small layout, exposing its root RelativeLayout, a circle background frame
 * and an alert image as typed fields. Inflating goes through bind, which looks up the two children
 * by ID below the root and builds the holder only if both exist. Otherwise it throws with the
 * missing ID's resource name. Unlike the horizontal and vertical bindings, this layout has no text
 * view to bind.
 */
package app.elrario.safepoint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.elrario.safepoint.R;

public final class AlertWidgetSmallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout alertWidget;

  @NonNull
  public final FrameLayout circleBackground;

  @NonNull
  public final ImageView imageAlert;

  private AlertWidgetSmallBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout alertWidget, @NonNull FrameLayout circleBackground,
      @NonNull ImageView imageAlert) {
    this.rootView = rootView;
    this.alertWidget = alertWidget;
    this.circleBackground = circleBackground;
    this.imageAlert = imageAlert;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertWidgetSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertWidgetSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent set layout params without adding the
    // view twice. A true flag requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.alert_widget_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertWidgetSmallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as alertWidget, so a root that is not a RelativeLayout throws
      // ClassCastException before any lookup.
      RelativeLayout alertWidget = (RelativeLayout) rootView;

      id = R.id.circle_background;
      FrameLayout circleBackground = ViewBindings.findChildViewById(rootView, id);
      if (circleBackground == null) {
        break missingId;
      }

      id = R.id.image_alert;
      ImageView imageAlert = ViewBindings.findChildViewById(rootView, id);
      if (imageAlert == null) {
        break missingId;
      }

      return new AlertWidgetSmallBinding((RelativeLayout) rootView, alertWidget, circleBackground,
          imageAlert);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
