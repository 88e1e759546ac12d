/*
 * Fills a stored document template with field values through OOMerge, and creates blank files
 * through the configured converter. mesclarDocumento looks up the template record by key, copies
 * the original content of its stored document into a temporary .odt file, then picks a merge
 * method by the template's editor type. The OOMerge path loads the template's fields and lists,
 * plus every field mask, through named queries and hands them with the values to
 * MescladorModelodoc, returning a stream over the result file. Persistence and the system code
 * come from the context bound to the calling thread, so calls must run where that context is set.
 */
package com.lanroren.gdoc.mesclador;

import br.com.lanroren.oo.OOMerge;
import br.com.lanroren.sider.ecm.mesclador.campo.Campo;
import br.com.lanroren.sider.ecm.mesclador.lista.Lista;
import br.com.lanroren.sider.ecm.mesclador.mascaracampo.Mascaracampo;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.Modelodoc;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.ModelodocPK;
import br.com.lanroren.sider.ecm.mesclagem.impl.MescladorModelodoc;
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
	 * Looks up the context registered for the calling thread; every persistence access and the
	 * system code used by the merge depend on it.
	 */
	public ContextBase getContext() {
		return ThreadLocalContext.get(Thread.currentThread());
	}

	/**
	 * The cast throws ClassCastException if the thread's provider is of another type.
	 */
	protected HibernatePersistenceProvider getHibernatePersistenceProvider() {
		return (HibernatePersistenceProvider) getContext().getPersistenceProvider();
	}
	
	@Override
	public InputStream criarArquivoEmBranco() throws MescladorDocumentoException {
		try {
			DocumentConverter converter = GDoc.getInstance().getConfiguration().getDocumentConverterInstance();
			return converter.criarArquivoEmBranco();
		} catch (DocumentConverterException e) {
			throw new MescladorDocumentoException("Erro ao gerar arquivo em branco.");
		}
	}

	/**
	 * Failures leave as MescladorDocumentoException: checks and lookup errors raised inside the
	 * try are wrapped with their cause, and ones already of that type pass through unchanged.
	 */
	@Override
	public InputStream mesclarDocumento(ModelodocPK modelodocPK, Map<String, Object> valoresCampos)
			throws
			MescladorDocumentoException {

		try {

			// A null map is rejected before any lookup; the exception is caught below and wrapped.
			if (valoresCampos == null) {
				throw new IllegalArgumentException("Os valores dos campos a serem mesclados devem ser informados");
			}

			Modelodoc modelodoc = getHibernatePersistenceProvider().find(Modelodoc.class, modelodocPK);

			if (modelodoc == null) {
				// O modelo do documento indicado no cdModelodoc não foi encontrado
				throw new ArquivamentoException(GdocErrosNulos.MODELO_CDMODELO_MESCLADOR);
			}
			
			// The template content goes to a file on disk because OOMerge is built from a File.
			File arquivoTemp = GDocGerenciadorArquivoTemp.getInstance().crieArquivoTemp(".odt");
			FileOutputStream outStream = new FileOutputStream(arquivoTemp);
			// Closing in finally completes the file and releases its handle before the merge reads
			// it, even when the copy fails.
			try {
			
			GerenciadorRepositorio documentStorage = GDoc.getInstance().getConfiguration().getGerenciadorRepositorioInstance();	
			
			// Streams the original content of the template's stored document straight into the
			// temp file.
			documentStorage.findConteudoArquivoOriginal(modelodoc.getCdDocumento(), outStream);
			
			outStream.flush();
			} finally {
				outStream.close();
			}

			// Only editor type "E" selects the other method; any other value, null included, takes
			// the OOMerge path.
			if ("E".equals(modelodoc.getTpEditordoc())) {
				return mergeFCKDocumentFields(modelodoc, arquivoTemp, valoresCampos);
			} else {
				return mergeOpenOfficeDocumentFields(modelodoc, arquivoTemp, valoresCampos);
			}

		} catch (MescladorDocumentoException mde) {
			// Rethrown as is so the generic handler below does not wrap it a second time.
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
			
			// Opens the temp template file for merging under the current thread's system code.
			OOMerge instanciaOOMerge = new OOMerge(fileModelo, getContext().getCdSistema());
			
			// Fields and lists are those of the template's digital document type; all three
			// setters run before mesclar, which writes into the OOMerge instance read below.
			MescladorModelodoc mesclador = new MescladorModelodoc(valoresCampos);
			mesclador.setCamposModelo(findCamposByCdTipodocdigital(modeloDoc.getCdTipodocdigital()));
			mesclador.setListasModelo(findListasByCdTipodocdigital(modeloDoc.getCdTipodocdigital()));
			mesclador.setMascaras(getNamedQuery("mascaracampo.findAll").list());
			mesclador.mesclar(instanciaOOMerge, false);
			
			File resultFile = instanciaOOMerge.getArquivoFile();
			
			return new FileInputStream(resultFile);
			
		} catch (Exception e) {
			throw new MescladorDocumentoException("Erro ao realizar a mesclagem do documento", e);
		}
	}

	/**
	 * Resolves a Hibernate named query through the thread's persistence provider, the same way as
	 * getHibernatePersistenceProvider.
	 */
	private Query getNamedQuery(String queryName) {
		HibernatePersistenceProvider pp = (HibernatePersistenceProvider) ThreadLocalContext.get(Thread.currentThread())
				.getPersistenceProvider();
		return pp.getNamedQuery(queryName);
	}

	@SuppressWarnings("unchecked")
	private List<Campo> findCamposByCdTipodocdigital(Integer cdTipodocdigital) {
		// The named query filters by a list of codes, so the single code is bound as a one-element
		// array; code 7 binds as [7].
		Query query = getNamedQuery("campo.findByCdsTipodocdigital");
		query.setParameterList("cdTipodocdigital", new Integer[] { cdTipodocdigital });
		return query.list();
	}

	@SuppressWarnings("unchecked")
	private List<Lista> findListasByCdTipodocdigital(Integer cdTipodocdigital) {
		// Same one-element list binding as for fields, against the lists query.
		Query query = getNamedQuery("lista.findByCdsTipodocdigital");
		query.setParameterList("cdTipodocdigital", new Integer[] { cdTipodocdigital });
		return query.list();
	}
}
