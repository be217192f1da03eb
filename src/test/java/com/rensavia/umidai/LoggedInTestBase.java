package com.rensavia.umidai;

import org.junit.Before;

import server.Server;
import server.State;

/** Tests that start logged in: a fresh server, one account, and the main screen after auto-login. */
public abstract class LoggedInTestBase {

	protected Server server;
	protected State.Account user;
	protected MainActivity main;

	@Before
	public void seed() throws Exception {
		server = AppServer.start(null);
		user = AppServer.account("13800000002", "secret2");
		main = AppServer.login("13800000002", "secret2");
	}
}
