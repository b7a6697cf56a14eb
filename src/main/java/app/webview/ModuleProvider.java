/*
 * Looks up the voice-search and share modules from ModuleManager by string key and expected
 * interface type.
 */
package app.webview;

import org.velreren.video.module.v2.ModuleManager;

import sharebase.ShareContract;

import voice.search.VoiceAsrEngine;

public final class ModuleProvider
{
    public static VoiceAsrEngine getSearchModule() {
        return ModuleManager.getModule("search", VoiceAsrEngine.class);
    }
    
    public static ShareContract getShareModule() {
        return ModuleManager.getModule("share", ShareContract.class);
    }
}
