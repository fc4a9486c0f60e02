/*
 * A panel with a single text field for choosing displays, either a first display or an ordered
 * list such as "1,5,2". Users type 1-based numbers, while the getter and setter use 0-based
 * indices. getDisplaySelection parses the text, converts each number to an index, and reports bad
 * or repeated numbers to the supplied error collection. setDisplaySelectionString and setData do
 * the reverse conversion.
 */
package com.ixvitix.commander.core.display.grid;

import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.ValueValidationErrors;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class DisplaySelectionPanel
    extends GridPanel
{
    private static final long serialVersionUID = 1L;
    
    private final JTextField displaySelectionTextField;

    public DisplaySelectionPanel ()
    {
        super ("Display Selection");
        
        GridBagConstraints constraints = new GridBagConstraints ();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = gridWizardPanelDefaultInsets ();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        
        JLabel displaySelectionLabel = new JLabel (
            "<html>First display (e.g. 1) or multiple displays in order (e.g. 1,5,2)</html>");
        
        constraints.weightx = 1;
        add (displaySelectionLabel, constraints);
        
        displaySelectionTextField = new JTextField ("1");
        displaySelectionTextField.setBackground (gridWizardTextFieldBackground ());
        displaySelectionTextField.setMargin (gridWizardTextFieldDefaultInsets ());
        
        constraints.gridy = 1;
        constraints.weighty = 1;
        add (displaySelectionTextField, constraints);
    }
    
    public List<Integer> getDisplaySelection (ValueValidationErrors errors)
    {
        List<Integer> selectedDisplaysList = new ArrayList<> ();
        
        // Splits on commas with any whitespace around them. Whitespace at the very start or end is
        // kept, so " 1" fails to parse later and is reported. String.split drops trailing empty
        // strings.
        String[] displaysArray = displaySelectionTextField.getText ().split ("\\s*"
            + ","
            + "\\s*");
        
        // The loop runs over the array as it stood before the loop, and each empty entry found
        // removes one empty element from the reassigned array. Example: "1,,2" becomes ["1","2"].
        // Empty text becomes an empty array, which yields an empty list with no error.
        for (String display : displaysArray)
        {
            if (display.compareTo ("") == 0)
            {
                displaysArray = ArrayUtils.removeElement (displaysArray, display);
            }
        }
        List<String> displaysList = Arrays.asList (displaysArray);

        for (String string : displaysList)
        {
            try
            {
                // Subtracting 1 turns the typed 1-based number into an index. "0" becomes -1, and
                // this method does not reject it.
                int displayNumber = Integer.parseInt (string) - 1;
                selectedDisplaysList.add (displayNumber);
            }
            catch (NumberFormatException ex)
            {
                errors.addError (new SimpleValueValidationError (string, "Illegal display number: "
                    + string));
            }
        }
        
        // Repeats are detected by comparing sizes. For "1,5,1" the list has 3 entries and the set
        // has 2, so one error with a null value is added. The list is still returned with the
        // repeat in it.
        Set<Integer> set = new HashSet<> (selectedDisplaysList);
        if (set.size () < selectedDisplaysList.size ())
        {
            errors.addError (new SimpleValueValidationError (null, "Duplicate display number"));
        }
        
        return selectedDisplaysList;
    }

    public void setDisplaySelectionString (List<Integer> numbers)
    {
        String displaySelectionString = getSelectedDisplaysStringFromList (numbers);
        displaySelectionTextField.setText (displaySelectionString);   
    }
    
    /**
     * The reverse mapping adds 1 to each index and joins with bare commas. Example: [0, 4, 1]
     * becomes "1,5,2".
     */
    private String getSelectedDisplaysStringFromList (List<Integer> numbers)
    {
        List<Integer> displayNumbers = new ArrayList<> (numbers.size ());
        
        for (Integer index : numbers)
        {
            displayNumbers.add (index + 1);
        }
        
        return StringUtils.join (displayNumbers, ',');
    }
    
    void setData (GridData data)
    {
        setDisplaySelectionString (new ArrayList<> (data.getSelectedDisplays ()));
    }
}
