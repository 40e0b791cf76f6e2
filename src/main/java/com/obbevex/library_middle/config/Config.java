/*
 * Declares an empty interface with no constants or methods.
 */
package com.obbevex.library_middle.config;

public interface Config {

}
