package app.filesize.contract;

/**
 * 标记
 **/
public interface Marker {}
