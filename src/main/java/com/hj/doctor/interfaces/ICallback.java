/*
 * Declares a single-method callback that receives an untyped Object.
 */
package com.hj.doctor.interfaces;

public interface ICallback {
    void execute(Object obj);

}
