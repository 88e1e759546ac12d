package com.lanroren.gdoc.mesclador;

import br.com.lanroren.oo.OOMerge;
import br.com.lanroren.sider.ecm.mesclador.campo.Campo;
import br.com.lanroren.sider.ecm.mesclador.lista.Lista;
import br.com.lanroren.sider.ecm.mesclador.listacampo.Listacampo;
import br.com.lanroren.sider.ecm.mesclador.mascaracampo.Mascaracampo;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.Modelodoc;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.ModelodocPK;
import br.com.lanroren.sider.ires.ContextBase;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.util.ThreadLocalContext;

import com.lanroren.ecm.gdapi.exceptions.ArquivamentoException;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosNulos;
import com.lanroren.gdoc.GDoc;
import com.lanroren.gdoc.exceptions.DocumentConverterException;
import com.lanroren.gdoc.filtros.converter.openoffice.DocumentConverter;
import com.lanroren.gdoc.gr.GerenciadorRepositorio;
import com.lanroren.gdoc.utils.GDocGerenciadorArquivoTemp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.hibernate.Query;

public class MescladorDocumentoLibreOffice implements MescladorDocumento {

	private Logger logger = Logger.getLogger(MescladorDocumentoLibreOffice.class.getName());

	/**
	 * Reads the context bound to the current thread, so calls must run on a thread that has one.
	 */
	public ContextBase getContext() {
		return ThreadLocalContext.get(Thread.currentThread());
	}

	protected HibernatePersistenceProvider getHibernatePersistenceProvider() {
		return (HibernatePersistenceProvider) getContext().getPersistenceProvider();
	}
	
	@Override
	public InputStream criarArquivoEmBranco() throws MescladorDocumentoException {
		try {
			DocumentConverter converter = GDoc.getInstance().getConfiguration().getDocumentConverterInstance();
			return converter.criarArquivoEmBranco();
		} catch (DocumentConverterException e) {
			// Any converter failure surfaces as the checked merge exception.
			throw new MescladorDocumentoException("Erro ao gerar arquivo em branco.");
		}
	}

	@Override
	public InputStream mesclarDocumento(ModelodocPK modelodocPK, Map<String, Object> valoresCampos)
			throws
			MescladorDocumentoException {

		// Every failure in this block reaches the caller as MescladorDocumentoException, including
		// the null-argument and missing-model checks below.
		try {

			if (valoresCampos == null) {
				throw new IllegalArgumentException("Os valores dos campos a serem mesclados devem ser informados");
			}

			Modelodoc modelodoc = getHibernatePersistenceProvider().find(Modelodoc.class, modelodocPK);

			if (modelodoc == null) {
				// O modelo do documento indicado no cdModelodoc não foi encontrado
				throw new ArquivamentoException(GdocErrosNulos.MODELO_CDMODELO_MESCLADOR);
			}
			
			// The stored model content is copied to a temporary .odt that the merge reads.
			File arquivoTemp = GDocGerenciadorArquivoTemp.getInstance().crieArquivoTemp(".odt");
			FileOutputStream outStream = new FileOutputStream(arquivoTemp);
			
			GerenciadorRepositorio documentStorage = GDoc.getInstance().getConfiguration().getGerenciadorRepositorioInstance();	
			
			documentStorage.findConteudoArquivoOriginal(modelodoc.getCdDocumento(), outStream);
			
			// Flushed and closed before merging so the merge sees the complete file.
			outStream.flush();
			outStream.close();

			// Models of editor type "E" always fail, since the FCK merge only throws.
			if ("E".equals(modelodoc.getTpEditordoc())) {
				return mergeFCKDocumentFields(modelodoc, arquivoTemp, valoresCampos);
			} else {
				return mergeOpenOfficeDocumentFields(modelodoc, arquivoTemp, valoresCampos);
			}

		} catch (MescladorDocumentoException mde) {
			throw mde;
		} catch (Exception e) {
			throw new MescladorDocumentoException("Erro ao realizar mesclagem de documentos", e);
		}

	}

	private InputStream mergeFCKDocumentFields(Modelodoc modeloDoc, File fileModelo, Map<String, Object> valoresCampos)
			throws MescladorDocumentoException {
		throw new MescladorDocumentoException("A mesclagem de documentos do FCK nao foi implementada no GDoc");
	}

	private InputStream mergeOpenOfficeDocumentFields(Modelodoc modeloDoc, File fileModelo,
			Map<String, Object> valoresCampos) throws MescladorDocumentoException {
		try {
			
			OOMerge instanciaOOMerge = new OOMerge(fileModelo);
			
			instanciaOOMerge.setFormatadores(carregarClassesDeFormatacao());
			adicionarVariaveisOOMerge(instanciaOOMerge, valoresCampos, modeloDoc.getCdTipodocdigital());
			adicionarListasOOMerge(instanciaOOMerge, valoresCampos, modeloDoc.getCdTipodocdigital());
			
			File resultFile = instanciaOOMerge.getArquivoFile();
			
			return new FileInputStream(resultFile);
			
		} catch (Exception e) {
			throw new MescladorDocumentoException("Erro ao realizar a mesclagem do documento", e);
		}
	}

	@SuppressWarnings("unchecked")
	private void adicionarVariaveisOOMerge(OOMerge instanciaOOMerge, Map<String, Object> valoresCampos,
			Integer cdTipoDocModelo) {
		List<Campo> listaCampos = findCamposByCdTipodocdigital(cdTipoDocModelo);

		// Each field is resolved as valoresCampos[nmEntidade][vlCampo]. A missing entity, a null
		// value or any error only skips that field, so the merge still produces a document.
		for (Campo campoModelo : listaCampos) {

			try {
				Map<String, Object> entidadeAsMap = (Map<String, Object>) valoresCampos.get(campoModelo.getNmEntidade());

				if (entidadeAsMap == null) {
					logger.warning("A entidade " + campoModelo.getNmEntidade()
							+ " nao foi informada para mesclagem de um modelo do tipo" + cdTipoDocModelo);
					continue; // Parar esta iteracao e continuar no proximo elemento, pois nao
								// tem necessidade de buscar o nome do campo dentro de uma entidade
								// nula
				}

				Object valorCampo = entidadeAsMap.get(campoModelo.getVlCampo());

				if (valorCampo == null) {
					logger.warning("O valor do campo " + campoModelo.getHierarquiaParaValor() + " da entidade "
							+ campoModelo.getNmEntidade() + " nao foi informado para mesclagem de um modelo do tipo "
							+ cdTipoDocModelo);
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
	private void adicionarListasOOMerge(OOMerge instanciaOOMerge, Map<String, Object> valoresCampos,
			Integer cdTipoDocModelo) {
		List<Lista> listas = findListasByCdTipodocdigital(cdTipoDocModelo);

		for (Lista lista : listas) {
			try {
				List<Listacampo> listasCampos = lista.getListListacampo();
				Campo campo = null;
				// Loop variable name. For example, list "itens" gives "itens_item".
				String variavelDeIteracao = lista.getNmLista().concat("_item");			
				// Key of the list in valoresCampos. Entity "pedido" with vlLista "itens" gives
				// "pedido.itens". A blank entity gives just "itens".
				StringBuilder nomeLista = new StringBuilder();
				if (!"".equals(lista.getNmEntidade().trim())) {
					nomeLista.append(lista.getNmEntidade());
					if (!"".equals(lista.getVlLista())) {
						nomeLista.append(".");
					}
				}				
				if (!"".equals(lista.getVlLista())) {
					nomeLista.append(lista.getVlLista());
				}				
				instanciaOOMerge.addFuncaoFor(lista.getNmLista(), variavelDeIteracao, nomeLista.toString());

				List<Map<String, Object>> objetosLista = (ArrayList<Map<String, Object>>) valoresCampos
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
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> carregarClassesDeFormatacao() throws MescladorDocumentoException {
		List<Mascaracampo> mascaras = getNamedQuery("mascaracampo.findAll").list();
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
					throw new MescladorDocumentoException(
							"Erro ao carregar classes de formatacao para o mesclador de documentos.", e);
				}
			}

		}
		return formatadores;
	}

	private Query getNamedQuery(String queryName) {
		HibernatePersistenceProvider pp = (HibernatePersistenceProvider) ThreadLocalContext.get(Thread.currentThread())
				.getPersistenceProvider();
		return pp.getNamedQuery(queryName);
	}

	@SuppressWarnings("unchecked")
	private List<Campo> findCamposByCdTipodocdigital(Integer cdTipodocdigital) {
		Query query = getNamedQuery("campo.findByCdsTipodocdigital");
		// The named query takes a parameter list, so the single code is wrapped in an array.
		query.setParameterList("cdTipodocdigital", new Integer[] { cdTipodocdigital });
		return query.list();
	}

	@SuppressWarnings("unchecked")
	private List<Lista> findListasByCdTipodocdigital(Integer cdTipodocdigital) {
		Query query = getNamedQuery("lista.findByCdsTipodocdigital");
		query.setParameterList("cdTipodocdigital", new Integer[] { cdTipodocdigital });
		return query.list();
	}
}
