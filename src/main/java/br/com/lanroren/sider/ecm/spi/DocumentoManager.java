/*
 * Declares the operations a document store exposes to callers. These cover creating documents from
 * a DocumentoDTO, finding documents, versions, files and metadata by Reference, check-out and
 * check-in, state changes, and PDF pages, signature data and stamped files. Most lookups take a
 * Reference and return a Versaodoc or a list of them, so callers first obtain Reference values,
 * for instance from ReferenceFactory, and then pass them here. Folder work is reached through
 * getPastaManager, and PastaManager.getDocumentoManager points back, so either manager leads to
 * the other. Failures surface as EcmException or the narrower document exceptions each method
 * declares.
 */
package br.com.lanroren.sider.ecm.spi;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.SiderEcmEnum;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.arquivopagina.Arquivopagina;
import br.com.lanroren.sider.ecm.classedoc.Classedoc;
import br.com.lanroren.sider.ecm.classeextensao.Classeextensao;
import br.com.lanroren.sider.ecm.defmetadado.Defmetadado;
import br.com.lanroren.sider.ecm.docassina.Docassina;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.documento.DocumentoDTO;
import br.com.lanroren.sider.ecm.documento.DocumentoPK;
import br.com.lanroren.sider.ecm.dto.AssinaturaDTO;
import br.com.lanroren.sider.ecm.exception.DocumentAlreadyCheckedException;
import br.com.lanroren.sider.ecm.exception.DocumentNoFileException;
import br.com.lanroren.sider.ecm.exception.DocumentUnconvertedException;
import br.com.lanroren.sider.ecm.exception.DocumentWaitingConversionException;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ecm.lembrete.Lembrete;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.Modelodoc;
import br.com.lanroren.sider.ecm.notificacao.Notificacao;
import br.com.lanroren.sider.ecm.pasta.Autpastaview;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.valormetadado.Valormetadado;
import br.com.lanroren.sider.ecm.versaoarquivo.Versaoarquivo;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;
import br.com.lanroren.sider.ires.ContextBase;

import java.util.List;
import java.util.Set;

public interface DocumentoManager {

	/**
	 * Paired with setSharedContext below. The contract does not fix whether this getter returns
	 * the context last passed to that setter, so callers should not rely on it without checking
	 * the implementation.
	 */
	public ContextBase getContext();

	public void setSharedContext(ContextBase sharedContext);

	/**
	 * The three salvePdfAssinado overloads accept the signed PDF in one of three forms: as an
	 * Arquivoecm entity, as that entity plus a usuario string, or as a raw Long file id with its
	 * bytes. A caller holding only the id and content can therefore use the last form without
	 * first loading the entity.
	 */
	public void salvePdfAssinado(Arquivoecm arquivo) throws EcmException;

	public void salvePdfAssinado(Arquivoecm arquivo, String usuario) throws EcmException;

	public void salvePdfAssinado(Long cdArquivo, byte[] conteudo) throws EcmException;

	/**
	 * The six salveNovoDocumento overloads form a ladder, each adding one of three things: an
	 * optional Valormetadado list, the indexarFtext flag or the persistir flag. Every one returns
	 * a Reference that callers can hand back to the find methods below.
	 */
	public Reference salveNovoDocumento(DocumentoDTO documento) throws EcmException;

	public Reference salveNovoDocumento(DocumentoDTO documento, boolean indexarFtext) throws EcmException;

	public Reference salveNovoDocumento(DocumentoDTO documento, boolean indexarFtext, boolean persistir) throws EcmException;

	public Reference salveNovoDocumento(DocumentoDTO documento, List<Valormetadado> lista) throws EcmException;

	public Reference salveNovoDocumento(DocumentoDTO documento, List<Valormetadado> lista, boolean indexarFtext) throws EcmException;

	public Reference salveNovoDocumento(DocumentoDTO documento, List<Valormetadado> lista, boolean indexarFtext, boolean persistir)
			throws EcmException;

	/**
	 * findDocumento, findVersaoDocumento and findUltimaVersaoDocumento each map one Reference to a
	 * single entity. The findVersoes and findUltimaVersaodoc families return lists instead.
	 */
	public Documento findDocumento(Reference reference) throws EcmException;

	public Versaodoc findVersaoDocumento(Reference reference) throws EcmException;

	public List<Versaodoc> findVersoesDocumentoPorDocumento(Reference refDocumento) throws EcmException;

	/**
	 * The five findUltimaVersaodocNaPasta overloads take the folder id as a Long, while the class
	 * filter is an Integer. The shortest form takes only the folder id, and longer forms add the
	 * class, a visibility flag and a usuario string. This first overload differs: it takes a
	 * recursivo flag and no class.
	 */
	public List<Versaodoc> findUltimaVersaodocNaPasta(Long cdPasta, boolean recursivo, String usuario) throws EcmException;

	public List<Versaodoc> findUltimaVersaodocNaPasta(Long cdPasta) throws EcmException;

	public List<Versaodoc> findUltimaVersaodocNaPasta(Long cdPasta, Integer cdClasse) throws EcmException;

	public List<Versaodoc> findUltimaVersaodocNaPasta(Long cdPasta, Integer cdClasse, boolean indicaVisibilidade) throws EcmException;

	public List<Versaodoc> findUltimaVersaodocNaPasta(Long cdPasta, Integer cdClasse, boolean indicaVisibilidade, String usuario)
			throws EcmException;

	/**
	 * The checked, created, inactive and eliminated queries share one shape. The short form takes
	 * a usuario string, indicaVisibilidade and a usuarioLogado string. The wide form takes the
	 * same three values and also narrows by folder id and class id.
	 */
	public List<Versaodoc> findUltimaVersaodocChecadoPorUsuario(String usuario, boolean indicaVisibilidade, String usuarioLogado)
			throws EcmException;

	public List<Versaodoc> findUltimaVersaodocChecadoPorUsuario(Long cdPasta, Integer cdClasse, String usuario, boolean indicaVisibilidade,
			String usuarioLogado) throws EcmException;

	public List<Versaodoc> findUltimaVersaodocCriadoPorUsuario(String usuario, boolean indicaVisibilidade, String usuarioLogado)
			throws EcmException;

	public List<Versaodoc> findUltimaVersaodocCriadoPorUsuario(Long cdPasta, Integer cdClasse, String usuario, boolean indicaVisibilidade,
			String usuarioLogado) throws EcmException;

	public List<Versaodoc> findUltimaVersaodocInativo(String usuario, boolean indicaVisibilidade, String usuarioLogado)
			throws EcmException;

	public List<Versaodoc> findUltimaVersaodocInativo(Long cdPasta, Integer cdClasse, String usuario, boolean indicaVisibilidade,
			String usuarioLogado) throws EcmException;


	public List<Versaodoc> findUltimaVersaodocEliminado(String usuario, boolean indicaVisibilidade, String usuarioLogado)
			throws EcmException;

	public List<Versaodoc> findUltimaVersaodocEliminado(Long cdPasta, Integer cdClasse, String usuario, boolean indicaVisibilidade,
			String usuarioLogado) throws EcmException;

	public Versaodoc findUltimaVersaoDocumento(Reference documento) throws EcmException;

	/**
	 * Each ComBlob variant takes exactly the parameters of its plain counterpart. The two-argument
	 * forms drop the Valormetadado filter list.
	 */
	public List<Versaodoc> findUltimaVersaoDocumentoValoresmetadado(Reference documento, Reference pasta,
			List<Valormetadado> valoresMetadado) throws EcmException;

	public List<Versaodoc> findUltimaVersaoDocumentoValoresmetadadoComBlob(Reference documento, Reference pasta,
			List<Valormetadado> valoresMetadado) throws EcmException;

	public List<Versaodoc> findUltimaVersaoDocumentoValoresmetadado(Reference documento, Reference pasta) throws EcmException;

	public List<Versaodoc> findUltimaVersaoDocumentoValoresmetadadoComBlob(Reference documento, Reference pasta) throws EcmException;

	public List<Versaodoc> findUltimaVersaoDocumentosNaPasta(Reference pasta) throws EcmException;

	public List<Versaodoc> findUltimaVersaoDocumentosNaPastaByData(Reference pasta) throws EcmException;

	public List<Versaodoc> findUltimaVersaoDocumentosNaPastaESubpastas(Reference pasta) throws EcmException;

	/**
	 * Check-in receives the edited DTO and its metadata list in a single call. checkOutDocumento
	 * declares DocumentAlreadyCheckedException separately from EcmException, so callers can catch
	 * that case on its own.
	 */
	public void checkinDocumento(DocumentoDTO documento, List<Valormetadado> metadados) throws EcmException;

	public void checkOutDocumento(Reference refDocumento) throws DocumentAlreadyCheckedException, EcmException;

	public void checkOutDocumento(Reference refDocumento, String usuario) throws DocumentAlreadyCheckedException, EcmException;

	/**
	 * The reminder set and the Docassina set travel with the DTO in one call rather than being
	 * saved separately.
	 */
	public void saveSolicitaAssinatura(DocumentoDTO documento, Set<Lembrete> lembretes, Set<Docassina> docassinas) throws EcmException;

	public void desfazerCheckOutDocumento(Reference refDocumento) throws EcmException;

	/**
	 * Like check-out, this method declares DocumentAlreadyCheckedException as well as
	 * EcmException.
	 */
	public void excluirLembrete(Reference docRef, String usuarioDestino) throws DocumentAlreadyCheckedException, EcmException;

	/**
	 * The movaDocumento overloads add a usuario string and then an observacao string, and they
	 * return nothing. copieDocumento, by contrast, returns a Reference for the copy.
	 */
	public void movaDocumento(Reference refDocumento, Pasta pasta) throws EcmException;

	public void movaDocumento(Reference refDocumento, String usuario, Pasta pasta) throws EcmException;

	public void movaDocumento(Reference refDocumento, String usuario, String observacao, Pasta pasta) throws EcmException;

	public Reference copieDocumento(Reference refDocumento, String usuario, Pasta pasta) throws EcmException;

	/**
	 * Each state change comes in two forms: one takes a single Reference, and the batch form takes
	 * a List<Versaodoc>. Batch callers therefore pass version entities they already hold rather
	 * than references.
	 */
	public void destruirDocumento(Reference refDocumento) throws EcmException;

	public void destruirDocumentos(List<Versaodoc> versoes) throws EcmException;

	public void eliminarDocumento(Reference refDocumento) throws EcmException;

	public void eliminarDocumento(Reference refDocumento, String usuario) throws EcmException;

	public void eliminarDocumentos(List<Versaodoc> versoes) throws EcmException;

	public void eliminarDocumentos(List<Versaodoc> versoes, String usuario) throws EcmException;

	public void recuperarDocumento(Reference refDocumento) throws EcmException;

	public void recuperarDocumentos(List<Versaodoc> versoes) throws EcmException;

	public void inativarDocumento(Reference refDocumento) throws EcmException;

	public void inativarDocumentos(List<Versaodoc> versoes) throws EcmException;

	public void ativarDocumento(Reference refDocumento) throws EcmException;

	public void ativarDocumentos(List<Versaodoc> versoes) throws EcmException;

	public Arquivoecm findArquivo(Reference objectReference) throws EcmException;

	public Extensao findExtensaoByArquivo(Reference objectReference) throws EcmException;

	public Arquivoecm findArquivoPrincipalUltimaVersaoDocumento(Reference documento) throws EcmException;

	public Arquivoecm findArquivoPrincipalUltimaVersaoDocumentoComBlob(Reference documento) throws EcmException;

	public List<Classedoc> findClassesdocumento() throws EcmException;

	public List<Defmetadado> findDefinicoesMetadado(Reference classeref) throws EcmException;

	public List<Defmetadado> findDefinicoesMetadadoEmUso(Reference classeref) throws EcmException;

	public PastaManager getPastaManager() throws EcmException;

	public Extensao findExtensaoByVlExtensao(String vlExtensao) throws EcmException;

	public Extensao findExtensaoByMimetype(String mimetype) throws EcmException;

	public Extensao findExtensao(Integer id) throws EcmException;

	/**
	 * From here to findNotificacoesPorAcao, and for many later methods without a throws clause, no
	 * checked exception is declared. Any failure in these methods can only reach callers as an
	 * unchecked exception.
	 */
	public Versaoarquivo findVersaoarquivo(Reference versao);

	public List<Valormetadado> findValoresMetadadosDaVersao(Reference refVersaoDocumento);

	public List<Lembrete> findLembretes(Reference versao);

	public List<Docassina> findDocassina(Reference versao, Integer status);

	public List<Notificacao> findNotificacoes(Reference versaodoc);

	public List<Notificacao> findNotificacoesPorAcao(Reference versaodoc, String acao);

	/**
	 * The file-content getters declare only the document exceptions named on them, not
	 * EcmException. All of them declare DocumentNoFileException. The PDF and page methods also
	 * declare DocumentWaitingConversionException and DocumentUnconvertedException, so callers can
	 * handle each outcome in its own catch block.
	 */
	public String getNomeArquivo(Reference refDocumento) throws DocumentNoFileException;

	public String getNomeArquivoPDF(Reference refDocumento) throws DocumentNoFileException;

	public Arquivoecm getConteudoArquivoPrincipal(Reference refDocumento) throws DocumentNoFileException;

	/**
	 * pagina is an Integer rather than an int, so a null page number compiles. How null is treated
	 * is left to the implementation.
	 */
	public Arquivopagina getConteudoArquivoPaginaPDF(Reference objectReference, Integer pagina) throws DocumentWaitingConversionException,
			DocumentNoFileException, DocumentUnconvertedException;

	public Arquivopagina getConteudoArquivoPaginaPDFMaterializacao(Reference objectReference, Integer pagina)
			throws DocumentWaitingConversionException, DocumentNoFileException, DocumentUnconvertedException;

	public void segmentarDocumento(Reference objectReference) throws DocumentWaitingConversionException, DocumentNoFileException,
			DocumentUnconvertedException;

	public Arquivoecm getConteudoArquivoPDF(Reference objectReference) throws DocumentWaitingConversionException, DocumentNoFileException,
			DocumentUnconvertedException;

	public Arquivoecm getConteudoArquivoPDFSemBlob(Reference objectReference) throws DocumentWaitingConversionException,
			DocumentNoFileException, DocumentUnconvertedException;

	public List<Versaodoc> getListVersoesDoDocumento(Reference refDocumento);

	public Autpastaview findAutpastaview(Reference refPasta, String login) throws EcmException;

	public List<Versaodoc> findVersaodocAutorizadosPorClasse(Reference refUsuarioecm, String login, Integer cdClasse);

	public List<Versaodoc> findVersaodocPorClasse(Reference refPasta);

	/**
	 * Both this method and checkOutDocumentoEGereNovaVersaodoc return a Reference; the latter can
	 * also throw DocumentAlreadyCheckedException.
	 */
	public Reference gereVersaoDocumentoEdicao(Reference refDocumento);

	public void salveModeloDocumento(DocumentoDTO documento);

	public void checkinModeloDocumento(Reference refDocumento);

	/**
	 * isCheckedOut, getUsuarioCheckout and getPageOfDocumento take a parameter named versao, while
	 * the check-out methods take a document Reference.
	 */
	public boolean isCheckedOut(Reference versao);

	public String getUsuarioCheckout(Reference versao);

	public Integer getPageOfDocumento(Reference versao);

	public List<Versaodoc> findDocumentosInativos() throws EcmException;

	public List<Versaodoc> findDocumentosEliminados() throws EcmException;

	/**
	 * This method accepts DocumentoPK keys rather than References, for callers that hold raw keys.
	 */
	public List<Versaodoc> findAllUltimaVersaoDocumentoByPKs(List<DocumentoPK> pks) throws EcmException;

	public List<Versaodoc> findUltimaVersaoDocumentosCriadosPorMim(String usuario) throws EcmException;

	public List<Versaodoc> findUltimaVersaoDocumentosChecadosPorMim(String usuario) throws EcmException;

	public Modelodoc salveModelodoc(Modelodoc modelodoc) throws EcmException;

	public void liberaDocumento(Reference versao) throws EcmException;

	public void bloqueiaDocumento(Reference versao) throws EcmException;

	/**
	 * Takes three plain strings and no Reference, and declares no checked exception.
	 */
	public void enviarNotificacoes(String destino, String local, String razao);

	public Reference checkOutDocumentoEGereNovaVersaodoc(Reference documento) throws DocumentAlreadyCheckedException, EcmException;

	public List<String> getNomesAssinatura(Reference versao);

	public List<String> getCpfsAssinatura(Reference versao);

	public List<AssinaturaDTO> getAssinaturaDTO(Reference versao);

	/**
	 * The four getArquivoComTarjaSemAssinatura overloads each add one trailing parameter in turn:
	 * usuarioSalvando, then a List of extra signature strings, then a SiderEcmEnum.PosicaoTarja.
	 */
	public Arquivoecm getArquivoComTarjaSemAssinatura(Reference versao, String login, boolean adicionaRodape);

	public Arquivoecm getArquivoComTarjaSemAssinatura(Reference versao, String login, boolean adicionaRodape, String usuarioSalvando);

	public Arquivoecm getArquivoComTarjaSemAssinatura(Reference versao, String login, boolean adicionaRodape, String usuarioSalvando,
			List<String> assinaturasAdicionais);

	public Arquivoecm getArquivoComTarjaSemAssinatura(Reference versao, String login, boolean adicionaRodape, String usuarioSalvando,
			List<String> assinaturasAdicionais, SiderEcmEnum.PosicaoTarja posicaoTarja);

	public void salveNovaVersaoDocumentoMesclado(DocumentoDTO dto);

	public Reference criarAtalhoDocumento(Reference origem, Reference destino) throws EcmException;

	public List<Classeextensao> getExtensoesPermitidasPorClassedoc(Integer cdClassedoc) throws EcmException;

	public boolean isExtensaoPermitidaParaClassedoc(Extensao extensao, Integer cdClassedoc) throws EcmException;

	/**
	 * Takes a job id string and returns the PDF bytes directly rather than an Arquivoecm.
	 */
	public byte[] converteParaPdfConcluiJobConversao(String idJob) throws EcmException;

	public Long salveVispageflip(byte[] pdf) throws EcmException;

	public byte[] getPDFVispageflipDel(Reference versao) throws EcmException;

	public byte[] getPDFVispageflip(Reference versao) throws EcmException;

	/**
	 * Generic in T bounded by EcmEntity and returning T, so callers get their own entity type back
	 * without a cast.
	 */
	public <T extends EcmEntity> T insert(T entity, String usario, String observacao) throws EcmException;

	/**
	 * The signature-pending methods take Long varargs. Callers may list ids, pass a Long[], or
	 * pass none, in which case the implementation receives an empty array.
	 */
	public void adicionarPendenciaAssinatura(String usuario, Long... ids) throws EcmException;

	public void recusarAssinaturaDocumento(String usuario, Long... ids) throws EcmException;

	/**
	 * Returns one boolean for the whole id set, so the answer does not say which of the ids it
	 * concerns.
	 */
	public boolean existePendenciaAssinatura(Long... ids) throws EcmException;

	/**
	 * flSituacao comes before the ids because a varargs parameter must be last.
	 */
	public void updateFlSituacaoAssinadoDocAssinaIgnoraRecusado(String usuario, Integer flSituacao, Long... ids) throws EcmException;

	public String getTextoDocumentoAsString(Reference refDocumento);

}
