package app.pk;

/** Whether the current room is in a PK: set by its PK pendant, read by the anchor's live page. */
public final class PkStateHolder {

    public static volatile boolean inPk;

    private PkStateHolder() {
    }
}
