/*
 * Declares a memberless class whose private constructor blocks outside instantiation.
 */
package com.google.android.recaptcha.internal

class EmptyUtility private constructor()
