/*
 * Restricts a value view to the keys of a SelectionDigest and caches the current value's position
 * in it as valueIndex, recomputed whenever the value changes. Replacing the selection or the null
 * item builds a new digest, then checks that the default value is still a key and falls back to it
 * if the current value is gone. Display text comes from the name resolver, then the item's default
 * display name, or "Other (key)" for keys the digest lacks.
 */
package com.ixvitix.commander.core.valueview.selection;

import com.ixvitix.api.selection.Selection;
import com.ixvitix.api.selection.SelectionDisplayNameResolver;
import com.ixvitix.api.selection.SelectionItem;
import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.ValueValidationErrors;
import com.ixvitix.commander.core.valueview.AbstractValueView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectionValueView<T>  extends AbstractValueView<T> {

    private static final Logger log = LoggerFactory.getLogger(SelectionValueView.class);

    private SelectionDigest<T> digest;
    /**
     * -1 means the value is not a key in the digest; it also stays -1 in the constructors that set
     * no value until onValueChanged runs.
     */
    private int valueIndex = -1;

    private SelectionDisplayNameResolver nameResolver;

    public SelectionValueView(Selection<T> selection, SelectionItem<T> nullItem, boolean nullAccepted, T value, T defaultValue) {
        super(nullAccepted);
        this.digest = new SelectionDigest<>(selection, nullItem);
        setDefaultValueInternal(defaultValue);
        setValueInternal(value);
    }

    public SelectionValueView(Selection<T> selection, SelectionItem<T> nullItem, T value, T defaultValue) {
        super(false);
        this.digest = new SelectionDigest<>(selection, nullItem);
        setDefaultValueInternal(defaultValue);
        setValueInternal(value);
    }

    public SelectionValueView(Selection<T> selection, SelectionItem<T> nullItem) {
        super(false);
        this.digest = new SelectionDigest<>(selection, nullItem);
    }

    public SelectionValueView(Selection<T> selection, SelectionItem<T> nullItem, boolean nullAccepted) {
        super(nullAccepted);
        this.digest = new SelectionDigest<>(selection, nullItem);
    }

    public Selection<T> getSelection() {
        return digest.getSelection();
    }

    public void setSelection(Selection<T> selection) {
        // Compared by identity, so passing the same instance does nothing even if its contents
        // changed; the new digest keeps the current null item.
        if (getSelection() != selection) {
            SelectionDigest<T> newDigest = new SelectionDigest<>(selection, digest.getNullItem());
            setDigest(newDigest);
        }
    }

    private void setDigest(SelectionDigest<T> digest) {
        T defaultValue = getDefaultValue();
        // The check runs before any state changes, so a failure leaves the old digest in place. A
        // null default fails unless the null item's key is null.
        if (digest.getItem(defaultValue) == null) {
            throw new IllegalArgumentException("Default value no longer selectable");
        }
        T value = getValue();
        SelectionItem<T> newItem = digest.getItem(value);
        if (newItem == null) {
            log.warn("Value no longer available");
            // This runs while the old digest is still active, so the index cached by
            // onValueChanged is recomputed below once the new digest is installed.
            setValue(defaultValue);
        }
        this.digest = digest;
        // Recomputed against the new digest even when the value was unchanged, because positions
        // shift when the null item is added or removed.
        valueIndex = digest.getIndexOf(getValue());
        refresh();
    }

    public SelectionItem<T> getNullItem() {
        return digest.getNullItem();
    }

    public void setNullItem(SelectionItem<T> nullItem) {
        // Identity comparison again; the new digest keeps the current selection, and the same
        // default-value check applies.
        if (getNullItem() != nullItem) {
            SelectionDigest<T> newDigest = new SelectionDigest<>(digest.getSelection(), nullItem);
            setDigest(newDigest);
        }
    }

    @Override
    public boolean isValidValueStrict(T value, ValueValidationErrors errors) {
        // Only keys in the digest are valid, so null passes only if it is the null item's key.
        final boolean existingItem = digest.getItem(value) != null;
        if (!existingItem && (errors != null)) {
            errors.addError(new SimpleValueValidationError(value, "Value is not allowed"));
        }
        return existingItem;
    }

    public SelectionDigest<T> getDigest() {
        return digest;
    }

    @Override
    protected void onValueChanged() {
        // Updated before super.onValueChanged, so anything that call triggers reads the new index.
        valueIndex = digest.getIndexOf(getValue());
        super.onValueChanged();
    }

    public int getValueIndex() {
        return valueIndex;
    }

    protected String getStringValue()
    {
        return getKeyStringValue(getValue());
    }

    protected String getKeyStringValue(T key)
    {
        SelectionItem<T> item = getDigest().getItem(key);
        if (item != null) {
            return getItemStringValue(item);
        } else {
            return getUnknownKeyStringValue(key);
        }
    }

    protected String getUnknownKeyStringValue(T key)
    {
        // A key 42 missing from the digest is shown as "Other (42)".
        return "Other ("+key+")";
    }

    protected String getItemStringValue(SelectionItem<?> item)
    {
        // A resolver returning null falls through to the item's default display name; a null item
        // yields an empty string.
        String displayName = null;
        if (nameResolver != null) {
            displayName = nameResolver.getDisplayName(item);
        }
        if (displayName == null) {
            if (item != null) {
                displayName = item.getDefaultDisplayName();
            } else {
                displayName = "";
            }
        }
        return displayName;
    }

    public SelectionDisplayNameResolver getNameResolver()
    {
        return nameResolver;
    }

    public void setNameResolver(SelectionDisplayNameResolver nameResolver)
    {
        // Refreshes only when the resolver instance actually changes.
        if (this.nameResolver != nameResolver) {
            this.nameResolver = nameResolver;
            refresh();
        }
    }


}
