package jalvelio.borderlight.niyati.edgelighting;

/**
 * Told by Niyati_StatusBarView whether the system status bar is hidden.
 */
public interface Niyati_StatusBarListener {
    /**
     * Called with true while the status bar is hidden and false once it shows again.
     */
    void setStatusHidden(boolean hidden);
}
