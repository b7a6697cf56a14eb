/*
 * Turns Android CellInfo objects into BaseStation records, then labels the registered ones with
 * carrier names before passing the whole list to a CellCallback. collect checks permissions and
 * asks SignalCollector for one signal reading. It then calls the subclass's collectCells and,
 * depending on how many subscriptions are active, routes to assignOperatorAndNotify or
 * assignSimOperators. The parse methods form a chain, NR to WCDMA to LTE, in which each link fills
 * a shared BaseStation only for its own CellInfo type, and the first link that sets a network type
 * ends the chain. Both assign methods copy missing signal fields from the reading into the chosen
 * cells through mergeCell, then call the callback with the full list.
 */
package cellinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.permission3.LogSink;
import app.permission3.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import station.BaseStation;

/**
 * Subclasses supply only collectCells; every other instance method is final, so the parse chain,
 * operator naming and collect flow are shared by all subclasses.
 */
public abstract class BaseCellCollector {

    public static final String tag = "b";

    /**
     * collect and both assign methods take a Context parameter of their own, which shadows this
     * field inside them.
     */
    public Context context;

    public BaseCellCollector(Context context){
        this.context = context;
    }

    /**
     * collect calls this in each branch it takes on API 22 and up, but discards the returned
     * value.
     */
    public static String getTag() {
        return tag;
    }

    /**
     * Called by collect only after the signal reading has arrived. The returned list is handed to
     * the assign methods, which use set on it whenever it holds a registered cell, so such a list
     * must support set. A null list reaches the callback unchanged, because filterRegistered
     * treats it as empty.
     */
    public abstract List<BaseStation> collectCells(TelephonyManager tm);

    /**
     * Returns an empty string for a null info. Otherwise it returns the carrier name, falling back
     * to the display name when that name is non-empty and the carrier name is empty or equals the
     * literal checked below. For example, an empty carrier name with a non-empty display name
     * returns the display name.
     */
    public final String getOperatorName(SubscriptionInfo sInfo){
        CharSequence name = "";
        if(null == sInfo){
            return "".toString();
        }
        // Below API 22 no SubscriptionInfo name is read, so the result stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            name = sInfo.getCarrierName();// 联通 or 运营商
            if((TextUtils.isEmpty(name) || name.equals("无服务"))
                    && !TextUtils.isEmpty(sInfo.getDisplayName())){
                name = sInfo.getDisplayName();
            }
        }
        return name.toString();
    }

    /**
     * Entry point of the full chain. It starts from a fresh record and fills it for a CellInfoNr;
     * any other type, or an exception, sends the same record on to parseWcdmaCell and then to
     * parseLteCell. The chain returns null only when no link set a network type, as for a null
     * cellInfo.
     */
    public final BaseStation parseNrCell(CellInfo cellInfo){
        BaseStation baseStation = new BaseStation();
        try {
            if (cellInfo instanceof CellInfoNr) {
                baseStation.setRegistered(cellInfo.isRegistered());
                CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
                CellIdentityNr cellIdentityNr = (CellIdentityNr) cellInfoNr.getCellIdentity();
                // Set before the identity fields. If a later getter throws, the partly filled
                // record keeps type 5, and parseWcdmaCell returns it as it stands instead of
                // dropping it.
                baseStation.setNetworkType(5);
                // MCC and MNC arrive as strings and are parsed only when non-empty. A non-numeric
                // string throws NumberFormatException, which the catch below passes down the
                // chain.
                String mcc = cellIdentityNr.getMccString();
                if (!TextUtils.isEmpty(mcc)) {
                    baseStation.setMcc(Integer.valueOf(mcc));
                }
                String mnc = cellIdentityNr.getMncString();
                if (!TextUtils.isEmpty(mnc)) {
                    baseStation.setMnc(Integer.valueOf(mnc));
                }
                baseStation.setPci(cellIdentityNr.getPci());
                baseStation.setNci(cellIdentityNr.getNci());
                baseStation.setNrarfcn(cellIdentityNr.getNrarfcn());
                baseStation.setTac(cellIdentityNr.getTac());
                // The general dBm is stored before the cast, so the NR-specific CSI and SS values
                // are read from the same strength object.
                CellSignalStrength cellSignalStrength = cellInfoNr.getCellSignalStrength();
                baseStation.setDbm(cellSignalStrength.getDbm());
                CellSignalStrengthNr   cellSignalStrengthNr = (CellSignalStrengthNr)cellSignalStrength;
                baseStation.setCsiRsrp(cellSignalStrengthNr.getCsiRsrp());
                baseStation.setCsiRsrq(cellSignalStrengthNr.getCsiRsrq());
                baseStation.setCsiSinr(cellSignalStrengthNr.getCsiSinr());
                baseStation.setSsRsrp(cellSignalStrengthNr.getSsRsrp());
                baseStation.setSsRsrq(cellSignalStrengthNr.getSsRsrq());
                baseStation.setSsSinr(cellSignalStrengthNr.getSsSinr());
            }
            // A non-null type means this link filled the record. cellType then stores the concrete
            // class name, for example CellInfoNr, which assignSimOperators compares against.
            if (baseStation.getNetworkType() != null) {
                baseStation.setCellType(cellInfo.getClass().getSimpleName());
                return baseStation;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached for any non-NR cell, or after an exception, with the same record object.
        return parseWcdmaCell(cellInfo, baseStation);
    }

    /**
     * Last link of the chain: it fills LTE fields (type 4) into the given record or a new one. It
     * returns the record if any link set a network type and null otherwise. After an exception it
     * returns the record as filled so far.
     */
    public final BaseStation parseLteCell(CellInfo cellInfo, BaseStation baseStation) {
        try {
            if(null == baseStation){
                baseStation = new BaseStation();
            }
            if (cellInfo instanceof CellInfoLte) {
                baseStation.setRegistered(cellInfo.isRegistered());
                CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();
                baseStation.setNetworkType(4);
                baseStation.setMcc(cellIdentityLte.getMcc());
                baseStation.setMnc(cellIdentityLte.getMnc());
                baseStation.setTac(cellIdentityLte.getTac());
                baseStation.setCi(cellIdentityLte.getCi());
                baseStation.setPci(cellIdentityLte.getPci());

                CellSignalStrength cellSignalStrength = cellInfoLte.getCellSignalStrength();
                baseStation.setDbm(cellSignalStrength.getDbm());
                // From API 26 the LTE-specific values are read. A value of Integer.MAX_VALUE, 0 or
                // -1 is skipped and leaves the field as it was, so rsrp -95 is stored while rsrp 0
                // is not. mergeCell later fills only fields that are still null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CellSignalStrengthLte signalStrengthLte = (CellSignalStrengthLte) cellSignalStrength;
                    int rsrp = signalStrengthLte.getRsrp();
                    int rsrq = signalStrengthLte.getRsrq();
                    int rssnr = signalStrengthLte.getRssnr();
                    if(rsrp != Integer.MAX_VALUE && rsrp != 0 && rsrp != -1) {
                        baseStation.setRsrp(rsrp);
                    }
                    if(rsrq != Integer.MAX_VALUE && rsrq != 0 && rsrq != -1) {
                        baseStation.setRsrq(rsrq);
                    }
                    if(rssnr != Integer.MAX_VALUE && rssnr != 0 && rssnr != -1) {
                        baseStation.setRssnr(rssnr);
                    }
                }
                // CellSignalStrengthLte.getRssi exists only from API 29, hence this separate
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    CellSignalStrengthLte lte = (CellSignalStrengthLte) cellSignalStrength;
                    baseStation.setRssi(lte.getRssi());
                }
            }
            if(baseStation.getNetworkType() != null) {
                baseStation.setCellType(cellInfo.getClass().getSimpleName());
                return baseStation;
            }
            // No link matched; parseNrList and buildCellList drop a null result.
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return baseStation;
        }
    }

    /**
     * Middle link: for CellInfoWcdma it sets type 3, MCC, MNC and dBm; any other cell, or an
     * exception, hands the record to parseLteCell. buildCellList enters the chain here with null,
     * so the NR branch is never taken on that path.
     */
    public final BaseStation parseWcdmaCell(CellInfo cellInfo, BaseStation baseStation){
        try{
            if (null == baseStation) {
                baseStation = new BaseStation();
            }
            if (cellInfo instanceof CellInfoWcdma) {
                baseStation.setRegistered(cellInfo.isRegistered());
                CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();
                baseStation.setNetworkType(3);
                baseStation.setMcc(cellIdentityWcdma.getMcc());
                baseStation.setMnc(cellIdentityWcdma.getMnc());
                CellSignalStrengthWcdma cellSignalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();
                if (cellSignalStrengthWcdma != null) {
                    baseStation.setDbm(cellSignalStrengthWcdma.getDbm());
                }
            }
            if (baseStation.getNetworkType() != null) {
                baseStation.setCellType(cellInfo.getClass().getSimpleName());
                return baseStation;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return parseLteCell(cellInfo, baseStation);
    }

    /**
     * Runs each CellInfo through the whole chain from parseNrCell and drops null results. Null or
     * empty input returns the shared immutable empty list.
     */
    public final List parseNrList(List<CellInfo> allCellInfo) {
        if (allCellInfo != null && allCellInfo.size() > 0) {
            List<BaseStation> list = new ArrayList();
            // Read once before the loop, so every record in one call carries the same timestamp.
            long timestamp = System.currentTimeMillis();
            int size = allCellInfo.size();
            for (int i = 0; i < size; ++i) {
                CellInfo cell = allCellInfo.get(i);
                BaseStation bs = parseNrCell(cell);
                if (bs != null) {
                    bs.setTimestamp(timestamp);
                    list.add(bs);
                }
            }
            return list;
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Works like parseNrList but enters the chain at parseWcdmaCell, so only WCDMA and LTE cells
     * are kept; a CellInfoNr yields null and is left out.
     */
    public final List<BaseStation> buildCellList(List<CellInfo> allCellInfo) {
        if (allCellInfo != null && allCellInfo.size() > 0) {
            List<BaseStation> list = new ArrayList();
            long timestamp = System.currentTimeMillis();
            int size = allCellInfo.size();
            for (int i = 0; i < size; i++) {
                CellInfo cell = allCellInfo.get(i);
                BaseStation bs = parseWcdmaCell(cell, null);
                if (bs != null) {
                    bs.setTimestamp(timestamp);
                    list.add(bs);
                }
            }
            return list;
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Returns a new list that is never null. It holds, in input order, the same BaseStation
     * objects that report registered, so changes made through it are visible in the input list as
     * well.
     */
    public final List<BaseStation> filterRegistered(List<BaseStation> cellList){
        List<BaseStation> baseStationList = new LinkedList<>();
        if(null != cellList && !cellList.isEmpty()){
            for(BaseStation baseStation: cellList){
                if(baseStation.isRegistered()){
                    baseStationList.add(baseStation);
                }
            }
        }
        return baseStationList;
    }

    /**
     * Dual-SIM path: it picks up to two registered cells, gives each a carrier name from the
     * slot-ordered subscriptions, and merges the signal reading into them. It then calls back with
     * allCells.
     */
    @SuppressLint("MissingPermission")
    public final void assignSimOperators(final Context context, final CellCallback callback
            , final List<BaseStation> allCells, List<BaseStation> wifiList){
        String mOperatorName1 = "";
        String mOperatorName2 = "";
        SubscriptionManager subscriptionManager=null;
        List<SubscriptionInfo> subscriptionInfoList=null;
        SubscriptionInfo subscriptionInfo1 = null;
        SubscriptionInfo subscriptionInfo2 = null;
        //双异型卡
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if(subscriptionManager != null){
                    subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                }
                // With fewer than two subscriptions both infos stay null, and getOperatorName then
                // yields empty names for them.
                if (subscriptionInfoList != null && !subscriptionInfoList.isEmpty()&&subscriptionInfoList.size()>=2) {
                    // If the first entry is in slot 0, the list order is kept; otherwise the two
                    // entries are swapped. For example, entries in slots 1 and 0 become info1 from
                    // slot 0 and info2 from slot 1.
                    if(subscriptionInfoList.get(0).getSimSlotIndex()==0) {
                        subscriptionInfo1 = subscriptionInfoList.get(0);
                        subscriptionInfo2 = subscriptionInfoList.get(1);
                    } else {
                        subscriptionInfo1 = subscriptionInfoList.get(1);
                        subscriptionInfo2 = subscriptionInfoList.get(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<BaseStation> registeredCells = null;
        registeredCells = filterRegistered(allCells);
        if(null != registeredCells && !registeredCells.isEmpty()){
            BaseStation baseStation1 = null;
            BaseStation baseStation2 = null;
            // Two registered cells are paired with the infos in list order: the first cell gets
            // the name of info1, the second the name of info2.
            if(registeredCells.size() == 2){
                baseStation1 = registeredCells.get(0);
                baseStation2 = registeredCells.get(1);
                mOperatorName1 = getOperatorName(subscriptionInfo1);
                baseStation1.setOperatorName(mOperatorName1);
                mOperatorName2 = getOperatorName(subscriptionInfo2);
                baseStation2.setOperatorName(mOperatorName2);
            }else if(registeredCells.size() == 3){
                // leave out the CDMA cell and keep the other two
                BaseStation cell1 = registeredCells.get(0);
                BaseStation cell2 = registeredCells.get(1);
                BaseStation cell3 = registeredCells.get(2);
                // Checks for the CDMA entry first in position one, then three, then two. If none
                // of the three is CDMA, both chosen cells stay null and no cell is named. Cells
                // chosen here get their names only from the fallback below.
                if(CellInfoCdma.class.getSimpleName().equals(cell1.getCellType())){
                    baseStation1 = cell2;
                    baseStation2 = cell3;
                }else if(CellInfoCdma.class.getSimpleName().equals(cell3.getCellType())){
                    baseStation1 = cell1;
                    baseStation2 = cell2;
                }else if(CellInfoCdma.class.getSimpleName().equals(cell2.getCellType())){
                    baseStation1 = cell1;
                    baseStation2 = cell3;
                }
            }else if(registeredCells.size() == 1){
                // A single registered cell takes its name from the first subscription whose
                // carrier name differs from the literal checked below, in whatever slot it sits.
                // This works even when only one subscription is active.
                baseStation1 = registeredCells.get(0);
                if(null != subscriptionInfoList){
                    Iterator<SubscriptionInfo> infoIterable = subscriptionInfoList.iterator();
                    while(infoIterable.hasNext()){
                        SubscriptionInfo info = infoIterable.next();
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if(!info.getCarrierName().equals("无服务")){
                                baseStation1.setOperatorName(getOperatorName(info));
                                break;
                            }
                        }
                    }
                }
            }
            // Fallback for any chosen cell still without a name, for example when every
            // subscription matched the literal. With null infos the name stays empty.
            if(null != baseStation1 && TextUtils.isEmpty(baseStation1.getOperatorName())){
                baseStation1.setOperatorName(getOperatorName(subscriptionInfo1));
            }
            if(null != baseStation2 && TextUtils.isEmpty(baseStation2.getOperatorName())){
                baseStation2.setOperatorName(getOperatorName(subscriptionInfo2));
            }
            // Only the first entry of wifiList, the SignalCollector reading, is used. mergeCell
            // skips a null cell, so a null baseStation2 is passed over.
            if (null != wifiList && !wifiList.isEmpty()) {
                mergeCell(baseStation1, wifiList.get(0));
                mergeCell(baseStation2, wifiList.get(0));
            }
            // The chosen cells are objects taken from allCells, so set stores each one at the
            // index that indexOf reports for it.
            if (baseStation1 != null) {
                allCells.set(allCells.indexOf(baseStation1), baseStation1);
            }
            if (baseStation2 != null) {
                allCells.set(allCells.indexOf(baseStation2), baseStation2);
            }
        }
        // Also reached when no cell is registered, and then allCells is passed on unchanged.
        callback.onCellsReceived(allCells);
    }

    /**
     * Single-SIM path: it takes the carrier name of the first active subscription and gives it to
     * one registered cell. It then merges the reading into that cell and calls back with allCells.
     * If the subscription lookup throws, the name stays empty.
     */
    public final void assignOperatorAndNotify(Context context, final CellCallback callback,final List<BaseStation> allCells, List<BaseStation> wifiList){
        String mOperatorName1 = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                if (subscriptionInfoList != null && !subscriptionInfoList.isEmpty()) {
                    SubscriptionInfo subscriptionInfo = subscriptionInfoList.get(0);
                    mOperatorName1 = getOperatorName(subscriptionInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<BaseStation> registeredCells = filterRegistered(allCells);
        if(null != registeredCells && !registeredCells.isEmpty()) {
            BaseStation registeredCell = null;
            // With two or more registered cells the first LTE record (type 4) is preferred,
            // otherwise the first registered cell is used. For example, registered cells [WCDMA,
            // LTE] select the LTE record.
            if(registeredCells.size() >= 2){
                for(BaseStation baseStation: registeredCells){
                    if(baseStation.getNetworkType().intValue() == 4){
                        registeredCell = baseStation;
                        break;
                    }
                }
            }
            if(null == registeredCell){
                registeredCell = registeredCells.get(0);
            }
            // Overwrites any earlier name, even with an empty string.
            registeredCell.setOperatorName(mOperatorName1);
            if (null != wifiList && !wifiList.isEmpty()) {
                mergeCell(registeredCell, wifiList.get(0));
            }
            allCells.set(allCells.indexOf(registeredCell),registeredCell);
        }
        callback.onCellsReceived(allCells);
    }


    /**
     * Copies a signal value from the reading into the cell only where the cell's own value is null
     * and the reading's value is not, so values parsed from CellInfo are kept. NR and LTE cells
     * receive the CSI and SS fields; LTE cells also receive RSRP, RSRQ, RSSNR and RSSI. For
     * example, an LTE cell with rsrp null and a reading with -100 ends with -100, while a cell
     * with -95 keeps -95.
     */
    public final void mergeCell(BaseStation baseStation, BaseStation wifiCell) {
        if (wifiCell != null && baseStation != null) {
            // The negated condition is true when the network type is 5 or 4.
            if (!(baseStation.getNetworkType().intValue() != 5 && baseStation.getNetworkType().intValue() != 4)) {
                if (wifiCell.getCsiRsrp() != null && baseStation.getCsiRsrp() == null) {
                    baseStation.setCsiRsrp(wifiCell.getCsiRsrp());
                }
                if (wifiCell.getCsiRsrq() != null && baseStation.getCsiRsrq() == null) {
                    baseStation.setCsiRsrq(wifiCell.getCsiRsrq());
                }
                if (wifiCell.getCsiSinr() != null && baseStation.getCsiSinr() == null) {
                    baseStation.setCsiSinr(wifiCell.getCsiSinr());
                }
                if (wifiCell.getSsRsrp() != null && baseStation.getSsRsrp() == null) {
                    baseStation.setSsRsrp(wifiCell.getSsRsrp());
                }
                if (wifiCell.getSsRsrq() != null && baseStation.getSsRsrq() == null) {
                    baseStation.setSsRsrq(wifiCell.getSsRsrq());
                }
                if (wifiCell.getSsSinr() != null && baseStation.getSsSinr() == null) {
                    baseStation.setSsSinr(wifiCell.getSsSinr());
                }
            }

            // Only LTE records take these fields. A type-5 record receives just the CSI and SS
            // values above.
            if (baseStation.getNetworkType().intValue() == 4) {
                if (wifiCell.getRsrp() != null && baseStation.getRsrp() == null) {
                    baseStation.setRsrp(wifiCell.getRsrp());
                }
                if (wifiCell.getRsrq() != null && baseStation.getRsrq() == null) {
                    baseStation.setRsrq(wifiCell.getRsrq());
                }
                if (wifiCell.getRssnr() != null && baseStation.getRssnr() == null) {
                    baseStation.setRssnr(wifiCell.getRssnr());
                }
                if (baseStation.getRssi() == null && wifiCell.getRssi() != null) {
                    baseStation.setRssi(wifiCell.getRssi());
                }
            }
        }
    }

    /**
     * Entry point: a null callback returns at once. When the permission check fails, it logs
     * through the sink, if one is given, and calls back with an empty list. Otherwise it waits for
     * SignalCollector's reading, then builds, names and delivers the cell list.
     */
    @SuppressLint("MissingPermission")
    public final void collect(Context context, LogSink loggerSink, final CellCallback callback){
        if(null == callback) {
            return;
        }
        try {
            if (!PermissionUtils.hasPermissions(context, new String[]{"android.permission.ACCESS_FINE_LOCATION"
                    , "android.permission.ACCESS_COARSE_LOCATION"
                    , "android.permission.READ_PHONE_STATE"})){
                if (loggerSink != null) {
                    loggerSink.log("permission denied","Get BaseStation need" +
                            "Manifest.permission.ACCESS_FINE_LOCATION and Manifest.permission.ACCESS_COARSE_LOCATION"
                            ,"android.permission.ACCESS_FINE_LOCATION"
                            ,"android.permission.ACCESS_COARSE_LOCATION"
                            ,"android.permission.READ_PHONE_STATE"
                            );
                }
                callback.onCellsReceived(new ArrayList<BaseStation>());
                return;
            }
            final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // On API 27 and up, measureSignal calls this callback synchronously inside its own try
            // block. An exception thrown here is caught there, and this callback then runs a
            // second time with an empty reading list.
            SignalCollector.getInstance().measureSignal(tm, new CellCallback() {
                @Override
                public void onCellsReceived(List<BaseStation> wifiList) {
                    // Runs only after a reading has arrived or timed out; wifiList holds zero or
                    // one BaseStation.
                    List<BaseStation> allCells = collectCells(tm);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        SubscriptionManager manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                        // One active subscription, or none, takes the single-SIM path, and two or
                        // more take the dual-SIM path. Below API 22 the count is not read, and the
                        // single-SIM path is used.
                        if (manager.getActiveSubscriptionInfoCount() == 1) {
                            getTag();
                            assignOperatorAndNotify(context, callback, allCells, wifiList);
                        } else if (manager.getActiveSubscriptionInfoCount() >= 2) {
                            //可能是双卡
                            getTag();
                            assignSimOperators(context, callback, allCells, wifiList);
                        } else {
                            getTag();
                            assignOperatorAndNotify(context, callback, allCells, wifiList);
                        }
                    }else {
                        assignOperatorAndNotify(context, callback, allCells, wifiList);
                    }
                }
            });
        } catch (Throwable e) {
            // An exception thrown here, for example by the permission check or a system-service
            // lookup, ends collect without calling the callback.
            e.printStackTrace();
        }
    }

}
