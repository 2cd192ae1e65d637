/*
 * Declares an empty class with no fields or methods.
 */
package com.ixsatro.gameshow.gift;

public class PopularityManager {}
