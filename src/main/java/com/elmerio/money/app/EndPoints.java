package com.elmerio.money.app;

/**
 * Has no fields or methods, so it defines no endpoint values of its own.
 */
public class EndPoints {
}
