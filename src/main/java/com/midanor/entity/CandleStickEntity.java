package com.midanor.entity;

/**
 * Only named as the element type of a list in BaseApplication.
 */
public class CandleStickEntity {
}
