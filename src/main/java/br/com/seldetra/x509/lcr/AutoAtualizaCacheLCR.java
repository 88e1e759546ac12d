/*
 * Keeps a CRL downloader and a refresh interval, and its constructor hands this object to a
 * CacheRefreshTask running on a new thread; static getters expose both values.
 */
package br.com.seldetra.x509.lcr;

import br.com.seldetra.x509.BRyX509.CacheRefreshTask;

public class AutoAtualizaCacheLCR {

	private static String debugProperty = System.getProperty("br.com.seldetra.debug");
	public static boolean debugEnabled = false;

	static {
		if (debugProperty != null) {
			// Substring match, so a property value such as "x509,all" or "overall" also turns
			// debugging on.
			debugEnabled = debugProperty.indexOf("x509") != -1;
			if(!debugEnabled){
				debugEnabled = debugProperty.indexOf("all") != -1;
			}
		}
	}

	private final BaixadorDeLCR baixador;

	private final int refreshInterval;

	public AutoAtualizaCacheLCR(final BaixadorDeLCR baixadorLCR, final int refreshInterval) throws InterruptedException {
		this.baixador = baixadorLCR;
		// Both fields are assigned before start(), so the new thread sees them set.
		this.refreshInterval = refreshInterval;

		final CacheRefreshTask cacheRefreshTask = new CacheRefreshTask(this);
		final Thread cacheRefreshTaskThread = new Thread(
				cacheRefreshTask);
		cacheRefreshTaskThread.start();
	}

	public static int getRefreshInterval(final AutoAtualizaCacheLCR autoAtualizaCacheLCR) {
		return autoAtualizaCacheLCR.refreshInterval;
	}

	public static BaixadorDeLCR getBaixador(final AutoAtualizaCacheLCR autoAtualizaCacheLCR) {
		return autoAtualizaCacheLCR.baixador;
	}
}
