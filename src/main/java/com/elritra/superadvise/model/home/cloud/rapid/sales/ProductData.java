/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.elritra.superadvise.model.home.cloud.rapid.sales;

public class ProductData {
}
