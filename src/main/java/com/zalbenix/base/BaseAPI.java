/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalbenix.base;

public class BaseAPI {
}
