/*
 * Captures, stores and restores the preferred width and hidden flag of each column of an ETable,
 * keyed by column name. One constructor reads the live state through the table's ETableColumnModel
 * and the other reads it back from Properties. writeProperties saves the map and apply pushes it
 * onto a table. Keys take the form prefix.columnNames, a comma-separated name list, plus
 * prefix.column.<name>.width and prefix.column.<name>.hidden. The map is filled only in the
 * constructors and is not changed afterwards.
 */
package com.ixvitix.commander.core.util;

import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang3.StringUtils;
import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.etable.ETableColumnModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Column information of an {@link ETable} (individual info for each column).
 */
public class ETableColumnListInfo {
	
	private static final Logger log = LoggerFactory.getLogger(ETableColumnListInfo.class);
	
	// FIELDS
	
	private final HashMap<String, ETableColumnInfo> infoMap;
	
	// CONSTRUCTION
	
	public ETableColumnListInfo(TableColumnList columnList, ETable table, TableColumn[] columns)
	{
		this.infoMap = new HashMap<String, ETableColumnInfo>();
		
		final TableColumnModel columnModel = table.getColumnModel();
		
		// Hidden state is read through ETableColumnModel, so any other model is rejected before
		// anything is read.
		if ( !(columnModel instanceof ETableColumnModel) ) {
			throw new IllegalArgumentException("The table must have an ETableColumnModel");
		}
		
		final ETableColumnModel eColumnModel = (ETableColumnModel) columnModel;
		
		final String[] columnNames = columnList.getColumnNames();
		
		for ( String columnName: columnNames ) {
			// The index from columnList selects the TableColumn in columns, so both must use the
			// same numbering; every name from getColumnNames gets an entry.
			final int columnIndex = columnList.getColumnIndex(columnName);
			infoMap.put(columnName, 
						extractColumnInfo(eColumnModel, columns[columnIndex]));
		}
	}


	public ETableColumnListInfo(Properties properties, String prefix)
	{
		// With prefix "left" all keys start with "left."; with a null or empty prefix they start
		// directly with "columnNames" or "column.".
		final String dotPrefix = getDotPrefix(prefix);
		
		this.infoMap = new HashMap<String, ETableColumnInfo>();
		
		String columnNameList = properties.getProperty(dotPrefix + "columnNames");
		
		if ( columnNameList != null ) {
			
			columnNameList = columnNameList.trim();
			// A missing or blank name list leaves the map empty.
			if ( !columnNameList.isEmpty()) {
			
				// Splits on a comma followed by any number of spaces, so "name, size" and
				// "name,size" both give name and size.
				final String[] columnNames = columnNameList.split(", *");
				
				for ( String columnName: columnNames ) {
				
					final String baseName = dotPrefix + "column." + columnName + ".";
					
					final ETableColumnInfo columnInfo = extractColumnInfo(properties, baseName);
					
					// Columns saved without a width are dropped, so apply leaves those columns as
					// they are.
					if ( columnInfo != null ) {
						infoMap.put(columnName, columnInfo);
					}
				}
			}
		}
	}

	// API

	public void writeProperties(Properties properties, String prefix)
	{
		final String dotPrefix = getDotPrefix(prefix);
		
		final Set<String> columnNames = infoMap.keySet();
		
		// The list follows HashMap key order, which can differ from table order; reading it back
		// does not depend on order.
		final String columnNameList = StringUtils.join(columnNames, ", ");
		
		properties.setProperty(dotPrefix + "columnNames", columnNameList);
		
		for ( String columnName: columnNames ) {
			
			final String baseName = dotPrefix + "column." + columnName + ".";
			
			final ETableColumnInfo columnInfo = infoMap.get(columnName);
			
			properties.setProperty(baseName + "width", Integer.toString(columnInfo.width));
			properties.setProperty(baseName + "hidden", Boolean.toString(columnInfo.hidden));
		}
	}
	
	public void apply(TableColumnList columnList, ETable table, TableColumn[] columns)
	{
		final TableColumnModel columnModel = table.getColumnModel();
		
		if ( !(columnModel instanceof ETableColumnModel) ) {
			throw new IllegalArgumentException("The table must have an ETableColumnModel");
		}
		
		final ETableColumnModel eColumnModel = (ETableColumnModel) columnModel;
		
		// Column names we have information about
		Set<String> columnNames = infoMap.keySet();
		
		for ( String columnName: columnNames ) {

			int columnIndex = columnList.getColumnIndex(columnName);

			// Saved names whose index is negative are skipped, so stale entries do nothing.
			if ( columnIndex >= 0 ) {
			
				final ETableColumnInfo columnInfo = infoMap.get(columnName);
				
				applyColumnInfo(eColumnModel, columns[columnIndex], columnInfo);
			}
		}
	}
	
	private void applyColumnInfo(ETableColumnModel eColumnModel, TableColumn column, 
							     ETableColumnInfo columnInfo)
	{
		// Only the preferred width is set; the hidden flag goes through the model so ETable can
		// show or hide the column.
		column.setPreferredWidth(columnInfo.width);
		eColumnModel.setColumnHidden(column, columnInfo.hidden);
	}

	private ETableColumnInfo extractColumnInfo(ETableColumnModel eColumnModel, TableColumn column)
	{
		final ETableColumnInfo result = new ETableColumnInfo();
		result.width = column.getPreferredWidth();
		result.hidden = eColumnModel.isColumnHidden(column);
		
		return result;
	}

	private ETableColumnInfo extractColumnInfo(Properties properties, String baseName)
	{
		final ETableColumnInfo result = new ETableColumnInfo();
		
		// No width value means the whole entry is rejected with a warning.
		final Integer width = PropertiesUtils.getLaxInteger(properties, baseName + "width", null);
		if (width == null) {
			log.warn("No width for base name [{}]", baseName);
			return null;
		}
		result.width = width;
		
		// false is passed as the default for the hidden flag.
		result.hidden = PropertiesUtils.getBoolean(properties, baseName + "hidden", false);
		
		return result;
	}

	private static String getDotPrefix(String prefix)
	{
		return prefix != null && !prefix.isEmpty() 
			   ? prefix + "." 
			   : "";
	}
	
	// Interior classes

	private static class ETableColumnInfo {
		
		// Fields
		private int width;
		private boolean hidden;
		
	}
	
}
