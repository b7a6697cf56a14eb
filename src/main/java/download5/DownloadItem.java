package download5;

import java.io.Serializable;

import pager.markers.Marker;

/**
 * 下载条目
 */
public interface DownloadItem extends DownloadStatusHolder,Serializable, Marker {

}
