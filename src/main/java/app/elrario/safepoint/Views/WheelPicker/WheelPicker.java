/*
 * Scrollable NumberPicker that shows labels supplied from JavaScript and reports user selections
 * back to React. Labels and values arrive as two parallel arrays, and the row index links them:
 * scrolling to row n emits entry n of the value array along with index n. The selected index is
 * stored separately so it can be reapplied whenever the labels change.
 */
package app.elrario.safepoint.Views.WheelPicker;

import android.widget.NumberPicker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class WheelPicker extends NumberPicker {
    /**
     * Parallel to labelData by index; each entry is a String, an Integer or null.
     */
    private Object[] valueData = new Object[0];
    private String[] labelData = new String[0];
    private int selectedValue = 0;

    public WheelPicker(ReactContext reactContext) {
        super(reactContext);
        // With wrapping off, the wheel stops at the first and last rows.
        this.setWrapSelectorWheel(false);
        this.setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldIndex, int newIndex) {
                // NumberPicker calls this listener for user scrolls but not for setValue, so a
                // selection set from JavaScript does not echo back as an event.
                if (valueData == null) return;
                // With empty data, the picker still shows one blank row at index 0 while valueData
                // is empty, so this check sends no event for that row.
                if (newIndex < valueData.length)
                    onReceiveNativeEvent(valueData[newIndex],newIndex);
            }
        });
    }

    public void setLabelData(String[] labelData) {
        this.labelData = labelData;
        // Clearing the displayed values first keeps NumberPicker from reading the old, possibly
        // shorter label array while the range changes.
        this.setDisplayedValues(null);
        this.setMinValue(0);
        // NumberPicker needs at least one row, so an empty label list shows one blank row.
        String[] rows = this.labelData.length > 0 ? this.labelData : new String[] {""};
        this.setMaxValue(rows.length -1);
        this.setDisplayedValues(rows);
        // With wrapping off, NumberPicker clamps out-of-range values, so a stored index of 5 with
        // three labels shows row 2.
        this.setValue(selectedValue);
    }

    public void setSelectedValue(int selectedIndex) {
        this.selectedValue = selectedIndex;
        this.setValue(selectedIndex);
    }

    public void onReceiveNativeEvent(Object selectedItem, int index) {
        WritableMap event = Arguments.createMap();
        // Handle both string items and number items
        if(selectedItem.getClass().equals(String.class))  
            event.putString("value", (String) selectedItem);
        else if(selectedItem.getClass().equals(Integer.class))  
            event.putInt("value", (int) selectedItem);
        event.putInt("index", index);
        // The view is built with a React context, so this cast holds. The event is delivered to
        // the JavaScript view that has this view's id.
        ReactContext reactContext = (ReactContext)getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onWheelPickerItemSelected",
                event);
    }

    public void setValueData(Object[] valueData) {
        this.valueData = valueData;
    }
}
