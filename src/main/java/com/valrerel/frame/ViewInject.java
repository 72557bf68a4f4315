/*
 * Marks a field with a view id and an onclick flag, both kept at run time so that reflection can
 * read them.
 */
package com.valrerel.frame;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 注解控件
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
	boolean onclick();
}
