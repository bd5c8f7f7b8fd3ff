/*
 * React Native view manager that exposes WheelPicker to JavaScript as NativeWheelPicker. The data
 * prop is an array of {value, label} objects, which it splits into parallel value and label arrays
 * on the view. The selectedIndex prop is passed straight through. It also maps the view's native
 * event name to the JavaScript prop onValueChange.
 */
package app.elrario.safepoint.Views.WheelPicker;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class WheelPickerManager extends SimpleViewManager<WheelPicker> {
    public static final String REACT_CLASS = "NativeWheelPicker";

    ReactApplicationContext mCallerContext;

    public WheelPickerManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected WheelPicker createViewInstance(ThemedReactContext reactContext) {
        return new WheelPicker(reactContext);
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // The view emits onWheelPickerItemSelected, and React delivers it to the component's
        // onValueChange prop.
        return MapBuilder.of("onWheelPickerItemSelected", MapBuilder.of("registrationName", "onValueChange"));
    }

    @ReactProp(name = "data")
    public void setData(WheelPicker view, ReadableArray data) {
        if (view == null) return;
        
        // Both arrays share data's length, so index i in either one refers to the same item.
        Object[] valueArray = new Object[data.size()];
        String[] labelArray = new String[data.size()];
        
        for(int i = 0; i < data.size(); i++) {
            ReadableMap item = data.getMap(i);
            ReadableType valueType = item.getType("value");
            
            // Handle both string and number values
            if (valueType == ReadableType.String) {
                valueArray[i] = item.getString("value");
            } else if (valueType == ReadableType.Number) {
                // Numbers are read with getInt and stored as Integer, the type WheelPicker checks
                // for when building events.
                valueArray[i] = item.getInt("value");
            }
            
            // A value of any other type leaves valueArray[i] null, while its label is still shown.
            labelArray[i] = item.getString("label");
        }
        
        // Both arrays replace the old ones outright, so an empty data array leaves one blank row
        // and no values.
        view.setValueData(valueArray);
        view.setLabelData(labelArray);
    }

    @ReactProp(name = "selectedIndex")
    public void setSelectedIndex(WheelPicker view, int selectedIndex) {
        if (view == null) return;
        // The index is stored as well as applied, so one that arrives before data is reapplied
        // once labels are set.
        view.setSelectedValue(selectedIndex);
    }
}
