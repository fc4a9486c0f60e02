/*
 * Static helpers that format byte counts for node properties and render node property sets as
 * plain text. buildSummaryFromPropertySets walks the sets in order, writing a header for each
 * through appendSetHeader and then the selected properties through appendProperty. Each property
 * ends with a newline, so the extra newline put before every later set leaves a blank line between
 * sets.
 */
package com.ixvitix.commander.core.node;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.util.FileSizeUnit;
import com.ixvitix.api.util.FormatUtils;
import com.ixvitix.api.util.FormattedFileSize;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.openide.nodes.Node;

public final class NodeUtils {

    private NodeUtils() {
    }

    public static String formatFileSizeForApproximateProperty(long sizeInBytes) {
        return FormatUtils.formatFileSizeToString(sizeInBytes);
    }

    public static String formatFileSizeForFullProperty(long sizeInBytes) {
        FormattedFileSize formattedSize = FormatUtils.formatFileSize(sizeInBytes);

        // A size already shown in bytes is exact, so the raw byte count is appended in parentheses
        // only when a larger unit was chosen.
        if (formattedSize.getUnit() == FileSizeUnit.BYTE)
            return formattedSize.getSizeString();
        else
            return formattedSize.getSizeString() + " \t"
                    + "(" + Long.toString(sizeInBytes) + " B)";
    }

    public static String buildSummaryFromPropertySets(Node.PropertySet[] sets, String... propertyNames) {
        StringBuilder result = new StringBuilder();
        Set<String> propertyNameSet;
        boolean subsequentSet;

        // A null name list means no filter, so every property of each set is written. An empty
        // list still writes every set header but no properties.
        propertyNameSet = propertyNames != null ? new HashSet<>(Arrays.asList(propertyNames)) : null;

        subsequentSet = false;
        // Null entries are skipped and do not count as a written set, so they never add a
        // separator line.
        for (Node.PropertySet set : sets) {
            if (set != null) {
                if (subsequentSet)
                    result.append('\n');

                appendSetHeader(set, result);
                appendSetProperties(set, propertyNameSet, result);

                subsequentSet = true;
            }
        }

        return result.toString();
    }

    private static void appendSetHeader(Node.PropertySet set, StringBuilder builder) {
        String setName;
        String setNameUnderline;

        setName = set.getDisplayName();

        builder.append(setName);
        builder.append(":\n");

        setNameUnderline = "---";
        builder.append(setNameUnderline);
        builder.append("\n\n");
    }

    private static void appendSetProperties(Node.PropertySet set, Set<String> propertyNameSet, StringBuilder builder) {
        String propertyName;

        Node.Property<?>[] properties = set.getProperties();
        for (Node.Property<?> property : properties) {
            propertyName = property.getName();
            // Properties are matched by programmatic name, not display name. The output keeps the
            // set's own property order, not the order of the requested names.
            if (propertyNameSet == null || propertyNameSet.contains(propertyName)) {
                appendProperty(property, builder);
            }
        }
    }

    private static void appendProperty(Node.Property<?> property, StringBuilder builder) {
        String valueString;
        Object value;

        builder.append(property.getDisplayName());
        builder.append(": ");

        // A property that fails to read aborts the whole summary with an ImplementationError
        // instead of being written as text.
        try {
            value = property.getValue();
        } catch (Exception ex) {
            throw new ImplementationError("Property get value threw exception", ex);
        }

        valueString = value != null ? value.toString() : "<null>";

        builder.append(valueString);

        builder.append('\n');
    }

}
