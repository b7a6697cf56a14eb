package station;

/**
 * One mobile cell as the cell collectors read it: network type (3 WCDMA, 4 LTE, 5 NR), codes,
 * identity and signal values, each null where the cell does not give it.
 */
public class BaseStation {
    public boolean registered;
    public Integer ci;
    public Integer csiRsrp;
    public Integer csiRsrq;
    public Integer csiSinr;
    public Integer dbm;
    public Integer mcc;
    public Integer mnc;
    public Integer networkType;
    public Integer nrarfcn;
    public Integer pci;
    public Integer rsrp;
    public Integer rsrq;
    public Integer rssi;
    public Integer rssnr;
    public Integer ssRsrp;
    public Integer ssRsrq;
    public Integer ssSinr;
    public Integer tac;
    public Long nci;
    public Long timestamp;
    public String cellType;
    public String operatorName;

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public Integer getCi() {
        return ci;
    }

    public void setCi(Integer ci) {
        this.ci = ci;
    }

    public Integer getCsiRsrp() {
        return csiRsrp;
    }

    public void setCsiRsrp(Integer csiRsrp) {
        this.csiRsrp = csiRsrp;
    }

    public Integer getCsiRsrq() {
        return csiRsrq;
    }

    public void setCsiRsrq(Integer csiRsrq) {
        this.csiRsrq = csiRsrq;
    }

    public Integer getCsiSinr() {
        return csiSinr;
    }

    public void setCsiSinr(Integer csiSinr) {
        this.csiSinr = csiSinr;
    }

    public Integer getDbm() {
        return dbm;
    }

    public void setDbm(Integer dbm) {
        this.dbm = dbm;
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }

    public Integer getNrarfcn() {
        return nrarfcn;
    }

    public void setNrarfcn(Integer nrarfcn) {
        this.nrarfcn = nrarfcn;
    }

    public Integer getPci() {
        return pci;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public Integer getRssnr() {
        return rssnr;
    }

    public void setRssnr(Integer rssnr) {
        this.rssnr = rssnr;
    }

    public Integer getSsRsrp() {
        return ssRsrp;
    }

    public void setSsRsrp(Integer ssRsrp) {
        this.ssRsrp = ssRsrp;
    }

    public Integer getSsRsrq() {
        return ssRsrq;
    }

    public void setSsRsrq(Integer ssRsrq) {
        this.ssRsrq = ssRsrq;
    }

    public Integer getSsSinr() {
        return ssSinr;
    }

    public void setSsSinr(Integer ssSinr) {
        this.ssSinr = ssSinr;
    }

    public Integer getTac() {
        return tac;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public Long getNci() {
        return nci;
    }

    public void setNci(Long nci) {
        this.nci = nci;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCellType() {
        return cellType;
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
}
