package com.modeliosoft.modelio.javadesigner.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Container for the Modelio source-level annotations; all have SOURCE retention, so none are
 * present in the class files or visible through reflection.
 */
public @interface mdl {

    /**
     * A Modelio UML element.
     */
    @Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR })
    @Retention(RetentionPolicy.SOURCE)
    public @interface id {

        /**
         * The UUID of the Modelio element
         */
        public String value();

    }

    /**
     * A Modelio {@link datatype}
     */

    @Target({ ElementType.TYPE })
    @Retention(RetentionPolicy.SOURCE)
    public @interface datatype {

    }

    /**
     * mdl.prop
     * A Modelio property definition
     * 
     */

    @Target({ ElementType.FIELD })
    @Retention(RetentionPolicy.SOURCE)
    public @interface prop {

    }

    /**
     * A Modelio property definition getter
     * 
     */

    @Target({ ElementType.METHOD })
    @Retention(RetentionPolicy.SOURCE)
    public @interface propgetter {

    }

    /**
     * A Modelio property definition setter
     * 
     */
    @Target({ ElementType.METHOD })
    @Retention(RetentionPolicy.SOURCE)
    public @interface propsetter {

    }

}
