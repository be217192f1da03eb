// Stand-in for the platform's server (the real server can't be had): the handler of one path.
package server;

public interface Handler {
	void handle(Call c) throws Exception;
}
