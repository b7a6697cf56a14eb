package org.velreren.video.module.v2.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import modulecore.IModuleProvider;

import org.velreren.video.module.v2.ModuleManager;

/**
 * The modules registered in this process, and for each module name the processes it runs in.
 */
public class ModuleCenter {

    private static final ModuleCenter INSTANCE = new ModuleCenter();

    private final Map<String, Object> mModules = new ConcurrentHashMap<>();
    private final Map<String, List<String>> mModuleProcesses = new ConcurrentHashMap<>();

    public static ModuleCenter getInstance() {
        return INSTANCE;
    }

    public void registerModule(String moduleName, Object module) {
        if (!TextUtils.isEmpty(moduleName) && module != null) {
            mModules.put(moduleName, module);
        }
    }

    public void unregisterModule(String moduleName) {
        if (!TextUtils.isEmpty(moduleName)) {
            mModules.remove(moduleName);
        }
    }

    public Object getModule(String moduleName) {
        return TextUtils.isEmpty(moduleName) ? null : mModules.get(moduleName);
    }

    /**
     * A provider for a module registered here, or null when there is none.
     */
    public IModuleProvider getModuleProvider(String moduleName) {
        if (getModule(moduleName) == null) {
            return null;
        }
        return new IModuleProvider() {
            @Override
            public Object get(String name) {
                return getModule(name);
            }
        };
    }

    /** Names of the modules registered in this process. */
    public List<String> getModuleNames() {
        return new ArrayList<>(mModules.keySet());
    }

    /** Records that the module runs in that process too. */
    public synchronized void addModuleProcess(String moduleName, String process) {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(process)) {
            return;
        }
        List<String> processes = mModuleProcesses.get(moduleName);
        List<String> updated = processes == null ? new ArrayList<String>() : new ArrayList<>(processes);
        if (!updated.contains(process)) {
            updated.add(process);
            mModuleProcesses.put(moduleName, updated);
        }
    }

    public void initModuleProcessMap(String moduleName, List<String> processes) {
        if (!TextUtils.isEmpty(moduleName) && processes != null) {
            mModuleProcesses.put(moduleName, new ArrayList<>(processes));
        }
    }

    /**
     * The first process other than this one that runs the module, or null.
     */
    public String findRemoteProcess(String moduleName) {
        List<String> remote = findAllRemoteProcesses(moduleName);
        return remote == null || remote.isEmpty() ? null : remote.get(0);
    }

    public List<String> findAllRemoteProcesses(String moduleName) {
        List<String> processes = moduleName == null ? null : mModuleProcesses.get(moduleName);
        if (processes == null) {
            return null;
        }
        String current = ModuleManager.getCurrentProcessName();
        List<String> remote = new ArrayList<>();
        for (String process : processes) {
            if (!TextUtils.equals(process, current)) {
                remote.add(process);
            }
        }
        return Collections.unmodifiableList(remote);
    }
}
