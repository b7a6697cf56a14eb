/*
 * Takes one signal-strength reading and delivers it to a CellCallback as a list of at most one
 * BaseStation. From API 27 it fetches SignalStrength synchronously through reflection, then reads
 * either the first CellSignalStrength (API 29) or private fields. On older releases it registers a
 * PhoneStateListener and races it against a one-second main-thread timeout, and only the first of
 * the two to fire delivers. A single shared instance comes from SingletonHolder.
 */
package cellinfo;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import station.BaseStation;

public class SignalCollector {

    /**
     * Not set by measureSignal; each listener-based reading keeps a pending flag of its own.
     * Whichever of the timeout or the listener clears that flag first delivers the result.
     */
    public AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Bound to the main looper, so the timeout runnable runs on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SignalCollector getInstance(){
        return SingletonHolder.getInstance();
    }

    /**
     * The lock covers only setup. On the listener path the method returns right after registering,
     * so several readings can be pending at once, each with its own place and result objects.
     */
    public synchronized void measureSignal(final TelephonyManager manager, final CellCallback callback){
        if(null == callback) {
            return;
        }
        try{
            final ArrayList<BaseStation> result = new ArrayList();
            // The one record that each successful path fills and delivers. A reading where nothing
            // is recognised still yields a one-element list holding this unfilled record.
            final BaseStation place = new BaseStation();
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                //反射
                Method method = manager.getClass().getDeclaredMethod("getSignalStrength");
                method.setAccessible(true);
                SignalStrength signalStrength = (SignalStrength)method.invoke(manager);
                if(null == signalStrength){
                    callback.onCellsReceived(result);
                    return;
                }
                // On API 29 only the first CellSignalStrength in the list is applied. Every other
                // release above API 26 scans fields through parseLegacySignal.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {// android 10
                    List<android.telephony.CellSignalStrength> strengthList = signalStrength.getCellSignalStrengths();
                    if (strengthList.size() > 0) {
                        Iterator iterator = strengthList.iterator();
                        if(iterator.hasNext()) {
                            CellSignalStrength cellSignalStrength = (CellSignalStrength)iterator.next();
                            applyStrength(place, cellSignalStrength);
                        }
                    }
                }else { // android other versions
                    parseLegacySignal(place, signalStrength);
                }
                result.add(place);
                callback.onCellsReceived(result);
            }else{
                // Shared by the timeout and the listener: compareAndSet lets only the first of the
                // two unregister and deliver.
                final AtomicBoolean pending = new AtomicBoolean(true);
                // A one-slot array lets the runnable, created first, reach the listener that is
                // assigned afterwards.
                final PhoneStateListener[] listener = new PhoneStateListener[1];
                final Runnable runnable = new Runnable() {
                    public void run() {
                        if(pending.compareAndSet(true, false)){
                            manager.listen(listener[0], PhoneStateListener.LISTEN_NONE);
                            callback.onCellsReceived(new ArrayList<BaseStation>());
                        }
                    }
                };
                // PhoneStateListener has a field of its own named callback, so the listener below
                // reaches the caller's callback under another name.
                final CellCallback receiver = callback;
                listener[0] = new PhoneStateListener() {
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        super.onSignalStrengthsChanged(signalStrength);
                        if(!pending.compareAndSet(true, false)) {
                            return;
                        }
                        mainHandler.removeCallbacks(runnable);
                        manager.listen(this, PhoneStateListener.LISTEN_NONE);
                        parseLegacySignal(place, signalStrength);
                        ArrayList<BaseStation> result = new ArrayList();
                        result.add(place);
                        receiver.onCellsReceived(result);
                    }
                };
                manager.listen(listener[0], PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                // Posted after registration. If no strength arrives within 1000 ms, the runnable
                // unregisters the listener and delivers an empty list.
                postTimeout(runnable);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onCellsReceived(new ArrayList<BaseStation>());
        }
    }

    /**
     * Delays by 1000 ms on mainHandler; the listener cancels it with removeCallbacks on the same
     * handler.
     */
    public final void postTimeout(Runnable runnable) {
        this.mainHandler.postDelayed(runnable, 1000L);
    }

    /**
     * Copies the fields of whichever subtype matches, without the Integer.MAX_VALUE filtering that
     * parseLteCell applies. GSM and WCDMA contribute only dBm, and any other subtype leaves place
     * untouched.
     */
    public final void applyStrength(BaseStation place, CellSignalStrength signalStrength) {
        if(null == signalStrength) {
            return;
        }
        if(signalStrength instanceof CellSignalStrengthLte){
            CellSignalStrengthLte lte = (CellSignalStrengthLte)signalStrength;
            place.setRsrp(lte.getRsrp());
            place.setRsrq(lte.getRsrq());
            place.setRssnr(lte.getRssnr());
            place.setRssi(lte.getRssi());
        }else if(signalStrength instanceof CellSignalStrengthGsm){
            CellSignalStrengthGsm gsm = (CellSignalStrengthGsm)signalStrength;
            place.setDbm(gsm.getDbm());
        }else if(signalStrength instanceof CellSignalStrengthWcdma){
            CellSignalStrengthWcdma wcdma = (CellSignalStrengthWcdma)signalStrength;
            place.setDbm(wcdma.getDbm());
        }
        else if(signalStrength instanceof CellSignalStrengthNr){
            CellSignalStrengthNr nr = (CellSignalStrengthNr)signalStrength;
            place.setCsiRsrp(nr.getCsiRsrp());
            place.setCsiRsrq(nr.getCsiRsrq());
            place.setCsiSinr(nr.getCsiSinr());
            place.setSsRsrp(nr.getSsRsrp());
            place.setSsRsrq(nr.getSsRsrq());
            place.setSsSinr(nr.getSsSinr());
        }
    }

    /**
     * Scans only the fields declared on the runtime SignalStrength class itself, not on its
     * superclasses, and picks four numeric fields by case-insensitive name. An exception stops the
     * scan but keeps the values set before it.
     */
    public final void parseLegacySignal(BaseStation place, SignalStrength signalStrength) {
        try {
            Class signalClass = signalStrength.getClass();
            Field[] dataFields = signalClass.getDeclaredFields();
            Field[] fields = dataFields;
            int fieldCount = dataFields.length;
            for (int index = 0; index < fieldCount; index++) {
                Field field = fields[index];
                field.setAccessible(true);
                String name = field.getName();
                Object value = field.get(signalStrength);
                if(value instanceof Number){
                    Number number = (Number)value;
                    if(name.equalsIgnoreCase("mltesignalstrength")) {
                        int mltesignalstrength = number.intValue();
                        // Skips 99, -1 and Integer.MAX_VALUE; otherwise rssi is value*2 - 113, so
                        // 20 gives 40 - 113 = -73.
                        if(mltesignalstrength != 99 && mltesignalstrength != -1 && mltesignalstrength != Integer.MAX_VALUE){
                            place.setRssi(mltesignalstrength*2 -113);
                        }
                    }
                    if(name.equalsIgnoreCase("mltersrp")){
                        int mltersrp = number.intValue();
                        // RSRP and RSRQ skip Integer.MAX_VALUE and 0. RSSNR below skips only
                        // Integer.MAX_VALUE, so a 0 there is stored.
                        if(mltersrp != Integer.MAX_VALUE && mltersrp != 0) {
                            place.setRsrp(number.intValue());
                        }
                    }
                    if(name.equalsIgnoreCase("mltersrq")){
                        int mltersrq = number.intValue();
                        if(mltersrq != Integer.MAX_VALUE && mltersrq != 0){
                            place.setRsrq(number.intValue());
                        }
                    }
                    if(name.equalsIgnoreCase("mlterssnr")){
                        int mlterssnr = number.intValue();
                        if(mlterssnr != Integer.MAX_VALUE){
                            place.setRssnr(number.intValue());
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The instance is created when this holder class is first initialised; getInstance returns the
     * current value of the public field.
     */
    public static class SingletonHolder {
        public static SignalCollector instance = new SignalCollector();
        public static SignalCollector getInstance(){
            return instance;
        }
    }
}
