/*
 * Checks DigitalManage.isTelNumberCheck: eleven-digit numbers starting 138, 150 and 147 pass,
 * while 154, 120 and a ten-digit 138 number fail.
 */
package com.rensavia.umidai.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The phone rule that decides whether registration may go on. */
public class DigitalManageTest {

	@Test
	public void phoneNumbersOfTheKnownPrefixesAndElevenDigitsPass() {
		assertTrue(DigitalManage.isTelNumberCheck("13812345678"));
		assertTrue(DigitalManage.isTelNumberCheck("15012345678"));
		assertTrue(DigitalManage.isTelNumberCheck("14712345678"));
		assertFalse(DigitalManage.isTelNumberCheck("15412345678"));
		assertFalse(DigitalManage.isTelNumberCheck("1381234567"));
		assertFalse(DigitalManage.isTelNumberCheck("12012345678"));
	}
}
