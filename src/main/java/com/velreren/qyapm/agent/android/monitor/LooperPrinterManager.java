/*
 * Shares the main Looper's single message-logging Printer among several printers. The instance
 * installs itself on the main Looper five seconds after it is constructed and relays every println
 * line to the printers registered with it. Registration and removal are posted to the main thread,
 * where the Looper also calls println, so the list is changed and iterated on one thread. Two
 * static helpers instead find another class of the same simple name by reflection, register or
 * remove a printer with it, and report whether the call went through.
 */
package com.velreren.qyapm.agent.android.monitor;

import android.os.Handler;
import android.os.Looper;
import android.util.Printer;

import com.velreren.qyapm.agent.android.logging.AgentLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

class LooperPrinterManager implements Printer {
    private List<Printer> looperPrinters= new ArrayList<>();

    public static boolean registerCoreJarPrinter(Printer printer) {
        boolean result = false;

        if(printer != null) {
            try {
                // Every reflection failure is swallowed and yields false, from a missing class or
                // method to an exception thrown inside registerPrinter. True only means
                // getInstance returned non-null and registerPrinter returned without throwing.
                Class c = Class.forName("org.velreren.basecore.utils.LooperPrinterManager");
                Object obj = c.getDeclaredMethod("getInstance").invoke(c);
                if (obj != null) {
                    c.getDeclaredMethod("registerPrinter", Printer.class).invoke(obj, printer);
                    result = true;
                }
            }
            catch(ClassNotFoundException e) {
            }
            catch(IllegalAccessException e) {
            }
            catch(IllegalArgumentException e) {
            }
            catch(InvocationTargetException e) {
            }
            catch(NoSuchMethodException e) {
            }
            catch(Throwable e) {
            }
        }

        AgentLog.debug("registerCoreJarPrinter: " + (result ? "ok" : "failed"));;
        return result;
    }

    public static boolean unregisterCoreJarPrinter(Printer printer) {
        boolean result = false;

        if(printer != null) {
            try {
                Class c = Class.forName("org.velreren.basecore.utils.LooperPrinterManager");
                Object obj = c.getDeclaredMethod("getInstance").invoke(c);
                if(obj != null){
                    c.getDeclaredMethod("unregisterPrinter", Printer.class).invoke(obj, printer);
                    result = true;
                }
            }
            catch(ClassNotFoundException e) {
            }
            catch(IllegalAccessException e) {
            }
            catch(IllegalArgumentException e) {
            }
            catch(InvocationTargetException e) {
            }
            catch(NoSuchMethodException e) {
            }
            catch(Throwable e) {
            }
        }

        AgentLog.debug("unregisterCoreJarPrinter: " + (result ? "ok" : "failed"));;
        return result;
    }

    @Override
    public void println(String s) {
        if(looperPrinters != null) {
            for (Printer printer : looperPrinters) {
                if(printer != null) {
                    printer.println(s);
                }
            }
        }
    }

    public LooperPrinterManager() {
        // 延时5秒将自身设置为主线程Looper的printer
        {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // setMessageLogging holds one printer, so this replaces whatever printer the
                    // main Looper had; until it runs, registered printers receive nothing.
                    Looper.getMainLooper().setMessageLogging(LooperPrinterManager.this);
                }
            }, 5000);
        }
    }

    public static LooperPrinterManager getInstance() {
        return LooperPrinterManagerHolder.instance;
    }

    public static class LooperPrinterManagerHolder {
        private static final LooperPrinterManager instance = new LooperPrinterManager();

        private LooperPrinterManagerHolder() {}
    }

    public void registerPrinter(final Printer printer) {
        if(printer != null) {
            // Because the add is posted, a printer registered from inside println joins after the
            // current loop rather than during it. The add takes effect only once the main thread
            // handles the post.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(looperPrinters != null && printer != null) {
                        looperPrinters.add(printer);
                    }
                }
            });
        }
    }

    public void unregisterPrinter(final Printer printer) {
        if(printer != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(looperPrinters != null && printer != null) {
                        // Removes one occurrence by equals, so a printer registered twice receives
                        // each line twice until it is removed twice.
                        looperPrinters.remove(printer);
                    }
                }
            });
        }
    }
}
