/*
 * Callback contract for deleting the bank card identified by an int number.
 */
package com.rensavia.umidai.intef;

public interface BankCardDeleteIntef {
	public void deleteBankCard(int bankNo);
}
