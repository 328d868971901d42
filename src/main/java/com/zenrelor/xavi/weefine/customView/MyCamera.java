/*
 * Declares a class with no fields or methods, so instances hold no state.
 */
package com.zenrelor.xavi.weefine.customView;

public class MyCamera {
}
