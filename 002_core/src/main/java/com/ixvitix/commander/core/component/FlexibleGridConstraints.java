package com.ixvitix.commander.core.component;

import java.awt.Point;

/**
 * Beinhaltet eine Vorzugsposition fuer ein Grid-Element und ein Flag, ob bei Kollision die nachnfolgenden Elemente
 * bewegt werden.
 */
public class FlexibleGridConstraints {
    
    /**
     * The Point is stored without copying, so changes by the caller affect the constraint.
     */
    private Point preferredPlacement;
    
    private boolean relocateLast;
    
    /**
     * Erzeugt eine neue Instanz.
     * @param preferredPlacement der Vorzugsplatz
     */
    public FlexibleGridConstraints(Point preferredPlacement) {
        // relocateLast keeps its default of false, so colliding following elements are not moved.
        this.preferredPlacement = preferredPlacement;
    }
    
    /**
     * Erzeugt eine neue Instanz.
     * @param preferredPlacement der Vorzugsplatz
     * @param relocateLast das Flag, ob bei Kollision nachnfolgende Elemente bewegt werden
     */
    public FlexibleGridConstraints(Point preferredPlacement, boolean relocateLast) {
        this.preferredPlacement = preferredPlacement;
        this.relocateLast = relocateLast;
    }
    
    /**
     * Liefert den Vorzugsplatz des Elementes.
     * @return der Vorzugsplatz
     */
    public Point getPreferredPlacement() {
        return preferredPlacement;
    }
    
    /**
     * Setzt einen neuen Vorzugsplatz.
     * @param preferredPlacement der neue Vorzugsplatz des Elementes
     */
    public void setPreferredPlacement(Point preferredPlacement) {
        this.preferredPlacement = preferredPlacement;
    }
    
    /**
     * Liefert das Flag, ob bei Kollision nachnfolgende Elemente bewegt werden.
     * @return das Flag, ob bei Kollision nachnfolgende Elemente bewegt werden
     */
    public boolean isRelocateLast() {
        return relocateLast;
    }
    
    /**
     * Setzt das Flag, ob bei Kollision nachnfolgende Elemente bewegt werden oder nicht.
     * @param relocateLast das Flag wie oben beschrieben
     */
    public void setRelocateLast(boolean relocateLast) {
        this.relocateLast = relocateLast;
    }
}
