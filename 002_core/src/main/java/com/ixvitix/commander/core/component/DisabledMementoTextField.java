package com.ixvitix.commander.core.component;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Ein Textfeld, das im deaktivierten Zustand einen festen String anzeigt und dabei den eigentlichen Inhalt im
 * Memento-Puffer haelt.
 */
public class DisabledMementoTextField extends JTextField {
    
    private static final long serialVersionUID = 1L;
    
    private String maskText = "-";
    
    private String mementoText = "";
    
    /**
     * Erzeugt ein neues {@code DisabledMementoTextField}.
     */
    public DisabledMementoTextField() {}
    
    /**
     * Erzeugt ein neues {@code DisabledMementoTextField} mit definiertem Inhalt.
     * 
     * @param s der initiale Inhalt
     */
    public DisabledMementoTextField(String s) {
        super(s);
    }
    
    /**
     * Erzeugt ein neues {@code DisabledMementoTextField} mit einer definierten Anzahl von Spalten.
     * 
     * @param columns die Anzahl von Spalten
     */
    public DisabledMementoTextField(int columns) {
        super(columns);
    }
    
    /**
     * Erzeugt ein neues {@code DisabledMementoTextField} mit definiertem initialen Inhalt und einer definierten
     * Anzahl von Spalten.
     * 
     * @param s der initiale Inhalt
     * @param columns die Anzahl von Spalten
     */
    public DisabledMementoTextField(String s, int columns) {
        super(s, columns);
    }
    
    /**
     * Erzeugt ein neues {@code DisabledMementoTextField} mit definiertem Document, initialen Inhalt und einer
     * definierten Anzahl von Spalten.
     * 
     * @param doc das textverwaltende Document
     * @param s der initiale Inhalt
     * @param columns die Anzahl von Spalten
     */
    public DisabledMementoTextField(Document doc, String s, int columns) {
        super(doc, s, columns);
    }
    
    /**
     * Liefert den Text des maskierenden Textes.
     * 
     * @return der Masken-Text
     */
    public String getMaskText() {
        return maskText;
    }
    
    /**
     * Setzt einen neuen Maskierungstext.
     * 
     * @param maskText der neue Masken-Text
     */
    public void setMaskText(String maskText) {
        assert maskText != null : "Null mask text";
        
        // Throws NullPointerException for null when assertions are disabled. The field text is
        // replaced only while disabled, because enabled fields show the real content.
        if (!getMaskText().equals(maskText)) {
            this.maskText = maskText;
            
            if (!isEnabled()) {
                setText(maskText);
            }
        }
    }
    
    /**
     * Liefert den Text des Memento-Textes.
     * 
     * @return der Memento-Text
     */
    public String getMementoText() {
        return mementoText;
    }
    
    /**
     * Setzt einen neuen Memento-Text.
     * 
     * @param mementoText der neue Memento-Text
     */
    public void setMementoText(String mementoText) {
        assert mementoText != null : "Null memento text";
        
        // This only sets the buffer; the shown text is not changed even while disabled.
        this.mementoText = mementoText;
        
    }
    
    /**
     * {@inheritDoc}.
     * 
     * <p>Die vorliegende Methode merkt sich beim Deaktivieren zunaechst den Inhalt des Textfeldes und setzt dann den
     * Maskentext; beim Aktivieren wird der Mementotext wieder gesetzt.</p>
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The guard prevents a repeated disable from saving the mask text as the memento and
        // losing the real content.
        if (enabled != isEnabled()) {
            super.setEnabled(enabled);
            if (enabled) {
                // On enable the memento text comes back; typing while disabled is therefore lost.
                setText(getMementoText());
            } else {
                setMementoText(getText());
                
                setText(getMaskText());
            }
        }
    }
    
    /**
     * Liefert den effektiven Text des Feldes. Dieser hat nichts mit dem angezeigten Masken-Text zu tun.
     * 
     * @return der effektive Text dieses Felds
     */
    public String getEffectiveText() {
        // Callers should use this instead of getText, which returns the mask while disabled.
        if (isEnabled()) {
            return getText();
        } else {
            return getMementoText();
        }
    }
    
    /**
     * Setzt einen neuen effektiven Text.
     * 
     * @param text der neue effektive Text
     */
    public void setEffectiveText(String text) {
        if (isEnabled()) {
            setText(text);
        } else {
            setMementoText(text);
        }
    }
    
}
