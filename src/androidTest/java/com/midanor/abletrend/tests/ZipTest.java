/*
 * Instrumentation test case class that declares no tests or setup.
 */
package com.midanor.abletrend.tests;

import android.test.InstrumentationTestCase;

public class ZipTest extends InstrumentationTestCase {

}
