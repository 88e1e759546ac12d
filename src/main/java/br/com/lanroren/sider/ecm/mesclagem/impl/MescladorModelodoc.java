package br.com.lanroren.sider.ecm.mesclagem.impl;

import br.com.lanroren.oo.OOMerge;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.mesclador.campo.Campo;
import br.com.lanroren.sider.ecm.mesclador.lista.Lista;
import br.com.lanroren.sider.ecm.mesclador.listacampo.Listacampo;
import br.com.lanroren.sider.ecm.mesclador.mascaracampo.Mascaracampo;
import br.com.lanroren.sider.ecm.mesclagem.expose.IMescladorModelodoc;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Mescla modelos de documento do Openoffice (odt ou doc) com os dados, pelo OOMerge: cada campo
 * do modelo recebe o valor da sua entidade, cada lista vira um bloco "para_cada" e as mascaras
 * dao as classes de formatacao. Tambem serve ao mesclador do GDoc (mesclar).
 */
public class MescladorModelodoc implements IMescladorModelodoc {

	private Logger logger = Logger.getLogger(MescladorModelodoc.class.getName());

	/** Dados da mesclagem: entidade para o mapa dos seus valores, e nome da lista para os itens. */
	private final Map<String, Object> valoresCampos;

	private List<Campo> camposModelo = new ArrayList<Campo>();

	private List<Lista> listasModelo = new ArrayList<Lista>();

	private List<Mascaracampo> mascaras = new ArrayList<Mascaracampo>();

	public MescladorModelodoc(Map<String, Object> valoresCampos) {
		this.valoresCampos = valoresCampos;
	}

	@Override
	public void setCamposModelo(List<Campo> campos) {
		this.camposModelo = campos;
	}

	@Override
	public void setListasModelo(List<Lista> listas) {
		this.listasModelo = listas;
	}

	@Override
	public void setMascaras(List<Mascaracampo> mascaras) {
		this.mascaras = mascaras;
	}

	@Override
	public byte[] processarModeloDocumento(byte[] bytesModelo, String tpEditor, boolean escreverMensagemDeErro, Integer cdSistema)
			throws Exception {
		if (!"O".equals(tpEditor) && !"W".equals(tpEditor)) {
			throw new EcmException("A mesclagem de modelos do editor " + tpEditor + " nao foi implementada");
		}
		File arquivoModelo = File.createTempFile("modelo", "W".equals(tpEditor) ? ".doc" : ".odt");
		OOMerge instanciaOOMerge = null;
		try {
			Files.write(arquivoModelo.toPath(), bytesModelo);
			instanciaOOMerge = new OOMerge(arquivoModelo, cdSistema);
			mesclar(instanciaOOMerge, escreverMensagemDeErro);
			return instanciaOOMerge.getArquivoByte();
		} finally {
			if (instanciaOOMerge != null) {
				instanciaOOMerge.deleteFile();
			}
			arquivoModelo.delete();
		}
	}

	/**
	 * Passa ao OOMerge as classes de formatacao, os valores dos campos e as listas.
	 */
	public void mesclar(OOMerge instanciaOOMerge, boolean escreverMensagemDeErro) {
		instanciaOOMerge.setFormatadores(carregarClassesDeFormatacao());
		adicionarVariaveisOOMerge(instanciaOOMerge, escreverMensagemDeErro);
		adicionarListasOOMerge(instanciaOOMerge);
	}

	private void adicionarMensagemDeErro(OOMerge instanciaOOMerge, Campo campoModelo, boolean escreverMensagemDeErro) {
		if (escreverMensagemDeErro) {
			instanciaOOMerge.addVariaveis(campoModelo.getNmCampo(), "[" + campoModelo.getHierarquiaParaValor() + " nao informado]");
		}
	}

	@SuppressWarnings("unchecked")
	private void adicionarVariaveisOOMerge(OOMerge instanciaOOMerge, boolean escreverMensagemDeErro) {
		List<Campo> listaCampos = camposModelo;

		// Each field is resolved as valoresCampos[nmEntidade][vlCampo]. A missing entity, a null
		// value or any error only skips that field, so the merge still produces a document.
		for (Campo campoModelo : listaCampos) {

			try {
				Map<String, Object> entidadeAsMap = (Map<String, Object>) valoresCampos.get(campoModelo.getNmEntidade());

				if (entidadeAsMap == null) {
					logger.warning("A entidade " + campoModelo.getNmEntidade()
							+ " nao foi informada para mesclagem do modelo");
					adicionarMensagemDeErro(instanciaOOMerge, campoModelo, escreverMensagemDeErro);
					continue; // Parar esta iteracao e continuar no proximo elemento, pois nao
								// tem necessidade de buscar o nome do campo dentro de uma entidade
								// nula
				}

				Object valorCampo = entidadeAsMap.get(campoModelo.getVlCampo());

				if (valorCampo == null) {
					logger.warning("O valor do campo " + campoModelo.getHierarquiaParaValor() + " da entidade "
							+ campoModelo.getNmEntidade() + " nao foi informado para mesclagem do modelo");
					adicionarMensagemDeErro(instanciaOOMerge, campoModelo, escreverMensagemDeErro);
					continue; // Ja que valor é nulo, não vale a pena continuar adicionando ele aos campos do
								// OO.
				}

				instanciaOOMerge.addVariaveis(campoModelo.getNmCampo(), valorCampo);
			} catch (Exception e) {
				logger.warning("Ocorreu um erro ao verificar o valor de um campo durante a mesclagem!");
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void adicionarListasOOMerge(OOMerge instanciaOOMerge) {
		List<Lista> listas = listasModelo;

		for (Lista lista : listas) {
			try {
				List<Listacampo> listasCampos = lista.getListListacampo();
				Campo campo = null;
				// Loop variable name. For example, list "itens" gives "itens_item".
				String variavelDeIteracao = lista.getNmLista().concat("_item");			
				// Key of the list in valoresCampos. Entity "pedido" with vlLista "itens" gives
				// "pedido.itens". A null or blank entity gives just "itens".
				StringBuilder nomeLista = new StringBuilder();
				if (lista.getNmEntidade() != null && !"".equals(lista.getNmEntidade().trim())) {
					nomeLista.append(lista.getNmEntidade());
					if (!"".equals(lista.getVlLista())) {
						nomeLista.append(".");
					}
				}				
				if (!"".equals(lista.getVlLista())) {
					nomeLista.append(lista.getVlLista());
				}				
				instanciaOOMerge.addFuncaoFor(lista.getNmLista(), variavelDeIteracao, nomeLista.toString());

				List<Map<String, Object>> objetosLista = (List<Map<String, Object>>) valoresCampos
						.get(nomeLista.toString());
				// A missing or empty list becomes one placeholder entry, so the for-loop in the
				// model still has an element to iterate.
				if (objetosLista == null || objetosLista.isEmpty()) {
					System.err.println("ERRO: Lista vazia para " + nomeLista.toString() + " , setando lista fake.");
					objetosLista = new ArrayList<Map<String, Object>>();
					Map<String, Object> mapFake = new HashMap<String, Object>();
					mapFake.put("nmFake", "vlFake");
					objetosLista.add(mapFake);
				}
				instanciaOOMerge.addVariaveis(nomeLista.toString(), objetosLista);
				for (Listacampo lp : listasCampos) {
					campo = lp.getCampo();
					// Registers the field's hierarchy path, not a value, for use inside the loop.
					instanciaOOMerge.addVariaveis(campo.getNmCampo(), campo.getHierarquiaParaValor());
				}
			} catch (Exception e) {
				throw new EcmException("Erro ao adicionar listas para o mesclador de documentos.", e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> carregarClassesDeFormatacao() {
		Map<String, Object> formatadores = new HashMap<>();

		// When mask names repeat, the first one in query order wins.
		for (Mascaracampo mascara : mascaras) {

			// Garante que no mapa, para cada mascara, somente uma classe de formataçao
			if (!formatadores.containsKey(mascara.getNmMascaracampo())) {
				try {
					// The formatter class must have a public no-argument constructor. Any failure
					// aborts the whole merge.
					Object instance = Class.forName(mascara.getNmClasseformat()).newInstance();
					// Each value is {function name, formatter instance}.
					formatadores.put(mascara.getNmMascaracampo(),
							new Object[] { mascara.getNmFuncaoformat(), instance });

				} catch (Exception e) {
					throw new EcmException(
							"Erro ao carregar classes de formatacao para o mesclador de documentos.", e);
				}
			}

		}
		return formatadores;
	}

}
