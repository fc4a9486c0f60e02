package com.ixvitix.commander.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.openide.util.Lookup;

public final class ReflectionUtils {
    
    private ReflectionUtils() {
    }

    /**
     * Forcefully sets the value for a final field by changing accessibility of fields on-the-fly. 
     */
    public static void forceSetFinalField(Object target, String fieldName, Object value) 
            throws NoSuchFieldException, IllegalAccessException {
        
        //Gaining a reference to the class of the specified object.
        final Class<?> classToModify = target.getClass();
        
        //Getting the specified field from the class object.
        final Field fieldToModify = classToModify.getDeclaredField(fieldName);
        // The field must be declared by the runtime class of the target itself; inherited fields
        // throw NoSuchFieldException.
        fieldToModify.setAccessible(true);
        
        //Getting the Field.class's, private, modifiers field.
        final Field modifiersField = Field.class.getDeclaredField("modifiers");
        modifiersField.setAccessible(true);
        
        try {
            //Removing final from the specified field's modifiers.
            modifiersField.setInt(fieldToModify, fieldToModify.getModifiers() & ~Modifier.FINAL);
            
            //Updating the field's value.
            fieldToModify.set(target, value);
        } finally {
            // Only the accessibility of the modifiers field is restored. The target field stays
            // accessible and stays non-final.
            modifiersField.setAccessible(false);
        }
    }
    
    public static void forceSetStaticFinalField(String className, String fieldName, Object value) 
            throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
        
        //Gaining a reference to the class by its name.
        final Class<?> classToModify = Class.forName(className, true, 
                Lookup.getDefault().lookup(ClassLoader.class));
        
        //Getting the specified field from the class object.
        final Field fieldToModify = classToModify.getDeclaredField(fieldName);
        fieldToModify.setAccessible(true);
        
        //Getting the Field.class's, private, modifiers field.
        final Field modifiersField = Field.class.getDeclaredField("modifiers");
        modifiersField.setAccessible(true);
        
        try {
            //Removing final from the specified field's modifiers.
            modifiersField.setInt(fieldToModify, fieldToModify.getModifiers() & ~Modifier.FINAL);
            
            //Updating the field's value.
            fieldToModify.set(null, value);
        } finally {
            modifiersField.setAccessible(false);
        }        
    }
}
