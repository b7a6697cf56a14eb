/*
 * Declares the operations for working with plugins identified by a package or plugin name. These
 * cover status checks, version and storage lookups, download and uninstall tagged with a source
 * string, launching by Intent, reg or schema, a per-package custom-service switch, observer
 * registration and state and library-path lookups.
 */
package org.velreren.video.module.api.plugincenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import app.base3.SerializableBase;
import plugin.PluginObserver;

@Keep
public interface IPluginCenterApi {

    //插件是否安装
    boolean isPluginInstalled(String packageName);

    //插件是否运行
    boolean isPluginRunning(String packageName);

    //插件是否在审核期
    boolean isPluginInAudit(String packageName);

    //插件是否下线
    boolean isPluginOffline(String packageName);

    //获取插件版本号
    String getPluginVersion(String plugin);

    //获取插件gray版本号
    String getPluginGrayVersion(String plugin);

    //获取插件占用的存储空间大小
    long getPluginPackageSize(String pluginName);

    //插件下载
    void downloadPlugin(String plugin, String source);

    //插件卸载
    void uninstallPlugin(String pluginName, String source);

    //插件正常启动
    void startPlugin(Context context, String packageName, Intent intent);

    /**
     * Unlike startPlugin, this takes no Intent: the target is given by the reg string, and extras
     * travel in the Bundle.
     */
    void goToPluginByReg(Context context, String plugin, String reg, Bundle bundle);

    //根据schema启动插件
    void goToPluginBySchema(Context context, String redirect_path);

    /**
     * This read is paired with setCustomServiceStatus, and both are keyed by the same apkpkg
     * string.
     */
    boolean isCustomServiceDisabled(String apkpkg);

    void setCustomServiceStatus(String apkpkg, boolean newStatus);

    void registerObserver(PluginObserver observer);

    /**
     * This is the counterpart of registerObserver and should receive the same PluginObserver
     * instance that was registered.
     */
    void unregisterObserver(PluginObserver observer);

    /**
     * 获取插件状态
     */
    SerializableBase getPluginState(String plugin);

    /**
     * The path is a String built from both the plugin name and libName.
     */
    String getPluginLibPath(String plugin,String libName);
}
