package com.lanroren.ecm.gdapi.vo;

import java.io.Serializable;

/**
 * Configurações do cliente guardadas na configuração do GDoc (GDocConfiguration.setConfiguracoes).
 */
public class ConfiguracaoCliente implements Serializable {

	private static final long serialVersionUID = 1L;
}
