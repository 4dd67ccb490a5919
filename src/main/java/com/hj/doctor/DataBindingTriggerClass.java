/*
 * An empty public class with no fields or methods.
 */
package com.hj.doctor;

public class DataBindingTriggerClass {
}
