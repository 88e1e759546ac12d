/*
 * Loads message texts from a Mensagens.properties resource in a fixed package, through one
 * instance shared by all callers. It then fills MessageFormat placeholders with arguments. A
 * missing key comes back as the key itself, unformatted.
 */
package br.com.seldetra.x509.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Classe do tipo Singleton usada para fornecer as mensagens pré definidas no
 * arquivo "Mensagens.properties"
 */
public class Mensagens {
	private static Logger logger = Logger.getLogger(Mensagens.class.getSimpleName());

	public static final Locale LOCALE_PADRAO = new Locale("pt", "BR");

	private ResourceBundle resourceBundle;
	private final MessageFormat messageFormat;

	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static Mensagens instance;

	private Mensagens(String pacote, Locale locale) {
		try {
			// Turns the package into a classpath path, e.g. "br.com.seldetra.x509.bundle.padrao"
			// becomes "br/com/seldetra/x509/bundle/padrao/Mensagens.properties".
			String caminho = pacote.replaceAll("\\.", "/") + "/Mensagens.properties";
			try (InputStream in = this.getClass().getClassLoader().getResourceAsStream(caminho)) {
				if (in == null) {
					// A missing resource is raised as IOException, so the catch below handles it
					// like a read error.
					throw new IOException(caminho);
				}
				resourceBundle = new PropertyResourceBundle(in);
			}
		} catch (IOException e) {
			// Falls back to ResourceBundle lookup by base name and locale. If that also fails,
			// MissingResourceException leaves the constructor.
			resourceBundle = ResourceBundle.getBundle(pacote.replaceAll("\\.", "/"), locale);
			// The full stack trace is logged only when CONFIG is enabled. Otherwise just the
			// message is logged at SEVERE.
			if (logger.isLoggable(Level.CONFIG)) {
				logger.log(Level.CONFIG, e.getMessage(), e);
			} else {
				logger.severe(e.getMessage());
			}
		}

		messageFormat = new MessageFormat("", locale);
	}

	public static Mensagens getInstance() {
		if (instance == null) {
			instance = new Mensagens("br.com.seldetra.x509.bundle.padrao", LOCALE_PADRAO);
		}

		return instance;
	}

	public String getString(String key) {
		try {
			return resourceBundle.getString(key);
		} catch (Exception e) {
			// A missing key is logged and the key itself is returned instead of an exception.
			logger.config(e.getMessage());
			return key;
		}
	}

	public String getString(String key, Object... args) {
		String mensagem;

		// A result equal to the key counts as missing and is returned without applying the
		// arguments.
		if ((mensagem = getString(key)).equals(key)) {
			return mensagem;
		}

		// applyPattern changes the shared formatter, so applying the pattern and formatting stay
		// under one lock. For example, "Arquivo {0}" with "a.cer" gives "Arquivo a.cer".
		synchronized (messageFormat) {
			messageFormat.applyPattern(mensagem);

			return messageFormat.format(args);
		}
	}

	public ResourceBundle getBundle() {
		return resourceBundle;
	}
}
