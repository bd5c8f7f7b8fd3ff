/*
 * Hands React Native the app's two packages: the bridge modules from MainRNPackage and the wheel
 * picker's own package, in that order.
 */
package app.elrario.safepoint;

import android.app.Application;

import app.elrario.safepoint.Views.WheelPicker.WheelPickerRNPackage;

import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application {
    /**
     * The packages React Native asks the app for.
     */
    public List<ReactPackage> getPackages() {
        return Arrays.<ReactPackage>asList(
                new MainRNPackage(),
                new WheelPickerRNPackage()
        );
    }
}
