/*
 * Source-only annotation for int meal-code fields; it leaves no trace in class files and enforces
 * nothing at runtime.
 */
package com.evtevia.applib.helper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD})
public @interface FoodType {
    int DINNER = 0;
    int LUNCH = 2;
    int BREAKFAST = 3;
}
