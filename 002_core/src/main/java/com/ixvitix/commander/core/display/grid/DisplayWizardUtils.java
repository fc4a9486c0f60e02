package com.ixvitix.commander.core.display.grid;

import com.ixvitix.api.util.FormatUtils;
import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.ValueValidationErrors;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Class for functionality that is needed in several places, related to display
 * wizard
 */
public class DisplayWizardUtils {

	private DisplayWizardUtils() {
	}

	/**
	 * Get the list of selected displays (as indexes)
	 *
	 * @param text    string in the comboText
	 * @param errors  collector for validation errors
	 * @return selectedDisplaysList the list of displays selected
	 */
	public static List<Integer> getDisplaySelection(final String text, final ValueValidationErrors errors) {
		final List<Integer> selectedDisplaysList = new ArrayList<>();

		// Clean up display selection
		String[] displaysArray = text.split("\\s*,\\s*");
		for (String display : displaysArray) {
			// Empty pieces, as from a trailing or doubled comma, are removed so they are not
			// reported as illegal numbers.
			if (display.compareTo("") == 0) {
				displaysArray = ArrayUtils.removeElement(displaysArray, display);
			}
		}
		List<String> displaysList = Arrays.asList(displaysArray);

		for (String string : displaysList) {
			try {
				int displayNumber = Integer.parseInt(string);
				// User input is numbered from 1; display 1 becomes index 0. Input "0" yields -1,
				// which this method does not reject.
				displayNumber--;// from base 1 to base 0
				selectedDisplaysList.add(displayNumber);// Now index at base 0.
			} catch (NumberFormatException ex) {
				errors.addError(new SimpleValueValidationError(string,
						"Illegal display number: " + string));
			}
		}

		// Duplicates are reported but kept in the returned list; callers must check errors before
		// using it.
		Set<Integer> set = new HashSet<>(selectedDisplaysList);
		if (set.size() < selectedDisplaysList.size()) {
			// duplicate display index
			errors.addError(new SimpleValueValidationError(null,
					"Duplicate display number"));
		}
		return selectedDisplaysList;
	}

	/**
	 * Create comma-separated numbering string (base 1)
	 *
	 * @param indexes array of base 0 indexes
	 * @return indexes in numbering (base 1)
	 */
	public static String indexesToNumbersString(final List<Integer> indexes) {
		final List<Integer> displayNumbers = new ArrayList<>(indexes.size());
		for (Integer index : indexes) {
			// Inverse of getDisplaySelection: index 0 is shown as 1.
			displayNumbers.add(index + 1);// To base 1
		}
		return StringUtils.join(displayNumbers, ',');
	}

	/**
	 * Format value to max 2 decimals
	 *
	 * @param number input value
	 * @return String formatted value
	 */
	public static String formatDouble(final double number) {
		// Format value to max 2 decimals
		final DecimalFormat decimalFormat = FormatUtils.getDecimalFormat("###.##");
		final String resultString = decimalFormat.format(number);
		return resultString;
	}

	/**
	 * Calculate optimal grid size for given number of displays.
	 *
	 * @param numberOfSelectedDisplays Number of selected displays
	 * @return Optimal grid sizes (width, height). Will be {2, 1} in case
	 *         numberOfSelectedDisplays parameter is <= 1)
	 */
	public static int[] calculateOptimalGridSizes(int numberOfSelectedDisplays) {
		int max = numberOfSelectedDisplays;
		// Fewer than two displays still get a 2 by 1 grid, the smallest grid the wizard allows.
		if (numberOfSelectedDisplays <= 1) {
			return new int[]{2, 1};
		}
		// Searches down from the square root for the largest divisor, giving the most square exact
		// grid: 6 gives {3, 2}, 7 (prime) gives {7, 1}, 9 gives {3, 3}.
		int height = (int) Math.floor(Math.sqrt(max));
		int width = max;

		for (; height >= 1; height--) {
			if (max % height == 0) {
				width = max / height;
				break;
			}
		}
		return new int[]{width, height};
	}
}
