package br.com.seldetra.x509.certificado;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Usos da chave presentes em um certificado, lidos dos bits da extensão KeyUsage.
 */
public class X509KeyUsage implements Serializable {

	private static final long serialVersionUID = 2468013579246801357L;

	private final List<KeyUsage> usosChave = new ArrayList<KeyUsage>();

	/**
	 * @param bits os bits de {@link java.security.cert.X509Certificate#getKeyUsage()}; nulo quando o certificado não tem a extensão.
	 */
	public X509KeyUsage(boolean[] bits) {
		if (bits != null) {
			for (KeyUsage usoChave : KeyUsage.values()) {
				if (usoChave.ordinal() < bits.length && bits[usoChave.ordinal()]) {
					usosChave.add(usoChave);
				}
			}
		}
	}

	/**
	 * @param usoChave posição do bit na extensão KeyUsage (0 = assinatura digital).
	 */
	public boolean hasKeyUsage(int usoChave) {
		return usoChave >= 0 && usoChave < KeyUsage.values().length && hasKeyUsage(KeyUsage.values()[usoChave]);
	}

	public boolean hasKeyUsage(KeyUsage usoChave) {
		return usosChave.contains(usoChave);
	}

	public int getQuantidadeUsosChave() {
		return usosChave.size();
	}

	public List<KeyUsage> getUsosChave() {
		return usosChave;
	}
}
