/*
 * Wraps the alert_widget_horizontal layout so callers reach its root RelativeLayout and three
 * child views through typed fields instead of repeated lookups. Both inflate overloads build the
 * view tree and pass it to bind, which resolves each child by ID and builds the holder. bind also
 * works on a view inflated elsewhere. A missing child stops construction with an exception naming
 * the absent ID.
 */
package app.elrario.safepoint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.elrario.safepoint.R;

public final class AlertWidgetHorizontalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout alertWidget;

  @NonNull
  public final FrameLayout circleBackground;

  @NonNull
  public final ImageView imageAlert;

  @NonNull
  public final TextView textSendAlert;

  private AlertWidgetHorizontalBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout alertWidget, @NonNull FrameLayout circleBackground,
      @NonNull ImageView imageAlert, @NonNull TextView textSendAlert) {
    this.rootView = rootView;
    this.alertWidget = alertWidget;
    this.circleBackground = circleBackground;
    this.imageAlert = imageAlert;
    this.textSendAlert = textSendAlert;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertWidgetHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertWidgetHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and the addView below does the attaching, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.alert_widget_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertWidgetHorizontalBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the ID just searched, so
    // the lookup order decides which name is reported.
    missingId: {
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

      id = R.id.text_send_alert;
      TextView textSendAlert = ViewBindings.findChildViewById(rootView, id);
      if (textSendAlert == null) {
        break missingId;
      }

      return new AlertWidgetHorizontalBinding((RelativeLayout) rootView, alertWidget,
          circleBackground, imageAlert, textSendAlert);
    }
    // For example, if image_alert is absent, id is R.id.image_alert here and its resource name
    // ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
