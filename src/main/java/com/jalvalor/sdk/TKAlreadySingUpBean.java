/*
 * Declares an empty class that has no fields and no methods.
 */
package com.jalvalor.sdk;

public class TKAlreadySingUpBean {
}
