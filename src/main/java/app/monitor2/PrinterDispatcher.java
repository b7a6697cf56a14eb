/*
 * Single Printer installed as the main looper's message logger; it forwards each logged line to
 * every added Printer. Installation happens 5 seconds after the dispatcher is first created and
 * replaces any printer set before, so earlier messages are not seen. add and remove are posted to
 * the main thread, the same thread println runs on, so the list only changes between dispatches.
 */
package app.monitor2;

import android.os.Handler;
import android.os.Looper;
import android.util.Printer;

import java.util.ArrayList;
import java.util.List;

/**
 *  消息日志分发器
 */
public class PrinterDispatcher implements Printer {

    private List<Printer> printers = new ArrayList<>();     //集合

    /**
     * The instance is created by class initialization on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final PrinterDispatcher instance = new PrinterDispatcher();
        public static PrinterDispatcher getInstance() {
            return instance;
        }
    }

    private PrinterDispatcher() {
        final PrinterDispatcher dispatcher = this;
        // Works from any calling thread, because the handler is bound to the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Looper.getMainLooper().setMessageLogging(dispatcher);
            }
        }, 5000L);
    }

    public static PrinterDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    public void addPrinter(final Printer printer) {
        if (printer != null) {
            // The printer starts receiving lines only after the main thread handles this post.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (printers != null && printer != null) {
                        printers.add(printer);
                    }
                }
            });
        }
    }

    public void removePrinter(final Printer printer) {
        if (printer != null) {
            // Until this post runs, the printer may still receive lines from the current dispatch.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (printers != null && printer != null) {
                        printers.remove(printer);
                    }
                }
            });
        }
    }

    @Override
    public void println(String x) {
        if (printers != null) {
            for (Printer printer: printers) {
                if (printer != null) {
                    printer.println(x);
                }
            }
        }
    }

}
