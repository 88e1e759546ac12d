/*
 * Stores documents, their versions and file binaries in an ECM repository through a Hibernate
 * persistence provider taken from the current thread's context, and reads them back as metadata or
 * raw content. gravarTemp first writes a document into a configured temporary folder with a
 * placeholder name, a first version, the original file and the links between them; gravar later
 * moves that document into its real folder, rewrites the latest version's fields in place and then
 * runs the effectivation interceptors. The atualizarDocumento overloads add a new version that
 * either reuses an existing principal file or stores a new one, and associarPdfConvertido attaches
 * a PDF to the latest principal file. Entities are loaded with named or HQL queries, while
 * metadata and binary content are read with plain JDBC statements on the session's current
 * connection. Two injected interceptor lists are run after the original file is saved and after a
 * document is made permanent.
 */
package com.lanroren.gdoc.gr.impl;

import br.com.lanroren.sider.ecm.SiderReferenceFactory;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.autpastafuncao.Autpastafuncao;
import br.com.lanroren.sider.ecm.autpastasetor.Autpastasetor;
import br.com.lanroren.sider.ecm.autpastausr.Autpastausr;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.exception.PermissionDeniedException;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ecm.jobconversao.JobConversao;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.Modelodoc;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.ModelodocPK;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.pasta.PastaPK;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.versaoarquivo.Versaoarquivo;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;
import br.com.lanroren.sider.ecm.versaodoc.VersaodocPK;
import br.com.lanroren.sider.ecmri.service.PastaServiceImpl;
import br.com.lanroren.sider.ires.ContextBase;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.persistence.SequenceProvider;
import br.com.lanroren.sider.ires.service.RIDefaultService;
import br.com.lanroren.sider.ires.util.ThreadLocalContext;
import br.com.lanroren.sider.util.DateUtils;
import br.com.lanroren.sider.util.StringUtil;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosExecucao;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosNegocio;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosNulos;
import com.lanroren.ecm.gdapi.vo.ArquivoDTO;
import com.lanroren.ecm.gdapi.vo.ConteudoDocumento;
import com.lanroren.ecm.gdapi.vo.ConteudoDocumentoAtualizar;
import com.lanroren.ecm.gdapi.vo.ConteudoPasta;
import com.lanroren.ecm.gdapi.vo.FormatoConteudo;
import com.lanroren.ecm.gdapi.vo.Metadado;
import com.lanroren.gdoc.config.GDocConfiguration;
import com.lanroren.gdoc.GDoc;
import com.lanroren.gdoc.dto.ArquivosEcmDTO;
import com.lanroren.gdoc.dto.ConteudoArquivoDTO;
import com.lanroren.gdoc.dto.PermissoesPastaDTO;
import com.lanroren.gdoc.dto.VersaodocDTO;
import com.lanroren.gdoc.exceptions.DocumentCompressorException;
import com.lanroren.gdoc.exceptions.GerenciadorRepositorioException;
import com.lanroren.gdoc.filtros.ContextoInterceptor;
import com.lanroren.gdoc.filtros.EfetivarGravacaoDocumentoInterceptor;
import com.lanroren.gdoc.filtros.GravacaoTempDocumentoInterceptor;
import com.lanroren.gdoc.filtros.converter.openoffice.DocumentConverter;
import com.lanroren.gdoc.gr.GerenciadorRepositorio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.hibernate.Query;

/**
 * Every persistence call goes through getContext, which is overridden below to read the context
 * bound to the current thread, so all reads and writes here share that thread's Hibernate session
 * and connection.
 */
public class GerenciadorRepositorioECM extends RIDefaultService implements GerenciadorRepositorio {

	/**
	 * Name given to each document created by gravarTemp until gravar copies the caller's name onto
	 * its version; complementarMetadado tells temporary documents apart by folder, not by this
	 * name.
	 */
	public static final String DOCUMENTO_TEMPORARIO_BASICO = "Documento temporário Básico";
	private Logger logger = Logger.getLogger(GerenciadorRepositorioECM.class.getName());
	/**
	 * Both lists start empty, so without a setter call the saving paths run no interceptors; the
	 * setters ignore null, so these fields never become null.
	 */
	private List<GravacaoTempDocumentoInterceptor> interceptorsGravacaoTemp = new ArrayList<GravacaoTempDocumentoInterceptor>();
	private List<EfetivarGravacaoDocumentoInterceptor> interceptorsEfetivacao = new ArrayList<EfetivarGravacaoDocumentoInterceptor>();

	/**
	 * Writes a new document into the temporary folder and returns its numeric code, which the
	 * caller later passes to gravar as the document code.
	 */
	@Override
	public String gravarTemp(FormatoConteudo formatoConteudo, InputStream inputStream) {
		// A missing user code, an empty one or the literal text "null" all fall back to the system
		// user, which then becomes the document's creator and the first version's user.
		if (formatoConteudo.getCdUsuario() == null || formatoConteudo.getCdUsuario().equals("") || formatoConteudo.getCdUsuario().equals("null")) {
			logger.info("Nao foi informado o código do usuário para a operação. Utilizando o código de usuário padrão (_GDOC_SYSTEM_USER)");
			formatoConteudo.setCdUsuario("_GDOC_SYSTEM_USER");
		}
		// Order matters: the document is persisted and flushed before salvarVersaodoc because the
		// version key takes the document code, and the version must exist before the file links,
		// since each link copies the document code and version number from it.
		Pasta pastaTemporaria = getPastaTemporaria();
		ConteudoDocumento conteudoTemp = criarConteudoTemporario(pastaTemporaria, formatoConteudo);
		Documento documento = salvarNovoDocumentoBasico(conteudoTemp, pastaTemporaria);
		Versaodoc versaodoc = salvarVersaodoc(conteudoTemp, documento);
		ArquivosEcmDTO arquivosEcmDTO = salvarArquivos(formatoConteudo, conteudoTemp, inputStream, documento);
		salvarVersaoarquivoTemporario(conteudoTemp, arquivosEcmDTO, versaodoc);
		logger.log(Level.INFO, new StringBuilder("Documento '").append(formatoConteudo.getNomeArquivo()).append("' salvo temporariamente.").toString());
		// The returned id is the plain document code; getDocumento also accepts ids whose part
		// after the last underscore is that code.
		return documento.getCdDocumento().toString();
	}

	/**
	 * Makes a temporary document permanent and then notifies the effectivation interceptors.
	 */
	@Override
	public String gravar(FormatoConteudo formatoConteudo, ConteudoDocumento conteudo) {
		// Throws before any interceptor runs when the folder, document, latest version or
		// requested model is missing, so interceptors only see a document that has already been
		// merged and flushed.
		String id = atualizarDocumentoTemporario(formatoConteudo, conteudo);
		ContextoInterceptor contexto = new ContextoInterceptor();
		contexto.setFormatoConteudo(formatoConteudo);
		contexto.setConteudoDocumento(conteudo);
		contexto.setPersistenceProvider(getHibernatePersistenceProvider());
		// Interceptors run in list order and share one context that carries only the format, the
		// content and the provider; an exception from one stops the rest and reaches the caller.
		for (EfetivarGravacaoDocumentoInterceptor interceptor : interceptorsEfetivacao) {
			interceptor.depoisEfetivarGravacao(contexto);
		}
		return id;
	}

	@Override
	public String atualizarDocumento(ConteudoDocumentoAtualizar conteudo, InputStream inputStream) {
		try {
			// Fails when the id does not resolve to a document or the document has no version.
			VersaodocDTO ultimaVersaoDoc = getUltimaVersaodoc(conteudo.getIdArmazenamento());
			// Runs before the new version is written, so when the update is published the version
			// published so far is unpublished first; it also moves the document's active signature
			// rows to situation P in every case.
			atualizaVersaoPublicada(conteudo.isFlPublicado(), ultimaVersaoDoc);
			// The whole stream is read into memory; a payload whose text equals the marker
			// GdocConstanteStreamNull means no new file, and the new version then links the
			// previous principal file instead of storing one.
			byte[] imArquivo = IOUtils.toByteArray(inputStream);
			if ("GdocConstanteStreamNull".equals(new String(imArquivo))) {
				imArquivo = null;
			}
			copiarVersaoDoc(conteudo, ultimaVersaoDoc.getUltimaVersaodoc(), ultimaVersaoDoc.getDocumento().getCdDocumento(), imArquivo);
			logger.log(Level.INFO, new StringBuilder("Documento '").append(conteudo.getIdArmazenamento()).append(" ' teve sua versão atualizada, por inputstream.").toString());
			return conteudo.getIdArmazenamento();
		} catch (IOException e) {
			throw new GerenciadorRepositorioException(e);
		}
	}

	@Override
	public String atualizarDocumento(ConteudoDocumentoAtualizar conteudo, String idDocumentoReferencia) {
		// Both ids must resolve to a document with a version. The new version takes the metadata
		// of the document being updated, but its principal link points at the reference document's
		// principal file record, so both documents share one stored binary. Unlike the stream
		// overload, this path neither unpublishes earlier versions nor touches signature rows.
		VersaodocDTO ultimaVersaoDocAtualizar = getUltimaVersaodoc(conteudo.getIdArmazenamento());
		VersaodocDTO ultimaVersaoDocReferencia = getUltimaVersaodoc(idDocumentoReferencia);
		Versaodoc novaVersaoDoc = copiarVersaoDoc(conteudo, ultimaVersaoDocAtualizar.getUltimaVersaodoc());
		copiarVersaoArquivo(ultimaVersaoDocAtualizar.getDocumento().getCdDocumento(), ultimaVersaoDocReferencia.getUltimaVersaodoc(),
				novaVersaoDoc.getVersaodocPK());
		logger.log(Level.INFO, new StringBuilder("Documento '").append(conteudo.getIdArmazenamento()).append(" ' teve sua versão atualizada, por meio do documento referencia ")
				.append(idDocumentoReferencia).append(".").toString());
		return conteudo.getIdArmazenamento();
	}

	@Override
	public String associarPdfConvertido(String idArmazenamento, InputStream inputStream) {
		VersaodocDTO versaodocDto = getUltimaVersaodoc(idArmazenamento);
		Arquivoecm arquivoecm = versaodocDto.getUltimaVersaodoc().getVersaoArquivoPrincipal().getArquivo();
		// One PDF per principal file: a second association is rejected before the stream is read.
		if (arquivoecm.getCdArquivoPDF() != null) {
			throw new GerenciadorRepositorioException(GdocErrosNegocio.ASSOCIAR_PDF_JA_EXISTENTE);
		}
		try {
			// The bytes are parsed by iText twice, once for signatures and once for the page
			// count; bytes that iText cannot read end in a repository exception before anything is
			// persisted.
			byte[] bytesArquivo = IOUtils.toByteArray(inputStream);
			Arquivoecm arquivoecmPdf = new Arquivoecm();
			// The PDF name comes from the original name, e.g. relatorio.docx gives relatorio.pdf;
			// a null original name, or one with no dot after its first character, throws
			// ARQUIVO_SEM_EXTENSAO.
			arquivoecmPdf.setNmArquivo(mudaExtensaoNomeArquivo(arquivoecm.getNmArquivo(), "pdf"));
			arquivoecmPdf.setExtensao(findExtensaoByVlExtensao("pdf"));
			arquivoecmPdf.setCdExtensao(arquivoecmPdf.getExtensao().getExtensaoPK().getCdExtensao());
			arquivoecmPdf.setStatusInsert();
			arquivoecmPdf.setFlAssinado(isPdfAssinado(bytesArquivo) ? "S" : "N");
			arquivoecmPdf.setFlCompactado("N");
			arquivoecmPdf.setNuPaginasPdf(getNumeroPaginasPdf(bytesArquivo));
			// Persisted and flushed before writing the bytes, so that cdArquivo is set when it is
			// copied onto the original file below.
			getHibernatePersistenceProvider().persist(arquivoecmPdf);
			getHibernatePersistenceProvider().flush();
			updateBinarioArquivo(bytesArquivo, arquivoecmPdf);
			// The original now points at the PDF through cdArquivoPDF, which is the link
			// obterConteudoPDF and findMetadados follow; the PDF is also linked to the latest
			// version as a non-principal file.
			arquivoecm.setCdArquivoPDF(arquivoecmPdf.getCdArquivo());
			criaVersaoArquivo(arquivoecmPdf, versaodocDto.getUltimaVersaodoc(), false);
			getHibernatePersistenceProvider().merge(arquivoecm);
			getHibernatePersistenceProvider().flush();
			return arquivoecmPdf.getCdArquivo().toString();
		} catch (IOException e) {
			throw new GerenciadorRepositorioException(GdocErrosExecucao.LER_BYTES_ARQUIVO);
		}
	}

	@Override
	public ConteudoPasta obterPasta(String idPasta) {
		// A NumberFormatException raised while building the reference or loading the folder is
		// reported the same way as a missing folder.
		try {
			Pasta pasta = getPasta(getPastaReference(idPasta));
			if (pasta == null) {
				throw new GerenciadorRepositorioException(GdocErrosNulos.PASTA_IDPASTA);
			}
			return ConteudoPasta.toConteudoPasta(pasta);
		} catch (NumberFormatException e) {
			throw new GerenciadorRepositorioException(GdocErrosNulos.PASTA_IDPASTA);
		}
	}

	@Override
	public String gravaPasta(ConteudoPasta conteudo) {
		// The duplicate-name check is skipped when the caller disables name validation; with a
		// null parent existePasta checks names among folders built by its parent-less query.
		if (conteudo.isValidaNome() && existePasta(conteudo.getNmPasta(), conteudo.getCdPastaSuperior())) {
			throw new GerenciadorRepositorioException(GdocErrosNegocio.PASTA_JA_EXISTE);
		}
		Pasta pasta = new Pasta();
		// Permissions are inherited only when a parent is given, the parent exists and copying is
		// requested.
		if (conteudo.getCdPastaSuperior() != null) {
			Pasta pastaSuperior = getPasta(new PastaPK(conteudo.getCdPastaSuperior()));
			if (pastaSuperior == null) {
				throw new GerenciadorRepositorioException(GdocErrosNulos.PASTA_SUPERIOR);
			}
			if (conteudo.isCopiarPermissoes()) {
				// The parent's authorizations are copied, not moved, so its own rows keep their
				// folder code.
				PermissoesPastaDTO permissoes = copiaPermissoesPastaDaSuperior(pastaSuperior);
				pasta.setAutorizacoesFuncao(permissoes.getAutpastafuncao());
				pasta.setAutorizacoesSetor(permissoes.getAutpastasetor());
				pasta.setAutorizacoesUsuario(permissoes.getAutpastausr());
			}
		}
		// The code is drawn from the EECMPASTA sequence before persisting because
		// atualizaCdPastaFilhos needs it to key the copied authorizations.
		Long codigo = getHibernatePersistenceProvider().getSequenceProvider().generate(pasta, "EECMPASTA");
		pasta.getPastaPK().setCdPasta(codigo);
		pasta.setNmPasta(conteudo.getNmPasta());
		pasta.setDePasta(conteudo.getDePasta());
		pasta.setCdSistema(conteudo.getCdSistema());
		pasta.setCdPastasuperior(conteudo.getCdPastaSuperior());
		pasta.setFlRestrita(conteudo.isFlRestrita() ? "S" : "N");
		pasta.setFlExcluido(conteudo.isFlExcluido() ? "S" : "N");
		atualizaCdPastaFilhos(pasta);
		// Persist and flush go straight to the current session; the returned value is the string
		// form of the new folder's reference.
		getHibernatePersistenceProvider().getCurrentSession().persist(pasta);
		getHibernatePersistenceProvider().getCurrentSession().flush();
		return pasta.getReference().getString();
	}

	@Override
	public Metadado obterMetadadoConteudo(String idArmazenamento) {
		// This lookup only guards against an unknown id; complementarMetadado loads the document
		// again by the same id.
		Documento documento = getDocumento(idArmazenamento);
		if (documento == null) {
			throw new GerenciadorRepositorioException(GdocErrosNulos.DOC_IDARMAZENAMENTO);
		}
		// findMetadados returns null when its query yields no row, which complementarMetadado
		// turns into METADADO_IDARMAZENAMENTO.
		Metadado metadado = findMetadados(documento.getCdDocumento());
		return complementarMetadado(metadado, idArmazenamento);
	}

	@Override
	public void obterConteudoPDF(String idArmazenamento, OutputStream outputStream) {
		Documento documento = getDocumento(idArmazenamento);
		if (documento == null) {
			throw new GerenciadorRepositorioException(GdocErrosNulos.DOC_IDARMAZENAMENTO);
		}
		// Rows are the document's file links, principal and non-principal; an empty list means no
		// file at all.
		List<ConteudoArquivoDTO> arquivos = findMetadadosArquivoPDF(documento.getCdDocumento());
		if (arquivos.isEmpty()) {
			throw new GerenciadorRepositorioException(GdocErrosNulos.ARQUIVO_IDARMAZENAMENTO);
		}
		// Starts as an empty DTO, so when no row is principal both checks below fail and the
		// method ends in the final exception.
		ConteudoArquivoDTO arquivoPrincipal = new ConteudoArquivoDTO();
		List<ConteudoArquivoDTO> outrosArquivos = new ArrayList<ConteudoArquivoDTO>();
		// If several rows are principal, the last one read is used.
		for (ConteudoArquivoDTO arquivo : arquivos) {
			if (arquivo.isPrincipal()) {
				arquivoPrincipal = arquivo;
			} else {
				outrosArquivos.add(arquivo);
			}
		}
		// First case: the principal file is itself a PDF, so its own content is streamed. Second
		// case, below: the principal has a cdArquivoPdf that matches one of the non-principal
		// rows, and that file is streamed.
		if (arquivoPrincipal.getCdExtensao() != null && arquivoPrincipal.getCdExtensao().equals(findExtensaoByVlExtensao("pdf").getExtensaoPK().getCdExtensao())) {
			findConteudoArquivoPDF(documento.getCdDocumento(), arquivoPrincipal.getCdArquivo(), outputStream);
			return;
		}
		for (ConteudoArquivoDTO arquivo : outrosArquivos) {
			if (!arquivo.isPrincipal()) {
				if (arquivoPrincipal.getCdArquivoPdf() != null) {
					if (arquivo.getCdArquivo().equals(arquivoPrincipal.getCdArquivoPdf())) {
						findConteudoArquivoPDF(documento.getCdDocumento(), arquivoPrincipal.getCdArquivoPdf(), outputStream);
						return;
					}
				}
			}
		}
		// Reached when the principal is not a PDF and no non-principal row carries its
		// cdArquivoPdf, e.g. a .docx whose PDF was never associated.
		throw new GerenciadorRepositorioException(GdocErrosNulos.ARQUIVO_IDARMAZENAMENTO);
	}

	@Override
	public void obterConteudoOriginal(String idArmazenamento, OutputStream output) {
		Documento documento = getDocumento(idArmazenamento);
		if (documento == null) {
			throw new GerenciadorRepositorioException(GdocErrosNulos.DOC_IDARMAZENAMENTO);
		}
		// Streams the original file's bytes into the caller's stream, which is neither flushed nor
		// closed here.
		findConteudoArquivoOriginal(documento.getCdDocumento(), output);
	}

	/**
	 * Edits the latest version in place instead of creating a new one, and moves the document from
	 * the temporary folder into the folder given in the content.
	 */
	private String atualizarDocumentoTemporario(FormatoConteudo formato, ConteudoDocumento conteudo) {
		// getCdPasta is dereferenced directly, so the content must carry a folder code.
		Pasta pasta = getPasta(getPastaReference(conteudo.getCdPasta().toString()));
		if (pasta == null) {
			throw new GerenciadorRepositorioException(GdocErrosNulos.PASTA_CONTEUDO);
		}
		VersaodocDTO versaoDocDto = getUltimaVersaodoc(conteudo.getCdDocumento() + "");
		Versaodoc versaodoc = versaoDocDto.getUltimaVersaodoc();
		Documento documento = versaoDocDto.getDocumento();
		// A model is applied only when both its code and version number are given; the model must
		// exist with a document code and that document must have the requested version, otherwise
		// the call throws before anything is merged.
		if (conteudo.getCdModelodocumento() != null && conteudo.getNuVersaomodelo() != null) {
			ModelodocPK modelodocPK = new ModelodocPK();
			modelodocPK.setCdModelodoc(conteudo.getCdModelodocumento().intValue());
			Modelodoc modeloDoc = getHibernatePersistenceProvider().find(Modelodoc.class, modelodocPK);
			if (modeloDoc != null && modeloDoc.getCdDocumento() != null) {
				versaodoc.setCdDocmodelo(modeloDoc.getCdDocumento().intValue());
				VersaodocPK versaodocPK = new VersaodocPK(modeloDoc.getCdDocumento(), conteudo.getNuVersaomodelo());
				if (getHibernatePersistenceProvider().find(Versaodoc.class, versaodocPK) != null) {
					versaodoc.setNuVersaomodelo(conteudo.getNuVersaomodelo());
				} else {
					throw new GerenciadorRepositorioException(GdocErrosNulos.VERSAODOC_NMVERSAO);
				}
			} else {
				throw new GerenciadorRepositorioException(GdocErrosNulos.MODELO_CDMODELO);
			}
		}
		versaodoc.setCdUsuario(formato.getCdUsuario());
		versaodoc.setDeDocumento(conteudo.getDeDocumento());
		versaodoc.setFlPublicado(conteudo.getFlPublicado());
		versaodoc.setNmDocumento(conteudo.getNmDocumento());
		// The version date is reset to today in America/Sao_Paulo, so the permanent version is
		// dated at effectivation, not at the temporary save.
		versaodoc.setDtVersao(DateUtils.todayAmericaSaoPaulo());
		versaodoc.setNuClassedoc(conteudo.getNuClassedoc());
		// Without a class number from the caller, the value of parameter
		// prmClasseDocPecaProcessual is used; Integer.valueOf throws NumberFormatException if that
		// parameter is not numeric.
		if (versaodoc.getNuClassedoc() == null) {
			String value = getParameterValue("prmClasseDocPecaProcessual", GDocConfiguration.CDSISTEMA_PRM_GDOCSERVICES);
			versaodoc.setNuClassedoc(Integer.valueOf(value));
		}
		// A null digital document type leaves the type set at creation untouched, while released
		// flag, sector and expediente type are overwritten even with null.
		if (conteudo.getCdTipodocdigital() != null) {
			documento.setCdTipodocdigital(conteudo.getCdTipodocdigital());
		}
		documento.setFlLiberado(conteudo.getFlLiberado());
		documento.setCdPasta(pasta.getPastaPK().getCdPasta());
		documento.setCdOrgaosetor(conteudo.getCdOrgaosetor());
		documento.setCdTipoexpediente(conteudo.getCdTipoExpediente());
		// The document's version collection is reduced to the edited latest version before the
		// merge and flush.
		documento.getVersoes().clear();
		documento.getVersoes().add(versaoDocDto.getUltimaVersaodoc());
		getHibernatePersistenceProvider().merge(documento);
		getHibernatePersistenceProvider().flush();
		logger.log(Level.INFO, new StringBuilder("Documento '").append(versaodoc.getNmDocumento()).append(" ' salvo permanentemente.").toString());
		return documento.getCdDocumento().toString();
	}

	/**
	 * Replaces any existing file links with a principal entry for the original file and, when
	 * there is one, a non-principal entry for its PDF.
	 */
	protected void salvarVersaoarquivoTemporario(ConteudoDocumento conteudo, ArquivosEcmDTO arquivosEcm, Versaodoc versaodoc) {
		// criaVersaoArquivo persists each link as it is created, so this set mirrors in memory
		// what was written to the session.
		versaodoc.setVersoesArquivo(new HashSet<Versaoarquivo>());
		versaodoc.getVersoesArquivo().add(criaVersaoArquivo(arquivosEcm.getArquivoOriginal(), versaodoc, true));
		if (arquivosEcm.getArquivoPDF() != null) {
			versaodoc.getVersoesArquivo().add(criaVersaoArquivo(arquivosEcm.getArquivoPDF(), versaodoc, false));
		}
	}

	/**
	 * Builds and persists one link between a file and a version, keyed by document code, version
	 * number and a value from the EECMVERSAOARQUIVO sequence narrowed to int; flPrincipal is S for
	 * the principal file and N otherwise. It does not flush.
	 */
	private Versaoarquivo criaVersaoArquivo(Arquivoecm arquivoecm, Versaodoc versaodoc, boolean isArquivoPrincipal) {
		SequenceProvider sqp = getHibernatePersistenceProvider().getSequenceProvider();
		Versaoarquivo versaoarquivo = new Versaoarquivo();
		versaoarquivo.setCdArquivo(arquivoecm.getCdArquivo());
		versaoarquivo.getVersaoarquivoPK().setCdDocumento(versaodoc.getVersaodocPK().getCdDocumento());
		versaoarquivo.getVersaoarquivoPK().setNuVersao(versaodoc.getVersaodocPK().getNuVersao());
		versaoarquivo.setFlPrincipal((isArquivoPrincipal ? "S" : "N"));
		Long codigo = sqp.generate(versaoarquivo, "EECMVERSAOARQUIVO");
		versaoarquivo.getVersaoarquivoPK().setNuSeqarquivo(codigo.intValue());
		versaoarquivo.setArquivo(arquivoecm);
		getHibernatePersistenceProvider().persist(versaoarquivo);
		return versaoarquivo;
	}

	protected ArquivosEcmDTO salvarArquivos(FormatoConteudo formatoConteudo, ConteudoDocumento conteudoBasico, byte[] bytesArquivo, Documento documento) {
		ArquivosEcmDTO dto = new ArquivosEcmDTO();
		Arquivoecm arquivoecm = null;
		try {
			// The original file is persisted and its bytes written before any interceptor runs, so
			// interceptors receive a file that already has a code.
			arquivoecm = salvarArquivoOriginal(formatoConteudo, conteudoBasico, bytesArquivo);
			ContextoInterceptor contexto = new ContextoInterceptor();
			contexto.setArquivo(arquivoecm);
			contexto.setDocumento(documento);
			contexto.setFormatoConteudo(formatoConteudo);
			contexto.setPersistenceProvider(getHibernatePersistenceProvider());
			contexto.setConteudoDocumento(conteudoBasico);
			// Interceptors share this DTO through the context; a PDF file set on it is later
			// linked as non-principal by salvarVersaoarquivoTemporario.
			contexto.setArquivosEcmDTO(dto);
			// One stream is shared by all interceptors in order, so each one sees only what
			// earlier interceptors left unread.
			ByteArrayInputStream inStream = new ByteArrayInputStream(bytesArquivo);
			for (GravacaoTempDocumentoInterceptor interceptor : interceptorsGravacaoTemp) {
				interceptor.depoisSalvarArquivo(contexto, inStream);
			}
			try {
				inStream.close();
			} catch (Exception e) {
				// Do nothing
			}
			// Set after the interceptors run, so any original file they placed on the DTO is
			// overwritten by the saved one.
			dto.setArquivoOriginal(arquivoecm);
			return contexto.getArquivosEcmDTO();
		} catch (DocumentCompressorException e) {
			throw new GerenciadorRepositorioException(GdocErrosExecucao.COMPRIMIR_ARQUIVO);
		}
	}

	/**
	 * Reads the whole stream into memory before delegating; read failures become
	 * CONVERTER_BYTES_ARQUIVO.
	 */
	protected ArquivosEcmDTO salvarArquivos(FormatoConteudo formatoConteudo, ConteudoDocumento conteudoBasico, InputStream inputStream, Documento documento) {
		try {
			byte[] bytesArquivo = IOUtils.toByteArray(inputStream);
			return salvarArquivos(formatoConteudo, conteudoBasico, bytesArquivo, documento);
		} catch (IOException e) {
			throw new GerenciadorRepositorioException(GdocErrosExecucao.CONVERTER_BYTES_ARQUIVO);
		}
	}

	/**
	 * A PDF counts as signed when iText's AcroFields reports at least one signature name;
	 * unreadable bytes become VERIFICAR_ASSINATURAS.
	 */
	private boolean isPdfAssinado(byte[] bytesArquivo) {
		try {
			PdfReader reader = new PdfReader(bytesArquivo);
			AcroFields af = reader.getAcroFields();
			List names = af.getSignatureNames();
			if (names.size() > 0) {
				return true;
			}
			return false;
		} catch (IOException e) {
			throw new GerenciadorRepositorioException(GdocErrosExecucao.VERIFICAR_ASSINATURAS);
		}

	}

	protected Arquivoecm salvarArquivoOriginal(FormatoConteudo formatoConteudo, ConteudoDocumento conteudoBasico, byte[] bytesArquivo) throws DocumentCompressorException {
		// findExtensaoByVlExtensao lowercases its argument, so DOCX and docx match; an unknown
		// extension leaves the file without one instead of failing.
		Extensao ext = findExtensaoByVlExtensao(formatoConteudo.getExtensaoArquivo());
		Arquivoecm arquivoecm = new Arquivoecm();
		if (ext != null) {
			arquivoecm.setExtensao(ext);
			arquivoecm.setCdExtensao(ext.getExtensaoPK().getCdExtensao());
		}

		arquivoecm.setNmArquivo(formatoConteudo.getNomeArquivo());
		// A null signed flag becomes N; the protocol flag always starts as N.
		arquivoecm.setFlAssinado(conteudoBasico.getFlAssinado() == null ? "N" : conteudoBasico.getFlAssinado());
		arquivoecm.setFlProtocolado("N");
		// Persist and flush come first so the record exists before updateBinarioArquivo merges the
		// content and size into it.
		getHibernatePersistenceProvider().persist(arquivoecm);
		getHibernatePersistenceProvider().flush();

		arquivoecm = updateBinarioArquivo(bytesArquivo, arquivoecm);

		return arquivoecm;
	}

	/**
	 * Creates a PDF file record for the original, records a conversion job from the original to it
	 * and points the original at it through cdArquivoPDF; when the configured converter cannot
	 * handle the format it writes nothing and returns null.
	 */
	protected Arquivoecm adicionarFilaConversao(Arquivoecm arquivoecm, FormatoConteudo formatoConteudo, byte[] bytesArquivo) {
		if (!arquivoConversivel(formatoConteudo)) {
			logger.log(Level.INFO, new StringBuilder("O arquivo ").append(formatoConteudo.getNomeArquivo()).append(" não é conversivel, e nao foi salvo no Job Conversão.").toString());
			return null;
		}
		Arquivoecm novoArquivo = new Arquivoecm();
		String nmArquivo = arquivoecm.getNmArquivo();
		Extensao extensao = findExtensaoByVlExtensao("pdf");
		// relatorio.odt becomes relatorio.pdf; a null name, or one with no dot after its first
		// character, leaves the PDF record without a name.
		if (nmArquivo != null) {
			int ponto = nmArquivo.lastIndexOf(".");
			if (ponto > 0) {
				nmArquivo = nmArquivo.substring(0, ponto);
				novoArquivo.setNmArquivo(nmArquivo.concat(".pdf"));
			}
		}
		novoArquivo.setExtensao(extensao);
		novoArquivo.setCdExtensao(extensao.getExtensaoPK().getCdExtensao());
		novoArquivo.setStatusInsert();
		novoArquivo.setFlAssinado("N");
		getHibernatePersistenceProvider().persist(novoArquivo);
		getHibernatePersistenceProvider().flush();

		// The job is saved after the flush so the new record's code can be used as the
		// destination.
		salvarJobConversao(arquivoecm.getCdArquivo(), novoArquivo.getCdArquivo());

		// The PDF record gets a single space as content, so its stored size comes out as 1 with a
		// single-byte default charset.
		byte[] bytesConvertidos = " ".getBytes();
		updateBinarioArquivo(bytesConvertidos, novoArquivo);
		// Only the in-memory original is changed here; this method does not merge it.
		arquivoecm.setCdArquivoPDF(novoArquivo.getCdArquivo());

		novoArquivo.setFlCompactado("N");
		novoArquivo = getHibernatePersistenceProvider().merge(novoArquivo);
		getHibernatePersistenceProvider().flush();
		logger.log(Level.INFO, new StringBuilder("O arquivo ").append(formatoConteudo.getNomeArquivo()).append(" é conversível e foi adicionado ao job conversão.").toString());
		return novoArquivo;
	}

	/**
	 * Replaces the text after the last dot, e.g. a.b.txt with pdf gives a.b.pdf; null names, names
	 * without a dot and names whose only dot is first, such as .env, throw ARQUIVO_SEM_EXTENSAO.
	 */
	private String mudaExtensaoNomeArquivo(String nmArquivo, String novaExtensao) {
		if (nmArquivo != null) {
			int ponto = nmArquivo.lastIndexOf(".");
			if (ponto > 0) {
				return new StringBuilder(nmArquivo.substring(0, ponto)).append(".").append(novaExtensao).toString();
			}
			throw new GerenciadorRepositorioException(GdocErrosExecucao.ARQUIVO_SEM_EXTENSAO);
		} else {
			throw new GerenciadorRepositorioException(GdocErrosExecucao.ARQUIVO_SEM_EXTENSAO);
		}

	}

	/**
	 * Asks the converter configured on the GDoc singleton whether the format can be converted.
	 */
	private boolean arquivoConversivel(FormatoConteudo formatoConteudo) {
		DocumentConverter converter = GDoc.getInstance().getConfiguration().getDocumentConverterInstance();
		return converter.canConvert(formatoConteudo);
	}

	/**
	 * Size is stored as the decimal text of the byte count, e.g. 2048 bytes give "2048"; a null
	 * array throws NullPointerException before the merge.
	 */
	protected Arquivoecm updateBinarioArquivo(byte[] bytesArquivo, Arquivoecm arquivoecm) {
		arquivoecm.setImArquivo(bytesArquivo);
		arquivoecm.setVlTamanho("" + bytesArquivo.length);
		getHibernatePersistenceProvider().merge(arquivoecm);
		getHibernatePersistenceProvider().flush();
		return arquivoecm;
	}

	/**
	 * Each job targets pdf, is stamped with the JVM's current time and gets its key from the
	 * EECMJOBCONVERSAO sequence narrowed to int.
	 */
	protected void salvarJobConversao(Long cdArquivoOrig, Long cdArquivoDest) {
		SequenceProvider sqp = getHibernatePersistenceProvider().getSequenceProvider();
		JobConversao jobConversao = new JobConversao();
		jobConversao.setCdArquivoOrig(cdArquivoOrig);
		jobConversao.setCdArquivoDest(cdArquivoDest);
		jobConversao.setDtCadastro(new Date());
		jobConversao.setVlFormatoDest("pdf");
		jobConversao.setStatusInsert();
		Long codigo = sqp.generate(jobConversao, "EECMJOBCONVERSAO");
		jobConversao.getJobConversaoPK().setCdJobConversao(codigo.intValue());
		getHibernatePersistenceProvider().persist(jobConversao);
		getHibernatePersistenceProvider().flush();
	}

	protected Versaodoc salvarVersaodoc(ConteudoDocumento conteudo, Documento documento) {
		// The first version uses the document's creator as its user, today's date in
		// America/Sao_Paulo, and N for the out-of-use and deleted flags; a null publication flag
		// becomes N.
		Versaodoc versaodoc = construirVersaodoc(documento.getCdDocumento(), conteudo.getNmDocumento(), conteudo.getDeDocumento(), conteudo.getNuClassedoc(),
				DateUtils.todayAmericaSaoPaulo(), documento.getCdUsrcriacao(), conteudo.getFlPublicado(), "N", "N", null, null);
		// The model must exist here: if find returns null, reading its document code throws
		// NullPointerException.
		if (conteudo.getCdModelodocumento() != null && conteudo.getNuVersaomodelo() != null) {
			ModelodocPK modelodocPK = new ModelodocPK();
			modelodocPK.setCdModelodoc(conteudo.getCdModelodocumento().intValue());
			Modelodoc modelodoc = getHibernatePersistenceProvider().find(Modelodoc.class, modelodocPK);
			versaodoc.setNuVersaomodelo(conteudo.getNuVersaomodelo());
			versaodoc.setCdDocmodelo(modelodoc.getCdDocumento().intValue());
		}
		getHibernatePersistenceProvider().persist(versaodoc);
		getHibernatePersistenceProvider().flush();
		// The document's version set is replaced with a set holding only this version.
		documento.setVersoes(new HashSet<Versaodoc>());
		documento.getVersoes().add(versaodoc);
		return versaodoc;
	}

	/**
	 * The permission check with code 1 runs only for folders with no cdSistema; folders that
	 * belong to a system skip it.
	 */
	protected void verificaPermissaoPasta(Pasta pasta, ConteudoDocumento conteudo) {
		if (pasta.getCdSistema() == null) {
			if (!pasta.possuiPermissao(conteudo.getCdUsuario(), 1)) {
				throw new PermissionDeniedException("ecm.permissao.negada");
			}
		}
	}

	/**
	 * The folder code is the value of parameter prmEcmGDocCdPastaTemp, read through the default
	 * service looked up in the context; a missing folder throws PASTA_TEMPORARIA.
	 */
	protected Pasta getPastaTemporaria() {
		RIDefaultService service = getDefaultService();
		String cdPastaTemporaria = service.getParameterValue("prmEcmGDocCdPastaTemp", GDocConfiguration.CDSISTEMA_PRM_GDOCSERVICES);
		Pasta pastaTemporaria = getPasta(getPastaReference(cdPastaTemporaria));
		if (pastaTemporaria == null) {
			throw new GerenciadorRepositorioException(GdocErrosNulos.PASTA_TEMPORARIA);
		}
		return pastaTemporaria;
	}

	/**
	 * Builds the placeholder content used by gravarTemp: fixed name, not released, not signed and
	 * created now by the JVM clock.
	 */
	private ConteudoDocumento criarConteudoTemporario(Pasta pastaTemp, FormatoConteudo formatoConteudo) {
		ConteudoDocumento conteudo = new ConteudoDocumento();
		conteudo.setCdUsuario(formatoConteudo.getCdUsuario());
		conteudo.setNmDocumento(DOCUMENTO_TEMPORARIO_BASICO);
		conteudo.setCdPasta(pastaTemp.getPastaPK().getCdPasta());
		conteudo.setFlLiberado("N");
		conteudo.setFlAssinado("N");
		conteudo.setDtCriacao(new Date());
		return conteudo;
	}

	protected Documento salvarNovoDocumentoBasico(ConteudoDocumento conteudo, Pasta pasta) {
		Documento documento = criarNovoDocumentoBasico(pasta, conteudo);
		getHibernatePersistenceProvider().persist(documento);
		getHibernatePersistenceProvider().flush();
		return documento;
	}

	/**
	 * flFinal and flExcluido start as N; the creation date falls back to today in
	 * America/Sao_Paulo only when the content has none.
	 */
	protected Documento criarNovoDocumentoBasico(Pasta pasta, ConteudoDocumento conteudo) {
		logger.info(new StringBuilder("Criando documento temporario para o usuario \"").append(conteudo.getCdUsuario()).append("\" na pasta \"").append(pasta.getPastaPK().getCdPasta())
				.append("\"").toString());
		Documento documento = new Documento();
		documento.setCdPasta(pasta.getPastaPK().getCdPasta());
		documento.setCdUsrcriacao(conteudo.getCdUsuario());
		documento.setDtCriacao(conteudo.getDtCriacao() == null ? DateUtils.todayAmericaSaoPaulo() : conteudo.getDtCriacao());
		documento.setFlFinal("N");
		documento.setFlLiberado(conteudo.getFlLiberado());
		documento.setFlExcluido("N");
		documento.setCdTipodocdigital(conteudo.getCdTipodocdigital());
		return documento;
	}

	/**
	 * Accepts a plain number or text ending in an underscore and a number, e.g. 42 and DOC_42 both
	 * load document 42; anything else, null included, throws DOC_IDARMAZENAMENTO. An unknown code
	 * returns null.
	 */
	public Documento getDocumento(String idArmazenamento) {
		Long cdDocumento = null;
		try {
			cdDocumento = Long.parseLong(idArmazenamento);
		} catch (NumberFormatException e) {
			try {
				cdDocumento = Long.parseLong(idArmazenamento.substring(idArmazenamento.lastIndexOf('_') + 1));
			} catch (Exception e2) {
				throw new GerenciadorRepositorioException(GdocErrosNulos.DOC_IDARMAZENAMENTO);
			}
		}
		return getHibernatePersistenceProvider().find(Documento.class, cdDocumento);
	}

	/**
	 * The reference string must be numeric, and the named query must match at most one version.
	 */
	public Versaodoc findUltimaVersaoDocumento(Reference docRef) {
		Versaodoc result;
		
		Query nmdQuery = getNamedQuery("versaodoc.ultimaVersaodocPorDocumento");
		nmdQuery.setLong("cdDocumento", Long.valueOf(docRef.referenceGet()));
		result = (Versaodoc) nmdQuery.uniqueResult();
		
		return result;
	}

	/**
	 * Returns null for an unknown extension; a null value throws NullPointerException at
	 * toLowerCase.
	 */
	public Extensao findExtensaoByVlExtensao(String vlExtensao) throws EcmException {
		Extensao ext;
		Query nmdQuery = getHibernatePersistenceProvider().getNamedQuery("extensao.byVlExtensao");
		nmdQuery.setString("vlExtensao", vlExtensao.toLowerCase());
		ext = (Extensao) nmdQuery.uniqueResult();
		return ext;
	}

	public Reference getPastaReference(String cdPastaString) {
		return new SiderReferenceFactory().createPastaReference(cdPastaString);
	}

	/**
	 * The reference is cast to PastaPK, so it must come from createPastaReference or be of that
	 * type.
	 */
	public Pasta getPasta(Reference pastaReference) {
		return getHibernatePersistenceProvider().find(Pasta.class, (PastaPK) pastaReference);
	}

	/**
	 * Builds one DTO per file link of the document from the SQL in SQLFactoryGR; nullable codes
	 * stay null through getLong and getInteger.
	 */
	public List<ConteudoArquivoDTO> findMetadadosArquivoPDF(long cdDocumento) {
		List<ConteudoArquivoDTO> retorno = new ArrayList<ConteudoArquivoDTO>();
		ResultSet rs = null;
		PreparedStatement statement = null;
		try {
			statement = getHibernatePersistenceProvider().getCurrentConnection().prepareStatement(SQLFactoryGR.findMetadadosArquivoPDF());
			statement.setLong(1, cdDocumento);
			rs = statement.executeQuery();
			while (rs.next()) {
				ConteudoArquivoDTO dtoRetorno = new ConteudoArquivoDTO();
				dtoRetorno.setCdArquivo(getLong(rs, "cdarquivo"));
				dtoRetorno.setCdArquivoPdf(getLong(rs, "cdarquivopdf"));
				dtoRetorno.setNmArquivo(getString(rs, "nmarquivo"));
				// A null flprincipal raises NullPointerException here, which the SQLException
				// handler below does not catch.
				dtoRetorno.setPrincipal(getString(rs, "flprincipal").equalsIgnoreCase("S"));
				dtoRetorno.setCdExtensao(getInteger(rs, "cdextensao"));
				retorno.add(dtoRetorno);
			}
		} catch (SQLException e) {
			// SQL failures are reported as a missing file for the id.
			throw new GerenciadorRepositorioException(GdocErrosNulos.ARQUIVO_IDARMAZENAMENTO);
		} finally {
			// The statement is closed before the result set and close errors are ignored.
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				// Nao faz nada.
			}
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				// Nao faz nada.
			}
		}
		return retorno;
	}

	/**
	 * Copies the binary column of the first matching row into the stream byte by byte and returns;
	 * with no matching row nothing is written and the call returns normally.
	 */
	public void findConteudoArquivoPDF(long cdDocumento, long cdArquivo, OutputStream outputStream) {
		ResultSet rs = null;
		PreparedStatement statement = null;
		try {
			statement = getHibernatePersistenceProvider().getCurrentConnection().prepareStatement(SQLFactoryGR.findConteudoArquivoPDF());
			statement.setLong(1, cdDocumento);
			statement.setLong(2, cdArquivo);
			rs = statement.executeQuery();
			while (rs.next()) {
				if (outputStream == null) {
					outputStream = new ByteArrayOutputStream();
				}
				InputStream inputStream = rs.getBinaryStream(1);
				int b = -1;
				while ((b = inputStream.read()) > -1) {
					outputStream.write(b);
				}
				inputStream.close();
				return;
			}
		} catch (Exception e) {
			// Any failure, including a write error on the caller's stream, becomes
			// ARQUIVO_IDARMAZENAMENTO.
			throw new GerenciadorRepositorioException(GdocErrosNulos.ARQUIVO_IDARMAZENAMENTO);
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				// Nao faz nada.
			}
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				// Nao faz nada.
			}
		}
	}

	/**
	 * Same copy loop as findConteudoArquivoPDF, keyed only by document; failures are wrapped with
	 * the cause of the caught exception, which may be null.
	 */
	@Override
	public void findConteudoArquivoOriginal(long cdDocumento, OutputStream outputStream) {
		ResultSet rs = null;
		PreparedStatement statement = null;
		try {
			statement = getHibernatePersistenceProvider().getCurrentConnection().prepareStatement(SQLFactoryGR.findConteudoArquivoOriginal());
			statement.setLong(1, cdDocumento);
			rs = statement.executeQuery();
			while (rs.next()) {
				if (outputStream == null) {
					outputStream = new ByteArrayOutputStream();
				}
				InputStream inputStream = rs.getBinaryStream(1);
				int b = -1;
				while ((b = inputStream.read()) > -1) {
					outputStream.write(b);
				}
				inputStream.close();
				return;
			}
		} catch (Exception e) {
			throw new GerenciadorRepositorioException(e.getCause());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				// Nao faz nada.
			}
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				// Nao faz nada.
			}
		}
	}

	/**
	 * The HQL from SQLFactoryGR depends on whether a parent is given, and only then is the parent
	 * bound as the second positional parameter; true when the count is above zero.
	 */
	public boolean existePasta(String nmPasta, Long cdPastaSuperior) {
		Query query = getHibernatePersistenceProvider().getCurrentSession().createQuery(SQLFactoryGR.existePasta(cdPastaSuperior));
		query.setString(0, nmPasta);
		if (cdPastaSuperior != null) {
			query.setLong(1, cdPastaSuperior);
		}
		int resultado = ((Number) query.uniqueResult()).intValue();
		if (resultado > 0) {
			return true;
		} else {
			return false;
		}
	}

	public Metadado findMetadados(long cdDocumento) {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = getHibernatePersistenceProvider().getCurrentConnection().prepareStatement(SQLFactoryGR.findMetadados());
			statement.setLong(1, cdDocumento);
			rs = statement.executeQuery();
			// Only the first row is read; no row gives null.
			Metadado metadado = null;
			if (rs.next()) {
				metadado = new Metadado();
				metadado.setCdVerificacao(getString(rs, "cdVerificacao"));
				metadado.setFlLiberado(isFlSim(getString(rs, "flLiberado")));
				metadado.setNmDocumento(getString(rs, "nmDocumento"));
				metadado.setFlPublicado(isFlSim(getString(rs, "flPublicado")));
				metadado.setDtVersao(getDate(rs, "dtVersao"));
				metadado.setFlStatusConversao(getString(rs, "flStatusConversao"));
				metadado.setNmDocModelo(getString(rs, "nmDocModelo"));
				metadado.setCdDocModelo(getLong(rs, "cdDocModelo"));
				metadado.setCdTipodocdigital(getInteger(rs, "cdTipoDocDigital"));
				metadado.setDeTipodocdigital(getString(rs, "deTipodocdigital"));
				// Sector and expediente type use getInt directly, so a null column becomes 0, not
				// null.
				metadado.setCdOrgaosetor(rs.getInt("cdOrgaosetor"));
				metadado.setSgOrgaosetor(rs.getString("sgOrgaosetor"));
				metadado.setNmOrgaosetor(rs.getString("nmOrgaosetor"));
				metadado.setCdTipoExpediente(rs.getInt("cdTipoExpediente"));
				metadado.setDeTipoExpediente(rs.getString("deTipoExpediente"));
				metadado.setNuDocumentoFormat(rs.getString("nuDocumentoFormat"));

				// A PDF original is always convertible; for other types the flConvertePDF column
				// decides.
				String vlExtensao = getString(rs, "vlExtensao");
				if ("pdf".equals(vlExtensao)) {
					metadado.setFlConversivel(true);
				} else {
					metadado.setFlConversivel(isFlSim(getString(rs, "flConvertePDF")));
				}

				ArquivoDTO arquiDTO = new ArquivoDTO();
				arquiDTO.setCdArquivo(getLong(rs, "cdArquivo"));
				arquiDTO.setNmArquivo(getString(rs, "nmArquivo"));
				arquiDTO.setFlAssinado(isFlSim(getString(rs, "flAssinado")));
				arquiDTO.setVlTamanho(getLong(rs, "vlTamanho"));
				arquiDTO.setNuPaginas(getInteger(rs, "nuPaginasPDF"));
				arquiDTO.setVlExtensao(vlExtensao);
				// Segmented is true whenever the column is not null, whatever number it holds.
				arquiDTO.setFlSegmentado(getInteger(rs, "flSegmentado") != null);
				arquiDTO.setFlProtocolado(getString(rs, "flProtocolado"));
				metadado.setArquivoOriginal(arquiDTO);

				Long cdArquivoPDF = getLong(rs, "cdArquivo_PDF");
				if (cdArquivoPDF != null) {
					ArquivoDTO arquiPdfDTO = new ArquivoDTO();
					arquiPdfDTO.setCdArquivo(cdArquivoPDF);
					arquiPdfDTO.setNmArquivo(getString(rs, "nmArquivo_PDF"));
					arquiPdfDTO.setFlAssinado(isFlSim(getString(rs, "flAssinado_PDF")));
					arquiPdfDTO.setVlTamanho(getLong(rs, "vlTamanho_PDF"));
					arquiPdfDTO.setNuPaginas(getInteger(rs, "nuPaginasPDF_PDF"));
					arquiPdfDTO.setVlExtensao("pdf");
					arquiPdfDTO.setFlSegmentado(getInteger(rs, "flSegmentado_PDF") != null);
					arquiPdfDTO.setFlProtocolado(getString(rs, "flProtocolado_PDF"));
					metadado.setArquivoPDF(arquiPdfDTO);
				} else {
					// Without a linked PDF the same DTO serves as both original and PDF;
					// procuraProtocolosMetadado detects this by comparing file codes.
					metadado.setArquivoPDF(arquiDTO);
				}

			}
			return metadado;
		} catch (Exception e) {
			// Any failure, SQL or not, is reported as missing metadata for the id.
			throw new GerenciadorRepositorioException(GdocErrosNulos.METADADO_IDARMAZENAMENTO);
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				// Nao faz nada.
			}
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				// Nao faz nada.
			}
		}
	}

	/**
	 * Only S or s gives true; null, blank or any other value gives false.
	 */
	private boolean isFlSim(String valor) {
		if (StringUtil.isNotNullOrBlank(valor) && "S".equalsIgnoreCase(valor)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The wasNull check turns SQL NULL into Java null for strings and dates, the same way
	 * getInteger and getLong do.
	 */
	private String getString(ResultSet resultSet, String nmColuna) throws SQLException {
		String vlColuna = resultSet.getString(nmColuna);
		if (resultSet.wasNull()) {
			vlColuna = null;
		}
		return vlColuna;
	}

	private Date getDate(ResultSet resultSet, String nmColuna) throws SQLException {
		Date vlColuna = resultSet.getDate(nmColuna);
		if (resultSet.wasNull()) {
			vlColuna = null;
		}
		return vlColuna;
	}

	/**
	 * getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 from a missing value.
	 */
	protected Integer getInteger(ResultSet resultSet, String nmColuna) throws SQLException {
		Integer vlColuna = Integer.valueOf(resultSet.getInt(nmColuna));
		if (resultSet.wasNull()) {
			vlColuna = null;
		}
		return vlColuna;
	}

	/**
	 * getLong returns 0 for SQL NULL; wasNull turns that case into null.
	 */
	protected Long getLong(ResultSet resultSet, String nmColuna) throws SQLException {
		Long vlColuna = Long.valueOf(resultSet.getLong(nmColuna));
		if (resultSet.wasNull()) {
			vlColuna = null;
		}
		return vlColuna;
	}

	/**
	 * The context is read on each call from the current thread, so this service must run on a
	 * thread where ThreadLocalContext holds one.
	 */
	@Override
	public ContextBase getContext() {
		return ThreadLocalContext.get(Thread.currentThread());
	}

	/**
	 * A provider of another type fails here with ClassCastException.
	 */
	protected HibernatePersistenceProvider getHibernatePersistenceProvider() {
		return (HibernatePersistenceProvider) getContext().getPersistenceProvider();
	}

	protected Query getNamedQuery(String nome) {
		return getHibernatePersistenceProvider().getNamedQuery(nome);
	}

	/**
	 * Any lookup failure is wrapped in GerenciadorRepositorioException.
	 */
	protected RIDefaultService getDefaultService() {
		try {
			return (RIDefaultService) getContext().getServiceProvider().getService(RIDefaultService.class);
		} catch (Exception e) {
			throw new GerenciadorRepositorioException(e);
		}
	}

	/**
	 * A document counts as effectivated when its folder differs from the temporary folder, e.g.
	 * right after gravarTemp it reports false and after gravar into another folder it reports
	 * true.
	 */
	private Metadado complementarMetadado(Metadado metadado, String idArmazenamento) {
		if (metadado == null) {
			throw new GerenciadorRepositorioException(GdocErrosNulos.METADADO_IDARMAZENAMENTO);
		}
		metadado.setIdArmazenamento(idArmazenamento);
		Documento documento = getDocumento(idArmazenamento);
		metadado.setEfetivado(!getPastaTemporaria().getPastaPK().getCdPasta().equals(documento.getCdPasta()));
		procuraProtocolosMetadado(metadado);
		return metadado;
	}

	/**
	 * Null protocol flags become N; the PDF entry is only handled separately when its file code
	 * differs from the original's, because otherwise it is the same DTO.
	 */
	private void procuraProtocolosMetadado(Metadado metadado) {
		ArquivoDTO arquivoOrg = metadado.getArquivoOriginal();
		ArquivoDTO arquivoPdf = metadado.getArquivoPDF();
		if (arquivoOrg != null && arquivoOrg.getFlProtocolado() == null) {
			arquivoOrg.setFlProtocolado("N");
		}
		if (arquivoPdf != null && arquivoPdf.getFlProtocolado() == null && !arquivoPdf.getCdArquivo().equals(arquivoOrg.getCdArquivo())) {
			arquivoPdf.setFlProtocolado("N");
		}
	}

	/**
	 * Must run after the folder code is assigned and before persisting, since each authorization
	 * key copies the code as it is now.
	 */
	private void atualizaCdPastaFilhos(Pasta pasta) {
		Long cdPasta = pasta.getPastaPK().getCdPasta();
		for (Autpastausr autpastausr : pasta.getAutorizacoesUsuario()) {
			autpastausr.getAutpastausrPK().setCdPasta(cdPasta);
		}
		for (Autpastasetor autpastasetor : pasta.getAutorizacoesSetor()) {
			autpastasetor.getAutpastasetorPK().setCdPasta(cdPasta);
		}
		for (Autpastafuncao autpastafuncao : pasta.getAutorizacoesFuncao()) {
			autpastafuncao.getAutpastafuncaoPK().setCdPasta(cdPasta);
		}
	}

	// Copias novas: as autorizacoes da superior ficam com a sua pasta; atualizaCdPastaFilhos poe nas
	// copias o cdPasta da nova.
	private PermissoesPastaDTO copiaPermissoesPastaDaSuperior(Pasta pastaSuperior) {
		PermissoesPastaDTO dto = new PermissoesPastaDTO();
		dto.setAutpastausr(PastaServiceImpl.copiasDasAutorizacoesUsuario(pastaSuperior.getAutorizacoesUsuario()));
		dto.setAutpastasetor(PastaServiceImpl.copiasDasAutorizacoesSetor(pastaSuperior.getAutorizacoesSetor()));
		dto.setAutpastafuncao(PastaServiceImpl.copiasDasAutorizacoesFuncao(pastaSuperior.getAutorizacoesFuncao()));
		return dto;
	}

	/**
	 * Page count comes from iText; unreadable bytes become RECUPERAR_NUMERO_PAGINAS.
	 */
	private Integer getNumeroPaginasPdf(byte[] arquivoPdf) {
		PdfReader pdfReader = null;
		try {
			pdfReader = new PdfReader(arquivoPdf);
		} catch (IOException e) {
			throw new GerenciadorRepositorioException(GdocErrosExecucao.RECUPERAR_NUMERO_PAGINAS);

		}
		return pdfReader.getNumberOfPages();
	}

	/**
	 * Pairs the document with its latest version; an unknown id throws DOC_CONTEUDO and a document
	 * without versions throws VERSAODOC_GENERICO.
	 */
	private VersaodocDTO getUltimaVersaodoc(String idDocumento) {
		Documento documento = getDocumento(idDocumento);
		if (documento == null) {
			throw new GerenciadorRepositorioException(GdocErrosNulos.DOC_CONTEUDO);
		}
		Versaodoc ultimaVersao = findUltimaVersaoDocumento(documento.getReference());
		if (ultimaVersao == null) {
			throw new GerenciadorRepositorioException(GdocErrosNulos.VERSAODOC_GENERICO);
		}
		return new VersaodocDTO(documento, ultimaVersao);
	}

	/**
	 * Returns null when no version is published; query failures, including more than one matching
	 * row for uniqueResult, become RECUPERAR_ULTIMA_VERSAO_PUBLICADA.
	 */
	private Versaodoc getUltimaVersaoPublicada(Long idDocumento) {
		try {
			Query hbnQuery = getHibernatePersistenceProvider().getCurrentSession().createQuery(SQLFactoryGR.getUltimaVersaoPublicada());
			hbnQuery.setLong("cdDocumento", idDocumento);
			return (Versaodoc) hbnQuery.uniqueResult();
		} catch (Exception e) {
			throw new GerenciadorRepositorioException(GdocErrosNulos.RECUPERAR_ULTIMA_VERSAO_PUBLICADA);
		}
	}

	/**
	 * Builds the next version from the update and the previous version, then persists and flushes
	 * it; a null previous version yields null and writes nothing.
	 */
	private Versaodoc copiarVersaoDoc(ConteudoDocumentoAtualizar conteudo, Versaodoc ultimaVersaoDoc) {
		if (ultimaVersaoDoc == null) {
			return null;
		}
		Versaodoc versaoDoc = construirVersaodoc(conteudo, conteudo.isFlPublicado(), ultimaVersaoDoc);
		getHibernatePersistenceProvider().persist(versaoDoc);
		getHibernatePersistenceProvider().flush();
		return versaoDoc;
	}

	/**
	 * With no new bytes the new version links the previous principal file; otherwise a new
	 * original file is stored and linked as principal.
	 */
	private Versaodoc copiarVersaoDoc(ConteudoDocumentoAtualizar conteudo, Versaodoc ultimaVersaoDoc, Long cdDocumento, byte[] imArquivoOriginal) {
		Versaodoc versaoDoc = copiarVersaoDoc(conteudo, ultimaVersaoDoc);
		if (imArquivoOriginal == null) {
			copiarVersaoArquivo(ultimaVersaoDoc.getDocumento().getCdDocumento(), ultimaVersaoDoc, versaoDoc.getVersaodocPK());
		} else {
			criarVersaoArquivo(conteudo, ultimaVersaoDoc, versaoDoc, imArquivoOriginal);
		}
		return versaoDoc;
	}

	/**
	 * The bytes go through salvarArquivos, so the temporary-save interceptors run here as well,
	 * with conversion turned off in the format; only the original file from the result is linked,
	 * and the new version is merged without a flush.
	 */
	private void criarVersaoArquivo(ConteudoDocumentoAtualizar conteudo, Versaodoc ultimaVersaoDoc, Versaodoc novaVersaoDoc, byte[] novoImArquivo) {
		novaVersaoDoc.setVersoesArquivo(new HashSet<Versaoarquivo>());
		FormatoConteudo formatoConteudo = new FormatoConteudo();
		formatoConteudo.setNomeArquivo(conteudo.getNomeArquivo());
		formatoConteudo.setConverter(false);
		ConteudoDocumento conteudoDoc = new ConteudoDocumento();
		conteudoDoc.setIdArmazenamento(conteudo.getIdArmazenamento());
		conteudoDoc.setNmDocumento(conteudo.getNmDocumento());
		conteudoDoc.setCdUsuario(conteudo.getCdUsuario());
		ArquivosEcmDTO arquivodto = salvarArquivos(formatoConteudo, conteudoDoc, novoImArquivo, ultimaVersaoDoc.getDocumento());
		Versaoarquivo novaVersaoArquivo = criaVersaoArquivo(arquivodto.getArquivoOriginal(), novaVersaoDoc, true);
		novaVersaoDoc.getVersoesArquivo().add(novaVersaoArquivo);
		getHibernatePersistenceProvider().merge(novaVersaoDoc);
	}

	/**
	 * Only the principal link is copied, so non-principal links such as a PDF do not reach the new
	 * version; the new link reuses the same file record, and the key takes the given document code
	 * with a fresh EECMVERSAOARQUIVO value.
	 */
	private void copiarVersaoArquivo(Long cdDocumento, Versaodoc ultimaVersaoDoc, VersaodocPK novaVersaoDocPK) {
		Versaoarquivo arquivoPrincipal = ultimaVersaoDoc.getVersaoArquivoPrincipal();
		Versaoarquivo novoArquivoPrincipal = new Versaoarquivo();
		novoArquivoPrincipal.setArquivo(arquivoPrincipal.getArquivo());
		novoArquivoPrincipal.setCdArquivo(arquivoPrincipal.getArquivo().getCdArquivo());
		novoArquivoPrincipal.setFlPrincipal(arquivoPrincipal.getFlPrincipal());
		novoArquivoPrincipal.getVersaoarquivoPK().setCdDocumento(cdDocumento);
		novoArquivoPrincipal.getVersaoarquivoPK().setNuVersao(novaVersaoDocPK.getNuVersao());
		Long codigo = getHibernatePersistenceProvider().getSequenceProvider().generate(novoArquivoPrincipal, "EECMVERSAOARQUIVO");
		novoArquivoPrincipal.getVersaoarquivoPK().setNuSeqarquivo(codigo.intValue());
		getHibernatePersistenceProvider().persist(novoArquivoPrincipal);
		getHibernatePersistenceProvider().flush();
	}

	/**
	 * Moves the document's signature rows from situation A to P with plain SQL on the current
	 * connection; SQL failures are wrapped and rethrown.
	 */
	private void updateAssinaturaBanco(Long cdDocumento) {
		String update = "Update eEcmDocAssina set flSituacao='P' where cdDocumento = ? and flSituacao='A'";
		PreparedStatement st = null;
		try {
			st = getHibernatePersistenceProvider().getCurrentConnection().prepareStatement(update);
			st.setLong(1, cdDocumento);
			st.executeUpdate();
		} catch (SQLException e1) {
			throw new GerenciadorRepositorioException(e1);
		} finally {
			try {
				st.close();
			} catch (Exception e) {
				// Nao faz nada.
			}
		}
	}

	private Versaodoc construirVersaodoc(ConteudoDocumentoAtualizar conteudo, boolean flPublicado, Versaodoc ultimaVersaoDoc) {
		String novoNomeDocumento = ultimaVersaoDoc.getNmDocumento();
		// Name, description and user from the update replace the previous values whenever they are
		// not null, even when blank; e.g. an empty description replaces the old one.
		if (conteudo.getNmDocumento() != null || StringUtil.isNotNullOrBlank(conteudo.getNmDocumento())) {
			novoNomeDocumento = conteudo.getNmDocumento();
		}
		String novaDeDocumento = ultimaVersaoDoc.getDeDocumento();
		if (conteudo.getDeDocumento() != null || StringUtil.isNotNullOrBlank(conteudo.getDeDocumento())) {
			novaDeDocumento = conteudo.getDeDocumento();
		}

		String novoCdUsuario = ultimaVersaoDoc.getCdUsuario();
		if (conteudo.getCdUsuario() != null || StringUtil.isNotNullOrBlank(conteudo.getCdUsuario())) {
			novoCdUsuario = conteudo.getCdUsuario();
		}
		// A null class number keeps the previous version's class.
		Integer novoNuClasseDoc = ultimaVersaoDoc.getNuClassedoc();
		if (conteudo.getNuClassedoc() != null) {
			novoNuClasseDoc = conteudo.getNuClassedoc();
		}

		// The date is the update's creation date, falling back to today; out-of-use, deleted and
		// model fields carry over from the previous version.
		return construirVersaodoc(conteudo.getCdDocumento(), novoNomeDocumento, novaDeDocumento, novoNuClasseDoc, conteudo.getDtCriacao(), novoCdUsuario, conteudo.isFlPublicado() ? "S" : "N",
				ultimaVersaoDoc.getFlForaUso(), ultimaVersaoDoc.getFlExcluido(), ultimaVersaoDoc.getCdDocmodelo() != null ? ultimaVersaoDoc.getCdDocmodelo() : null, ultimaVersaoDoc
						.getNuVersaomodelo() != null ? ultimaVersaoDoc.getNuVersaomodelo() : null);
	}

	/**
	 * The version number is a fresh value from the EECMVERSAODOC sequence narrowed to int; null
	 * flags default to N and a null date to today in America/Sao_Paulo. The version is returned
	 * unpersisted.
	 */
	private Versaodoc construirVersaodoc(Long cdDocumento, String nmDocumento, String deDocumento, Integer nuClasseDoc, Date dtVersao, String cdUsuario, String flPublicado, String flForaUso,
			String flExcluido, Integer cdDocModelo, Integer nuVersaoModelo) {
		Versaodoc versaoDoc = new Versaodoc();
		VersaodocPK versaoDocPK = versaoDoc.getVersaodocPK();
		versaoDocPK.setCdDocumento(cdDocumento);
		SequenceProvider sqp = getHibernatePersistenceProvider().getSequenceProvider();
		Long codigo = sqp.generate(versaoDoc, "EECMVERSAODOC");
		versaoDoc.getVersaodocPK().setNuVersao(codigo.intValue());
		versaoDoc.setNmDocumento(nmDocumento);
		versaoDoc.setDeDocumento(deDocumento);
		versaoDoc.setNuClassedoc(nuClasseDoc);
		versaoDoc.setDtVersao(dtVersao == null ? DateUtils.todayAmericaSaoPaulo() : dtVersao);
		versaoDoc.setCdUsuario(cdUsuario);
		versaoDoc.setFlPublicado(flPublicado == null ? "N" : flPublicado);
		versaoDoc.setFlForaUso(flForaUso == null ? "N" : flForaUso);
		versaoDoc.setFlExcluido(flExcluido == null ? "N" : flExcluido);
		versaoDoc.setCdDocmodelo(cdDocModelo);
		versaoDoc.setNuVersaomodelo(nuVersaoModelo);
		return versaoDoc;
	}

	/**
	 * When the update is published, the version published so far is unpublished in the session and
	 * flushed; signature rows are updated whether or not the update is published.
	 */
	private void atualizaVersaoPublicada(boolean flPublicado, VersaodocDTO ultimaVersaoDoc) {
		if (flPublicado) {
			Versaodoc ultimaVersaoDocPublicada = getUltimaVersaoPublicada(ultimaVersaoDoc.getDocumento().getCdDocumento());
			if (ultimaVersaoDocPublicada != null) {
				ultimaVersaoDocPublicada.setFlPublicado("N");
				getHibernatePersistenceProvider().flush();
			}
		}
		updateAssinaturaBanco(ultimaVersaoDoc.getDocumento().getCdDocumento());
		getHibernatePersistenceProvider().flush();
	}

	/**
	 * Resolves a model code to its model document code; null, zero or negative codes and models
	 * without a document throw MODELO_CDMODELO.
	 */
	public Integer getCdModelodoc(ConteudoDocumento conteudo) {
		if (conteudo.getCdModelodocumento() != null && conteudo.getCdModelodocumento() > 0) {
			ModelodocPK modelodocPK = new ModelodocPK();
			modelodocPK.setCdModelodoc(conteudo.getCdModelodocumento().intValue());
			Modelodoc modeloDoc = getHibernatePersistenceProvider().find(Modelodoc.class, modelodocPK);
			if (modeloDoc != null && modeloDoc.getCdDocumento() != null) {
				return modeloDoc.getCdDocumento().intValue();
			}
			throw new GerenciadorRepositorioException(GdocErrosNulos.MODELO_CDMODELO);
		} else {
			throw new GerenciadorRepositorioException(GdocErrosNulos.MODELO_CDMODELO);
		}
	}

	/**
	 * The given list replaces the current one and is kept by reference, so later changes the
	 * caller makes to it are seen here; null keeps the current list.
	 */
	@Override
	public void setGravacaoTempDocumentoInterceptors(List<GravacaoTempDocumentoInterceptor> interceptors) {
		if (interceptors != null) {
			this.interceptorsGravacaoTemp = interceptors;
		}
	}

	/**
	 * Same rule as the temporary-save setter: the list is kept by reference and null is ignored.
	 */
	@Override
	public void setEfetivarGravacaoDocumentoInterceptors(List<EfetivarGravacaoDocumentoInterceptor> interceptors) {
		if (interceptors != null) {
			this.interceptorsEfetivacao = interceptors;
		}
	}
}
