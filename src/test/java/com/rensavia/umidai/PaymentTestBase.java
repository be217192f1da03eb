package com.rensavia.umidai;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;

import server.Server;

/** Tests of the pay paths: a fresh server on 2025-01-10, and the pay shadow back to unpaid after each test. */
public abstract class PaymentTestBase {

	protected Server server;

	@Before
	public void seed() throws Exception {
		server = AppServer.start(null);
		server.setToday(LocalDate.of(2025, 1, 10));
	}

	@After
	public void unpaid() {
		ShadowMobileSecurePayer.paid = false;
	}
}
