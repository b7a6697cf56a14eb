/*
 * Runnable that hands an enricher's records to its callback's onSuccess once posted to
 * AppHelper.handler.
 */
package app.net3;

public class SuccessNotifier implements Runnable {
    public final VisitRecordEnricher enricher;
    public SuccessNotifier(VisitRecordEnricher enricher) {
        this.enricher = enricher;
    }
    @Override
    public void run() {
        enricher.callback.onSuccess(enricher.records);
    }
}
