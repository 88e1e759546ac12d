/*
 * Applies signer settings for a chosen configuration, where every enum value and null get the same
 * defaults: no embedded document, no CRLs, and the certification path and chain included, with
 * memory data format 2.
 */
package br.com.lanroren.assinador.service.cms;

import br.com.seldetra.signersdk.signer.Assinador;
import br.com.lanroren.Configuracao;

public final class ConfiguradorAssinadorCMS {

	private ConfiguradorAssinadorCMS() {

	}

	public static void configurarAssinador(final Assinador assinador, final Configuracao configuracao) {
		if (configuracao == null) {
			aplicarConfiguracaoPadrao(assinador);
		} else {
			switch (configuracao) {
			case SAJ:
			case SIDER:
			case SIENGE:
			default:
				aplicarConfiguracaoPadrao(assinador);
				break;
			}
		}
	}

	private static void aplicarConfiguracaoPadrao(final Assinador assinador) {
		assinador.setFormatoDadosMemoria(2);
		assinador.setIncluirDocumento(false);
		assinador.incluirCRL(false);
		assinador.incluirCaminho(true);
		assinador.addCadeiaCertificacao(true);
	}

}
