package com.ixvitix.commander.core.util;

/**
 * This class represents a variant of a {@link StringBuilder} that
 * inserts a specified separator between appended strings, optionally
 * skipping it when an appended string is empty. This is useful, for
 * instance, when building a list of comma-separated values.
 * <p>
 * Note that all append operations return reference to this builder,
 * making it possible to append data in the fashion similar to method
 * chaining. Note that this hinders polymorphism with related classes,
 * such as standard {@link StringBuilder}.
 */
public class SeparatingStringBuilder {

    /**
     * The builder is not copied, so text already in it and later appends through getBuilder()
     * share one buffer with this instance.
     */
    private final StringBuilder builder;
    private String separator;
    private boolean separatorBeforeEmpty;
    /**
     * False until the first value that counts as non-empty (or any value, when separatorBeforeEmpty
     * is set) is appended; only the else branch of
     * append(String) or setSeparatorNeeded sets it.
     */
    private boolean separatorNeeded;
    
    /**
     * Creates a new separating string builder with default capacity.
     * 
     * @param separator The separator to insert between the
     * values.
     * @param separatorBeforeEmpty If true, the separator will be
     * inserted even if the appended string is empty. Otherwise it
     * won't.
     */
    public SeparatingStringBuilder(String separator,boolean separatorBeforeEmpty){
        this(new StringBuilder(),separator,separatorBeforeEmpty);    
    }    

    /**
     * Creates a new separating string builder with the specified capacity.
     * 
     * @param capacity The initial capacity of the underlying {@link StringBuilder}
     * @param separator The separator to insert between the
     * values.
     * @param separatorBeforeEmpty If true, the separator will be
     * inserted even if the appended string is empty. Otherwise it
     * won't.
     */

    public SeparatingStringBuilder(int capacity,String separator,boolean separatorBeforeEmpty){
        this(new StringBuilder(capacity),separator,separatorBeforeEmpty);    
    }    
    
    /**
     * Creates a new separating string builder with the specified initial builder.
     * 
     * @param builder The underlying {@link StringBuilder} to append to
     * @param separator The separator to insert between the
     * values.
     * @param separatorBeforeEmpty If true, the separator will be
     * inserted even if the appended string is empty. Otherwise it
     * won't.
     */
    public SeparatingStringBuilder(StringBuilder builder,String separator,boolean separatorBeforeEmpty){
        this.builder = builder;
        this.separator = separator;
        this.separatorBeforeEmpty = separatorBeforeEmpty;
    }
   
    /**
     * Gets the underlying {@link StringBuilder}.
     * @return The underlying {@link StringBuilder}.
     */
    public StringBuilder getBuilder(){
        return this.builder;    
    }

    /**
     * Gets the separator to insert between the
     * values.
     * 
     * @return The separator to insert between the
     * values.
     */
    public String getSeparator(){
        return this.separator;    
    }
    
    /**
     * Sets the separator to insert between the
     * values.
     * @param separator The separator to insert between the
     * values.
     */
    public void setSeparator(String separator){
        this.separator = separator;    
    }

    /**
     * Determines whether to insert a separator even if the appended
     * string is empty.
     * 
     * @return true if a separator will be
     * inserted even if the appended string is empty; otherwise, false
     */
    public boolean isSeparatorBeforeEmpty() {
        return separatorBeforeEmpty;
    }

    /**
     * Sets a flag that determines whether to insert a separator even if the appended
     * string is empty.
     * 
     * @param separatorBeforeEmpty If true, the separator will be
     * inserted even if the appended string is empty. Otherwise it
     * won't.
     */
    public void setSeparatorBeforeEmpty(boolean separatorBeforeEmpty) {
        this.separatorBeforeEmpty = separatorBeforeEmpty;
    }

    /**
     * Determines whether a separator is needed to be inserted before the
     * next appended value.
     * 
     * @return true a separator is needed to be inserted
     * before the next appended value; otherwise, false.
     */
    public boolean isSeparatorNeeded() {
        return separatorNeeded;
    }

    /**
     * Sets a flag that determines whether a separator is needed to be inserted before the
     * next appended value.
     * @param separatorNeeded a flag that determines whether a separator is needed to be inserted before the
     * next appended value
     */
    public void setSeparatorNeeded(boolean separatorNeeded) {
        this.separatorNeeded = separatorNeeded;
    }

    /** Appends the string form of the value and returns this builder */
    public SeparatingStringBuilder append(Object obj) {
        // A null object is written as the text "null", which is non-empty and so takes a separator
        // like any other value.
        String string = obj != null ? obj.toString() : "null";
        append(string);
        return this;
    }
        
    /** Appends the value, preceded by the separator if needed, and returns this builder */
    public SeparatingStringBuilder append(String str) {
        // A null string is not counted as empty; the underlying builder appends it as "null", so
        // it gets a separator.
        boolean empty = str != null && str.isEmpty();
        // A null separator turns separation off entirely, and then the else branch keeps updating
        // the flag on every append.
        if(this.separatorNeeded && this.separator != null){
            // Once a separator is needed the flag stays set, so with separatorBeforeEmpty false
            // the values "a", "", "b" produce "a,b".
            if(this.separatorBeforeEmpty || !empty) {
                this.builder.append(this.separator);    
            }                
        }
        else{
            // Unless separatorBeforeEmpty is set, an empty first value leaves the flag false, so
            // "", "a", "b" with separator "," yields "a,b" with no leading comma.
            this.separatorNeeded = this.separatorBeforeEmpty || !empty;    
        }
       
        this.builder.append(str);
        return this;
    }
    
    @Override
    public String toString(){
        return this.builder.toString();    
    }
    
}
