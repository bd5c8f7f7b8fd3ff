/*
 * React Native bridge module that lets JavaScript set up Datadog, tag a user and send logs.
 * initialise must run first: it starts the Datadog core and then enables the logs feature. After
 * that, setUser and log write through the same shared logger that the Java Logger uses, so a user
 * set here also appears on native logs.
 */
package app.elrario.safepoint.Util.Logging;

import com.datadog.android.Datadog;
import com.datadog.android.DatadogSite;
import com.datadog.android.core.configuration.Configuration;
import com.datadog.android.log.Logs;
import com.datadog.android.log.LogsConfiguration;
import com.datadog.android.privacy.TrackingConsent;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class LoggingRNModule extends ReactContextBaseJavaModule {

    public LoggingRNModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module's methods under this name.
        return "LoggingRNModule";
    }

    @ReactMethod
    public void initialise(ReadableMap configDict) {
        // The config map must supply env, datadogClientToken and datadogServiceName.
        String env = configDict.getString("env");
        String clientToken = configDict.getString("datadogClientToken");
        String serviceName = configDict.getString("datadogServiceName");

        // The variant slot gets a fixed placeholder, and data goes to Datadog's EU1 site.
        final Configuration configuration = new Configuration.Builder(clientToken, env, "[NO_VARIANT]", serviceName)
                .useSite(DatadogSite.EU1)
                .build();
        // Consent is granted up front, so logs are collected without a separate consent step. The
        // core must be initialised before Logs.enable registers the logs feature.
        Datadog.initialize(this.getReactApplicationContext(), configuration, TrackingConsent.GRANTED);
        Logs.enable(new LogsConfiguration.Builder().build());
    }

    @ReactMethod
    public void setUser(ReadableMap data) {
        String userId = data.getString("userId");
        String userEmail = data.getString("userEmail");
        JsonObject userDict = new JsonObject();
        userDict.addProperty("id", userId);
        userDict.addProperty("email", userEmail);
        // addAttribute on the shared logger attaches this user object to every later log from that
        // logger until it is replaced.
        DatadogLogger.getInstance().addAttribute("user", userDict);
    }

    @ReactMethod
    public void log(int levelInt, String message, String context) {
        // A level that LogLevel.fromInteger maps to null returns early, and the message is dropped
        // without any error.
        LogLevel logLevel = LogLevel.fromInteger(levelInt);

        if (logLevel == null) {
            return;
        }

        // Create a map to hold the log attributes
        Map<String, Object> logAttributes = new HashMap<>();

        // Add attributes to the log
        logAttributes.put("native", false);
        // native false tells these logs apart from those raised by the Java Logger class.
        logAttributes.put("context", context);

        // Send log based on level
        switch (logLevel) {
            case DEBUG:
                DatadogLogger.getInstance().d(message, null, logAttributes);
                break;
            case INFO:
                DatadogLogger.getInstance().i(message, null, logAttributes);
                break;
            case WARNING:
                DatadogLogger.getInstance().w(message, null, logAttributes);
                break;
            case ERROR:
                DatadogLogger.getInstance().e(message, null, logAttributes);
                break;
        }
    }
}
