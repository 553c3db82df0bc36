/*
 * Single-method callback that reports whether an operation succeeded.
 */
package com.calroro.library.contadorequipos;

public interface BooleanCallback
{
    void onResult(boolean success);
}
