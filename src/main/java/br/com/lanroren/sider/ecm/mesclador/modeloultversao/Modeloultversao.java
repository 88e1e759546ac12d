package br.com.lanroren.sider.ecm.mesclador.modeloultversao;

import br.com.lanroren.sider.ecm.mesclador.modeloversao.Modeloversao;

/**
 * Ultima versao de um modelo de documento (visao): as mesmas colunas de Modeloversao, so com a
 * versao mais recente de cada modelo.
 */
public class Modeloultversao extends Modeloversao {

	private static final long serialVersionUID = 1L;

}
