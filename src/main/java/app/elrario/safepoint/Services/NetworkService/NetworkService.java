/*
 * Reads the current network signal from Android system services. getSignal checks the active
 * connection, then delegates to getWifiSignal for Wi-Fi or to getCellSignal for mobile data.
 * getCellSignal scans the cell list for registered cells and labels the reading with the
 * generation from getCellNetworkType. Both helpers return null when no reading is available, and
 * getSignal turns that null into an UNKNOWN signal.
 */
package app.elrario.safepoint.Services.NetworkService;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import app.elrario.safepoint.Util.Logging.Logger;

import java.util.List;

public class NetworkService {
    Context context;

    public NetworkService(Context context) {
        this.context = context;
    }

    /**
     * Maps the telephony network type onto a generation bucket; for example, NETWORK_TYPE_HSPAP
     * gives G3 and NETWORK_TYPE_NR gives G5. Any code not listed, including NETWORK_TYPE_UNKNOWN,
     * falls through to UNKNOWN.
     */
    private SignalType getCellNetworkType(TelephonyManager telephonyManager) {
        try {
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return SignalType.G2;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return SignalType.G3;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                case 19: // LTE carrier aggregation, hidden in the public SDK
                    return SignalType.G4;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return SignalType.G5;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return SignalType.UNKNOWN;
            }
        } catch(SecurityException e) {
            Logger.warn("Failed to read network type. Error message: " + e.getMessage(), "network");
            return SignalType.UNKNOWN;
        } catch (Error e) {
            Logger.error("Failed to read network type. Error message: " + e.getMessage(), "network");
            return SignalType.UNKNOWN;
        }
    }

    /**
     * Never returns null, so callers such as the React Native module always receive a Signal.
     */
    public Signal getSignal() {
        Signal signal = null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        // Only a connected active network is inspected. Connection types other than Wi-Fi and
        // mobile leave signal null.
        if (isConnected) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                signal = getWifiSignal();
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                signal = getCellSignal();
            }
        }


        // The fallback Signal carries only the type, so its map has no strength or level keys.
        if(signal == null){
            signal = new Signal(SignalType.UNKNOWN);
        }

        return signal;

    }

    /**
     * Returns null when there is no Wi-Fi network info or Wi-Fi isn't connected. Otherwise,
     * strength is the RSSI in dBm and level is a bucket from 0 to 4.
     */
    public Signal getWifiSignal() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo == null) {
          return null;
        }

        boolean isConnected = wifiInfo.isConnected();
        if (isConnected) {
            WifiManager wifiManager = (WifiManager) context
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            int strength = info.getRssi();
            // With five buckets, calculateSignalLevel gives a level in the range 0 to 4.
            int SIGNAL_LEVELS = 5;

            int level = WifiManager.calculateSignalLevel(strength, SIGNAL_LEVELS);

            // Clamps the level into 0 to 4 whatever the platform returns; for example, a returned
            // 5 becomes 4 and -1 becomes 0.
            level = Math.max(0, level);
            level = Math.min(SIGNAL_LEVELS - 1, level);

            return new Signal(strength, level, SignalType.WIFI);
        } else {
            return null;
        }
    }

    /**
     * Returns null when fine location permission is missing, when the cell list is unavailable, or
     * when no registered cell of a handled class is found.
     */
    public Signal getCellSignal() {
        // Reading all cell info requires fine location permission, so this check runs before any
        // telephony call.
        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        Signal signal = null;

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();

        // A null list gives no reading, and getSignal then falls back to UNKNOWN.
        if(cellInfoList == null) {
            return null;
        }

        // The generation label comes from the network type, not from the cell class, and the same
        // label goes on whichever cell is read.
        SignalType signalType = this.getCellNetworkType(telephonyManager);

        // Each registered cell of a handled class overwrites signal, so the last one in the list
        // wins. For example, with a registered LTE cell, an unregistered GSM cell and a registered
        // WCDMA cell, the method returns the WCDMA reading.
        for (int i = 0; i < cellInfoList.size(); i++) {
            if (!cellInfoList.get(i).isRegistered()) {
                continue;
            }

            // Every branch reads the level as a 0 to 4 bucket from getLevel and the strength in
            // dBm from getDbm. The branches differ only in which cell class they cast to.
            if (cellInfoList.get(i) instanceof CellInfoCdma) {
                CellSignalStrengthCdma cellSignalStrengthCdma =
                        ((CellInfoCdma) cellInfoList.get(i)).getCellSignalStrength();
                int signalLevel = cellSignalStrengthCdma.getLevel();
                int signalStrength = cellSignalStrengthCdma.getDbm();
                signal = new Signal(signalStrength, signalLevel, signalType);
            } else if(cellInfoList.get(i) instanceof CellInfoGsm) {
                CellSignalStrengthGsm cellSignalStrengthGsm =
                        ((CellInfoGsm) cellInfoList.get(i)).getCellSignalStrength();
                int signalLevel = cellSignalStrengthGsm.getLevel();
                int signalStrength = cellSignalStrengthGsm.getDbm();
                signal = new Signal(signalStrength, signalLevel, signalType);
            } else if (cellInfoList.get(i) instanceof CellInfoLte) {
                CellSignalStrengthLte cellSignalStrengthLte =
                        ((CellInfoLte) cellInfoList.get(i)).getCellSignalStrength();
                int signalLevel = cellSignalStrengthLte.getLevel();
                int signalStrength = cellSignalStrengthLte.getDbm();
                signal = new Signal(signalStrength, signalLevel, signalType);
            } else if (cellInfoList.get(i) instanceof CellInfoWcdma) {
                CellSignalStrengthWcdma cellSignalStrengthWcdma =
                        ((CellInfoWcdma) cellInfoList.get(i)).getCellSignalStrength();
                int signalLevel = cellSignalStrengthWcdma.getLevel();
                int signalStrength = cellSignalStrengthWcdma.getDbm();
                signal = new Signal(signalStrength, signalLevel, signalType);
            } else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && cellInfoList.get(i) instanceof CellInfoNr) {
                CellSignalStrength cellSignalStrengthNr =
                        ((CellInfoNr) cellInfoList.get(i)).getCellSignalStrength();
                int signalLevel = cellSignalStrengthNr.getLevel();
                int signalStrength = cellSignalStrengthNr.getDbm();
                signal = new Signal(signalStrength, signalLevel, signalType);
            } else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && cellInfoList.get(i) instanceof CellInfoTdscdma) {
                CellSignalStrength cellSignalStrengthTdscdma =
                        ((CellInfoTdscdma) cellInfoList.get(i)).getCellSignalStrength();
                int signalLevel = cellSignalStrengthTdscdma.getLevel();
                int signalStrength = cellSignalStrengthTdscdma.getDbm();
                signal = new Signal(signalStrength, signalLevel, signalType);
            }
        }

        return signal;

    }
}
