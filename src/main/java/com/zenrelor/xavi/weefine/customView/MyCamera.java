package com.zenrelor.xavi.weefine.customView;

/**
 * Has no fields or methods.
 */
public class MyCamera {
}
