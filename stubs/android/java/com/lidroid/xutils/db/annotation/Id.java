// Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's callers: the @Id
// annotation DbUtils reads to map a bean to sqlite (column is the only attribute the beans use).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
    String column();
}
