/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package me.velritix.dev.app;

public class AppConfig {

}
