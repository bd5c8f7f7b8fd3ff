/*
 * Covers the wheel picker view and the generated alert widget bindings. wheelPicker finds the
 * NativeWheelPicker manager among the app's packages, creates a picker for the activity and gives
 * it three rows. It also redirects RCTEventEmitter so that each event is recorded in events as its
 * name and payload map. The picker tests drive the picker's value-change listener and compare what
 * was recorded. The binding tests inflate the alert widget layouts and check that bind names a
 * view it cannot find.
 */
package app.elrario.safepoint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.elrario.safepoint.Views.WheelPicker.WheelPicker;
import app.elrario.safepoint.Views.WheelPicker.WheelPickerManager;
import app.elrario.safepoint.databinding.AlertWidgetHorizontalBinding;
import app.elrario.safepoint.databinding.AlertWidgetSmallBinding;
import app.elrario.safepoint.databinding.AlertWidgetVerticalBinding;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewsTest extends BridgeTestBase {
    private final List<Object> events = new ArrayList<>();
    private WheelPickerManager manager;

    /**
     * Each test calls this first. It also sets manager, which the tests use afterwards; if several
     * managers are named NativeWheelPicker, the last one wins.
     */
    private WheelPicker wheelPicker() {
        context.setJSModule(RCTEventEmitter.class, (tag, name, event) -> events.add(List.of(name, event.toHashMap())));
        for (ReactPackage reactPackage : app.getPackages()) {
            for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
                if (viewManager.getName().equals("NativeWheelPicker")) manager = (WheelPickerManager) viewManager;
            }
        }
        WheelPicker picker = manager.createView(new ThemedReactContext(context, activity));
        // Each row has a value that is sent back to JavaScript and a label that is shown. Values
        // may be strings or numbers.
        manager.setData(picker, Arguments.makeNativeArray(List.of(
                Map.of("value", "walk", "label", "Walking"),
                Map.of("value", 7, "label", "Seven"),
                Map.of("value", "run", "label", "Running"))));
        return picker;
    }

    @Test
    public void wheelPickerShowsRowsAndSendsTheUsersPick() {
        WheelPicker picker = wheelPicker();
        // Index 2 shows as picker value 2, so rows are numbered from 0.
        manager.setSelectedIndex(picker, 2);

        assertArrayEquals(new String[] {"Walking", "Seven", "Running"}, picker.getDisplayedValues());
        assertEquals(2, picker.getValue());
        // With old value 2 and new value 0, the event carries row 0's value "walk" and index 0,
        // both taken from the new value.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 2, 0);
        assertEquals(List.of(List.of("onWheelPickerItemSelected", Map.of("value", "walk", "index", 0))), events);
        // The event name maps to registrationName onValueChange, the prop name that JavaScript
        // listens on.
        assertEquals(Map.of("onWheelPickerItemSelected", Map.of("registrationName", "onValueChange")),
                manager.getExportedCustomDirectEventTypeConstants());
    }

    @Test
    public void wheelPickerSendsNumberValuesAndNothingPastTheValues() {
        WheelPicker picker = wheelPicker();
        // Moving to row 1 sends 7 as a number, not as the string "7".
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 1);
        // Row 3 is past the three rows 0 to 2, so no event is recorded and events keeps one entry.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, 3);

        assertEquals(List.of(List.of("onWheelPickerItemSelected", Map.of("value", 7, "index", 1))), events);
        // With no rows the picker shows a single empty label rather than none.
        manager.setData(picker, Arguments.makeNativeArray(List.of()));
        assertArrayEquals(new String[] {""}, picker.getDisplayedValues());
    }

    @Test
    public void alertWidgetBindingsBindTheirLayouts() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        AlertWidgetSmallBinding small = AlertWidgetSmallBinding.inflate(inflater);
        assertEquals(R.id.alert_widget, small.getRoot().getId());
        assertNotNull(small.imageAlert);
        AlertWidgetHorizontalBinding horizontal = AlertWidgetHorizontalBinding.inflate(inflater);
        assertEquals("Alert", horizontal.textSendAlert.getText().toString());
        assertEquals(R.id.circle_background, horizontal.circleBackground.getId());
        FrameLayout parent = new FrameLayout(activity);
        // With attachToParent true the binding's root is added to parent as its first child.
        AlertWidgetVerticalBinding vertical = AlertWidgetVerticalBinding.inflate(inflater, parent, true);
        assertEquals(vertical.getRoot(), parent.getChildAt(0));
        assertEquals(R.id.image_alert, vertical.imageAlert.getId());
    }

    @Test
    public void bindingNamesItsMissingView() {
        // The root holds circle_background but not image_alert, so bind must fail on image_alert.
        RelativeLayout root = new RelativeLayout(activity);
        FrameLayout circle = new FrameLayout(activity);
        circle.setId(R.id.circle_background);
        root.addView(circle);
        try {
            AlertWidgetHorizontalBinding.bind(root);
            // Reached only if bind returns without throwing.
            throw new AssertionError("bound without image_alert");
        } catch (NullPointerException e) {
            // The message gives the missing view's full resource name in the form package:id/name.
            assertEquals("Missing required view with ID: app.elrario.safepoint:id/image_alert", e.getMessage());
        }
    }
}
