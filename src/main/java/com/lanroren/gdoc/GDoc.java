package com.lanroren.gdoc;

import com.lanroren.gdoc.config.GDocConfiguration;
import com.lanroren.gdoc.config.GDocDefaultConfiguration;

/**
 * Guarda a configuração do GDoc, lida pelos serviços em cada chamada. Começa com
 * GDocDefaultConfiguration, sem interceptadores: quem usa o GDoc acrescenta os que quer.
 */
public class GDoc {

	private static final GDoc instance = new GDoc();

	private GDocConfiguration configuration = new GDocDefaultConfiguration();

	private GDoc() {
	}

	public static GDoc getInstance() {
		return instance;
	}

	public GDocConfiguration getConfiguration() {
		return configuration;
	}
}
