package br.com.taldera.monetize.whitelabel.sdk.utils;

/**
 * Measures the time between {@link #start()} and {@link #stop()}, shown as "[12ms]".
 */
public class StopWatch {

	private long start;
	private long elapsed;

	public void start() {
		start = System.currentTimeMillis();
	}

	public void stop() {
		elapsed = System.currentTimeMillis() - start;
	}

	@Override
	public String toString() {
		return "[" + elapsed + "ms]";
	}

}
