package com.modeliosoft.modelio.javadesigner.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A Modelio {@link DataType}
 * 
 */

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.SOURCE)
public @interface DataType {

}
