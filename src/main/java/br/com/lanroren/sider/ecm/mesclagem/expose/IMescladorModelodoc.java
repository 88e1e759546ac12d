package br.com.lanroren.sider.ecm.mesclagem.expose;

import br.com.lanroren.sider.ecm.mesclador.campo.Campo;
import br.com.lanroren.sider.ecm.mesclador.lista.Lista;
import br.com.lanroren.sider.ecm.mesclador.mascaracampo.Mascaracampo;

import java.util.List;

/**
 * Mescla um modelo de documento com os dados, segundo os campos, listas e mascaras do modelo.
 */
public interface IMescladorModelodoc {

	void setCamposModelo(List<Campo> campos);

	void setListasModelo(List<Lista> listas);

	void setMascaras(List<Mascaracampo> mascaras);

	/**
	 * @param bytesModelo arquivo do modelo
	 * @param tpEditor editor do modelo: "O" odt, "W" doc
	 * @param escreverMensagemDeErro true: campo sem valor recebe no documento um aviso em vez de
	 *            ficar vazio
	 * @param cdSistema sistema cujo Openoffice faz a mesclagem
	 * @return o documento mesclado, no formato do modelo
	 */
	byte[] processarModeloDocumento(byte[] bytesModelo, String tpEditor, boolean escreverMensagemDeErro, Integer cdSistema)
			throws Exception;
}
