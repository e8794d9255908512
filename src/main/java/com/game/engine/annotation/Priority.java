/*
 * Annotation holding a required int level for types, methods and constructors; CLASS retention
 * keeps it out of run-time reflection.
 */
package com.game.engine.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 优先级注解
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Priority {

    int level();
}
