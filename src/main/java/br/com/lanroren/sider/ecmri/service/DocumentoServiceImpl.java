package br.com.lanroren.sider.ecmri.service;
import br.com.lanroren.oo.OOConversor;
import br.com.lanroren.sider.ecm.DBUtil;
import br.com.lanroren.sider.ecm.EcmPdfJoiner;
import br.com.lanroren.sider.ecm.SiderEcmEnum;
import br.com.lanroren.sider.ecm.SiderEcmParameters;
import br.com.lanroren.sider.ecm.SiderEcmUtil;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.arquivopagina.Arquivopagina;
import br.com.lanroren.sider.ecm.arquivopagina.ArquivopaginaPK;
import br.com.lanroren.sider.ecm.classedoc.Classedoc;
import br.com.lanroren.sider.ecm.classedoc.ClassedocPK;
import br.com.lanroren.sider.ecm.classeextensao.Classeextensao;
import br.com.lanroren.sider.ecm.defmetadado.Defmetadado;
import br.com.lanroren.sider.ecm.docassina.Docassina;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.documento.DocumentoDTO;
import br.com.lanroren.sider.ecm.documento.DocumentoPK;
import br.com.lanroren.sider.ecm.dto.AssinaturaDTO;
import br.com.lanroren.sider.ecm.exception.DocumentAlreadyCheckedException;
import br.com.lanroren.sider.ecm.exception.DocumentException;
import br.com.lanroren.sider.ecm.exception.DocumentNoFileException;
import br.com.lanroren.sider.ecm.exception.DocumentNotCheckedException;
import br.com.lanroren.sider.ecm.exception.DocumentUnconvertedException;
import br.com.lanroren.sider.ecm.exception.DocumentWaitingConversionException;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.exception.PermissionDeniedException;
import br.com.lanroren.sider.ecm.exception.ResourceNotFoundException;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ecm.extensao.ExtensaoPK;
import br.com.lanroren.sider.ecm.jobconversao.JobConversao;
import br.com.lanroren.sider.ecm.lembrete.Lembrete;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.Modelodoc;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.ModelodocPK;
import br.com.lanroren.sider.ecm.mesclador.modelosetor.Modelosetor;
import br.com.lanroren.sider.ecm.notificacao.Notificacao;
import br.com.lanroren.sider.ecm.pasta.Autpastaview;
import br.com.lanroren.sider.ecm.pasta.AutpastaviewPK;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.pasta.PastaPK;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.PastaManager;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.usuario.Usuarioecm;
import br.com.lanroren.sider.ecm.usuario.UsuarioecmPK;
import br.com.lanroren.sider.ecm.valormetadado.Valormetadado;
import br.com.lanroren.sider.ecm.valormetadado.ValormetadadoPK;
import br.com.lanroren.sider.ecm.versaoarquivo.Versaoarquivo;
import br.com.lanroren.sider.ecm.versaoarquivo.VersaoarquivoPK;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;
import br.com.lanroren.sider.ecm.versaodoc.VersaodocPK;
import br.com.lanroren.sider.ecm.vispageflip.Vispageflip;
import br.com.lanroren.sider.ecmri.EcmServiceProvider;
import br.com.lanroren.sider.ires.ContextBase;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.persistence.SequenceProvider;
import br.com.lanroren.sider.ires.util.RIAppConfig;
import br.com.lanroren.sider.pdfutils.MarcadorDocumento;
import br.com.lanroren.sider.util.DateUtils;
import br.com.lanroren.sider.util.StringUtil;
import br.com.lanroren.sider.util.mail.MailContentType;
import br.com.lanroren.sider.util.mail.MailInfo;
import br.com.lanroren.sider.util.mail.SiderSimpleMail;

import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.impl.SessionImpl;

/**
 * DocumentoManager on top of EcmDefaultService, whose inherited getContext, getNamedQuery, get,
 * getReferenceFactory and persistence provider are used throughout; the class has no fields, so
 * all state lives in the session and the database.
 */
public class DocumentoServiceImpl extends EcmDefaultService implements DocumentoManager {

	@Override
	public PastaManager getPastaManager() throws EcmException {
		// Casts the generic provider to EcmServiceProvider; any other provider type fails with
		// ClassCastException.
		return ((EcmServiceProvider) getServiceProvider()).getPastaService();
	}

	/**
	 * Copies the current version of a document into another folder as a new, published document.
	 * All checks run first; then a Documento row is inserted and flushed so its generated
	 * cdDocumento exists before copiarVersaoDoc builds the version, the metadata and a fresh copy
	 * of the main file under it.
	 */
	@Override
	public Reference copieDocumento(Reference docRef, String nmDocCopiado, Pasta pastaDestino) throws EcmException {

		// The principal name is the user code checked against folder permissions and recorded as
		// creator of the copy.
		String cdUsuario = getContext().getPrincipal().getName();
		Documento docOrigem = findDocumento(docRef);
		Versaodoc ultimaVersaoDoc = findUltimaVersaoDocumento(docRef);
		// The destination folder is reloaded by key, so the checks below see its stored flags and
		// permissions rather than the fields of the caller's object.
		Pasta pastaDestinoManaged = (Pasta) get(Pasta.class, pastaDestino.getPastaPK());

		if (docOrigem == null) {
			throw new ResourceNotFoundException("ecm.recurso.nao.encontrado", docRef);
		}

		// Folders with a cdSistema skip the user permission check; for the others the source
		// folder needs possuiPermissao with 0 and the destination, below, with 1.
		if (docOrigem.getPasta().getCdSistema() == null && !docOrigem.getPasta().possuiPermissao(cdUsuario, 0)) {
			throw new PermissionDeniedException("ecm.permissao.negada");
		}
		
		//Verifica status do Documento
		if(StringUtil.isNotNullOrBlank(ultimaVersaoDoc.getFlForaUso()) && "S".equals(ultimaVersaoDoc.getFlForaUso())){
			throw new EcmException("ecm.recurso.inativo");
		}
		
		// Status flags block only on the exact value "S"; null, blank or "N" pass. The same test
		// is applied to the version, the source folder and the destination folder.
		if(StringUtil.isNotNullOrBlank(ultimaVersaoDoc.getFlExcluido()) && "S".equals(ultimaVersaoDoc.getFlExcluido())){
			throw new EcmException("ecm.recurso.eliminado");
		}
		
		//Verifica status da Pasta
		if(StringUtil.isNotNullOrBlank(docOrigem.getPasta().getFlForaUso()) && "S".equals(docOrigem.getPasta().getFlForaUso())){
			throw new EcmException("ecm.recurso.inativo");
		}
		
		if(StringUtil.isNotNullOrBlank(docOrigem.getPasta().getFlExcluido())  && "S".equals(docOrigem.getPasta().getFlExcluido())){
			throw new EcmException("ecm.recurso.eliminado");
		}
		
		if (pastaDestinoManaged == null) {
			throw new ResourceNotFoundException("ecm.recurso.nao.encontrado", pastaDestino);
		}

		if (pastaDestinoManaged.getCdSistema() == null && !pastaDestinoManaged.possuiPermissao(cdUsuario, 1)) {
			throw new PermissionDeniedException("ecm.permissao.negada");
		}
	
		if(StringUtil.isNotNullOrBlank(pastaDestinoManaged.getFlForaUso()) && "S".equals(pastaDestinoManaged.getFlForaUso())){
			throw new EcmException("ecm.recurso.inativo");
		}

		if(StringUtil.isNotNullOrBlank(pastaDestinoManaged.getFlExcluido()) && "S".equals(pastaDestinoManaged.getFlExcluido())){
			throw new EcmException("ecm.recurso.eliminado");
		}

		
		// Copying is refused while any user holds the source in checkout.
		if (docOrigem.getCdUsrcheckout() != null) {
			throw new DocumentAlreadyCheckedException("ecm.documento.em.checkout", docOrigem);
		}

		Session session = getHibernatePersistenceProvider().getCurrentSession();
		// Retention dates, flags and digital type come from the source; folder, creator and
		// creation date are new. The flush makes Hibernate assign cdDocumento, which
		// copiarVersaoDoc needs as the version key.
		Documento docDestino = new Documento();	

		docDestino.setCdPasta(pastaDestinoManaged.getPastaPK().getCdPasta());
		docDestino.setCdUsrcriacao(cdUsuario);
		docDestino.setDtCriacao(DateUtils.todayAmericaSaoPaulo());
		docDestino.setDtArquivinterm(docOrigem.getDtArquivinterm());
		docDestino.setDtArquivfinal(docOrigem.getDtArquivfinal());
		docDestino.setFlExcluido(docOrigem.getFlExcluido());
		docDestino.setFlFinal(docOrigem.getFlFinal());
		docDestino.setFlLiberado(docOrigem.getFlLiberado());
		docDestino.setCdTipodocdigital(docOrigem.getCdTipodocdigital());
		session.save(docDestino);
		session.flush();
		// Passing "S" publishes the copied version; a null nmDocCopiado keeps the source name.
		copiarVersaoDoc(ultimaVersaoDoc, docDestino.getCdDocumento(), nmDocCopiado, "S");
		return docDestino.getReference();
	}

	/**
	 * Two-argument form; always keeps the source document name.
	 */
	@Deprecated
	public Reference copieDocumento(Reference docRef, Pasta pastaDestino) throws EcmException {
		return copieDocumento(docRef, null, pastaDestino);
	}

	/**
	 * Builds a new version of document cdDocumento from ultimaVersaoDoc, copying name (or
	 * nmDocCopiado), description, class and status flags, then the metadata values and the main
	 * file. A null source version does nothing. Used both for copies into a new document and for
	 * the draft created by gereVersaoDocumentoEdicao.
	 */
	private void copiarVersaoDoc(Versaodoc ultimaVersaoDoc, Long cdDocumento, String nmDocCopiado, String flPublicado) {

		if (ultimaVersaoDoc == null) {
			return;
		}

		Session session = getHibernatePersistenceProvider().getCurrentSession();
		Versaodoc versaoDoc = new Versaodoc();
		// versaoDocPK is the very object held by versaoDoc, so the number assigned two lines below
		// is visible through it when it is passed to copiarValoresMetadado and
		// copiarArquivoPrincipal.
		VersaodocPK versaoDocPK = versaoDoc.getVersaodocPK();
		versaoDocPK.setCdDocumento(cdDocumento);

		SequenceProvider sqp = getHibernatePersistenceProvider().getSequenceProvider();
		// The version number is taken from the sequence provider for EECMVERSAODOC rather than
		// computed from the previous number.
		Long codigo = sqp.generate(versaoDoc, "EECMVERSAODOC");
		versaoDoc.getVersaodocPK().setNuVersao(codigo.intValue());

		versaoDoc.setNmDocumento(nmDocCopiado != null ? nmDocCopiado : ultimaVersaoDoc.getNmDocumento());
		versaoDoc.setDeDocumento(ultimaVersaoDoc.getDeDocumento());
		versaoDoc.setNuClassedoc(ultimaVersaoDoc.getNuClassedoc());
		versaoDoc.setDtVersao(DateUtils.todayAmericaSaoPaulo());
		versaoDoc.setCdUsuario(getContext().getPrincipal().getName());
		// flPublicado is "S" for copies into a new document and "N" for edit drafts.
		versaoDoc.setFlPublicado(flPublicado);
		versaoDoc.setFlForaUso(ultimaVersaoDoc.getFlForaUso());
		versaoDoc.setFlExcluido(ultimaVersaoDoc.getFlExcluido());

		session.save(versaoDoc);
		session.flush();

		Set<Valormetadado> valoresMetadado = ultimaVersaoDoc.getValoresMetadado();
		copiarValoresMetadado(valoresMetadado, versaoDocPK);
		// Only the main file is carried over; other Versaoarquivo rows of the source version are
		// not copied.
		if (ultimaVersaoDoc.getVersaoArquivoPrincipal() != null) {
			copiarArquivoPrincipal(ultimaVersaoDoc.getVersaoArquivoPrincipal().getArquivo(), ultimaVersaoDoc.getVersaoArquivoPrincipal(), versaoDocPK);
		}
	}

	/**
	 * Inserts one new Valormetadado per source value under the given version, each with its own
	 * number from EECMVALORMETADADO; the source rows are untouched. A null or empty set does
	 * nothing.
	 */
	private void copiarValoresMetadado(Set<Valormetadado> valoresMetadado, VersaodocPK versaoDocPK) {

		if (valoresMetadado == null || valoresMetadado.isEmpty()) {
			return;
		}

		Long cdDocumento = versaoDocPK.getCdDocumento();
		Integer nuVersao = versaoDocPK.getNuVersao();

		Session session = getHibernatePersistenceProvider().getCurrentSession();
		SequenceProvider sqp = getHibernatePersistenceProvider().getSequenceProvider();

		for (Valormetadado valorMetadado : valoresMetadado) {

			Valormetadado valorMetadadoCopia = new Valormetadado();
			ValormetadadoPK valorMetadadoPKCopia = valorMetadadoCopia.getValormetadadoPK();
			valorMetadadoPKCopia.setCdDocumento(cdDocumento);
			valorMetadadoPKCopia.setNuVersao(nuVersao);

			Long codigo = sqp.generate(valorMetadadoCopia, "EECMVALORMETADADO");
			valorMetadadoCopia.getValormetadadoPK().setNuSeqvalormeta(codigo.intValue());
			valorMetadadoCopia.setNuClassedoc(valorMetadado.getNuClassedoc());
			valorMetadadoCopia.setCdDefmetadado(valorMetadado.getCdDefmetadado());
			valorMetadadoCopia.setVlMetadado(valorMetadado.getVlMetadado());

			session.save(valorMetadadoCopia);
			// Each copy is written at once rather than at the end of the loop.
			session.flush();
		}
	}

	/**
	 * Links a file to a version by inserting a Versaoarquivo that points to copiaArquivo and keeps
	 * the source's flPrincipal. criarAtalhoVersaoDoc calls it with the source's own file, so both
	 * documents then share one Arquivoecm row.
	 */
	private void copiarVersaoArquivo(Versaoarquivo versaoArquivo, VersaodocPK versaoDocPK, Arquivoecm copiaArquivo) {

		Versaoarquivo versaoArquivoCopia = new Versaoarquivo();
		SequenceProvider sqp = getHibernatePersistenceProvider().getSequenceProvider();
		Session session = getHibernatePersistenceProvider().getCurrentSession();

		// A null source link adds nothing.
		if (versaoArquivo == null) {
			return;
		}
		Long cdDocumento = versaoDocPK.getCdDocumento();
		Integer nuVersao = versaoDocPK.getNuVersao();

		VersaoarquivoPK versaoArquivoPKCopia = versaoArquivoCopia.getVersaoarquivoPK();
		versaoArquivoPKCopia.setNuVersao(nuVersao);
		versaoArquivoPKCopia.setCdDocumento(cdDocumento);

		Long codigo = sqp.generate(versaoArquivoCopia, "EECMVERSAOARQUIVO");
		versaoArquivoCopia.getVersaoarquivoPK().setNuSeqarquivo(codigo.intValue());
		// The link stores the file code, so copiaArquivo must already be saved and flushed before
		// this call.
		versaoArquivoCopia.setCdArquivo(copiaArquivo.getCdArquivo());
		versaoArquivoCopia.setFlPrincipal(versaoArquivo.getFlPrincipal());
		versaoArquivoCopia.setArquivo(copiaArquivo);

		session.save(versaoArquivoCopia);
		session.flush();
	}

	/**
	 * Duplicates a stored file row, bytes included, gives the copy its own PDF row when its type
	 * is convertible, and finally links the copy to the new version.
	 */
	private void copiarArquivoPrincipal(Arquivoecm arquivoecm, Versaoarquivo versaoarquivo, VersaodocPK versaoDocPK) {

		Session session = getHibernatePersistenceProvider().getCurrentSession();
		Arquivoecm copiaArquivo = new Arquivoecm();

		if (arquivoecm.getExtensao() != null) {
			copiaArquivo.setCdExtensao(arquivoecm.getExtensao().getExtensaoPK().getCdExtensao());
		} else {
			copiaArquivo.setCdExtensao(null);
		}
		copiaArquivo.setImArquivo(arquivoecm.getImArquivo());
		// vlTamanho is the length of the stored bytes, which are the compressed bytes when
		// flCompactado is "S".
		copiaArquivo.setVlTamanho(String.valueOf(arquivoecm.getImArquivo().length));
		copiaArquivo.setNmArquivo(arquivoecm.getNmArquivo());
		// Null or blank flags are stored as "N" on the copy.
		if (StringUtil.isNullOrBlank(arquivoecm.getFlCompactado())) {
			copiaArquivo.setFlCompactado("N");
		} else {
			copiaArquivo.setFlCompactado(arquivoecm.getFlCompactado());
		}
		if (StringUtil.isNullOrBlank(arquivoecm.getFlAssinado())) {
			copiaArquivo.setFlAssinado("N");
		} else {
			copiaArquivo.setFlAssinado(arquivoecm.getFlAssinado());
		}

		// The source's PDF code is copied here; for convertible types salveNovoDocumentoPDF below
		// overwrites the column with the code of the copy's own new PDF row.
		if (arquivoecm.getCdArquivoPDF() != null) {
			copiaArquivo.setCdArquivoPDF(arquivoecm.getCdArquivoPDF());
		}

		if (arquivoecm.getNuPaginasPdf() != null) {
			copiaArquivo.setNuPaginasPdf(arquivoecm.getNuPaginasPdf());
		}

		// Flushed so the copy has a cdArquivo before the PDF row and the version link refer to it.
		session.save(copiaArquivo);
		session.flush();

		if (copiaArquivo.getCdExtensao() != null) {
			// Non-convertible files and copied PDFs keep the cdArquivoPDF value set above and get
			// no new PDF row.
			if (isConversivelPDF(copiaArquivo.getCdExtensao())) {
				Arquivoecm arqPDF = arquivoecm.getArquivoecmPDF();
				// The source's converted PDF is reused when it is a real PDF row: it has a code,
				// points to no PDF of its own, has the "pdf" extension and holds bytes other than
				// the single space written while a conversion is pending. Its bytes are then
				// stored at once and no conversion job is created.
				if (arqPDF != null && arqPDF.getCdArquivo() != null && arqPDF.getCdArquivoPDF() == null && arqPDF.getExtensao() != null && "pdf".equalsIgnoreCase(arqPDF.getExtensao().getVlExtensao())
						&& arqPDF.getImArquivo() != null && !new String(arqPDF.getImArquivo()).equals((new String(" ")))) {

					salveNovoDocumentoPDF(copiaArquivo, session, false, arqPDF.getImArquivo());
				} else {
					// Otherwise a single-space PDF row and a conversion job are created, since
					// isAssinado is false.
					salveNovoDocumentoPDF(copiaArquivo, session, false);
				}
			}
		}

		Versaoarquivo versoesArquivo = versaoarquivo;
		copiarVersaoArquivo(versoesArquivo, versaoDocPK, copiaArquivo);
	}

	/**
	 * Moves a document to another folder and optionally renames or re-describes its current
	 * version in place, without adding a version. The checks follow copieDocumento, but a document
	 * with flFinal "S" cannot be moved and folder status failures raise PermissionDeniedException
	 * instead of EcmException.
	 */
	@Override
	public void movaDocumento(Reference docRef, String nmDocumento, String deDocumento, Pasta pastaDestino) throws EcmException {

		String cdUsuario = getContext().getPrincipal().getName();
		Documento documento = findDocumento(docRef);
		Versaodoc ultimaVersaoDoc = findUltimaVersaoDocumento(docRef);
		Pasta pastaDestinoManaged = (Pasta) get(Pasta.class, pastaDestino.getPastaPK());

		if (documento == null) {
			throw new ResourceNotFoundException("ecm.recurso.nao.encontrado", docRef);
		}

		if (documento.getPasta().getCdSistema() == null && !documento.getPasta().possuiPermissao(cdUsuario, 0)) {
			throw new PermissionDeniedException("ecm.permissao.negada");
		}
		//Verifica status do Documento
		if(StringUtil.isNotNullOrBlank(ultimaVersaoDoc.getFlForaUso()) && "S".equals(ultimaVersaoDoc.getFlForaUso())){
			throw new EcmException("ecm.recurso.inativo");
		}

		if(StringUtil.isNotNullOrBlank(ultimaVersaoDoc.getFlExcluido()) && "S".equals(ultimaVersaoDoc.getFlExcluido())){
			throw new EcmException("ecm.recurso.eliminado");
		}

		// flFinal "S" blocks the move, just as it blocks check-out, check-in, logical deletion and
		// destruction in this class.
		if ("S".equals(documento.getFlFinal())) {
			throw new PermissionDeniedException("ecm.tramitacao.ocorrida");
		}
		
		//Verifica status da Pasta
		if("S".equals(documento.getPasta().getFlForaUso())){
			throw new PermissionDeniedException("ecm.recurso.inativo");
		}

		if("S".equals(documento.getPasta().getFlExcluido())){
			throw new PermissionDeniedException("ecm.recurso.eliminado");
		}

		if (pastaDestinoManaged == null) {
			throw new ResourceNotFoundException("ecm.recurso.nao.encontrado", pastaDestino);
		}

		if (pastaDestinoManaged.getCdSistema() == null && !pastaDestinoManaged.possuiPermissao(cdUsuario, 1)) {
			throw new PermissionDeniedException("ecm.permissao.negada");
		}

		if("S".equals(pastaDestinoManaged.getFlForaUso())){
			throw new PermissionDeniedException("ecm.recurso.inativo");
		}

		if("S".equals(pastaDestinoManaged.getFlExcluido())){
			throw new PermissionDeniedException("ecm.recurso.eliminado");
		}

		if (documento.getCdUsrcheckout() != null) {
			throw new DocumentAlreadyCheckedException("ecm.documento.em.checkout", documento);
		}

		// The destination code is read from the caller's PastaPK, the same key used to load
		// pastaDestinoManaged.
		documento.setPasta(pastaDestinoManaged);
		documento.setCdPasta(pastaDestino.getPastaPK().getCdPasta());

		Session session = getHibernatePersistenceProvider().getCurrentSession();
		session.update(documento);
		session.flush();

		// A null argument leaves the field unchanged; an empty string does replace it.
		if (nmDocumento != null) {
			ultimaVersaoDoc.setNmDocumento(nmDocumento);
		}

		if (deDocumento != null) {
			ultimaVersaoDoc.setDeDocumento(deDocumento);
		}

		// The version row is only updated when a name or description was given.
		if (nmDocumento != null || deDocumento != null) {
			session.update(ultimaVersaoDoc);
			session.flush();
		}

	}

	/**
	 * Renames without touching the description.
	 */
	@Override
	public void movaDocumento(Reference docRef, String nmDocumento, Pasta pastaDestino) throws EcmException {
		movaDocumento(docRef, nmDocumento, null, pastaDestino);
	}

	/**
	 * Moves without renaming.
	 */
	@Override
	public void movaDocumento(Reference docRef, Pasta pastaDestino) throws EcmException {
		movaDocumento(docRef, null, null, pastaDestino);
	}

	/**
	 * Logical deletion, since "N" is passed as flExclusaoFisica.
	 */
	@Deprecated
	public void excluaDocumento(Reference docRef) throws EcmException {
		excluaDocumento(docRef, "N");
	}

	/**
	 * Deletes the document row when flExclusaoFisica is "S"; otherwise sets flExcluido "S" on the
	 * Documento itself, leaving the version rows and their flags untouched.
	 */
	@Deprecated
	public void excluaDocumento(Reference docRef, String flExclusaoFisica) throws EcmException {

		String cdUsuario = getContext().getPrincipal().getName();
		Documento documento = findDocumento(docRef);

		if ("S".equals(documento.getFlFinal())) {
			throw new PermissionDeniedException("ecm.tramitacao.ocorrida");

		}

		// Allowed when the context system owns the folder, or when the folder is a system folder
		// or the user has level 1 on it, and the document is not checked out by another user.
		// Example: a user with permission on a folder without cdSistema may delete a document held
		// by himself; one held by a different user raises PermissionDeniedException.
		if ((getContext().getCdSistema() != null && getContext().getCdSistema().equals(documento.getPasta().getCdSistema())) || ((documento.getPasta().getCdSistema() != null || documento.getPasta().possuiPermissao(cdUsuario, 1)) && (documento.getUsuarioCheckout() == null || documento.getUsuarioCheckout().getUsuarioecmPK().getCdUsuario().equals(cdUsuario)))) {

			Session session = getHibernatePersistenceProvider().getCurrentSession();

			if ("S".equals(flExclusaoFisica)) {
				session.delete(documento);
				session.flush();
			} else {
				documento.setFlExcluido("S");
				session.update(documento);
				session.flush();
			}

		} else {
			throw new PermissionDeniedException("ecm.permissao.negada");
		}
	}

	/**
	 * Loads a file row by the numeric code parsed from the reference string; uniqueResult gives
	 * null when nothing matches.
	 */
	@Override
	public Arquivoecm findArquivo(Reference arquivoEcmRef) throws EcmException {
		Query nmdQuery = getNamedQuery("arquivoecm.findByPK");
		nmdQuery.setLong("cdArquivo", Long.valueOf(arquivoEcmRef.referenceGet()));
		return (Arquivoecm) nmdQuery.uniqueResult();
	}

	@Override
	public Extensao findExtensaoByArquivo(Reference arquivoEcmRef) {
		Query nmdQuery = getNamedQuery("arquivoecm.findExtensaoByArquivo");
		nmdQuery.setLong("cdArquivo", Long.valueOf(arquivoEcmRef.referenceGet()));
		return (Extensao) nmdQuery.uniqueResult();
	}

	@Override
	public Arquivoecm findArquivoPrincipalUltimaVersaoDocumento(Reference docRef) throws EcmException {
		Query nmdQuery = getNamedQuery("arquivoecm.arquivoPrincipalUltimaVersaoDocumentoSemBlob");
		nmdQuery.setLong("cdDocumento", Long.valueOf(docRef.referenceGet()));
		return (Arquivoecm) nmdQuery.uniqueResult();
	}

	/**
	 * Loads the main file of the latest version with its bytes and returns them decompressed when
	 * flCompactado is "S".
	 */
	@Override
	public Arquivoecm findArquivoPrincipalUltimaVersaoDocumentoComBlob(Reference docRef) throws EcmException {
		Query nmdQuery = getNamedQuery("arquivoecm.arquivoPrincipalUltimaVersaoDocumentoComBlob");
		nmdQuery.setLong("cdDocumento", Long.valueOf(docRef.referenceGet()));
		Arquivoecm arquivoecm = (Arquivoecm) nmdQuery.uniqueResult();
		if (arquivoecm != null) {
			if ("S".equals(arquivoecm.getFlCompactado())) {
				// Eviction comes before the bytes are replaced, so a later flush cannot write the
				// decompressed content back while flCompactado still reads "S".
				getHibernatePersistenceProvider().getCurrentSession().evict(arquivoecm);
				arquivoecm.setImArquivo(SiderEcmUtil.descompactarArquivo(arquivoecm.getImArquivo()));
			}
		}
		return arquivoecm;
	}

	@Override
	public Documento findDocumento(Reference documentoEcmRef) throws EcmException {
		Query nmdQuery = getNamedQuery("documento.findByPK");
		nmdQuery.setLong("cdDocumento", Long.valueOf(documentoEcmRef.referenceGet()));
		return (Documento) nmdQuery.uniqueResult();
	}

	/**
	 * The reference must be a VersaoarquivoPK; any other type fails with ClassCastException.
	 */
	@Override
	public Versaoarquivo findVersaoarquivo(Reference docRef) throws EcmException {
		return (Versaoarquivo) get(Versaoarquivo.class, (VersaoarquivoPK) docRef);
	}

	@Override
	public List<Classedoc> findClassesdocumento() throws EcmException {
		return getNamedQuery("classedoc.todasPorClassedoc").list();
	}

	/**
	 * The reference must be a ClassedocPK; only its nuClassedoc is used.
	 */
	@Override
	public List<Defmetadado> findDefinicoesMetadado(Reference classeDocRef) throws EcmException {
		ClassedocPK classedocPK = (ClassedocPK) classeDocRef;
		Query query = getNamedQuery("defmetadado.porClasse");
		query.setInteger("nuClassedoc", classedocPK.getNuClassedoc());
		return query.list();
	}

	@Override
	public List<Defmetadado> findDefinicoesMetadadoEmUso(Reference classeDocRef) throws EcmException {
		ClassedocPK classedocPK = (ClassedocPK) classeDocRef;
		Query query = getNamedQuery("defmetadado.porClasse.emUso");
		query.setInteger("nuClassedoc", classedocPK.getNuClassedoc());
		return query.list();
	}

	@Override
	public List<Lembrete> findLembretes(Reference docRef) {
		// docRef.getString() must parse as an int here, since it goes through Integer.parseInt
		// before being bound as a long; the two notification finders below follow the same rule.
		Query nmdQuery = getNamedQuery("lembretes.porDocumento");
		nmdQuery.setLong("cdDocumento", Integer.parseInt(docRef.getString()));
		return nmdQuery.list();
	}

	@Override
	public List<Notificacao> findNotificacoes(Reference docRef) {
		Query nmdQuery = getNamedQuery("notificacoes.porDocumento");
		nmdQuery.setLong("cdDocumento", Integer.parseInt(docRef.getString()));
		return nmdQuery.list();
	}

	@Override
	public List<Notificacao> findNotificacoesPorAcao(Reference docRef, String acao) {
		Query nmdQuery = getNamedQuery("notificacoes.porAcao");
		nmdQuery.setLong("cdDocumento", Integer.parseInt(docRef.getString()));
		nmdQuery.setString("flNotificacao", acao);
		return nmdQuery.list();
	}

	/**
	 * Signature requests of one document within one system code.
	 */
	@Override
	public List<Docassina> findDocassina(Reference docRef, Integer cdSistema) {
		Query nmdQuery = getNamedQuery("docassina.porDocumento");
		nmdQuery.setLong("cdDocumento", Long.parseLong(docRef.getString()));
		nmdQuery.setInteger("cdSistema", cdSistema);
		List listDocassinaturas = nmdQuery.list();

		return listDocassinaturas;
	}

	/**
	 * All findUltimaVersaodoc* overloads funnel into findVersaodoc and differ only in which
	 * filters they pass; a null cdSistema there selects folders without a system, not all folders.
	 */
	@Override
	public List<Versaodoc> findUltimaVersaodocNaPasta(Long cdPasta) throws EcmException {
		return findVersaodoc(cdPasta, null, null, null, null, null, null, false);
	}

	@Override
	public List<Versaodoc> findUltimaVersaodocNaPasta(Long cdPasta, Integer cdSistema) throws EcmException {
		return findVersaodoc(cdPasta, cdSistema, null, null, null, null, null, false);
	}

	@Override
	public List<Versaodoc> findUltimaVersaodocNaPasta(Long cdPasta, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(cdPasta, null, null, null, null, null, ordenarPor, comBlob);
	}

	@Override
	public List<Versaodoc> findUltimaVersaodocNaPasta(Long cdPasta, Integer cdSistema, boolean comBlob) throws EcmException {
		return findVersaodoc(cdPasta, cdSistema, null, null, null, null, null, comBlob);
	}

	@Override
	public List<Versaodoc> findUltimaVersaodocNaPasta(Long cdPasta, Integer cdSistema, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(cdPasta, cdSistema, null, null, null, null, ordenarPor, comBlob);
	}

	@Override
	public List<Versaodoc> findUltimaVersaodocChecadoPorUsuario(String cdUsrcheckout, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(null, null, cdUsrcheckout, null, null, null, ordenarPor, comBlob);
	}
	
	@Override
	public List<Versaodoc> findUltimaVersaodocChecadoPorUsuario(Long cdPasta, Integer cdSistema, String cdUsrcheckout, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(cdPasta, cdSistema, cdUsrcheckout, null, null, null, ordenarPor, comBlob);
	}

	@Override
	public List<Versaodoc> findUltimaVersaodocCriadoPorUsuario(String cdUsrcriacao, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(null, null, null, cdUsrcriacao, null, null, ordenarPor, comBlob);
	}
	
	@Override
	public List<Versaodoc> findUltimaVersaodocCriadoPorUsuario(Long cdPasta, Integer cdSistema, String cdUsrcriacao, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(cdPasta, cdSistema, null, cdUsrcriacao, null, null, ordenarPor, comBlob);
	}
	
	/**
	 * Inactive means flForaUso "S" with flExcluido "N" or null, as traced in findVersaodoc.
	 */
	@Override
	public List<Versaodoc> findUltimaVersaodocInativo(String cdUsrcriacao, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(null, null, null, cdUsrcriacao, "S", null, ordenarPor, comBlob);
	}
	
	@Override
	public List<Versaodoc> findUltimaVersaodocInativo(Long cdPasta, Integer cdSistema, String cdUsrcriacao, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(cdPasta, cdSistema, null, cdUsrcriacao, "S", null, ordenarPor, comBlob);
	}
	
	/**
	 * Eliminated means flForaUso and flExcluido both "S", the pair acaoDocumento writes for action
	 * 3.
	 */
	@Override
	public List<Versaodoc> findUltimaVersaodocEliminado(String cdUsrcriacao, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(null, null, null, cdUsrcriacao, null, "S", ordenarPor, comBlob);
	}
	
	@Override
	public List<Versaodoc> findUltimaVersaodocEliminado(Long cdPasta, Integer cdSistema, String cdUsrcriacao, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(cdPasta, cdSistema, null, cdUsrcriacao, null, "S", ordenarPor, comBlob);
	}

	/**
	 * Runs one native SQL query returning the latest version of each matching document with its
	 * folder, checkout user, main file, that file's PDF, extension and newest reminder, and maps
	 * each row into a hand-built, unmanaged Versaodoc graph. Filters are appended only for
	 * non-null arguments and bound under the same conditions, so the SQL text and the bindings
	 * must change together.
	 */
	private List<Versaodoc> findVersaodoc(Long cdPasta, Integer cdSistema, String cdUsrcheckout, String cdUsrcriacao, String flInativo, String flEliminado, String ordenarPor, boolean comBlob) throws EcmException {
		
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("\n SELECT ");
			sql.append("\n 	VD.cdDocumento, VD.nuVersao, VD.nmDocumento, VD.cdUsuario, VD.nuClassedoc, VD.dtVersao, VD.deDocumento, ");
			sql.append("\n 	D.dtCriacao, D.cdUsrcheckout, D.dtCheckout, U.cdUsuario, U.nmUsuario, P.cdPasta, P.nmPasta, ");
			sql.append("\n 	A.cdArquivo, A.cdExtensao, A.cdArquivoPDF, A.flAssinado, APDF.cdArquivo as cdArquivoPdf2, APDF.flAssinado as flAssinadoPdf, ");
			sql.append("\n 	E.cdExtensao, E.vlExtensao, E.flComIcone, L.nuLembrete, ");
			sql.append("\n 	VD.flPublicado, VD.flExcluido, VD.flForaUso, ");
			sql.append("\n 	P.flExcluido, P.flForaUso, ");
			sql.append("\n 	D.cdTipodocdigital ");
			// With comBlob the file bytes become column 30; without it the row has 30 columns and
			// o[30] is never read.
			if (comBlob)
				sql.append("\n 	, A.imArquivo ");
			sql.append("\n FROM EECMDOCUMENTO D ");
			sql.append("\n 	INNER JOIN EECMVERSAODOC VD ON D.CDDOCUMENTO = VD.CDDOCUMENTO ");
			sql.append("\n 	INNER JOIN EECMPASTA P ON D.CDPASTA = P.CDPASTA ");
			sql.append("\n 	LEFT OUTER JOIN ESEGUSUARIO U ON D.CDUSRCHECKOUT = U.CDUSUARIO ");
			sql.append("\n 	LEFT OUTER JOIN EECMVERSAOARQUIVO VA ON D.CDDOCUMENTO = VA.CDDOCUMENTO ");
			sql.append("\n 	LEFT OUTER JOIN EECMARQUIVO A ON VA.CDARQUIVO = A.CDARQUIVO ");
			sql.append("\n 	LEFT OUTER JOIN EECMARQUIVO APDF ON A.CDARQUIVOPDF = APDF.CDARQUIVO ");
			sql.append("\n 	LEFT OUTER JOIN EECMEXTENSAO E ON A.CDEXTENSAO = E.CDEXTENSAO ");
			sql.append("\n 	LEFT OUTER JOIN EECMLEMBRETE L ON D.CDDOCUMENTO = L.CDDOCUMENTO ");
			sql.append("\n WHERE ");
			// Keeps only the highest nuVersao per document; the next two clauses do the same for
			// file links and reminders while still admitting documents that have none.
			sql.append("\n 	VD.NUVERSAO = (SELECT MAX(NUVERSAO) FROM EECMVERSAODOC WHERE CDDOCUMENTO = D.CDDOCUMENTO) ");
			// A document with several file links in its newest file version yields one row per
			// link.
			sql.append("\n 	AND (VA.NUVERSAO = (SELECT MAX(NUVERSAO) FROM EECMVERSAOARQUIVO WHERE CDDOCUMENTO = D.CDDOCUMENTO) OR VA.NUVERSAO IS NULL) ");
			sql.append("\n 	AND (L.NULEMBRETE = (SELECT MAX(NULEMBRETE) FROM EECMLEMBRETE WHERE CDDOCUMENTO = D.CDDOCUMENTO) OR L.NULEMBRETE IS NULL) ");
			if (cdPasta != null)
				sql.append("\n 	AND D.CDPASTA = :cdPasta ");
			// Without cdSistema only folders whose CDSISTEMA is null match, so system folders are
			// never listed through the overloads that omit it.
			if (cdSistema != null)
				sql.append("\n	AND P.CDSISTEMA = :cdSistema ");
			else
				sql.append("\n	AND P.CDSISTEMA IS NULL ");
			if (cdUsrcheckout != null)
				sql.append("\n 	AND D.cdUsrcheckout = :cdUsrcheckout ");
			if (cdUsrcriacao != null)
				sql.append("\n 	AND D.cdUsrcriacao = :cdUsrcriacao ");
			// Flag filtering, traced with the bindings below: no flags gives flExcluido "N" or
			// null and flForaUso "N" or null; flInativo "S" gives flForaUso "S" with flExcluido
			// "N" or null; flEliminado "S" gives flForaUso "S" and flExcluido "S", because the
			// binding step rebinds flInativo to "S".
			if (flInativo != null || flEliminado != null) {
				sql.append("\n 	AND VD.flForaUso = :flInativo ");
				if (flEliminado != null && "S".equals(flEliminado))
					sql.append("AND VD.flExcluido = :flEliminado ");
				else
					sql.append("AND (VD.flExcluido = :flEliminado OR VD.flExcluido IS NULL) ");
			} else {
                sql.append("\n		AND (VD.flExcluido = :flEliminado OR VD.flExcluido IS NULL) ")
                        .append("\n     AND (VD.flForaUso = :flInativo or VD.flForaUso is null) ");
            }

			// Sorting: null or "nmDocumento" orders by name; "dtCriacao", "vlExtensao" and
			// "cdUsrCheckout" order by those columns; any other non-null value adds no ORDER BY at
			// all.
			if (ordenarPor != null && !"nmDocumento".equals(ordenarPor)) {
				if ("dtCriacao".equals(ordenarPor)) {
					sql.append("\n ORDER BY D.dtCriacao ASC ");
				} else if ("vlExtensao".equals(ordenarPor)) {
					sql.append("\n ORDER BY E.vlExtensao ASC ");
				} else if ("cdUsrCheckout".equals(ordenarPor)) {
					sql.append("\n ORDER BY D.cdUsrcheckout ASC ");
				}
			} else {
				sql.append("\n ORDER BY VD.nmDocumento ASC ");
			}

			Query query = session.createSQLQuery(sql.toString());
			if (cdPasta != null)
				query.setLong("cdPasta", cdPasta);
			if (cdSistema != null)
				query.setInteger("cdSistema", cdSistema);
			if (cdUsrcheckout != null)
				query.setString("cdUsrcheckout", cdUsrcheckout);

			if (cdUsrcriacao != null)
				query.setString("cdUsrcriacao", cdUsrcriacao);

			// Both flag parameters occur in every branch of the SQL, so both are always bound,
			// defaulting to "N".
			if (flInativo != null && "S".equals(flInativo))
				query.setString("flInativo", "S");
			else
				query.setString("flInativo", "N");

			if (flEliminado != null && "S".equals(flEliminado)) {
				query.setString("flEliminado", "S");
				// Rebinding flInativo to "S" is what makes the eliminated search require flForaUso
				// "S" as well.
				query.setString("flInativo", "S");
			} else
				query.setString("flEliminado", "N");

			List<Object[]> resultList = query.list();
			List<Versaodoc> documentos = new ArrayList<Versaodoc>();

			// Column positions follow the SELECT list: 0-6 version, 7-9 document, 10-11 checkout
			// user, 12-13 folder, 14-17 main file, 18-19 its PDF, 20-22 extension, 23 reminder,
			// 24-26 version flags, 27-28 folder flags, 29 digital type, 30 optional bytes.
			for (Object[] o : resultList) {
				Versaodoc versaodoc = new Versaodoc();
				versaodoc.setVersaodocPK(new VersaodocPK());
				// Numeric columns come back as BigDecimal and one-character flags as Character.
				// Columns 4, 24, 27, 28 and 17 are cast without a null check, so a null there throws
				// NullPointerException.
				versaodoc.getVersaodocPK().setCdDocumento(((BigDecimal) o[0]).longValue());
				versaodoc.getVersaodocPK().setNuVersao(((BigDecimal) o[1]).intValue());
				versaodoc.setNmDocumento((String) o[2]);
				versaodoc.setCdUsuario((String) o[3]);
				versaodoc.setNuClassedoc(((BigDecimal) o[4]).intValue());
				versaodoc.setDtVersao((Date) o[5]);
				versaodoc.setDeDocumento((String) o[6]);
				versaodoc.setFlPublicado(((Character) o[24]).toString());
				versaodoc.setFlExcluido(o[25] != null ? ((Character) o[25]).toString() : null);
				versaodoc.setFlForaUso(o[26] != null ? ((Character) o[26]).toString() : null);

				Documento documento = new Documento();
				documento.setCdDocumento(versaodoc.getVersaodocPK().getCdDocumento());
				// Column 12 supplies cdPasta for both the document and the folder object.
				documento.setCdPasta(((BigDecimal) o[12]).longValue());
				documento.setDtCriacao((Date) o[7]);
				documento.setCdUsrcheckout((String) o[8]);
				documento.setDtCheckout((Date) o[9]);
				documento.setCdTipodocdigital(o[29] != null ? ((BigDecimal) o[29]).intValue() : null);
				// A Usuarioecm is attached even when the document is not checked out; its code and
				// name are then null.
				Usuarioecm usuarioCheckout = new Usuarioecm();
				usuarioCheckout.setUsuarioecmPK(new UsuarioecmPK((String) o[10]));
				usuarioCheckout.setNmUsuario((String) o[11]);
				documento.setUsuarioCheckout(usuarioCheckout);

				Pasta pasta = new Pasta();
				pasta.setPastaPK(new PastaPK(((BigDecimal) o[12]).longValue()));
				pasta.setNmPasta((String) o[13]);
				pasta.setFlExcluido(((Character) o[27]).toString());
				pasta.setFlForaUso(((Character) o[28]).toString());
				documento.setPasta(pasta);

				// A placeholder reminder marks that the document has at least one reminder
				Set<Lembrete> set = new HashSet<Lembrete>();
				set.add(new Lembrete());
				documento.setLembretes(o[23] != null ? set : null);

				versaodoc.setDocumento(documento);

				// Column 14 is null when the document has no file link, and such versions get no
				// main-file link object.
				Long cdArquivo = o[14] != null ? ((BigDecimal) o[14]).longValue() : null;

				if (cdArquivo != null) {
					Arquivoecm arquivoecm = new Arquivoecm();
					arquivoecm.setCdArquivo(cdArquivo);
					arquivoecm.setCdArquivoPDF(o[16] != null ? ((BigDecimal) o[16]).longValue() : null);
					// The signed flag is taken from the PDF row (column 19) when the file has one,
					// otherwise from the file itself (column 17).
					if (arquivoecm.getCdArquivoPDF() == null)
						arquivoecm.setFlAssinado(((Character) o[17]).toString());
					else
						arquivoecm.setFlAssinado(((Character) o[19]).toString());
					if (comBlob)
						arquivoecm.setImArquivo(o[30] != null ? (byte[]) o[30] : null);

					Integer cdExtensao = o[15] != null ? ((BigDecimal) o[15]).intValue() : null;
					// The Extensao is attached only when the file has an extension code.
					Extensao extensao = new Extensao();
					if (cdExtensao != null) {
						extensao.setExtensaoPK(new ExtensaoPK(cdExtensao));
						extensao.setVlExtensao((String) o[21]);
						extensao.setFlComIcone(((Character) o[22]).toString());

						arquivoecm.setCdExtensao(cdExtensao);
						arquivoecm.setExtensao(extensao);
					}

					Versaoarquivo versaoarquivo = new Versaoarquivo();
					versaoarquivo.setArquivo(arquivoecm);
					versaoarquivo.setCdArquivo(cdArquivo);
					// Every row's file is marked principal without reading VA.FLPRINCIPAL, which
					// the query does not select.
					versaoarquivo.setFlPrincipal("S");

					versaodoc.setVersaoArquivoPrincipal(versaoarquivo);
				}
				documentos.add(versaodoc);
			}

			return documentos;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Named query for the current version of one document; uniqueResult gives null when there is
	 * none.
	 */
	@Override
	public Versaodoc findUltimaVersaoDocumento(Reference docRef) {
		Query nmdQuery = getNamedQuery("versaodoc.ultimaVersaodoc");
		nmdQuery.setLong("cdDocumento", Long.valueOf(docRef.referenceGet()));

		Versaodoc result = (Versaodoc) nmdQuery.uniqueResult();
		return result;
	}

	/**
	 * These public overloads only choose blob loading and optional metadata filters; the private
	 * method treats the docRef argument as a folder key.
	 */
	@Override
	public List<Versaodoc> findUltimaVersaoDocumentoValoresmetadado(
			Reference docRef, Reference classedocRef,
			List<Valormetadado> metadados) {
		return findUltimaVersaoDocumentoValoresmetadado(docRef, classedocRef, false, metadados);
	}

	@Override
	public List<Versaodoc> findUltimaVersaoDocumentoValoresmetadadoComBlob(
			Reference docRef, Reference classedocRef,
			List<Valormetadado> metadados) {
		return findUltimaVersaoDocumentoValoresmetadado(docRef, classedocRef, true, metadados);
	}


	@Override
	public List<Versaodoc> findUltimaVersaoDocumentoValoresmetadado(
			Reference docRef, Reference classedocRef) {
		return findUltimaVersaoDocumentoValoresmetadado(docRef, classedocRef, false, null);
	}

	@Override
	public List<Versaodoc> findUltimaVersaoDocumentoValoresmetadadoComBlob(
			Reference docRef, Reference classedocRef) {
		return findUltimaVersaoDocumentoValoresmetadado(docRef, classedocRef, true, null);
	}

	/**
	 * Lists the current versions of documents in one folder, optionally limited to one class and
	 * to documents carrying given metadata values, each with its metadata values and, with
	 * comBlob, its file links and bytes. Runs plain JDBC on the session connection and merges the
	 * flat rows by document and version.
	 */
	private List<Versaodoc> findUltimaVersaoDocumentoValoresmetadado(Reference docRef, Reference classedocRef,
			boolean comBlob, List<Valormetadado> metadados) {

		// docRef is cast to PastaPK; its cdPasta becomes the folder filter.
		PastaPK pastaPK = (PastaPK) docRef;

		ClassedocPK classedocPK = null;
		if (classedocRef != null) {
			classedocPK = (ClassedocPK) classedocRef;
		}

		List<Versaodoc> result = new ArrayList<>();
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		Session session = getHibernatePersistenceProvider().getCurrentSession();
		try {
			con = session.connection();

			StringBuilder sql = new StringBuilder();
			sql.append(" SELECT ");
			sql.append("\n      VD.CDDOCUMENTO, VD.NUVERSAO, VD.NMDOCUMENTO, VD.DEDOCUMENTO, VD.NUCLASSEDOC, VD.DTVERSAO, ");
			sql.append(
					"\n      VD.CDUSUARIO, VD.FLPUBLICADO, VD.FLEXCLUIDO, VD.FLFORAUSO, VD.CDDOCMODELO, VD.NUVERSAOMODELO, ");
			sql.append("\n      VM.NUSEQVALORMETA, VM.NUCLASSEDOC, VM.CDDEFMETADADO, VM.VLMETADADO");
			if (comBlob) {
				sql.append(", ");
				sql.append("\n      VA.NUSEQARQUIVO, VA.CDARQUIVO, VA.FLPRINCIPAL, ");
				sql.append("\n      A.NMARQUIVO, A.IMARQUIVO, A.VLTAMANHO, A.CDEXTENSAO, ");
				sql.append("\n      A.CDARQUIVOPDF, A.FLASSINADO, A.NUPAGINASPDF, A.FLCOMPACTADO ");
			}
			sql.append("\n  FROM EECMDOCUMENTO D ");
			sql.append("\n         INNER JOIN EECMVERSAODOC VD ON D.CDDOCUMENTO = VD.CDDOCUMENTO ");
			// The outer join yields one row per metadata value, and with comBlob one per file link
			// times metadata value, so the loop below merges rows of the same version.
			sql.append(
					"\n         LEFT OUTER JOIN eecmValorMetadado VM ON VD.CDDOCUMENTO = VM.CDDOCUMENTO AND VD.NUVERSAO = VM.NUVERSAO  ");

			if (comBlob) {
				sql.append(
						"\n          LEFT OUTER JOIN EECMVERSAOARQUIVO VA ON D.CDDOCUMENTO = VA.CDDOCUMENTO ");
				sql.append(
						"\n          LEFT OUTER JOIN EECMARQUIVO A ON VA.CDARQUIVO = A.CDARQUIVO ");
			}

			// "WHERE 1=1" lets every following condition start with AND.
			sql.append("\n WHERE 1=1 ");

			if (classedocPK != null) {
				sql.append("\n   AND VD.nuClassedoc = ? ");
			}

			sql.append(
					"\n   AND VD.NUVERSAO = (SELECT MAX(NUVERSAO) FROM EECMVERSAODOC WHERE CDDOCUMENTO = D.CDDOCUMENTO)  ");

			if (comBlob) {
				sql.append(
						"\n   AND (VA.NUVERSAO = (SELECT MAX(NUVERSAO) FROM EECMVERSAOARQUIVO WHERE CDDOCUMENTO = D.CDDOCUMENTO) OR VA.NUVERSAO IS NULL)  ");
			}

			sql.append("\n   AND D.cdPasta = ? ");

			// Each given value adds one EXISTS block, so a document must match all of them; inside
			// a block only the non-null, non-blank fields of that value become conditions. A value
			// with every field empty adds an EXISTS that any version with at least one metadata
			// row satisfies.
			if (metadados != null && (!metadados.isEmpty())) {

				StringBuilder conds = new StringBuilder();

				for (Valormetadado valormetadado : metadados) {

					conds.append("\n AND EXISTS ( ");
					conds.append("\n         SELECT 1 ");
					conds.append("\n         FROM EECMVALORMETADADO M ");
					conds.append("\n         WHERE D.cddocumento = M.cddocumento ");
					conds.append("\n         AND VD.nuversao = M.NUVERSAO ");

					if (valormetadado.getNuClassedoc() != null) {
						conds.append("\n         AND nuClasseDoc = ? ");
					}

					if (StringUtil.isNotNullOrBlank(valormetadado.getVlMetadado())) {
						conds.append("\n         AND vlMetadado = ? ");
					}

					if (valormetadado.getCdDefmetadado() != null) {
						conds.append("\n         AND cdDefMetadado = ? ");
					}

					conds.append(" ) ");
				}

				sql.append(conds.toString());
			}

			// Placeholders are filled in the order they occur in the text: class, folder, then for
			// each value its class, text and definition when present. Example: class 3, folder 10
			// and values {class 3, text "X"} and {definition 7} bind 3, 10, 3, "X", 7.
			pstmt = con.prepareStatement(sql.toString());

			int cont = 1;
			if (classedocPK != null) {
				pstmt.setInt(cont++, classedocPK.getNuClassedoc());
			}

			pstmt.setLong(cont++, pastaPK.getCdPasta());

			if ((metadados != null) && (!metadados.isEmpty())) {

				for (Valormetadado valormetadado : metadados) {

					if (valormetadado.getNuClassedoc() != null) {
						pstmt.setInt(cont++, valormetadado.getNuClassedoc());
					}

					if (StringUtil.isNotNullOrBlank(valormetadado.getVlMetadado())) {
						pstmt.setString(cont++, valormetadado.getVlMetadado());
					}

					if (valormetadado.getCdDefmetadado() != null) {
						pstmt.setLong(cont++, valormetadado.getCdDefmetadado());
					}
				}
			}
			rs = pstmt.executeQuery();

			// Rows are grouped under the key cdDocumento + "_" + nuVersao, e.g. "42_7"; the result
			// follows HashMap iteration order, not any database order.
			Map<String, Versaodoc> map = new HashMap<>();
			while (rs.next()) {
				Long cdDocumento = getLong(rs, "cdDocumento");
				Integer nuVersao = getInteger(rs, "nuVersao");

				String versaodocPK = cdDocumento.toString().concat("_").concat(nuVersao.toString());

				Versaodoc versaodoc = map.get(versaodocPK);

				if (versaodoc == null) {
					versaodoc = new Versaodoc();
					versaodoc.setValoresMetadado(new HashSet<Valormetadado>());

					versaodoc.getVersaodocPK().setCdDocumento(cdDocumento);
					versaodoc.getVersaodocPK().setNuVersao(nuVersao);

					versaodoc.setNmDocumento(getString(rs, "nmDocumento"));
					versaodoc.setCdUsuario(getString(rs, "cdUsuario"));
					versaodoc.setNuClassedoc(getInteger(rs, "nuClassedoc"));
					versaodoc.setDtVersao(getDate(rs, "dtVersao"));
					versaodoc.setDeDocumento(getString(rs, "deDocumento"));
					versaodoc.setFlPublicado(getString(rs, "flPublicado"));
					versaodoc.setFlForaUso(getString(rs, "flForaUso"));
					versaodoc.setFlExcluido(getString(rs, "flExcluido"));
					versaodoc.setCdDocmodelo(getInteger(rs, "cdDocmodelo"));
					versaodoc.setNuVersaomodelo(getInteger(rs, "nuVersaomodelo"));
					map.put(versaodocPK, versaodoc);
				}

				// A Valormetadado is added for every row, even when the outer join found no
				// metadata value.
				Valormetadado valormetadado = new Valormetadado();

				valormetadado.getValormetadadoPK().setCdDocumento(cdDocumento);
				valormetadado.getValormetadadoPK().setNuVersao(nuVersao);
				valormetadado.getValormetadadoPK().setNuSeqvalormeta(getInteger(rs, "nuSeqvalormeta"));

				valormetadado.setCdDefmetadado(getLong(rs, "cdDefmetadado"));
				valormetadado.setNuClassedoc(getInteger(rs, "nuClassedoc"));
				valormetadado.setVlMetadado(getString(rs, "vlMetadado"));

				if (versaodoc.getValoresMetadado() == null) {
					versaodoc.setValoresMetadado(new HashSet<Valormetadado>());
				}

				// With comBlob the rows repeat per file link, so the same value is added again on
				// each such row.
				versaodoc.getValoresMetadado().add(valormetadado);

				if (comBlob) {

					Integer nuSeqarquivo = getInteger(rs, "nuSeqarquivo");

					// A null nuSeqarquivo means no file link exists for the latest file version.
					if (nuSeqarquivo != null) {
						Versaoarquivo versaoarquivo = new Versaoarquivo();
						versaoarquivo.getVersaoarquivoPK().setCdDocumento(cdDocumento);
						versaoarquivo.getVersaoarquivoPK().setNuVersao(nuVersao);
						versaoarquivo.getVersaoarquivoPK().setNuSeqarquivo(nuSeqarquivo);
						versaoarquivo.setCdArquivo(getLong(rs, "cdArquivo"));
						versaoarquivo.setFlPrincipal(getString(rs, "flPrincipal"));

						Long cdArquivo = getLong(rs, "cdArquivo");
						if (cdArquivo != null) {
							Arquivoecm arquivo = new Arquivoecm();
							arquivo.setCdArquivo(cdArquivo);
							arquivo.setImArquivo(getByte(rs, "imArquivo"));
							arquivo.setVlTamanho(getString(rs, "vlTamanho"));
							arquivo.setCdExtensao(getInteger(rs, "cdExtensao"));
							arquivo.setNmArquivo(getString(rs, "nmArquivo"));
							arquivo.setCdArquivoPDF(getLong(rs, "cdArquivoPDF"));
							arquivo.setFlAssinado(getString(rs, "flAssinado"));
							arquivo.setFlCompactado(getString(rs, "flCompactado"));
							arquivo.setNuPaginasPdf(getInteger(rs, "nuPaginasPdf"));
							versaoarquivo.setArquivo(arquivo);

							if (versaodoc.getVersoesArquivo() == null) {
								versaodoc.setVersoesArquivo(new HashSet<Versaoarquivo>());
							}

							versaodoc.getVersoesArquivo().add(versaoarquivo);
						}

					}
				}
			}

			// The result is built from the map's keys, so documents come out in no defined order.
			for (String key : map.keySet()) {
				result.add(map.get(key));
			}

		} catch (SQLException e) {
			// SQLExceptions are reported as EcmException carrying only the message text.
			throw new EcmException("Erro ao consultar " + e.getMessage());
		} finally {
			try {
				rs.close();
			} catch (Exception e1) {
			}
			try {
				pstmt.close();
			} catch (Exception e1) {
			}
		}

		return result;
	}

	/**
	 * Current versions for a list of document keys in one query; a null or empty list is rejected
	 * before querying.
	 */
	@Override
	public List<Versaodoc> findAllUltimaVersaoDocumentoByPKs(List<DocumentoPK> documentoPKs) throws EcmException {

		if (documentoPKs == null || documentoPKs.isEmpty()) {
			throw new EcmException("Lista de documentos vazia");
		}
		List<Long> cdDocumentos = new ArrayList<>();
		for (DocumentoPK documentoPK : documentoPKs) {
			cdDocumentos.add(documentoPK.getCdDocumento());
		}

		Query nmdQuery = getNamedQuery("versaodoc.ultimaVersaodocByPKs");
		nmdQuery.setParameterList("documentoPKs", cdDocumentos);
		return (List<Versaodoc>) nmdQuery.list();
	}

	@Override
	public List<Versaodoc> findUltimaVersaoDocumentosNaPasta(Reference pastaRef) throws EcmException {
		// The reference must be a PastaPK; only cdPasta is bound.
		Query nmdQuery = getNamedQuery("versaodoc.ultimaVersaodocPasta");
		nmdQuery.setLong("cdPasta", ((PastaPK) pastaRef).getCdPasta());
		return (List<Versaodoc>) nmdQuery.list();
	}

	@Override
	public List<Versaodoc> findUltimaVersaoDocumentosNaPastaByData(Reference pastaRef) throws EcmException {
		Query nmdQuery = getNamedQuery("versaodoc.ultimaVersaodocPastaByData");
		nmdQuery.setLong("cdPasta", ((PastaPK) pastaRef).getCdPasta());
		return (List<Versaodoc>) nmdQuery.list();
	}

	/**
	 * Lists current versions in a folder and its subfolders, using a separate named query on
	 * Oracle. Each row becomes a hand-built Versaodoc, and for each one the reminders query and
	 * findArquivoPrincipalUltimaVersaoDocumento run again, so n rows cost 2n extra queries.
	 */
	@Override
	public List<Versaodoc> findUltimaVersaoDocumentosNaPastaESubpastas(Reference pastaRef) throws EcmException {

		List<Versaodoc> listVDoc = new ArrayList<>();

		Query nmdQuery = null;
		if (!DBUtil.isOracle(getHibernatePersistenceProvider())) {
			nmdQuery = getNamedQuery("versaodoc.ultimaVersaodocPastaSubpastas");
		} else { // oracle
			nmdQuery = getNamedQuery("versaodoc.ultimaVersaodocPastaSubpastasOracle");
		}

		nmdQuery.setLong("cdPasta", ((PastaPK) pastaRef).getCdPasta());
		// One Query object is reused for all rows; setLong replaces the document code before each
		// list().
		Query nmdQueryLembrete = getNamedQuery("lembretes.porDocumento");

		@SuppressWarnings("unchecked")
		List<Object[]> list = nmdQuery.list();
		for (int i = 0, size = list.size(); i < size; i++) {
			Object[] valores = list.get(i);
			Versaodoc versaodoc = new Versaodoc();
			// Row columns: 0 document code, 1 version number, 2 name, 3 checkout user code, 4 its
			// name, 5 checkout date, 6 folder code, 7 folder name. Values go through toString, so
			// any numeric type the driver returns is accepted; columns 2 and 7 must not be null.
			versaodoc.getVersaodocPK().setCdDocumento(Long.parseLong(valores[0].toString()));
			versaodoc.getVersaodocPK().setNuVersao(Integer.valueOf(valores[1].toString()));
			versaodoc.setNmDocumento(valores[2].toString());
			versaodoc.setDocumento(new Documento());
			versaodoc.getDocumento().setCdUsrcheckout(valores[3] == null ? null : valores[3].toString());
			versaodoc.getDocumento().setUsuarioCheckout(new Usuarioecm());
			versaodoc.getDocumento().getUsuarioCheckout().setNmUsuario(valores[4] == null ? null : valores[4].toString());
			versaodoc.getDocumento().setDtCheckout((Date) valores[5]);

			// Carregando os lembretes na versão do doc
			nmdQueryLembrete.setLong("cdDocumento", versaodoc.getVersaodocPK().getCdDocumento());
			Set<Lembrete> set = new HashSet<>();
			set.addAll(nmdQueryLembrete.list());
			versaodoc.getDocumento().setLembretes(set);

			Arquivoecm arquivoecm = null;

			// A throwaway Documento only supplies the reference for the file lookup.
			Documento documento = new Documento();
			documento.setCdDocumento(Long.parseLong(valores[0].toString()));
			arquivoecm = findArquivoPrincipalUltimaVersaoDocumento(documento.getReference());
			Versaoarquivo versaoarquivo = new Versaoarquivo();
			// The file may be null when the document has no main file; the link object is attached
			// anyway.
			versaoarquivo.setArquivo(arquivoecm);
			versaoarquivo.setFlPrincipal("S");
			versaodoc.setVersaoArquivoPrincipal(versaoarquivo);

			Pasta pasta = new Pasta();
			pasta.setPastaPK(new PastaPK(Long.valueOf(Long.parseLong(valores[6].toString()))));
			pasta.setNmPasta(valores[7].toString());
			versaodoc.getDocumento().setPasta(pasta);

			listVDoc.add(versaodoc);
		}

		return listVDoc;
	}

	/**
	 * The reference must be a VersaodocPK; document code and version number together select the
	 * row.
	 */
	@Override
	public Versaodoc findVersaoDocumento(Reference versaoDocRef) {
		VersaodocPK versaodocPK = (VersaodocPK) versaoDocRef;
		Query nmdQuery = getNamedQuery("versaodoc.versaoInformacoes");
		nmdQuery.setLong("cdDocumento", versaodocPK.getCdDocumento());
		nmdQuery.setLong("nuVersao", versaodocPK.getNuVersao());
		return (Versaodoc) nmdQuery.uniqueResult();
	}

	@Override
	public List<Versaodoc> findVersoesDocumentoPorDocumento(Reference docRef) throws EcmException {

		Query nmdQuery = getNamedQuery("versaodoc.porDocumento");
		nmdQuery.setLong("cdDocumento", Long.valueOf(docRef.referenceGet()));
		return (List<Versaodoc>) nmdQuery.list();
	}

	/**
	 * Saves every reminder exactly as given, keys included, and flushes once after the loop.
	 */
	public void salvarLembretes(List<Lembrete> lembretes) throws DocumentAlreadyCheckedException, EcmException {
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		for (Lembrete lembrete : lembretes) {
			session.save(lembrete);
		}
		session.flush();
	}

	/**
	 * Finds the reminder with the given number among the document's reminders and deletes it;
	 * nuLembrete must parse as an int.
	 */
	@Override
	@Deprecated
	public void excluirLembrete(Reference docRef, String nuLembrete)
			throws DocumentAlreadyCheckedException, EcmException {
		Session session = getHibernatePersistenceProvider().getCurrentSession();

		List<Lembrete> lembretes = this.findLembretes(docRef);
		Lembrete lembrete = new Lembrete();
		for (Lembrete l : lembretes) {
			if (l.getLembretePK().getNuLembrete() == Integer.parseInt(nuLembrete)) {
				lembrete = l;
				break;
			}
		}

		session.delete(lembrete);
		session.flush();
	}

	/**
	 * Checks out for the current principal.
	 */
	@Override
	public void checkOutDocumento(Reference docRef) throws DocumentAlreadyCheckedException, EcmException {
		checkOutDocumento(docRef, getContext().getPrincipal().getName());
	}

	/**
	 * Marks the document as checked out by cdUsuarioChekout with today's date after refusing
	 * finalised, already checked-out, inactive or eliminated documents, then notifies subscribers
	 * of "OCUPADO". The notification runs after the flush, so a mail failure raises EcmException
	 * after the checkout has been sent to the database.
	 */
	@Override
	public void checkOutDocumento(Reference docRef, String cdUsuarioChekout)
			throws DocumentAlreadyCheckedException, EcmException {
		
		HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
		Session session = provider.getCurrentSession();

		Documento documento = findDocumento(docRef);
		Versaodoc ultimaVersaoDoc = findUltimaVersaoDocumento(docRef);

		// Nâo pode ter Trâmite Finalizado
		if ("S".equals(documento.getFlFinal())) {
			throw new PermissionDeniedException("ecm.tramitacao.ocorrida");
		}

		// The exception carries the current holder so callers can report who has the document.
		if (documento.isCheckedOut()) {
			Usuarioecm usuario = documento.getUsuarioCheckout();
			usuario.getNmUsuario();
			throw new DocumentAlreadyCheckedException("ecm.documento.ja.checado", documento, usuario);
		}

		if (StringUtil.isNotNullOrBlank(ultimaVersaoDoc.getFlForaUso()) && "S".equals(ultimaVersaoDoc.getFlForaUso())) {
			throw new EcmException("ecm.recurso.inativo");
		}

		if (StringUtil.isNotNullOrBlank(ultimaVersaoDoc.getFlExcluido()) && "S".equals(ultimaVersaoDoc.getFlExcluido())) {
			throw new EcmException("ecm.recurso.eliminado");
		}

		// The holder is whatever code the caller passes, not necessarily the principal;
		// checkinDocumento only requires that some holder exists.
		documento.setCdUsrcheckout(cdUsuarioChekout);
		documento.setDtCheckout(DateUtils.todayAmericaSaoPaulo());
		session.update(documento);
		session.flush();
		
		/* Envia notificação de documento ocupado */
		this.enviarNotificacoes(docRef.getString(), "OCUPADO", cdUsuarioChekout);
	}

	/**
	 * Gera a versão do documento para edição.
	 */
	@Override
	public Reference checkOutDocumentoEGereNovaVersaodoc(Reference docRef)
			throws DocumentAlreadyCheckedException, EcmException {
		// See gereVersaoDocumentoEdicao for the checkout and the unpublished draft.
		return gereVersaoDocumentoEdicao(docRef);
	}

	/**
	 * Rejects files longer than prmTamanhoMaximoArquivo bytes. A blank parameter falls back to
	 * 1572864, which is 1.5 × 1048576. Example: a 2,000,000-byte file exceeds 1572864 and raises
	 * ecm.arquivo.maximo.permitido; exactly 1572864 passes, since the test is strictly greater.
	 */
	private void validaTamanhoArquivo(Extensao ext, int tamArq, HibernatePersistenceProvider provider)
			throws EcmException {
		String strTamanhoMaximoArquivo = SiderEcmParameters.getInstance(provider)
				.getParameterAsString("prmTamanhoMaximoArquivo", provider);
		if (StringUtil.isNullOrBlank(strTamanhoMaximoArquivo)) {
			// padrão de 1,5 MB
			strTamanhoMaximoArquivo = String.valueOf(1572864);
		}
		// A non-numeric parameter makes Integer.valueOf throw NumberFormatException.
		int prmTamanhoMaximoArquivo = Integer.valueOf(strTamanhoMaximoArquivo);
		if (tamArq > prmTamanhoMaximoArquivo) {
			throw new EcmException("ecm.arquivo.maximo.permitido");
		}
	}

	/**
	 * Creates the next version of a checked-out document from a DocumentoDTO: a new Versaodoc,
	 * then either links to the previous version's files or a new uploaded file with its PDF
	 * handling, then metadata, reminder and signature-request changes, an optional verification
	 * code, release of the checkout and a "LIBERADO" notification.
	 */
	@Override
	public void checkinDocumento(DocumentoDTO docDto,
			List<Valormetadado> valores) {
		HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
		Session session = provider.getCurrentSession();
		
		Documento doc;
		
		// The document code comes from the version reference when the DTO has one, else from
		// cdDocumento; only the document part of that reference is used.
		if(docDto.getVersaodocReference() != null){
			VersaodocPK versaodocPK = (VersaodocPK)getReferenceFactory().createVersaodocReference(docDto.getVersaodocReference());
			doc = new Documento() ;
			doc.setCdDocumento(versaodocPK.getCdDocumento());
		}else{
			doc = new Documento() ;
			doc.setCdDocumento(docDto.getCdDocumento());
		}
		
		Documento documento = findDocumento(doc.getReference()); 
		Versaodoc ultimaVersao = findUltimaVersaoDocumento(doc.getReference());
		
		if ("S".equals(documento.getFlFinal())){
			throw new PermissionDeniedException("ecm.tramitacao.ocorrida");
		}
		// Verifica se documento está checado
		if (!docDto.isCheckoutAutomatico() && !documento.isCheckedOut() ) {
			throw new DocumentNotCheckedException("ecm.documento.nao.checado", documento);
		}
		
		if (StringUtil.isNotNullOrBlank(ultimaVersao.getFlForaUso()) && "S".equals(ultimaVersao.getFlForaUso())) {
			throw new EcmException("ecm.recurso.inativo");
		}
		
		if (StringUtil.isNotNullOrBlank(ultimaVersao.getFlExcluido()) && "S".equals(ultimaVersao.getFlExcluido())) {
			throw new EcmException("ecm.recurso.eliminado");
		}
		
		Date dtAtual = DateUtils.todayAmericaSaoPaulo();

		// The new version starts active and not eliminated; flPublicado follows
		// docDto.isPublicado().
		Versaodoc versaodoc = new Versaodoc();

		versaodoc.setCdUsuario(docDto.getCdUsuario());
		versaodoc.setDeDocumento(docDto.getDeDocumento());
		versaodoc.setDtVersao(DateUtils.todayAmericaSaoPaulo());
		versaodoc.setNmDocumento(docDto.getNmDocumento());
		// getClassedocReferece must be a non-null ClassedocPK; its number is also stamped on every
		// metadata value below.
		versaodoc.setNuClassedoc(((ClassedocPK)docDto.getClassedocReferece()).getNuClassedoc());
		versaodoc.setFlPublicado(docDto.isPublicado() ? "S" : "N");
		versaodoc.setFlForaUso("N");
		versaodoc.setFlExcluido("N");

		versaodoc.getVersaodocPK().setCdDocumento(doc.getCdDocumento());
		
		SequenceProvider sqp = provider.getSequenceProvider();

		Long codigo = sqp.generate(versaodoc, "EECMVERSAODOC");
		versaodoc.getVersaodocPK().setNuVersao(codigo.intValue());
		session.save(versaodoc);
		session.flush();;

		byte[] imArquivo = docDto.getArquivo();
		
		// Without new bytes, every file link of the previous version is repeated under the new
		// version, pointing to the same Arquivoecm rows, so no file data is copied.
		if (imArquivo == null) {
			// Se nenhum arquivo foi incluido deverá fazer copia dos arquivos da versão anterior
			for (Versaoarquivo va : ultimaVersao.getVersoesArquivo()) {
				Versaoarquivo novaVA = new Versaoarquivo();
				novaVA.setCdArquivo(va.getCdArquivo());
				novaVA.getVersaoarquivoPK().setCdDocumento(versaodoc.getVersaodocPK().getCdDocumento());
				novaVA.getVersaoarquivoPK().setNuVersao(versaodoc.getVersaodocPK().getNuVersao());
				novaVA.setFlPrincipal(va.getFlPrincipal());
				
				codigo = sqp.generate(novaVA, "EECMVERSAOARQUIVO");
				novaVA.getVersaoarquivoPK().setNuSeqarquivo(codigo.intValue());

				session.save(novaVA);
				session.flush();
			}
		} else {
			Arquivoecm arquivoecm = new Arquivoecm();
			if(docDto.getExtensaoReference() != null){
				arquivoecm.setCdExtensao(((ExtensaoPK)docDto.getExtensaoReference()).getCdExtensao());
				ExtensaoPK extPK = (ExtensaoPK)docDto.getExtensaoReference();
				// For extension code 1 the page count is read from the uploaded bytes before any
				// compression.
				if(extPK.getCdExtensao()==1){
					arquivoecm.setNuPaginasPdf(SiderEcmUtil.getNumberOfPagesPDF(imArquivo));
				}
				Extensao ext = findExtensao(extPK.getCdExtensao()); 
				// Size is validated on the uncompressed upload, and only when an extension is
				// given.
				validaTamanhoArquivo(ext,imArquivo.length,provider);
			}else{
				arquivoecm.setCdExtensao(null);
			}
			
			// Files longer than prmTamanhoArquivoParaCompactar are compressed: with a limit of
			// 1,000,000, a 1,200,000-byte upload is stored compressed with flCompactado "S", and
			// vlTamanho below is the compressed length.
			int tamMax = SiderEcmParameters.getInstance(provider).getParameterAsInt("prmTamanhoArquivoParaCompactar",provider);
			if (imArquivo.length > tamMax){ // Verifica se o arquivo é maior que o máximo para compactar
				imArquivo = SiderEcmUtil.compactarArquivo(imArquivo);
				arquivoecm.setFlCompactado("S");
			} else {
				arquivoecm.setFlCompactado("N");
			}
				
			arquivoecm.setImArquivo(imArquivo); // imArquivo pode ter sido compactado
			arquivoecm.setVlTamanho(String.valueOf(imArquivo.length));
			arquivoecm.setNmArquivo(docDto.getNomeArquivo());
			
			// Verificar se o arquivo foi uploadado assinado pelo usuário
			if(StringUtil.isNotNullOrBlank(docDto.getFlAssinado()) &&
			   docDto.getArquivoPDF() == null){
			   // The caller's signed flag stays on the file only when no separate PDF comes with
			   // the upload; with a PDF it goes to that PDF row through salveNovoDocumentoPDF
			   // instead.
			   arquivoecm.setFlAssinado(docDto.getFlAssinado());
			}else{
				arquivoecm.setFlAssinado("N"); //default
			}
			
			session.save(arquivoecm);
			session.flush();
			
			// A PDF supplied in the DTO is stored as the file's PDF at once; otherwise a
			// convertible type gets a single-space PDF row and a conversion job, since isAssinado
			// is false here.
			if (docDto.getArquivoPDF() != null){
				salveNovoDocumentoPDF(arquivoecm, arquivoecm.getImArquivo(), session, false, docDto.getArquivoPDF(),docDto.getFlAssinado());
			} else if (arquivoecm.getCdExtensao() != null && isConversivelPDF(arquivoecm.getCdExtensao())){
				salveNovoDocumentoPDF(arquivoecm, session, false);
			}

			Versaoarquivo versaoarquivo = new Versaoarquivo();
			versaoarquivo.setCdArquivo(arquivoecm.getCdArquivo());
			versaoarquivo.getVersaoarquivoPK().setCdDocumento(versaodoc.getVersaodocPK().getCdDocumento());
			versaoarquivo.getVersaoarquivoPK().setNuVersao(versaodoc.getVersaodocPK().getNuVersao());
			// flPrincipal comes straight from the DTO.
			versaoarquivo.setFlPrincipal(docDto.getFlPrincipal());
			
			codigo = sqp.generate(versaoarquivo, "EECMVERSAOARQUIVO");
			versaoarquivo.getVersaoarquivoPK().setNuSeqarquivo(codigo.intValue());

			session.save(versaoarquivo);
			session.flush();
		}

		// Each value must name its definition; the check runs per value, so values before a
		// failing one are already saved and flushed.
		if(valores != null){
		for (Valormetadado valormetadado : valores) {
			
			if(valormetadado.getCdDefmetadado() == null)
				throw new EcmException("ecm.metadado.cddefmetadado.esperado");
			
			valormetadado.setNuClassedoc(((ClassedocPK)docDto.getClassedocReferece()).getNuClassedoc());

			valormetadado.getValormetadadoPK().setCdDocumento(doc.getCdDocumento());
			valormetadado.getValormetadadoPK().setNuVersao(versaodoc.getVersaodocPK().getNuVersao());
			// Any number the caller passed is discarded and replaced by a new sequence value.
			valormetadado.getValormetadadoPK().setNuSeqvalormeta(null);

			codigo = sqp.generate(valormetadado, "EECMVALORMETADADO");
			valormetadado.getValormetadadoPK().setNuSeqvalormeta(codigo.intValue());
			
			session.save(valormetadado);
			session.flush();
		}
		}
		Set<Lembrete> lembretes = docDto.getLembretes();
		if (lembretes != null && !lembretes.isEmpty()) {
			//retornar lembretes do DB para ser verificado
			Set<Lembrete> lembretesBD = ultimaVersao.getDocumento().getLembretes();
			// Reminder and signature changes are merged against the sets loaded through the
			// previous version's document, so removals and text edits apply to those loaded
			// collections.
			saveUpdateLembretes(docDto.getCdUsuario(), session,  doc.getCdDocumento(), lembretesBD, 
					dtAtual, sqp, lembretes);
			
		}	

		Set<Docassina> usrsassina = docDto.getUrsassina();
		if (usrsassina != null && !usrsassina.isEmpty()) {
			Long cdDocumento = doc.getCdDocumento();
			String cdUsuario = docDto.getCdUsuario();
			Integer cdSistema = docDto.getCdSistema();
			Set<Docassina> usrsassinaBD = ultimaVersao.getDocumento().getUsrsassina();
			saveDeleteDocassina(dtAtual, sqp, session, usrsassina, cdDocumento, cdUsuario, cdSistema, usrsassinaBD);
		}
		
		// Runs only when the DTO flag is "S"; the loop regenerates until existeCdVerificacao finds
		// no document using the code.
		if (StringUtil.isNotNullOrBlank(docDto.getFlAssinado()) && "S".equals(docDto.getFlAssinado())) {
			// gera um código de verificação ainda não utilizado
			String cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4,4);
			while (existeCdVerificacao(cdVerificacao)) {
				cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4,4);
			}
			documento.setCdVerificacao(cdVerificacao);
		}
		
		// Releasing the checkout is the last write; on this already managed entity save only leads
		// to the changes being flushed.
		documento.setCdUsrcheckout(null);
		documento.setDtCheckout(null);
		session.save(documento);
		session.flush();
		
		// The notification names the principal, not docDto.getCdUsuario().
		enviarNotificacoes(doc.getCdDocumento().toString(),
				"LIBERADO", getContext().getPrincipal().getName());

	}
	
	/**
	 * Applies reminder and signature-request changes to an existing document without creating a
	 * version, merging them against the sets loaded through its current version.
	 */
	@Override
	public void saveSolicitaAssinatura(DocumentoDTO documentoDTO, Set<Lembrete> lembretes, Set<Docassina> usrsassina) {


		Date dtAtual = DateUtils.todayAmericaSaoPaulo();

		Long cdDocumento = documentoDTO.getCdDocumento();
		String cdUsuario = documentoDTO.getCdUsuario();
		Reference docRef = getReferenceFactory().createDocumentoReference(cdDocumento.toString());
		HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
		Session session = provider.getCurrentSession();
		SequenceProvider sqp = getHibernatePersistenceProvider().getSequenceProvider();
		Versaodoc ultimaVersao = findUltimaVersaoDocumento(docRef);

		if(lembretes != null && !lembretes.isEmpty()){
			//retornar lembretes do DB para ser verificado
			Set<Lembrete> lembretesBD = ultimaVersao.getDocumento().getLembretes();
			saveUpdateLembretes(cdUsuario, session, cdDocumento, lembretesBD, dtAtual, sqp, lembretes);
		}

		if(usrsassina != null && !usrsassina.isEmpty()){
			Integer cdSistema = documentoDTO.getCdSistema();
			Set<Docassina> usrsassinaBD = ultimaVersao.getDocumento().getUsrsassina();
			saveDeleteDocassina(dtAtual, sqp, session, usrsassina, cdDocumento, cdUsuario, cdSistema, usrsassinaBD);
		}
	}

	
	/**
	 * Merges signer requests: entries without nuDocassina and with a signer code are inserted as
	 * PENDENTE for the given document, user and system; numbered entries marked for deletion are
	 * removed from the loaded set usrsassinaBD; all others are skipped. With usrsassinaBD null, as
	 * for a new document, only inserts happen.
	 */
	private void saveDeleteDocassina(Date dtAtual, SequenceProvider sqp, Session session, Set<Docassina> usrsassina,
			Long cdDocumento, String cdUsuario, Integer cdSistema, Set<Docassina> usrsassinaBD) {
		Long nuDocassina;
		for (Docassina docassina : usrsassina) {
			
			if(docassina.getDocassinaPK().getNuDocassina() == null  && StringUtil.isNotNullOrBlank(docassina.getCdUsrassina())){
				docassina.getDocassinaPK().setCdDocumento(cdDocumento);
				docassina.setUsrassinatura(null);
				docassina.setCdUsuario(cdUsuario);
				docassina.setCdSistema(cdSistema);
				docassina.setFlSituacao(Docassina.Situacao.PENDENTE.getSigla());
				docassina.setDtCadastro(dtAtual);
				
				// gerar codigo da sequence nuDocassina
				nuDocassina = sqp.generate(docassina, "EECMDOCASSINA");
				docassina.getDocassinaPK().setNuDocassina(nuDocassina);
				
				session.save(docassina);
			}else if(usrsassinaBD!= null && docassina.getDocassinaPK().getNuDocassina() != null){
				Docassina docass = getDocassinaBD(usrsassinaBD, docassina.getDocassinaPK().getNuDocassina());
				if(docass != null &&  docassina.isStatusDelete()){
						// The row is only taken out of the loaded collection here; what the flush
						// then does with it is left to that collection's mapping.
						usrsassinaBD.remove(docass);
				}
			}
			session.flush();
			
		}
	}

	/**
	 * Same merge for reminders: new entries with text are inserted with document, user, date and a
	 * sequence number; numbered entries either leave the loaded set when marked for deletion or
	 * copy their text onto the loaded reminder.
	 */
	private void saveUpdateLembretes(String cdUsuario, Session session,
			Long cdDocumento, Set<Lembrete> lembretesBD, Date dtAtual,
			SequenceProvider sqp, Set<Lembrete> lembretes) {
		
		for (Lembrete lembrete : lembretes) {
			// A new reminder with blank text is skipped.
			if(lembrete.getLembretePK().getNuLembrete() == null && StringUtil.isNotNullOrBlank(lembrete.getDeLembrete())){
				lembrete.getLembretePK().setCdDocumento(cdDocumento);
				lembrete.setCdUsuario(cdUsuario);
				lembrete.setDtLembrete(dtAtual);
				// gerar codigo da sequence
				Integer nuLembrete = sqp.generate(lembrete, "EECMLEMBRETE").intValue();
				lembrete.getLembretePK().setNuLembrete(nuLembrete);
				session.save(lembrete);
			}else if(lembretesBD != null && lembrete.getLembretePK().getNuLembrete() != null){
				Lembrete lemb = getLembreBD(lembretesBD, lembrete.getLembretePK().getNuLembrete());
				 
				if(lemb != null){
					if(lembrete.isStatusDelete()){
						lembretesBD.remove(lemb);
					}else{
						lemb.setDeLembrete(lembrete.getDeLembrete());
					}
				}
			}
			session.flush();
		}
	}
	
	
	/**
	 * Linear search by reminder number; null when absent. nuLembrete must not be null, since
	 * equals is called on it.
	 */
	private Lembrete getLembreBD(Set<Lembrete> lembretesBD, Integer nuLembrete) {
		for (Lembrete lembrete : lembretesBD) {
			if(nuLembrete.equals(lembrete.getLembretePK().getNuLembrete())){
				return lembrete;
			}
		}
		return null;
	}
	
	/**
	 * Linear search by request number; null when absent, and nuDocassina must not be null.
	 */
	private Docassina getDocassinaBD(Set<Docassina> docsassinaBD, Long nuDocassina) {
		for (Docassina docassina : docsassinaBD) {
			if(nuDocassina.equals(docassina.getDocassinaPK().getNuDocassina())){
				return docassina;
			}
		}
		return null;
	}
	
	/**
	 * Clears the checkout holder and date and sends a "DESOCUPADO" notification without creating a
	 * version; a document not in checkout raises DocumentNotCheckedException.
	 */
	@Override
	public void desfazerCheckOutDocumento(Reference docRef) throws EcmException {

		HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
		Session session = provider.getCurrentSession();
		
		Documento documento = findDocumento(docRef);
		if (!documento.isCheckedOut()) {
			throw new DocumentNotCheckedException("ecm.documento.nao.checado");
		}
		documento.setCdUsrcheckout(null);
		documento.setDtCheckout(null);
		session.update(documento);
		session.flush();
		
		enviarNotificacoes(docRef.getString(), "DESOCUPADO", getContext().getPrincipal().getName());
	}
	
	/**
	 * Writes the caller's file entity as it is.
	 */
	@Override
	public void salvePdfAssinado(Arquivoecm arquivoecm) throws EcmException{
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		session.update(arquivoecm);
		session.flush();
	}
	
	/**
	 * Before writing the signed file, gives the version's document a verification code if it has
	 * none, using the same regenerate-until-free loop.
	 */
	@Override
	public void salvePdfAssinado(Arquivoecm arquivoecm, String versaodocReference) throws EcmException{
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		Reference reference = getReferenceFactory().createVersaodocReference(versaodocReference);
		Versaodoc versaodoc = findVersaoDocumento(reference);
		Documento documento = versaodoc.getDocumento();
		if (StringUtil.isNullOrBlank(documento.getCdVerificacao())) {
			String cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4,4);
			while (existeCdVerificacao(cdVerificacao)) {
				cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4,4);
			}
			documento.setCdVerificacao(cdVerificacao);
			session.update(documento);
		}
		session.update(arquivoecm);
		session.flush();
	}
	
	/**
	 * Stores signed PDF bytes for the latest version of a document: ensures a verification code,
	 * then overwrites the bytes of the PDF row found by getConteudoArquivoPDFSemBlob and marks it
	 * signed.
	 */
	@Override
	public void salvePdfAssinado(Long cdDocumento, byte[] bytes) throws EcmException{
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		Reference reference = getReferenceFactory().createDocumentoReference(cdDocumento.toString());
		Versaodoc versaodoc = findUltimaVersaoDocumento(reference);
		
		Documento documento = versaodoc.getDocumento();
		// The document is loaded directly when the version's relation is not set.
		if(documento == null)
			documento = findDocumento(reference);
		
		if (StringUtil.isNullOrBlank(documento.getCdVerificacao())) {
			String cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4,4);
			while (existeCdVerificacao(cdVerificacao)) {
				cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4,4);
			}
			documento.setCdVerificacao(cdVerificacao);
			session.update(documento);
		}
		
		try {
			// For a PDF main file this is the file itself; for a converted file it is its PDF row.
			// Conversion-state exceptions are wrapped into EcmException.
			Arquivoecm arquivoecm = getConteudoArquivoPDFSemBlob(versaodoc.getReference());
			
			// Guardar o arquivo assinado.
			arquivoecm.setFlAssinado("S");
			arquivoecm.setImArquivo(bytes);
			
			session.update(arquivoecm);
			session.flush();
		} catch (DocumentWaitingConversionException e) {
			throw new EcmException(e);
		} catch (DocumentNoFileException e) {
			throw new EcmException(e);
		} catch (DocumentUnconvertedException e) {
			throw new EcmException(e);
		}
	}
	
	/**
	 * isAssinado false and isPublicado true.
	 */
	@Override
	public Reference salveNovoDocumento(DocumentoDTO documentoDTO, List<Valormetadado> valores) throws EcmException {
		return salveNovoDocumento(documentoDTO,valores,false,true);
	}
	
	@Override
	public Reference salveNovoDocumento(DocumentoDTO documentoDTO, List<Valormetadado> valores,boolean isAssinado) throws EcmException {
		return salveNovoDocumento(documentoDTO,valores,isAssinado,true);
	}
	
	/**
	 * Creates a document through the three-argument salveNovoDocumento after checking level 1
	 * permission on a non-system folder, then adds metadata values, reminders and signature
	 * requests to its single version.
	 */
	@Override
	public Reference salveNovoDocumento(DocumentoDTO documentoDTO, List<Valormetadado> valores,boolean isAssinado,
			boolean isPublicado) throws EcmException {
		
		// The folder key is parsed from the reference string.
		Pasta pasta = (Pasta)get(Pasta.class, new PastaPK(Long.parseLong(documentoDTO.getPastaReferece().getString())));
		
		if (pasta.getCdSistema() == null &&
				!pasta.possuiPermissao(getContext().getPrincipal().getName(), 1)) {
			throw new PermissionDeniedException("ecm.permissao.negada");
		}
		
		Reference docRef = salveNovoDocumento(documentoDTO, isAssinado, isPublicado);
		
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		SequenceProvider sqp = getHibernatePersistenceProvider().getSequenceProvider();
		Date dtAtual = DateUtils.todayAmericaSaoPaulo();
		
		// Reading the document again yields a managed entity even when the inner call cleared the
		// session while storing file bytes.
		Documento documento = findDocumento(docRef);
		
		Long cdDocumento = ((DocumentoPK)docRef).getCdDocumento();
		// A new document has exactly one version, so the first element gives its number.
		Integer nuVersao = documento.getVersoes().iterator().next().getVersaodocPK().getNuVersao();
		
		// valores must not be null here, unlike in checkinDocumento.
		for (Valormetadado valormetadado : valores) {
			
			if(valormetadado.getCdDefmetadado() == null)
				throw new EcmException("ecm.metadado.cddefmetadado.esperado");
			
			valormetadado.setNuClassedoc(((ClassedocPK)documentoDTO.getClassedocReferece()).getNuClassedoc());
			
			valormetadado.getValormetadadoPK().setCdDocumento(cdDocumento);
			valormetadado.getValormetadadoPK().setNuVersao(nuVersao);

			Long codigo = sqp.generate(valormetadado, "EECMVALORMETADADO");
			valormetadado.getValormetadadoPK().setNuSeqvalormeta(codigo.intValue());
			
			session.save(valormetadado);
			session.flush();
		}
		
		
		Set<Lembrete> lembretes = documentoDTO.getLembretes();
		if (lembretes != null && !lembretes.isEmpty()) {
			// The null loaded sets mean numbered reminder or signature entries are ignored; only
			// new ones are inserted.
			saveUpdateLembretes(documentoDTO.getCdUsuario(), session, cdDocumento, null, dtAtual, sqp, lembretes);
		}
		
		Set<Docassina> usrsassina = documentoDTO.getUrsassina();
		if (usrsassina != null && !usrsassina.isEmpty()) {
			String cdUsuario = documentoDTO.getCdUsuario();
			Integer cdSistema = documentoDTO.getCdSistema();
			saveDeleteDocassina(dtAtual, sqp, session, usrsassina, cdDocumento, cdUsuario, cdSistema, null);
		}
		
		return docRef;
	}
	
	@Override
	public Reference salveNovoDocumento(DocumentoDTO documentoDTO) throws EcmException{
		return salveNovoDocumento(documentoDTO, false, true);
	}
	
	@Override
	public Reference salveNovoDocumento(DocumentoDTO documentoDTO, boolean isAssinado) throws EcmException {
		return salveNovoDocumento(documentoDTO, isAssinado, true);
	}

  /**
   * Salva um novo documento. Esse método também cria a versão inicial, com o arquivo associado à versão.
   * <p>Se a extensão do arquivo for convertível em PDF, o PDF é gerado na hora (documento assinado ou
   * conversão na hora solicitada) ou é agendado um job de conversão.</p>
   *
   * @param documentoDTO
   * @param isAssinado
   * @param isPublicado
   * @return
   * @throws EcmException
   */
  @Override
  public Reference salveNovoDocumento(DocumentoDTO documentoDTO, boolean isAssinado, boolean isPublicado) throws EcmException
  {
    HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
    Session session = provider.getCurrentSession();
    SequenceProvider sqp = provider.getSequenceProvider();
    Documento documento = new Documento();
    documento.setCdPasta(((PastaPK)documentoDTO.getPastaReferece()).getCdPasta());
    documento.setCdUsrcriacao(documentoDTO.getCdUsuario());
    // A creation date from the DTO wins; otherwise todayAmericaSaoPaulo(), and the version date
    // below copies it.
    documento.setDtCriacao(documentoDTO.getDtCriacao() == null ? DateUtils.todayAmericaSaoPaulo() : documentoDTO.getDtCriacao());
    documento.setFlFinal("N");
    documento.setFlLiberado(documentoDTO.getFlLiberado());
    documento.setFlExcluido("N");
    documento.setCdTipodocdigital(documentoDTO.getCdTipodocdigital());

    if ((StringUtil.isNotNullOrBlank(documentoDTO.getFlAssinado())) && ("S".equals(documentoDTO.getFlAssinado()))) {
      // gera códigos até encontrar um que ainda não exista
      String cdVerificacao;
      for (cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4, 4); existeCdVerificacao(cdVerificacao); cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4, 4));
      documento.setCdVerificacao(cdVerificacao);
    }
    session.save(documento);
    // The flush assigns cdDocumento, which is written back into the DTO so the caller sees the new
    // code.
    session.flush();

    documentoDTO.setCdDocumento(documento.getCdDocumento());

    Versaodoc versaodoc = new Versaodoc();
    versaodoc.setCdUsuario(documento.getCdUsrcriacao());
    versaodoc.setDeDocumento(documentoDTO.getDeDocumento());
    versaodoc.setDtVersao(documento.getDtCriacao());
    versaodoc.setNmDocumento(documentoDTO.getNmDocumento());
    ClassedocPK classedocPK = (ClassedocPK)documentoDTO.getClassedocReferece();

    // When the class is null this throws after the Documento row has already been flushed.
    if (classedocPK == null) {
      throw new DocumentException("A classe do documento não foi informada.");
    }
    versaodoc.setNuClassedoc(classedocPK.getNuClassedoc());

    versaodoc.setFlPublicado(isPublicado ? "S" : "N");
    versaodoc.setFlForaUso("N");
    versaodoc.setFlExcluido("N");

    versaodoc.getVersaodocPK().setCdDocumento(documento.getCdDocumento());

    // With both model fields set, cdDocmodelo stores the Modelodoc's document code, not the model
    // code itself.
    if ((documentoDTO.getCdModelodocumento() != null) && (documentoDTO.getNuVersaomodelo() != null)) {
      ModelodocPK modelodocPK = new ModelodocPK();
      modelodocPK.setCdModelodoc(documentoDTO.getCdModelodocumento());

      Modelodoc modelodoc = (Modelodoc)get(Modelodoc.class, modelodocPK);
      versaodoc.setNuVersaomodelo(documentoDTO.getNuVersaomodelo());
      versaodoc.setCdDocmodelo(modelodoc.getCdDocumento().intValue());
    }

    Long codigo = sqp.generate(versaodoc, "EECMVERSAODOC");
    versaodoc.getVersaodocPK().setNuVersao(codigo.intValue());

    session.save(versaodoc);
    session.flush();

    documento.setVersoes(new HashSet());
    documento.getVersoes().add(versaodoc);

    byte[] bytesArquivo = documentoDTO.getArquivo();
    Extensao ext = null;

    if (bytesArquivo != null) {
      Arquivoecm arquivoecm = new Arquivoecm();
      arquivoecm.setArquivoecmPDF(null);
      arquivoecm.setExtensao(null);
      ExtensaoPK extPK = (ExtensaoPK)documentoDTO.getExtensaoReference();
      if ((extPK != null) && (extPK.getCdExtensao() != null)) {
        arquivoecm.setCdExtensao(extPK.getCdExtensao());

        // PDF uploads are recompressed with comprimirPDF unless flagged signed, so signed PDFs
        // keep their exact bytes; the page count is read after that step.
        if (extPK.getCdExtensao().equals(findExtensaoByVlExtensao("pdf").getExtensaoPK().getCdExtensao())) {
          if (!("S".equalsIgnoreCase(documentoDTO.getFlAssinado()))) {
            bytesArquivo = SiderEcmUtil.comprimirPDF(bytesArquivo, provider);
          }
          arquivoecm.setNuPaginasPdf(SiderEcmUtil.getNumberOfPagesPDF(bytesArquivo));
        }

        ext = findExtensao(extPK.getCdExtensao());

        // Size is checked after PDF recompression but before generic compression.
        validaTamanhoArquivo(ext, bytesArquivo.length, provider);
      }
      else {
        arquivoecm.setCdExtensao(null);
      }

      // With a limit of 500,000, a 600,000-byte file is compressed and flagged "S", while a
      // 400,000-byte file is stored as is with "N".
      int tamMax = SiderEcmParameters.getInstance(provider).getParameterAsInt("prmTamanhoArquivoParaCompactar", provider);
      if (bytesArquivo.length > tamMax) {
        bytesArquivo = SiderEcmUtil.compactarArquivo(bytesArquivo);
        arquivoecm.setFlCompactado("S");
      }
      else {
        arquivoecm.setFlCompactado("N");
      }
      arquivoecm.setImArquivo(bytesArquivo);

      arquivoecm.setVlTamanho(String.valueOf(bytesArquivo.length));
      arquivoecm.setNmArquivo(documentoDTO.getNomeArquivo());

      if ((StringUtil.isNotNullOrBlank(documentoDTO.getFlAssinado())) && (documentoDTO.getArquivoPDF() == null)) {
        arquivoecm.setFlAssinado(documentoDTO.getFlAssinado());
      } else {
        arquivoecm.setFlAssinado("N");
      }
      // A page count supplied in the DTO overrides the one computed above.
      if (documentoDTO.getNuPaginasPdf() != null) {
        arquivoecm.setNuPaginasPdf(documentoDTO.getNuPaginasPdf());
      }
      // The row is inserted with null bytes and the content is then streamed by
      // updateBlobArquivoecm, which clears the session; documento and versaodoc are detached from
      // that point.
      bytesArquivo = arquivoecm.getImArquivo();
      arquivoecm.setImArquivo(null);
      session.save(arquivoecm);
      session.flush();
      if (bytesArquivo != null) {
        updateBlobArquivoecm(arquivoecm, bytesArquivo);
      }

      // Three PDF cases: a PDF supplied in the DTO is stored as the file's PDF; a convertible type
      // is converted during this call when isAssinado is set or converteNaHora is requested with a
      // known extension, and is queued as a job otherwise; other types get no PDF row.
      if (documentoDTO.getArquivoPDF() != null)
      {
        salveNovoDocumentoPDF(arquivoecm, bytesArquivo, session, isAssinado, documentoDTO.getArquivoPDF(), documentoDTO.getFlAssinado());
      }
      else if ((arquivoecm.getCdExtensao() != null) && (isConversivelPDF(arquivoecm.getCdExtensao())))
      {
        boolean converteNaHora = documentoDTO.isConverteNaHora();
        if ((converteNaHora) && (ext != null)) {
          // The loaded Extensao is attached only when converting immediately.
          arquivoecm.setExtensao(ext);
        }
        else {
          converteNaHora = false;
        }
        salveNovoDocumentoPDF(arquivoecm, bytesArquivo, session, isAssinado || converteNaHora);
      }
      Versaoarquivo versaoarquivo = new Versaoarquivo();
      versaoarquivo.setCdArquivo(arquivoecm.getCdArquivo());
      versaoarquivo.getVersaoarquivoPK().setCdDocumento(versaodoc.getVersaodocPK().getCdDocumento());
      versaoarquivo.getVersaoarquivoPK().setNuVersao(versaodoc.getVersaodocPK().getNuVersao());
      versaoarquivo.setFlPrincipal(documentoDTO.getFlPrincipal());

      codigo = sqp.generate(versaoarquivo, "EECMVERSAOARQUIVO");
      versaoarquivo.getVersaoarquivoPK().setNuSeqarquivo(codigo.intValue());

      session.save(versaoarquivo);
      session.flush();
      // The in-memory links are filled in after the save, so the returned graph shows the version
      // with its file.
      versaoarquivo.setArquivo(arquivoecm);

      versaodoc.setVersoesArquivo(new HashSet());
      versaodoc.getVersoesArquivo().add(versaoarquivo);
    }

    // Automatic checkout runs last, through checkOutDocumento with all its checks and its
    // notification.
    if (documentoDTO.isCheckoutAutomatico()) {
      checkOutDocumento(documento.getReference());
    }
    
    return documento.getReference();
  }

  /**
   * Cria o arquivo a partir de um array de bytes e retorna o apontador para
   * o file.
   * 
   * @param bytes
   * @param nomeArquivo
   * @return
   * @throws IOException
   * @throws FileNotFoundException
   */
  
  public static File bytesParaFile(byte[] bytes, String nomeArquivo) throws IOException, FileNotFoundException {
    // Writes the bytes to the path nomeArquivo, relative to the working directory when not
    // absolute, replacing any existing file, and returns that File.
    File file = new File(nomeArquivo);
    FileOutputStream stream = new FileOutputStream(file);
    stream.write(bytes);
    stream.flush();
    stream.close();
    return file;
  }

  /**
   * atualiza o arquivo blob em Arquivoecm
   * 
   * @param arquivoecm
   * @param bytesArquivo
   */
  private void updateBlobArquivoecm(Arquivoecm arquivoecm, byte[] bytesArquivo) {
    // Streams the bytes into one EECMARQUIVO row with setBinaryStream on the provider's current
    // connection, then clears the persistence provider, detaching every entity loaded before. Any
    // failure becomes EcmException with the message text.
    PreparedStatement pstmt = null;
    StringBuilder sql = new StringBuilder();
    sql.append("  UPDATE EECMARQUIVO ");
    sql.append("\n   SET IMARQUIVO = ? ");
    sql.append("\n WHERE CDARQUIVO = ? ");
    try {
      pstmt = getHibernatePersistenceProvider().getCurrentConnection().prepareStatement(sql.toString());
      pstmt.setBinaryStream(1, new ByteArrayInputStream(bytesArquivo), bytesArquivo.length);
      pstmt.setLong(2, arquivoecm.getCdArquivo());

      pstmt.executeUpdate();
      pstmt.close();
      getHibernatePersistenceProvider().clear();

    } catch (Exception e) {
      throw new EcmException("Erro ao atualizar o blob da eecmArquivo " + e.getMessage());
    }
  }

  /**
   * Points a file row at its PDF row with a plain UPDATE of CDARQUIVOPDF; the in-memory arquivoecm
   * keeps its old cdArquivoPDF value.
   */
  private void updateCdArquivoPDFArquivoecm(Arquivoecm arquivoecm, Long cdArquivoPDF)
  {
    Connection con = null;
    PreparedStatement pstmt = null;
    StringBuilder sql = new StringBuilder();
    sql.append("  UPDATE EECMARQUIVO ");
    sql.append("\n   SET CDARQUIVOPDF = ?  ");
    sql.append("\n WHERE CDARQUIVO = ? ");
    Session session = getHibernatePersistenceProvider().getCurrentSession();
    try
    {
      con = session.connection();
      pstmt = con.prepareStatement(sql.toString());
      pstmt.setLong(1, cdArquivoPDF.longValue());
      pstmt.setLong(2, arquivoecm.getCdArquivo());
      pstmt.executeUpdate();
      pstmt.close();
    } catch (Exception e) {
      throw new EcmException("Erro ao atualizar o blob da eecmArquivo " + e.getMessage());
    }
    finally {
      try {
        con.close();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Stores a ready PDF for arquivoecm, with the file's own bytes as source.
   */
  public void salveNovoDocumentoPDF(Arquivoecm arquivoecm, Session session, boolean isAssinado, byte[] arquivo) throws EcmException
  {
    salveNovoDocumentoPDF(arquivoecm, arquivoecm.getImArquivo(), session, isAssinado, arquivo, null);
  }

  /**
   * Single-space PDF row from the file's current bytes; converted now when isAssinado, else queued
   * as a job.
   */
  public void salveNovoDocumentoPDF(Arquivoecm arquivoecm, Session session, boolean isAssinado) throws EcmException {
    salveNovoDocumentoPDF(arquivoecm, arquivoecm.getImArquivo(), session, isAssinado, null, null);
  }

  /**
   * Same, with the source bytes given explicitly.
   */
  public void salveNovoDocumentoPDF(Arquivoecm arquivoecm, byte[] bytesArquivo, Session session, boolean isAssinado) throws EcmException
  {
    salveNovoDocumentoPDF(arquivoecm, bytesArquivo, session, isAssinado, null, null);
  }

  /**
   * Creates the PDF row for arquivoecm and links it. With arquivo given, that PDF is stored,
   * compressed past the threshold, and nothing more happens; without it a single space is stored
   * and then either converted now from bytesArquivo when isAssinado is true or queued as a
   * JobConversao from the source file to the new row.
   */
  private void salveNovoDocumentoPDF(Arquivoecm arquivoecm, byte[] bytesArquivo, Session session, boolean isAssinado, byte[] arquivo, String flAssinado)
  {
    HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
    Arquivoecm novoArquivo = new Arquivoecm();
    novoArquivo.setArquivoecmPDF(null);
    novoArquivo.setExtensao(null);

    String nmArquivo = arquivoecm.getNmArquivo();
    Extensao extensao = findExtensaoByVlExtensao("pdf");

    // Name example: "ata.docx" becomes "ata.pdf"; a name with no dot, or with its only dot first
    // as in ".docx", leaves the PDF name null.
    if (nmArquivo != null) {
      int ponto = nmArquivo.lastIndexOf(".");
      if (ponto > 0) {
        nmArquivo = nmArquivo.substring(0, ponto);
        novoArquivo.setNmArquivo(nmArquivo.concat(".pdf"));
      }
    }
    novoArquivo.setCdExtensao(extensao.getExtensaoPK().getCdExtensao());
    novoArquivo.setStatusInsert();
    // A null flAssinado stores "N".
    novoArquivo.setFlAssinado(flAssinado == null ? "N" : flAssinado);

    if (arquivo == null) {
      novoArquivo.setFlCompactado("N");
      // The single space marks a PDF still to be produced; copiarArquivoPrincipal tests for
      // exactly this content.
      novoArquivo.setImArquivo(new String(" ").getBytes());
    }
    else {
      novoArquivo.setNuPaginasPdf(SiderEcmUtil.getNumberOfPagesPDF(arquivo));
      int tamMax = SiderEcmParameters.getInstance(provider).getParameterAsInt("prmTamanhoArquivoParaCompactar", provider);
      if (arquivo.length > tamMax) {
        arquivo = SiderEcmUtil.compactarArquivo(arquivo);
        novoArquivo.setFlCompactado("S");
      } else {
        novoArquivo.setFlCompactado("N");
      }
      novoArquivo.setImArquivo(arquivo);
    }

    // vlTamanho is the stored length: 1 for the single space, or the possibly compressed PDF
    // length.
    novoArquivo.setVlTamanho(String.valueOf(novoArquivo.getImArquivo().length));
    session.save(novoArquivo);

    session.flush();

    // Relies on the flush above, since the new row's cdArquivo is written into the source row.
    updateCdArquivoPDFArquivoecm(arquivoecm, novoArquivo.getCdArquivo());

    if (arquivo != null) return;
    if (isAssinado)
      SiderEcmUtil.converteParaPdf(arquivoecm, bytesArquivo, novoArquivo, getContext().getCdSistema(), provider);
    else
      salveJobConversao(arquivoecm.getCdArquivo(), novoArquivo.getCdArquivo(), session);
  }

  /**
   * Splits a PDF into pages and inserts each into eecmArquivoPagina through the JDBC connection
   * taken from Hibernate's SessionImpl, returning the page objects with their bytes. Numbers start
   * at 1 and nuSeqpagina equals nuPagina: a 3-page PDF gives rows (cdArquivo, 1, 1), (cdArquivo,
   * 2, 2), (cdArquivo, 3, 3).
   */
  private LinkedList<Arquivopagina> salvarNovaPaginaDocumentoPDF(Long cdArquivo, byte[] arquivo, Session session)
  {
    LinkedList arquivospagina = new LinkedList();
    PreparedStatement pstmt = null;
    Connection conn = null;

    StringBuilder sql = new StringBuilder();
    sql.append("  INSERT INTO eecmArquivoPagina(cdArquivo, nuSeqpagina, nuPagina, imPagina) ");
    sql.append("\n VALUES(?, ?, ?, ?) ");
    try
    {
      conn = ((SessionImpl)session).getJDBCContext().getConnectionManager().getConnection();
      List<ByteArrayOutputStream> paginas = SiderEcmUtil.comprimirPaginasPDF(arquivo, getHibernatePersistenceProvider());
      // Only the local reference is dropped; the caller's array is unaffected.
      arquivo = null;
      Arquivopagina arquivopagina = null;
      int cont = 1;
      pstmt = conn.prepareStatement(sql.toString());
      for (ByteArrayOutputStream bs : paginas) {
        arquivopagina = new Arquivopagina();
        arquivopagina.getArquivopaginaPK().setCdArquivo(cdArquivo);
        arquivopagina.getArquivopaginaPK().setNuSeqpagina(Integer.valueOf(cont++));
        arquivopagina.setNuPagina(arquivopagina.getArquivopaginaPK().getNuSeqpagina());
        arquivopagina.setImPagina(bs.toByteArray());
        pstmt.setLong(1, arquivopagina.getArquivopaginaPK().getCdArquivo().longValue());
        pstmt.setInt(2, arquivopagina.getArquivopaginaPK().getNuSeqpagina().intValue());
        pstmt.setInt(3, arquivopagina.getArquivopaginaPK().getNuSeqpagina().intValue());
        pstmt.setBinaryStream(4, new ByteArrayInputStream(arquivopagina.getImPagina()), arquivopagina.getImPagina().length);
        pstmt.executeUpdate();
        arquivospagina.add(arquivopagina);
      }

      // Clearing detaches every session entity before the flush.
      getHibernatePersistenceProvider().clear();
      session.flush();
      return arquivospagina;
    }
    catch (Exception e) {
      // Any failure is printed and reported with the message key only.
      e.printStackTrace();
      throw new EcmException("ecm.erro.salvar.paginas.documento");
    }
    finally {
      try {
        pstmt.close();
        
      }
      catch (Exception e)
      {
      }
    }
  }

  @Override
  public Extensao findExtensaoByVlExtensao(String vlExtensao)
    throws EcmException
  {
    Query nmdQuery = getNamedQuery("extensao.byVlExtensao");
    nmdQuery.setString("vlExtensao", vlExtensao);
    return (Extensao)nmdQuery.uniqueResult();
  }

  @Override
  public Extensao findExtensaoByMimetype(String mimetype)
    throws EcmException
  {
    Query nmdQuery = getNamedQuery("extensao.byMimetype");
    nmdQuery.setString("mimetype", mimetype);
    return (Extensao)nmdQuery.uniqueResult();
  }

  /**
   * cdExtensao must not be null, since intValue is called on it.
   */
  @Override
  public Extensao findExtensao(Integer cdExtensao)
    throws EcmException
  {
    Query nmdQuery = getNamedQuery("extensao.byPK");
    nmdQuery.setInteger("cdExtensao", cdExtensao.intValue());
    return (Extensao)nmdQuery.uniqueResult();
  }

  /**
   * Both parts of the VersaodocPK are bound; nuVersao is widened to long.
   */
  @Override
  public List<Valormetadado> findValoresMetadadosDaVersao(Reference versaoDocReference)
  {
    Query nmdQuery = getNamedQuery("valormetadado.byVersaoDoc");
    VersaodocPK versaodocPK = (VersaodocPK)versaoDocReference;
    nmdQuery.setLong("cdDocumento", versaodocPK.getCdDocumento().longValue());
    nmdQuery.setLong("nuVersao", versaodocPK.getNuVersao().intValue());
    return nmdQuery.list();
  }

  /**
   * Builds a download name from the version's main file: result[0] is a base name and result[1] an
   * extension; when the extension is null it is taken from the stored file name after its last
   * dot. Example: base "Contrato", null extension and file "contrato.final.odt" give
   * "Contrato.odt". A null query result raises DocumentNoFileException; a null base name returns
   * null.
   */
  @Override
  public String getNomeArquivo(Reference versaoDocRef)throws DocumentNoFileException
  {
    Query nmdQuery = getNamedQuery("versaodoc.nomeArquivoPrincipalDaVersao");
    VersaodocPK versaodocPK = (VersaodocPK)versaoDocRef;
    nmdQuery.setLong("cdDocumento", versaodocPK.getCdDocumento().longValue());
    nmdQuery.setInteger("nuVersao", versaodocPK.getNuVersao().intValue());

    Object[] result = (Object[])nmdQuery.uniqueResult();

    if (result == null) {
      throw new DocumentNoFileException("ecm.documento.sem.arquivo");
    }
    if ((result != null) && (result[0] != null)) {
      if (result[1] == null) {
        // This branch loads the whole file, bytes included, to read its name.
        Arquivoecm arquivoecm = getConteudoArquivoPrincipal(versaoDocRef);
        String fileName = arquivoecm.getNmArquivo();

        if (fileName == null) {
          throw new EcmException("O nome do arquivo principal estava nulo. O documento pode ter sido cadastrado sem o valor do nome do arquivo.");
        }

        int ponto = fileName.lastIndexOf(".");
        if (ponto == -1) {
          throw new EcmException("O nome do arquivo deve possuir um ponto (.) separando sua extensão.");
        }
        return result[0] + "." + fileName.substring(ponto + 1);
      }
      return result[0] + "." + result[1];
    }

    return null;
  }

  /**
   * Same query as getNomeArquivo, but the suffix is always "pdf", e.g. "Contrato.pdf".
   */
  @Override
  public String getNomeArquivoPDF(Reference versaoDocRef)
    throws DocumentNoFileException
  {
    Query nmdQuery = getNamedQuery("versaodoc.nomeArquivoPrincipalDaVersao");
    VersaodocPK versaodocPK = (VersaodocPK)versaoDocRef;
    nmdQuery.setLong("cdDocumento", versaodocPK.getCdDocumento().longValue());
    nmdQuery.setInteger("nuVersao", versaodocPK.getNuVersao().intValue());

    Object[] result = (Object[])nmdQuery.uniqueResult();

    if (result == null) {
      throw new DocumentNoFileException("ecm.documento.sem.arquivo");
    }
    return result[0] + "." + "pdf";
  }

  /**
   * Loads the main file of the given version with bytes, decompressing them when flCompactado is
   * "S".
   */
  @Override
  public Arquivoecm getConteudoArquivoPrincipal(Reference versaoDocRef)
    throws DocumentNoFileException
  {
    Query nmdQuery = getNamedQuery("arquivoecm.arquivoPrincipalDaVersao");
    VersaodocPK versaodocPK = (VersaodocPK)versaoDocRef;
    nmdQuery.setLong("cdDocumento", versaodocPK.getCdDocumento().longValue());
    nmdQuery.setInteger("nuVersao", versaodocPK.getNuVersao().intValue());

    Arquivoecm arquivoecm = (Arquivoecm)nmdQuery.uniqueResult();
    // Clearing right after the query detaches the result, so the decompressed bytes set below are
    // never flushed back; every other entity in the session is detached too.
    getHibernatePersistenceProvider().getCurrentSession().clear();

    if (arquivoecm == null) {
      throw new DocumentNoFileException("ecm.documento.sem.arquivo");
    }

    if ("S".equals(arquivoecm.getFlCompactado())) {
      arquivoecm.setImArquivo(SiderEcmUtil.descompactarArquivo(arquivoecm.getImArquivo()));
    }
    return arquivoecm;
  }

  /**
   * Current version of a document through a separate named query.
   */
  private Versaodoc findVersaodocPorDocumento(Reference docRef)
  {
    Query nmdQuery = getNamedQuery("versaodoc.ultimaVersaodocPorDocumento");
    nmdQuery.setLong("cdDocumento", Long.valueOf(docRef.referenceGet()).longValue());
    Versaodoc result = (Versaodoc)nmdQuery.uniqueResult();

    return result;
  }

    /**
     * Materialising variant: when pages are not stored yet they are generated and saved.
     */
    @Override
    public Arquivopagina getConteudoArquivoPaginaPDFMaterializacao(Reference versaoDocRef, Integer nuPagina) throws DocumentWaitingConversionException, DocumentNoFileException, DocumentUnconvertedException {
        return getConteudoArquivoPaginaPDF(versaoDocRef, nuPagina, false);
    }

    /**
     * Viewer variant: when pages are not stored yet a generated notice page is returned instead.
     */
    @Override
    public Arquivopagina getConteudoArquivoPaginaPDF(Reference versaoDocRef, Integer nuPagina) throws DocumentWaitingConversionException, DocumentNoFileException, DocumentUnconvertedException {
        return getConteudoArquivoPaginaPDF(versaoDocRef, nuPagina, true);
    }
    
    /**
     * Returns one page of the document's PDF. Pages are keyed by the PDF's file code, the file's
     * PDF row when it has one, else the file's own. If any page is stored for that code, the
     * requested one is read; otherwise the method either builds an unsaved notice page or segments
     * the whole PDF now and picks the page from the result.
     */
    private Arquivopagina getConteudoArquivoPaginaPDF(Reference versaoDocRef, Integer nuPagina, boolean aguardandoSegmentacao) throws DocumentWaitingConversionException, DocumentNoFileException, DocumentUnconvertedException {
        Arquivoecm arquivoecm = getConteudoArquivoPDFSemBlob(versaoDocRef);
        Long cdArquivo = (arquivoecm.getCdArquivoPDF() != null ? arquivoecm.getCdArquivoPDF() : arquivoecm.getCdArquivo());
        ArquivopaginaPK arquivopaginaPK = new ArquivopaginaPK(cdArquivo, nuPagina);

        Arquivopagina arquivopagina;
        // The existence test looks only at the file code, so an absent page of a segmented file
        // raises ecm.pagina.solicitada.nao.existe.
        if (isArquivoEmPagina(arquivopaginaPK)) {
            arquivopagina = getArquivoPaginaPDF(arquivopaginaPK);
            if (arquivopagina == null) {
                throw new EcmException("ecm.pagina.solicitada.nao.existe");
            }
            arquivopagina.setArquivoecm(arquivoecm);
        } else {
            if (aguardandoSegmentacao) {
                VersaodocPK versaodocPK = (VersaodocPK) versaoDocRef;
                Versaodoc versaodoc = findVersaodocPorDocumento(new DocumentoPK(versaodocPK.getCdDocumento()));
                // The notice page is generated from the current version's description, the file
                // name and the version date, and is not stored.
                byte[] imPagina = SiderEcmUtil.gerarPDFPadrao("Documento aguardando segmentação", versaodoc.getDeDocumento(), arquivoecm.getNmArquivo(), versaodoc.getDtVersao());
                
                arquivopagina = new Arquivopagina();
                arquivopagina.setArquivopaginaPK(arquivopaginaPK);
                arquivopagina.setNuPagina(nuPagina);
                arquivopagina.setImPagina(imPagina);
            } else {
                arquivopagina = null;
                arquivoecm = getConteudoArquivoPDF(versaoDocRef);
                
                if (arquivoecm != null) {
                    HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
                    Session session = provider.getCurrentSession();
                    
                    cdArquivo = arquivoecm.getCdArquivoPDF() != null ? arquivoecm.getCdArquivoPDF() : arquivoecm.getCdArquivo();

                    byte[] byteSemAssinatura;
                    // Signed PDFs have their signatures removed before splitting, so stored pages
                    // carry none.
                    if ("S".equalsIgnoreCase(arquivoecm.getFlAssinado())) {
                        byteSemAssinatura = SiderEcmUtil.removerAssinatura(arquivoecm.getImArquivo());
                    } else {
                        byteSemAssinatura = arquivoecm.getImArquivo();
                    }

                    LinkedList<Arquivopagina> paginas = salvarNovaPaginaDocumentoPDF(cdArquivo, byteSemAssinatura, session);

                    // nuPagina is 1-based and the list 0-based: page 1 is element 0. A page past
                    // the end raises ecm.pagina.solicitada.nao.existe after all pages have been
                    // inserted.
                    int pagina = (nuPagina -= 1);

                    if (pagina >= paginas.size()) {
                        throw new EcmException("ecm.pagina.solicitada.nao.existe");
                    }

                    arquivopagina = paginas.get(pagina);
                }
                arquivopagina.setArquivoecm(arquivoecm);
            }
        }
        
        return arquivopagina;
    }
    
    /**
     * Splits the current version's PDF into stored pages without returning any, using the same
     * file-code choice and signature removal as the page reader.
     */
    @Override
    public void segmentarDocumento(Reference docRef) throws DocumentWaitingConversionException, DocumentNoFileException, DocumentUnconvertedException {
        Versaodoc versaodoc = findVersaodocPorDocumento(docRef);
        Arquivoecm arquivoecm = getConteudoArquivoPDF(versaodoc.getVersaodocPK());
        Long cdArquivo = (arquivoecm.getCdArquivoPDF() != null ? arquivoecm.getCdArquivoPDF() : arquivoecm.getCdArquivo());
        if (arquivoecm != null) {
            HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
            Session session = provider.getCurrentSession();
            
            cdArquivo = arquivoecm.getCdArquivoPDF() != null ? arquivoecm.getCdArquivoPDF() : arquivoecm.getCdArquivo();

            byte[] byteSemAssinatura;
            if ("S".equalsIgnoreCase(arquivoecm.getFlAssinado())) {
                byteSemAssinatura = SiderEcmUtil.removerAssinatura(arquivoecm.getImArquivo());
            } else {
                byteSemAssinatura = arquivoecm.getImArquivo();
            }
            
            salvarNovaPaginaDocumentoPDF(cdArquivo, byteSemAssinatura, session);
        } else {
            throw new EcmException("ecm.documento.sem.arquivo");
        }
    }
    
    /**
     * Returns the PDF form of a version's file with decompressed bytes: the main file itself when
     * it is a PDF, else its PDF row. Conversion state is checked through isAguardandoConversaoPDF,
     * which raises DocumentUnconvertedException for an absent or failed job and leads to
     * DocumentWaitingConversionException while it is pending; null comes back when no branch
     * applies.
     */
    @Override
    public Arquivoecm getConteudoArquivoPDF(Reference versaoDocRef) throws DocumentWaitingConversionException, DocumentNoFileException, DocumentUnconvertedException {
        // This first lookup uses only the document code, so it checks the latest version's main
        // file even when versaoDocRef names an older version; the second lookup below uses the
        // full key.
        Query nmdQuery = getNamedQuery("arquivoecm.arquivoPrincipalUltimaVersaoDocumentoSemBlob");
        VersaodocPK versaodocPK = (VersaodocPK) versaoDocRef;
        nmdQuery.setLong("cdDocumento", versaodocPK.getCdDocumento());

        Arquivoecm arquivoSemBlob = (Arquivoecm) nmdQuery.uniqueResult();
        if (arquivoSemBlob == null) {
            throw new DocumentNoFileException("ecm.documento.sem.arquivo");
        }

        // Clearing detaches entities, so the decompression below is not flushed back.
        getHibernatePersistenceProvider().getCurrentSession().clear();
        
        Extensao extensaoPDF = findExtensaoByVlExtensao("pdf");
        
        getHibernatePersistenceProvider().getCurrentSession().clear();
        
        // True when the file has no extension code or one different from the "pdf" extension's
        // code.
        boolean isExtensaoDifPDF = arquivoSemBlob.getCdExtensao() == null || (arquivoSemBlob.getCdExtensao() != null && arquivoSemBlob.getCdExtensao().compareTo(extensaoPDF.getExtensaoPK().getCdExtensao()) != 0);
        // A non-PDF without a PDF row must at least be of a convertible type.
        if (arquivoSemBlob.getCdArquivoPDF() == null && isExtensaoDifPDF) {
            if (!isConversivelPDF(arquivoSemBlob.getCdExtensao())) {
                throw new DocumentUnconvertedException("ecm.documento.nao.conversivel");
            }
        }

        nmdQuery = getNamedQuery("arquivoecm.arquivoPDFDaVersao");
        nmdQuery.setLong("cdDocumento", versaodocPK.getCdDocumento());
        nmdQuery.setInteger("nuVersao", versaodocPK.getNuVersao());

        Arquivoecm arquivo = (Arquivoecm) nmdQuery.uniqueResult();

        // When the PDF row or its bytes are absent, the job table decides between waiting and
        // failure.
        if (isExtensaoDifPDF && (arquivo.getArquivoecmPDF() == null || arquivo.getArquivoecmPDF().getImArquivo() == null)) {
            if (isAguardandoConversaoPDF(arquivo.getCdArquivo())) {
                throw new DocumentWaitingConversionException("ecm.documento.aguardando.conversao");
            }
        }
        
        getHibernatePersistenceProvider().getCurrentSession().clear();

        if ((arquivo.getCdExtensao() != null) && (extensaoPDF.getExtensaoPK().getCdExtensao().equals(arquivo.getCdExtensao()))) {
            if ("S".equals(arquivo.getFlCompactado())) {
                arquivo.setImArquivo(SiderEcmUtil.descompactarArquivo(arquivo.getImArquivo()));
            }

            return arquivo;
        } else if (arquivo.getCdArquivoPDF() != null) {
            if (isExtensaoDifPDF && (arquivo.getArquivoecmPDF() == null || arquivo.getArquivoecmPDF().getImArquivo() == null)) {
                if (isAguardandoConversaoPDF(arquivo.getCdArquivoPDF())) {
                    throw new DocumentWaitingConversionException("ecm.documento.aguardando.conversao");
                }
            }
            
            if ("S".equals(arquivo.getArquivoecmPDF().getFlCompactado())) {
                arquivo.getArquivoecmPDF().setImArquivo(SiderEcmUtil.descompactarArquivo(arquivo.getArquivoecmPDF().getImArquivo()));
            }

            return arquivo.getArquivoecmPDF();
        }
        
        return null;
    }
    
    /**
     * Same decision path without loading bytes: returns the PDF main file, or the PDF row loaded
     * through arquivoSemBlob, or null; a non-PDF without a PDF row is checked against the job
     * table first.
     */
    @Override
    public Arquivoecm getConteudoArquivoPDFSemBlob(Reference versaoDocRef) throws DocumentWaitingConversionException, DocumentNoFileException, DocumentUnconvertedException {
        Query nmdQuery = getNamedQuery("arquivoecm.arquivoPrincipalUltimaVersaoDocumentoSemBlob");
        VersaodocPK versaodocPK = (VersaodocPK) versaoDocRef;
        nmdQuery.setLong("cdDocumento", versaodocPK.getCdDocumento());

        Arquivoecm arquivo = (Arquivoecm) nmdQuery.uniqueResult();
        if (arquivo == null) {
            throw new DocumentNoFileException("ecm.documento.sem.arquivo");
        }
        
        Extensao extensaoPDF = findExtensaoByVlExtensao("pdf");
        
        boolean isExtensaoDifPDF = arquivo.getCdExtensao() == null || (arquivo.getCdExtensao() != null && arquivo.getCdExtensao().compareTo(extensaoPDF.getExtensaoPK().getCdExtensao()) != 0);

        // The job is looked up with the main file's own code as conversion target.
        if (isExtensaoDifPDF && arquivo.getCdArquivoPDF() == null) {
            if (isAguardandoConversaoPDF(arquivo.getCdArquivo())) {
                throw new DocumentWaitingConversionException("ecm.documento.aguardando.conversao");
            }
        }
        
        if ((arquivo.getCdExtensao() != null) && (extensaoPDF.getExtensaoPK().getCdExtensao().equals(arquivo.getCdExtensao()))) {
            return arquivo;
        } else if (arquivo.getCdArquivoPDF() != null) {
            if (isExtensaoDifPDF && arquivo.getCdArquivoPDF() == null) {
                if (isAguardandoConversaoPDF(arquivo.getCdArquivoPDF())) {
                    throw new DocumentWaitingConversionException("ecm.documento.aguardando.conversao");
                }
            }
            Query queryPDF = getNamedQuery("arquivoecm.arquivoSemBlob");
            queryPDF.setLong("cdArquivo", arquivo.getCdArquivoPDF());
            return (Arquivoecm) queryPDF.uniqueResult();
        }
        
        return null;
    }    
    
    @Override
    public List<Versaodoc> getListVersoesDoDocumento(Reference docRef) {
        Query nmdQuery = getNamedQuery("versaodoc.versoesDoDocumento");
        nmdQuery.setLong("cdDocumento", Long.valueOf(docRef.referenceGet()));

        return nmdQuery.list();
    }
    
    /**
     * Access view row for one folder and one user, fetched by composite key.
     */
    @Override
    public Autpastaview findAutpastaview(Reference pastaRef, String usuario) throws EcmException {
        PastaPK pastaPK = (PastaPK) pastaRef;
        AutpastaviewPK autpastaviewPK = new AutpastaviewPK();
        autpastaviewPK.setCdPasta(pastaPK.getCdPasta());
        autpastaviewPK.setCdUsuario(usuario);

        return (Autpastaview) get(Autpastaview.class, autpastaviewPK);
    }
    
    /**
     * Queues a conversion of cdArquivoOrig into cdArquivoDest with target format "pdf"; the record
     * gets a code from EECMJOBCONVERSAO and a new Date() registration time, unlike the
     * todayAmericaSaoPaulo() dates used elsewhere.
     */
    public void salveJobConversao(Long cdArquivoOrig, Long cdArquivoDest, Session session) {
        SequenceProvider sqp = getHibernatePersistenceProvider().getSequenceProvider();
        JobConversao jobConversao = new JobConversao();

        jobConversao.setCdArquivoOrig(cdArquivoOrig);
        jobConversao.setCdArquivoDest(cdArquivoDest);
        jobConversao.setDtCadastro(new Date());
        jobConversao.setVlFormatoDest("pdf");
        jobConversao.setStatusInsert();
        
        Long codigo = sqp.generate(jobConversao, "EECMJOBCONVERSAO");

        jobConversao.getJobConversaoPK().setCdJobConversao(codigo.intValue());
        session.save(jobConversao);
        session.flush();
    }

    /**
     * Asks the extension table whether files of this type convert to PDF; only "S" counts, and a
     * null code is never convertible.
     */
    public boolean isConversivelPDF(Integer cdExtensao) {
        if (cdExtensao == null) {
            return false;
        }
        
        Query nmdQuery = getNamedQuery("extensao.isConversivelPDF");
        nmdQuery.setInteger("cdExtensao", cdExtensao);
        
        String flConvertePDF = (String) nmdQuery.uniqueResult();
        
        return "S".equals(flConvertePDF);
    }
    
    /**
     * Interprets the conversion job targeting cdArquivoecm: no job, or a finished date with
     * flConcluido "N", raises DocumentUnconvertedException; no finished date returns true (still
     * waiting); a finished date with any other flConcluido returns false.
     */
    public boolean isAguardandoConversaoPDF(Long cdArquivoecm) throws DocumentUnconvertedException {
        Query nmdQuery = getNamedQuery("jobConversao.aguardandoConversao");
        nmdQuery.setLong("cdArquivoDest", cdArquivoecm);
        
        // More than one matching job makes uniqueResult throw NonUniqueResultException.
        JobConversao jobConversao = (JobConversao) nmdQuery.uniqueResult();
        
        if (jobConversao == null || (jobConversao.getDtConcluido() != null && "N".equals(jobConversao.getFlConcluido()))) {
           throw new DocumentUnconvertedException("ecm.documento.nao.conversivel");
        }
        
        if (jobConversao.getDtConcluido() == null) {
           return true;
        }
        
        return false;
    }

    /**
     * Current versions filtered by class, user and cdOrgaosetor in the named query.
     */
    @Override
    public List<Versaodoc> findVersaodocAutorizadosPorClasse(Reference classeDocReference, String cdUsuario, Integer cdOrgaosetor) {
        Query query = getNamedQuery("versaodoc.porClasseAutFuncUsuario");
        query.setInteger("nuClassedoc", ((ClassedocPK) classeDocReference).getNuClassedoc());
        query.setString("cdUsuario", cdUsuario);
        query.setInteger("cdOrgaosetor", cdOrgaosetor);
        return query.list();
    }
    
    @Override
    public List<Versaodoc> findVersaodocPorClasse(Reference classeDocReference) {
        Query query = getNamedQuery("versaodoc.porClasse");
        query.setInteger("nuClassedoc", ((ClassedocPK) classeDocReference).getNuClassedoc());
        return query.list();
    }
    
    /**
     * Starts an edit: checks out the document for the principal, appends a copy of the current
     * version with flPublicado "N" and a copy of its main file, and returns that new version's
     * reference. The draft becomes the highest-numbered version, so later "latest version" reads
     * see it.
     */
    @Override
    public Reference gereVersaoDocumentoEdicao(Reference docRef) {
        HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
        Session session = provider.getCurrentSession();

        Documento documento = findDocumento(docRef);
        if (documento.isCheckedOut()) {
            Usuarioecm usuario = documento.getUsuarioCheckout();
            // loads the user's name before the user is handed to the exception
            usuario.getNmUsuario();
            throw new DocumentAlreadyCheckedException("ecm.documento.ja.checado", documento, usuario);
        }

        documento.setCdUsrcheckout(getContext().getPrincipal().getName());
        documento.setDtCheckout(DateUtils.todayAmericaSaoPaulo());

        session.update(documento);
        session.flush();

        Versaodoc ultimaVersaoDoc = findUltimaVersaoDocumento(docRef);
        copiarVersaoDoc(ultimaVersaoDoc, Long.valueOf(docRef.referenceGet()), null, "N");

        // Re-reading the latest version returns the row just inserted, since its number is the
        // largest.
        Versaodoc versaoCopiada = findUltimaVersaoDocumento(docRef);
        return versaoCopiada.getReference();
    }
    
    /**
     * Publishes the current version in place and releases the checkout; only the checkout holder
     * may do this.
     */
    @Override
    public void checkinModeloDocumento(Reference docRef) {
        Documento documento = findDocumento(docRef);
        if (!getContext().getPrincipal().getName().equals(documento.getCdUsrcheckout())) {
            throw new PermissionDeniedException("msg.aviso.permissao.publicar.documento");
        }

        Session session = getHibernatePersistenceProvider().getCurrentSession();

        documento.setCdUsrcheckout(null);
        documento.setDtCheckout(null);

        Versaodoc versaodoc = findUltimaVersaoDocumento(docRef);
        versaodoc.setFlPublicado("S");

        session.update(documento);
        session.update(versaodoc);
        session.flush();
    }
    
    /**
     * Saves a document model. A new model (null code) gets a code from EECMMODELODOC, drops
     * sectors marked for deletion and starts active. For an existing model, flForauso is mirrored
     * on its document's current version: blank or "N" restores flForaUso "N" and clears
     * flExcluido, "S" sets flForaUso "S", and any other value leaves the version flags unchanged.
     */
    @Override
    public Modelodoc salveModelodoc(Modelodoc modelodoc) throws EcmException {
        Session session = getHibernatePersistenceProvider().getCurrentSession();
        
        if (modelodoc.getModelodocPK().getCdModelodoc() == null) {
            SequenceProvider sqp = getHibernatePersistenceProvider().getSequenceProvider();
            Long codigo = sqp.generate(modelodoc, "EECMMODELODOC");

            modelodoc.getModelodocPK().setCdModelodoc(codigo.intValue());
            saveModelosetor(session, modelodoc, false);
            modelodoc.setFlForauso("N");

            session.save(modelodoc);
        } else {
            Documento documento = new Documento();
            documento.setCdDocumento(modelodoc.getCdDocumento());
            
            Versaodoc ultimaVersao = findUltimaVersaoDocumento(documento.getReference());

            if (StringUtil.isNullOrBlank(modelodoc.getFlForauso()) || "N".equals(modelodoc.getFlForauso())) {
                modelodoc.setFlForauso("N");
                if ("S".equals(ultimaVersao.getFlExcluido())) {
                    ultimaVersao.setFlExcluido("N");
                }
                ultimaVersao.setFlForaUso("N");
            } else if ("S".equals(modelodoc.getFlForauso())) {
                ultimaVersao.setFlForaUso("S");
            }
            
            saveModelosetor(session, modelodoc, true);

            session.update(modelodoc);
            session.update(ultimaVersao);
        }

        session.flush();
        return modelodoc;
    }
    
    /**
     * Stamps each sector with the model code and removes sectors marked for deletion from both the
     * set and the session; removing through the iterator keeps the loop valid while the set
     * shrinks.
     */
    private void saveModelosetor(Session session, Modelodoc modelodoc, boolean salvar) {
        Set<Modelosetor> setores = modelodoc.getSetores();

        Iterator<Modelosetor> iterator = setores.iterator();
        while (iterator.hasNext()) {
            Modelosetor modelosetor = iterator.next();

            modelosetor.getModelosetorPK().setCdModelodoc(modelodoc.getModelodocPK().getCdModelodoc());
            if (modelosetor.isStatusDelete()) {
                iterator.remove();
                session.delete(modelosetor);
            }
        }

        session.flush();
    }
    
    /**
     * Saves an HTML model document: only the checkout holder may call it; the current version is
     * renamed in place and the main file's bytes and name are overwritten, without a new version.
     * Example: name "Termo de Posse" gives file name "Termo_de_Posse.html".
     */
    @Override
    public void salveModeloDocumento(DocumentoDTO documentoDTO) {
        Documento doc = new Documento();
        doc.setCdDocumento(documentoDTO.getCdDocumento());

        Documento documento = findDocumento(doc.getReference());
        if (!getContext().getPrincipal().getName().equals(documento.getCdUsrcheckout())) {
            throw new PermissionDeniedException("msg.aviso.permissao.salvar.documento");
        }

        Session session = getHibernatePersistenceProvider().getCurrentSession();
        
        Versaodoc ultimaVersao = findUltimaVersaoDocumento(documento.getReference());
        ultimaVersao.setNmDocumento(documentoDTO.getNmDocumento());
        session.update(ultimaVersao);

        Arquivoecm arquivoecm = findArquivoPrincipalUltimaVersaoDocumento(documento.getReference());
        arquivoecm.setNmArquivo(new StringBuilder(documentoDTO.getNmDocumento().replaceAll(" ", "_")).append(".html").toString());
        // The new bytes are stored as given and vlTamanho is their length.
        arquivoecm.setImArquivo(documentoDTO.getArquivo());
        arquivoecm.setVlTamanho(String.valueOf(documentoDTO.getArquivo().length));
        
        if (documentoDTO.getExtensaoReference() != null) {
            arquivoecm.setCdExtensao(((ExtensaoPK) documentoDTO.getExtensaoReference()).getCdExtensao());
        }
        session.update(arquivoecm);
        session.flush();
    }
    
    /**
     * True when the document has any checkout holder code.
     */
    @Override
    public boolean isCheckedOut(Reference docRef) {
        String cdUsrcheckout = getUsuarioCheckout(docRef);
        if (cdUsrcheckout != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getUsuarioCheckout(Reference docRef) {
        Query nmdQuery = getNamedQuery("documento.cdUsrcheckout");
        nmdQuery.setLong("cdDocumento", Long.valueOf(docRef.referenceGet()));
        String cdUsrcheckout = (String) nmdQuery.uniqueResult();
        
        return cdUsrcheckout;
    }

    /**
     * Computes a document's starting page within its folder by summing the PDF page counts of the
     * documents listed before it by findUltimaVersaoDocumentosNaPastaByData. Example: A with 3
     * pages and B with 2 precede C, so C starts at 1 + 3 + 2 = 6. When the document is not in the
     * list, the total plus one is returned.
     */
    @Override
    public Integer getPageOfDocumento(Reference docRef) {
        Documento documento = findDocumento(docRef);
        Reference reference = this.getReferenceFactory().createPastaReference(
                String.valueOf(documento.getPasta().getPastaPK().getCdPasta()));
        List<Versaodoc> docs = this.findUltimaVersaoDocumentosNaPastaByData(
                reference);
        Integer numberOfPages = Integer.valueOf(1);
        try {
            for (Versaodoc versaodoc : docs) {
                if (versaodoc.getVersaodocPK().getCdDocumento().equals(
                        Long.parseLong(docRef.getString()))) {
                    return numberOfPages;
                }
                // Each preceding PDF is loaded in full; conversion-state and other failures become
                // EcmException.
                byte[] bytesFile = this.getConteudoArquivoPDF(
                        versaodoc.getReference()).getImArquivo();
                numberOfPages += SiderEcmUtil.getNumberOfPagesPDF(bytesFile);
            }
            return numberOfPages;
        } catch (Exception e) {
            throw new EcmException(e.getMessage(), e);
        }
    }

    /**
     * Physically deletes a document after checking level 1 permission on non-system folders, that
     * it is not finalised and that no one holds it in checkout.
     */
    @Override
    public void destruirDocumento(Reference docRef) throws EcmException {
        String cdUsuario = this.getContext().getPrincipal().getName();
        Documento documento = this.findDocumento(docRef);
        if (documento == null) {
            throw new ResourceNotFoundException("ecm.recurso.nao.encontrado",
                    docRef);
        }
        // The folder is loaded through the PastaManager when only the code is set.
        if (documento.getPasta() == null && documento.getCdPasta() != null) {
            Pasta pasta = this.getPastaManager().findPasta(
                    new PastaPK(documento.getCdPasta()));
            documento.setPasta(pasta);
        }
        if (documento.getPasta().getCdSistema() == null
                && !documento.getPasta().possuiPermissao(cdUsuario, 1)) {
            throw new PermissionDeniedException("ecm.permissao.negada");
        } else {
            if ("S".equals(documento.getFlFinal())) {
                throw new PermissionDeniedException(
                        "ecm.tramitacao.ocorrida");
            } else {
                if (documento.getCdUsrcheckout() != null) {
                    throw new DocumentAlreadyCheckedException(
                            "ecm.documento.em.checkout",
                            documento);
                } else {
                    Session session = getHibernatePersistenceProvider()
                            .getCurrentSession();
                    session.delete(documento);
                    session.flush();
                }
            }
        }
    }

    /**
     * Mudar status documento (eliminado, recuperado, inativo, ativo): Haverá
     * uma internalização do método que varre o array pra ser usado tanto pras
     * ações em lote quanto para ações individuais
     */

    @Override
    public void destruirDocumentos(List<Versaodoc> docs)
        throws EcmException {
        // Action codes shared by these wrappers: 1 inactivate, 2 activate, 3 eliminate, 4 recover,
        // 5 destroy.
        this.acaoDocumento(docs, 5);
    }

    @Override
    public void recuperarDocumento(Reference docRef)
        throws EcmException {
        this.acaoDocumento(docRef, 4);
    }

    @Override
    public void recuperarDocumentos(List<Versaodoc> docs)
        throws EcmException {
        this.acaoDocumento(docs, 4);
    }

    @Override
    public void eliminarDocumento(Reference docRef)
        throws EcmException {
        this.acaoDocumento(docRef, 3);
    }

    @Override
    public void eliminarDocumento(Reference docRef, String cdUsuario)
        throws EcmException {
        this.acaoDocumento(docRef, 3, cdUsuario);
    }

    @Override
    public void eliminarDocumentos(List<Versaodoc> docs)
        throws EcmException {
        this.acaoDocumento(docs, 3);
    }

    @Override
    public void eliminarDocumentos(List<Versaodoc> docs, String cdUsuario)
        throws EcmException {
        this.acaoDocumento(docs, 3, cdUsuario);
    }

    @Override
    public void ativarDocumento(Reference docRef)
        throws EcmException {
        this.acaoDocumento(docRef, 2);
    }

    @Override
    public void ativarDocumentos(List<Versaodoc> docs)
        throws EcmException {
        this.acaoDocumento(docs, 2);
    }

    @Override
    public void inativarDocumento(Reference docRef)
        throws EcmException {
        this.acaoDocumento(docRef, 1);
    }

    @Override
    public void inativarDocumentos(List<Versaodoc> docs)
        throws EcmException {
        this.acaoDocumento(docs, 1);
    }

    /**
     * Wraps the document's current version in a one-element list.
     */
    protected void acaoDocumento(Reference docRef, int acao, String cdUsuario) {
        Versaodoc ultimaVersao = this.findUltimaVersaoDocumento(docRef);
        List<Versaodoc> docs = new ArrayList<Versaodoc>();
        docs.add(ultimaVersao);
        acaoDocumento(docs, acao, cdUsuario);
    }

    /**
     * @param docs Lista das últimas versões dos documentos selecionados
     */
    protected void acaoDocumento(List<Versaodoc> docs, int acao) {
        acaoDocumento(docs, acao, null);
    }

    protected void acaoDocumento(Reference docRef, int acao) {
        acaoDocumento(docRef, acao, null);
    }

    /**
     * Applies an action to each version in docs. Codes 1 to 4 append a version with these flags: 1
     * gives flForaUso "S", flExcluido "N"; 2 gives "N", "N"; 3 gives "S", "S"; 4 gives "S", "N",
     * so a recovered document comes back inactive. Code 5 deletes the document. Each document is
     * checked out for cdUsuario, or the principal, before its new version and released afterwards.
     */
    private void acaoDocumento(List<Versaodoc> docs, int acao, String cdUsuario) {

        for (int i = 0; i < docs.size(); i++) {
            Versaodoc versaodoc = docs.get(i);
            // The given version's flags are the starting values, so any code outside 1 to 5 writes
            // a version with unchanged flags.
            String flExcluido = versaodoc.getFlExcluido();
            String flForaUso = versaodoc.getFlForaUso();

            if (acao == 2 || acao == 4)
            // Ativando documento (2) ou recuperando(4)
            {
                flForaUso = (acao == 2) ? "N" : "S";
                flExcluido = "N";

                // Activation also reactivates an inactive folder, and recovery also recovers an
                // eliminated folder, so the document does not stay inside a folder carrying that
                // flag.
                Pasta pasta = versaodoc.getDocumento().getPasta();

                if (acao == 2 && "S".equals(pasta.getFlForaUso())) {
                    this.getPastaManager().ativarPasta(pasta.getReference());
                } else {
                    if (acao == 4 && "S".equals(pasta.getFlExcluido())) {
                        this.getPastaManager().recuperarPasta(
                                pasta.getReference());
                    }
                }
            }
            else if (acao == 1 || acao == 3) // Inativando documento(1) ou
                                             // eliminando(3)
            {
                flForaUso = "S";

                flExcluido = (acao == 1) ? "N" : "S";
            }

            if (acao == 5) {
                this.destruirDocumento(docs.get(i).getReference());
            } else {
                checkoutDocInativoEliminado(versaodoc.getDocumento().getReference(),
                        cdUsuario);
                checkinDocInativoEliminado(versaodoc, flForaUso, flExcluido,
                        cdUsuario);
            }
        }
    }

    /**
     * Checks existence, permission and finalisation, then puts the document in checkout for
     * cdUsuario unless someone already holds it; an existing holder is left as is with no error.
     */
    private void checkoutDocInativoEliminado(Reference docRef,
            String cdUsuario)
        throws DocumentAlreadyCheckedException, EcmException {
        Session session = getHibernatePersistenceProvider()
                .getCurrentSession();

        if (StringUtil.isNullOrBlank(cdUsuario)) {
            cdUsuario = getContext().getPrincipal().getName();
        }

        Documento documento = this.findDocumento(docRef);
        if (documento == null) {
            throw new ResourceNotFoundException("ecm.recurso.nao.encontrado",
                    docRef);
        }
        if (documento.getPasta().getCdSistema() == null
                && !documento.getPasta().possuiPermissao(cdUsuario, 1)) {
            throw new PermissionDeniedException("ecm.permissao.negada");
        } else {
            if ("S".equals(documento.getFlFinal())) {
                throw new PermissionDeniedException(
                        "ecm.tramitacao.ocorrida");
            } else {
                if (!documento.isCheckedOut()) {
                    documento.setCdUsrcheckout(cdUsuario);
                    documento.setDtCheckout(DateUtils.todayAmericaSaoPaulo());
                    session.update(documento);
                    session.flush();
                }
            }
        }

    }

    /**
     * Writes the status version: copies name, description, published flag and class from the given
     * version, sets the new flags, repeats its file links and metadata values under the new
     * version, and finally clears the checkout.
     */
    private void checkinDocInativoEliminado(Versaodoc ultimaVersao,
            String flForaUso, String flExcluido, String cdUsuario) {
        HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
        SequenceProvider sqp = provider.getSequenceProvider();
        Session session = provider.getCurrentSession();

        if (StringUtil.isNullOrBlank(cdUsuario)) {
            cdUsuario = getContext().getPrincipal().getName();
        }

        // Documento Novo
        Versaodoc versaodoc = new Versaodoc();

        VersaodocPK versaodocPK = new VersaodocPK();
        versaodocPK.setCdDocumento(ultimaVersao.getVersaodocPK().getCdDocumento());
        versaodoc.setVersaodocPK(versaodocPK);

        versaodoc.setCdUsuario(cdUsuario);

        versaodoc.setDtVersao(DateUtils.todayAmericaSaoPaulo());

        versaodoc.setNmDocumento(ultimaVersao.getNmDocumento());
        versaodoc.setDeDocumento(ultimaVersao.getDeDocumento());
        versaodoc.setFlPublicado(ultimaVersao.getFlPublicado());

        versaodoc.setNuClassedoc(ultimaVersao.getNuClassedoc());

        versaodoc.setStatusInsert();

        versaodoc.setFlForaUso(flForaUso);
        versaodoc.setFlExcluido(flExcluido);

        Long codigo = sqp.generate(versaodoc, "EECMVERSAODOC");
        versaodoc.getVersaodocPK().setNuVersao(codigo.intValue());

        session.save(versaodoc);
        session.flush();
        // Gravando VersaoArquivo para o documento inserido
        for (Versaoarquivo va : ultimaVersao.getVersoesArquivo()) {
            Versaoarquivo novaVA = new Versaoarquivo();
            novaVA.setCdArquivo(va.getCdArquivo());
            novaVA.getVersaoarquivoPK().setCdDocumento(
                    versaodoc.getVersaodocPK().getCdDocumento());
            novaVA.getVersaoarquivoPK().setNuVersao(
                    versaodoc.getVersaodocPK().getNuVersao());
            novaVA.setFlPrincipal(va.getFlPrincipal());

            codigo = sqp.generate(novaVA, "EECMVERSAOARQUIVO");
            novaVA.getVersaoarquivoPK().setNuSeqarquivo(codigo.intValue());

            session.save(novaVA);
            session.flush();
        }

        // Metadata values are reloaded from the database by version key, not taken from the passed
        // object.
        List<Valormetadado> valores = findValoresMetadadosDaVersao(ultimaVersao.getReference());
        if (valores != null) {
            for (Valormetadado valormetadado : valores) {
                if (valormetadado.getCdDefmetadado() == null) {
                    throw new EcmException(
                            "ecm.metadado.cddefmetadado.esperado");
                }

                Valormetadado novoValor = new Valormetadado();
                novoValor.setNuClassedoc(ultimaVersao.getNuClassedoc());
                novoValor.setCdDefmetadado(valormetadado.getCdDefmetadado());
                novoValor.setVlMetadado(valormetadado.getVlMetadado());
                // Each existing metadata value is copied to the new version and the copy receives
                // a new sequence number.
                novoValor.getValormetadadoPK().setCdDocumento(
                        ultimaVersao.getVersaodocPK().getCdDocumento());
                novoValor.getValormetadadoPK().setNuVersao(
                        versaodoc.getVersaodocPK().getNuVersao());
                codigo = sqp.generate(novoValor, "EECMVALORMETADADO");
                novoValor.getValormetadadoPK().setNuSeqvalormeta(
                        codigo.intValue());
                session.save(novoValor);
                session.flush();
            }
        }

        // Retirando o CHECKOUT do documento
        Documento doc = new Documento();
        // The document is reloaded to clear the checkout set by checkoutDocInativoEliminado.
        doc.setCdDocumento(ultimaVersao.getVersaodocPK().getCdDocumento());
        Documento documento = findDocumento(doc.getReference());
        if (documento != null) {
            documento.setCdUsrcheckout(null);
            documento.setDtCheckout(null);
            session.save(documento);
            session.flush();
        }
    }

    @Override
    public List<Versaodoc> findDocumentosInativos()
        throws EcmException {
        Query nmdQuery = getNamedQuery("versaodoc.documentosInativos");
        return nmdQuery.list();
    }

    @Override
    public List<Versaodoc> findDocumentosEliminados()
        throws EcmException {
        Query nmdQuery = getNamedQuery("versaodoc.documentosEliminados");
        return nmdQuery.list();
    }

    /**
     * Sends one plain-text e-mail per subscriber of the document for the action. tipoDeAcao maps
     * to a notification type: "LIBERADO" and "DESOCUPADO" give "I", "OCUPADO" gives "O", anything
     * else "". Subject and body come from parameters whose keywords are replaced by document data,
     * and any failure, mail errors included, is rethrown as EcmException.
     */
    @Override
    public void enviarNotificacoes(String cdDocumento, String tipoDeAcao,
            String nmUsuario) {

        HibernatePersistenceProvider provider = getHibernatePersistenceProvider();

        try {
            String emailFrom = SiderEcmParameters.getInstance(provider).getParameterAsString("prmEmailConfigEmailFrom", provider);
            String smtpServer = SiderEcmParameters.getInstance(provider).getParameterAsString("prmServidorSMTP", provider);
            String assunto = SiderEcmParameters.getInstance(provider).getParameterAsString("prmAssuntoEmailNotificacaoECM", provider);
            String textoEmail = SiderEcmParameters.getInstance(provider).getParameterAsString("prmConteudoEmailNotificacaoECM", provider);
            String tipoNotific = tipoDeAcao.equals("LIBERADO") ? "I" : tipoDeAcao.equals("OCUPADO") ? "O" : tipoDeAcao.equals("DESOCUPADO") ? "I" : "";
            Documento doc = new Documento();
            doc.setCdDocumento(Long.valueOf(cdDocumento));
            List<Notificacao> notificacoes = this.findNotificacoesPorAcao(
                    doc.getReference(), tipoNotific);
            // Document data are only loaded when there is at least one subscriber.
            if (notificacoes.size() > 0)
            {
                Versaodoc verasodoc = this.findUltimaVersaoDocumento(doc.getReference());
                String nmDocumento = verasodoc.getNmDocumento();
                String deDocumento = (verasodoc.getDeDocumento() != null) ? verasodoc.getDeDocumento() : "";
                String nuVersao = verasodoc.getVersaodocPK().getNuVersao().toString();
                String nmPasta = this.findDocumento(doc.getReference()).getPasta().getNmPasta();
                String dtAlteracao = DateFormat.getDateTimeInstance().format(DateUtils.todayAmericaSaoPaulo());
                // Keywords are plain words replaced wherever they occur; quoteReplacement leaves
                // those words unchanged as patterns and keeps "$" and "\" literal in inserted
                // values. Example: body "nmDocumento em nmPasta" for document "Ata" in folder "RH"
                // becomes "Ata em RH".
                assunto = assunto.replaceAll(Matcher.quoteReplacement("nmDocumento"), Matcher.quoteReplacement(nmDocumento));
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("nmDocumento"), Matcher.quoteReplacement(nmDocumento));
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("deDocumento"), Matcher.quoteReplacement(deDocumento));
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("nuVersao"), nuVersao);
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("nmPasta"), Matcher.quoteReplacement(nmPasta));
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("dtAlteracao"), dtAlteracao);
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("nmTipoNotificacao"), tipoDeAcao);
                // The two-character sequences "%n" and "%t" in the parameter become a newline and
                // a tab.
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("%n"), "\n");
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("%t"), "\t");
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("nmUsuario"), Matcher.quoteReplacement(nmUsuario));

                for (Notificacao n : notificacoes) {
                    // Subscribers without an e-mail address are skipped; nmUserNotific is filled
                    // per recipient on a copy of the shared body.
                    if (n.getUsuario().getDeEmail() != null) {
                        String aux = textoEmail.replaceAll(Matcher.quoteReplacement("nmUserNotific"), Matcher.quoteReplacement(n.getUsuario().getNmUsuario()));

                        MailInfo info = new MailInfo();
                        info.setContentType(MailContentType.TEXTO_SIMPLES).
                                setFromAddress(emailFrom).
                                setSmtpServer(smtpServer).
                                setAssunto(assunto).
                                setTextoEmail(aux).
                                setToAddress(n.getUsuario().getDeEmail());

                        // Messages go out one by one, so an exception on one recipient stops the
                        // remaining sends.
                        SiderSimpleMail.send(info);

                    }
                }
            }
        } catch (Exception e) {
            throw new EcmException(e.getMessage(), e);
        }
    }

    @Override
    public List<Versaodoc> findUltimaVersaoDocumentosCriadosPorMim(
            String cdUsuario)
        throws EcmException {
        Query nmdQuery = getNamedQuery("versaodoc.criadosPorMim");
        nmdQuery.setString("cdUsrcriacao", cdUsuario);
        return nmdQuery.list();
    }

    @Override
    public List<Versaodoc> findUltimaVersaoDocumentosChecadosPorMim(
            String cdUsuario)
        throws EcmException {
        Query nmdQuery = getNamedQuery("versaodoc.checadosPorMim");
        nmdQuery.setString("cdUsrcheckout", cdUsuario);
        return nmdQuery.list();
    }

    /**
     * Sets flLiberado "S" unless it already is; inactive or eliminated current versions are
     * refused.
     */
    @Override
    public void liberaDocumento(Reference docRef) {
        Session session = getHibernatePersistenceProvider().getCurrentSession();
        Documento docBloqueado = this.findDocumento(docRef);
        Versaodoc ultimaVersao = this.findUltimaVersaoDocumento(docRef);

        if ("S".equals(ultimaVersao.getFlForaUso())) {
            throw new EcmException("ecm.recurso.inativo");
        }
        if ("S".equals(ultimaVersao.getFlExcluido())) {
            throw new EcmException("ecm.recurso.eliminado");
        }
        if (!"S".equals(docBloqueado.getFlLiberado())) {
            docBloqueado.setFlLiberado("S");
            session.save(docBloqueado);
            session.flush();
        }
    }

    /**
     * Sets flLiberado "N"; refuses inactive or eliminated versions and documents already "N". A
     * null flLiberado is not "N", so such a document is blocked.
     */
    @Override
    public void bloqueiaDocumento(Reference docRef) {
        Session session = getHibernatePersistenceProvider().getCurrentSession();
        Documento docBloqueado = this.findDocumento(docRef);
        Versaodoc ultimaVersao = this.findUltimaVersaoDocumento(docRef);

        if ("S".equals(ultimaVersao.getFlForaUso())) {
            throw new EcmException("ecm.recurso.inativo");
        }
        if ("S".equals(ultimaVersao.getFlExcluido())) {
            throw new EcmException("ecm.recurso.eliminado");
        }
        if ("N".equals(docBloqueado.getFlLiberado())) {
            throw new EcmException("ecm.recurso.nao.liberado");
        }
        docBloqueado.setFlLiberado("N");
        session.save(docBloqueado);
        session.flush();
    }

    /**
     * True when at least one page row exists for the file code; the page number in the key is not
     * used.
     */
    private boolean isArquivoEmPagina(Reference arquivopaginaRef) {
        Query nmdQuery = getNamedQuery("arquivopagina.verificaRegistro");

        ArquivopaginaPK arquivopaginaPK = (ArquivopaginaPK) arquivopaginaRef;

        nmdQuery.setLong("cdArquivo", arquivopaginaPK.getCdArquivo());
        Long cdArquivo = (Long) (nmdQuery.uniqueResult());
        if (cdArquivo != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Reads one stored page by file code and page sequence; null when absent.
     */
    public Arquivopagina getArquivoPaginaPDF(Reference arquivopaginaRef) {
        Query nmdQuery = getNamedQuery("arquivopagina.arquivoPDF");

        ArquivopaginaPK arquivopaginaPK = (ArquivopaginaPK) arquivopaginaRef;

        nmdQuery.setLong("cdArquivo", arquivopaginaPK.getCdArquivo());
        nmdQuery.setInteger("nuSeqpagina", arquivopaginaPK.getNuSeqpagina());

        return (Arquivopagina) nmdQuery.uniqueResult();
    }

    /**
     * Signer CPFs read from the signatures embedded in the version's PDF, in the order
     * getAssinaturaDTO returns them.
     */
    @Override
    public List<String> getCpfsAssinatura(Reference versaoDocRef) {
        List<AssinaturaDTO> assinaturas = getAssinaturaDTO(versaoDocRef);
        List<String> cpfs = new ArrayList<String>();
        for (AssinaturaDTO assinaturaDTO : assinaturas) {
            cpfs.add(assinaturaDTO.getNuCpf());
        }
        return cpfs;
    }

    /**
     * Signer names, in the same order as getCpfsAssinatura.
     */
    @Override
    public List<String> getNomesAssinatura(Reference versaoDocRef) {
        List<AssinaturaDTO> assinaturas = getAssinaturaDTO(versaoDocRef);
        List<String> nomes = new ArrayList<String>();
        for (AssinaturaDTO assinaturaDTO : assinaturas) {
            nomes.add(assinaturaDTO.getNmPessoa());
        }
        return nomes;
    }

    /**
     * Reads signatures from the version's PDF bytes; an empty list comes back when there is no PDF
     * content, and any failure, conversion states included, becomes EcmException.
     */
    @Override
    public List<AssinaturaDTO> getAssinaturaDTO(Reference versaoDocRef) {
        try {
            Arquivoecm arquivoecm = getConteudoArquivoPDF(versaoDocRef);
            if (arquivoecm != null && arquivoecm.getImArquivo() != null) {
                byte[] bytesPdf = arquivoecm.getImArquivo();
                return SiderEcmUtil.getAssinaturaDTO(new PdfReader(bytesPdf), false);
            }

        } catch (Exception e) {
            throw new EcmException("Erro ao recuperar arquivo PDF.", e);
        }
        return new ArrayList<AssinaturaDTO>();

    }

    /**
     * The public overloads default the position to MarcadorDocumento.PosicaoVertical.DIREITA and
     * the text and ignored signers to null; the enum overload converts SiderEcmEnum.PosicaoTarja
     * through getPosicaoTarja().
     */
    @Override
    public Arquivoecm getArquivoComTarjaSemAssinatura(Reference versaoDocRef, String chave, boolean validaAssinatura) {
        return getArquivoComTarjaSemAssinatura(versaoDocRef, chave, validaAssinatura, null, MarcadorDocumento.PosicaoVertical.DIREITA, null);
    }

    @Override
    public Arquivoecm getArquivoComTarjaSemAssinatura(Reference versaoDocRef, String chave, boolean validaAssinatura, String textoTarja, List<String> ignorados) {
        return getArquivoComTarjaSemAssinatura(versaoDocRef, chave, validaAssinatura, textoTarja, MarcadorDocumento.PosicaoVertical.DIREITA, ignorados);
    }

    @Override
    public Arquivoecm getArquivoComTarjaSemAssinatura(Reference versaoDocRef, String chave, boolean validaAssinatura, String textoTarja, List<String> ignorados, SiderEcmEnum.PosicaoTarja posicaoTarja) {
        return getArquivoComTarjaSemAssinatura(versaoDocRef, chave, validaAssinatura, textoTarja, posicaoTarja.getPosicaoTarja(), ignorados);
    }

    @Override
    public Arquivoecm getArquivoComTarjaSemAssinatura(Reference versaoDocRef, String chave, boolean validaAssinatura, String textoTarja) {
        return getArquivoComTarjaSemAssinatura(versaoDocRef, chave, validaAssinatura, textoTarja, MarcadorDocumento.PosicaoVertical.DIREITA, null);
    }

    /**
     * Returns the version's PDF with a side stamp text on each page, rebuilt page by page and
     * joined with EcmPdfJoiner. The stamp text comes, in rising priority, from the built-in
     * template, textoTarja and the system's prmTextoTarjaLateral parameter; getTextoTarja fills it
     * with signers, the prmURLConferenciaDocAssinado address, chave and the document's
     * verification code. Returns null when the version has no PDF content.
     */
    private Arquivoecm getArquivoComTarjaSemAssinatura(Reference versaoDocRef,
            String chave, boolean validaAssinatura, String textoTarja, MarcadorDocumento.PosicaoVertical posicaoTarja,
            List<String> ignorados) {
        HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
        try {
            SiderEcmParameters parameters = SiderEcmParameters.getInstance(provider);
            Versaodoc versaodoc = findVersaoDocumento(versaoDocRef);
            // Clearing before loading the PDF keeps the version just read and the file about to be
            // decompressed detached.
            this.getHibernatePersistenceProvider().getCurrentSession().clear();
            Arquivoecm arquivoecm = getConteudoArquivoPDF(versaoDocRef);
            if (arquivoecm == null || arquivoecm.getImArquivo() == null) {
                return null;
            } else {
                byte[] bytesPdf = null;
                String codigo = versaodoc.getDocumento().getCdVerificacao();
                String tarja = "O original deste documento é eletrônico e foi assinado digitalmente por ASSINANTES PROTOCOLADO.\n"
                        + "Para verificar a autenticidade desta cópia impressa, acesse o site URL "
                        + "e informe o processo CHAVE e o código CODIGO.";

                if (StringUtil.isNotNullOrBlank(textoTarja)) {
                    tarja = textoTarja;
                }

                // Texto customizado por sistema para a tarja lateral
                String prmTextoTarjaLateral = parameters.getParameterAsString(
                        getContext().getCdSistema(), "prmTextoTarjaLateral",
                        provider);
                if (StringUtil.isNotNullOrBlank(prmTextoTarjaLateral)) {
                    // In the parameter, a backslash followed by "n" stands for a line break; the
                    // regex "\\\\n" matches exactly that pair.
                    tarja = prmTextoTarjaLateral.replaceAll("\\\\n", "\n");
                }

                String url = parameters.getParameterAsString(
                        "prmURLConferenciaDocAssinado", provider);

                String textoTarjaLateral = SiderEcmUtil.getTextoTarja(
                        new PdfReader(arquivoecm.getImArquivo()), tarja, url, chave, codigo,
                        validaAssinatura, ignorados);

                EcmPdfJoiner pdfMerger = new EcmPdfJoiner(false, EcmPdfJoiner.Align.RIGHT_LEFT);
                List<ByteArrayOutputStream> paginas = SiderEcmUtil.comprimirPaginasPDF(arquivoecm.getImArquivo(), provider);
                // Each page is fitted by degrading in steps: full text at fonts 9 down to 5; then
                // texts built with getTextoTarja's extra argument from 1 to the signer count minus
                // one, at 9 down to 5; then, for a minimum font from 4 down to 1, texts with that
                // argument from 0, each trying fonts from 9 down. With 3 signers the second step
                // tries arguments 1 and 2.
                for (ByteArrayOutputStream bytePagina : paginas) {
                    // Sem texto de tarja, a página entra sem alteração
                    if (textoTarjaLateral.length() == 0) {
                        pdfMerger.add(bytePagina.toByteArray());
                    } else {
                        // Tenta do maior tamanho de fonte para o menor
                        bytesPdf = tarjaDiminuirFonte(bytePagina.toByteArray(), textoTarjaLateral, posicaoTarja);
                        if (bytesPdf == null) {
                            // Tenta com nomes menores
                            LinkedList<String> nomeDosAssinantes = SiderEcmUtil.getNomeDosAssinantes(
                                    new PdfReader(arquivoecm.getImArquivo()), validaAssinatura, ignorados);
                            int totalAssinantes = nomeDosAssinantes.size();
                            for (int i = 1; i < totalAssinantes; i++) {
                                textoTarjaLateral = SiderEcmUtil.getTextoTarja(
                                        new PdfReader(arquivoecm.getImArquivo()), tarja, url, chave, codigo,
                                        validaAssinatura, i, ignorados);
                                bytesPdf = tarjaDiminuirFonte(bytePagina.toByteArray(), textoTarjaLateral, posicaoTarja);
                                if (bytesPdf != null) {
                                    pdfMerger.add(bytesPdf);
                                    break;
                                }
                            }
                            // Tenta com fontes de tamanho menor
                            if (bytesPdf == null) {
                                for (int j = 4; j > 0; j--) {
                                    for (int i = 0; i < totalAssinantes; i++) {
                                        textoTarjaLateral = SiderEcmUtil.getTextoTarja(
                                                new PdfReader(arquivoecm.getImArquivo()), tarja, url, chave, codigo,
                                                validaAssinatura, i, ignorados);
                                        bytesPdf = tarjaDiminuirFonte(bytePagina.toByteArray(), textoTarjaLateral,
                                                j, posicaoTarja);
                                        if (bytesPdf != null) {
                                            pdfMerger.add(bytesPdf);
                                            break;
                                        }
                                    }
                                    if (bytesPdf != null) {
                                        break;
                                    }
                                }
                            }
                        } else {
                            pdfMerger.add(bytesPdf);
                        }
                    }
                }
                arquivoecm.setImArquivo(pdfMerger.getJoinedPdfByteArray());
                return arquivoecm;
            }
        } catch (Exception e) {
            throw new EcmException("Erro ao recuperar arquivo PDF.", e);
        }
    }

    /**
     * Tries fonts from 9 down to 5.
     */
    private byte[] tarjaDiminuirFonte(byte[] bytesDocPdf, String textoTarjaLateral, MarcadorDocumento.PosicaoVertical posicaoTarja) throws IOException {
        return tarjaDiminuirFonte(bytesDocPdf, textoTarjaLateral, 5, posicaoTarja);
    }

    /**
     * Tries fonts from 9 down to tamFonte inclusive and returns the first stamped page, or null
     * when adicionarFraseLateral returned null every time. Example: tamFonte 4 tries 9, 8, 7, 6,
     * 5, 4. Each attempt starts from a fresh PdfReader of the original bytes with signature fields
     * removed.
     */
    private byte[] tarjaDiminuirFonte(byte[] bytesDocPdf, String textoTarjaLateral, int tamFonte, MarcadorDocumento.PosicaoVertical posicaoTarja) throws IOException {
        byte[] bytesPdf = null;
        for (int i = 9; i >= tamFonte; i--) {
            PdfReader pdf = new PdfReader(bytesDocPdf);
            SiderEcmUtil.removeSignatureFields(pdf);
            bytesPdf = SiderEcmUtil.adicionarFraseLateral(pdf, textoTarjaLateral, i, posicaoTarja);
            if (bytesPdf != null) {
                break;
            }
        }
        return bytesPdf;
    }

    /**
     * Stores a merged document as a new version: checks it out, then checks in the DTO with no
     * metadata values. EcmException passes through unchanged; any other exception is wrapped.
     */
    @Override
    public void salveNovaVersaoDocumentoMesclado(DocumentoDTO dto)
            throws EcmException {
        try {
            checkOutDocumento(dto.getReference());
            // criar versão e fazer upload do doc mesclado
            checkinDocumento(dto, new ArrayList<Valormetadado>());
        } catch (EcmException e) {
            throw e;
        } catch (Exception e) {
            throw new EcmException(e.getMessage(), e);
        }
    }

    /**
     * Creates a document in the target folder whose new version shares the source's main
     * Arquivoecm row instead of copying it; document fields are copied as in copieDocumento.
     */
    @Override
    public Reference criarAtalhoDocumento(Reference docRef,
            Reference pastaDestinoRef) throws EcmException {
        String cdUsuario = getContext().getPrincipal().getName();
        Documento docOrigem = findDocumento(docRef);
        Versaodoc ultimaVersaoDoc = findUltimaVersaoDocumento(docRef);
        Session session = getHibernatePersistenceProvider().getCurrentSession();

        Documento docDestino = new Documento();
        // The target folder code is parsed from the reference string; the folder is not loaded.
        docDestino.setCdPasta(Long.valueOf(pastaDestinoRef.referenceGet()));
        docDestino.setCdUsrcriacao(cdUsuario);
        docDestino.setDtCriacao(DateUtils.todayAmericaSaoPaulo());
        docDestino.setDtArquivinterm(docOrigem.getDtArquivinterm());
        docDestino.setDtArquivfinal(docOrigem.getDtArquivfinal());
        docDestino.setFlExcluido(docOrigem.getFlExcluido());
        docDestino.setFlFinal(docOrigem.getFlFinal());
        docDestino.setFlLiberado(docOrigem.getFlLiberado());
        docDestino.setCdTipodocdigital(docOrigem.getCdTipodocdigital());
        session.save(docDestino);
        session.flush();

        criarAtalhoVersaoDoc(ultimaVersaoDoc, docDestino.getReference());

        return docDestino.getReference();
    }

    /**
     * Cria atalho da última versão do documento.
     *
     * @param ultimaVersaoDoc
     * @param docRef
     */
    private void criarAtalhoVersaoDoc(Versaodoc ultimaVersaoDoc, Reference docRef) {
        /** ---- If there is no version of the document, get out! ---- */
        if (ultimaVersaoDoc == null) {
            return;
        }

        HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
        Session session = provider.getCurrentSession();

        Versaodoc versaoDoc = new Versaodoc();
        VersaodocPK versaoDocPK = versaoDoc.getVersaodocPK();
        versaoDocPK.setCdDocumento(Long.valueOf(docRef.referenceGet()));

        // Preenche os dados suplementares ...
        versaoDoc.setNmDocumento(ultimaVersaoDoc.getNmDocumento());
        versaoDoc.setDeDocumento(ultimaVersaoDoc.getDeDocumento());
        versaoDoc.setNuClassedoc(ultimaVersaoDoc.getNuClassedoc());
        versaoDoc.setDtVersao(DateUtils.todayAmericaSaoPaulo());
        versaoDoc.setCdUsuario(getContext().getPrincipal().getName());
        // The published flag is copied from the source version, unlike copieDocumento, which
        // always publishes.
        versaoDoc.setFlPublicado(ultimaVersaoDoc.getFlPublicado());
        versaoDoc.setFlForaUso(ultimaVersaoDoc.getFlForaUso());
        versaoDoc.setFlExcluido(ultimaVersaoDoc.getFlExcluido());

        // Use the sequence provider to generate the code
        SequenceProvider sqp = provider.getSequenceProvider();
        Long codigo = sqp.generate(versaoDoc, "EECMVERSAODOC");
        versaoDoc.getVersaodocPK().setNuVersao(codigo.intValue());

        session.save(versaoDoc);
        session.flush();

        // Next: copies values metadata associated
        Set<Valormetadado> valoresMetadado = ultimaVersaoDoc.getValoresMetadado();
        copiarValoresMetadado(valoresMetadado, versaoDocPK);

        // Cria a versão do arquivo principal
        if (ultimaVersaoDoc.getVersaoArquivoPrincipal() != null) {
            // Passing the source's own file makes both documents point at one file row, so changes
            // to that row's bytes show in both.
            copiarVersaoArquivo(ultimaVersaoDoc.getVersaoArquivoPrincipal(),
                    versaoDoc.getVersaodocPK(), ultimaVersaoDoc.getVersaoArquivoPrincipal().getArquivo());
        }
    }

    // Implementação do contrato
    @Override
    @SuppressWarnings("unchecked")
    public List<Classeextensao> getExtensoesPermitidasPorClassedoc(
            Integer nuClassedoc) {
        Query nmdQuery = getNamedQuery("classeextensao.getExtensoesPermitidasPorClassedoc");
        nmdQuery.setInteger("nuClassedoc", nuClassedoc);
        return nmdQuery.list();
    }

    /**
     * Verifica se a extensão é aceita para o tipo do documento (classeDoc).
     *
     * @param extensao
     *            a ser verificado (nulo é permitido)
     * @see Classeextensao
     */
    @Override
    public boolean isExtensaoPermitidaParaClassedoc(Extensao extensao,
            Integer nuClassedoc) {
        List<Classeextensao> extensoesPermitidas = getExtensoesPermitidasPorClassedoc(nuClassedoc);

        // Sempre permite se a lista estiver vazia
        if (extensoesPermitidas == null || extensoesPermitidas.isEmpty()) {
            return true;
        }

        // Sempre nega quando a extensão for nula
        if (extensao == null) {
            return false;
        }

        // Loop para verificar na lista
        for (int i = 0; i < extensoesPermitidas.size(); i++) {
            // Matched by extension code, not by object identity.
            if (extensoesPermitidas.get(i).getExtensao().getExtensaoPK().getCdExtensao().equals(extensao.getExtensaoPK().getCdExtensao())) {
                return true;
            }
        }

        // Não encontrou na lista
        return false;
    }

    /**
     * True when any document already uses the code; callers regenerate until this returns false.
     */
    private boolean existeCdVerificacao(String cdVerificacao) {
        Query nmdQuery = getNamedQuery("documento.cdVerificacao");
        nmdQuery.setString("cdVerificacao", cdVerificacao);

        if (nmdQuery.uniqueResult() != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns PDF bytes for a document's current main file, converting synchronously when needed:
     * a PDF main file returns its own decompressed bytes; a file with no PDF row or a
     * non-convertible type is rejected; otherwise, when the job is not concluded (flConcluido null
     * or "N"), the conversion runs now and the job is marked concluded before the PDF row's bytes
     * are returned.
     */
    @Override
    public byte[] converteParaPdfConcluiJobConversao(String cdDocumento)
            throws EcmException {

        try {
            Reference docRef = getReferenceFactory()
                    .createDocumentoReference(cdDocumento);
            Arquivoecm arquivoecm = findArquivoPrincipalUltimaVersaoDocumentoComBlob(docRef);
            Extensao extensaoPdf = findExtensaoByVlExtensao("pdf");
            if (extensaoPdf.getExtensaoPK().getCdExtensao()
                    .equals(arquivoecm.getCdExtensao())) {
                return arquivoecm.getImArquivo();
            } else if (arquivoecm.getCdArquivoPDF() == null
                    || !isConversivelPDF(arquivoecm.getCdExtensao())) {
                throw new EcmException("ecm.extensao.nao.conversivel.para.pdf");
            } else {
                Reference arqRef = getReferenceFactory().createArquivoReference(
                        arquivoecm.getCdArquivoPDF().toString());
                Arquivoecm arquivoecmPdf = findArquivo(arqRef);

                JobConversao job = DBUtil.getJobConversao(
                        getHibernatePersistenceProvider(),
                        arquivoecmPdf.getCdArquivo());

                if (job.getFlConcluido() == null
                        || "N".equals(job.getFlConcluido())) {
                    SiderEcmUtil.converteParaPdf(arquivoecm, arquivoecmPdf,
                            getContext().getCdSistema(),
                            getHibernatePersistenceProvider());
                    DBUtil.concluiJobConversao(
                            getHibernatePersistenceProvider(), job);
                }
                return arquivoecmPdf.getImArquivo();
            }
        } catch (Exception e) {
            throw new EcmException(e.getMessage(), e);
        }
    }

    /**
     * Stores a temporary viewing copy of a PDF and returns its code. The Vispageflip object only
     * serves to obtain the code from the sequence provider; the row is inserted by JDBC, with the
     * bytes streamed and the date from DateUtils.todaySql().
     */
    @Override
    public Long salveVispageflip(byte[] pdf) throws EcmException {
        Connection con = null;
        PreparedStatement pstmt = null;

        StringBuilder sql = new StringBuilder();
        sql.append("  INSERT INTO EECMVISPAGEFLIP ");
        sql.append("\n\t\t(NUSEQVISUALIZACAO, IMVISUALIZACAO, DTVISUALIZACAO) ");
        sql.append("\n VALUES ");
        sql.append("\n \t\t(?, ?, ?) ");

        HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
        Session session = getHibernatePersistenceProvider().getCurrentSession();
        // Get the sequence provider
        SequenceProvider sqp = provider.getSequenceProvider();

        try {
            Vispageflip vispageflip = new Vispageflip();
            vispageflip.setImVisualizacao(pdf);
            vispageflip.setDtVisualizacao(DateUtils.today());

            // Use the sequence provider to generate the code
            Long codigo = sqp.generate(vispageflip, "EECMVISPAGEFLIP");
            vispageflip.getVispageflipPK().setNuSeqvisualizacao(codigo);

            con = session.connection();
            pstmt = con.prepareStatement(sql.toString());

            pstmt.setLong(1, codigo);
            pstmt.setBinaryStream(2, new ByteArrayInputStream(pdf), pdf.length);
            pstmt.setDate(3, DateUtils.todaySql());

            pstmt.executeUpdate();
            pstmt.close();

            return codigo;

        } catch (Exception e) {
            throw new EcmException(e.getMessage(), e);
        } finally {
            try {
                con.close();
            } catch (Exception e1) {
            }
        }
    }

    @Override
    public byte[] getPDFVispageflipDel(Reference vispageflipRef) throws EcmException {
        return getPDFVispageflip(vispageflipRef, true);
    }

    @Override
    public byte[] getPDFVispageflip(Reference vispageflipRef) throws EcmException {
        return getPDFVispageflip(vispageflipRef, false);
    }

    /**
     * Reads a stored viewing copy by code: on DB2 through the mapped entity, elsewhere by JDBC
     * reading the blob column and keeping the last row seen. With excluirTemp the old copies are
     * purged afterwards.
     */
    private byte[] getPDFVispageflip(Reference vispageflipRef, boolean excluirTemp) throws EcmException {

        byte[] resultado = null;
        RIAppConfig config = RIAppConfig.getInstance();

        if (config.isDB2DatabaseType(config.getDatabaseType())) {

            Query nmdQuery = getNamedQuery("vispageflip.findByPK");
            nmdQuery.setLong("nuSeqvisualizacao", Long.valueOf(vispageflipRef.referenceGet()));

            Vispageflip vispageflip = (Vispageflip) nmdQuery.uniqueResult();
            if (vispageflip != null) {
                resultado = vispageflip.getImVisualizacao();
            }
        } else {
            Connection con = null;
            PreparedStatement pstmt = null;
            ResultSet rs = null;

            StringBuilder sql = new StringBuilder();
            sql.append("  SELECT IMVISUALIZACAO FROM EECMVISPAGEFLIP ");
            sql.append("\n WHERE nuSeqvisualizacao = ? ");

            Session session = getHibernatePersistenceProvider()
                    .getCurrentSession();
            try {
                con = session.connection();
                pstmt = con.prepareStatement(sql.toString());
                pstmt.setLong(1, Long.valueOf(vispageflipRef.referenceGet()));
                pstmt.executeQuery();
                rs = pstmt.getResultSet();
                Blob blob = null;
                while (rs.next()) {
                    blob = rs.getBlob("IMVISUALIZACAO");
                }
                resultado = blob.getBytes(1, Long.valueOf(blob.length()).intValue());
            } catch (Exception e) {
                throw new EcmException(e.getMessage(), e);
            } finally {
                try {
                    rs.close();
                } catch (Exception e1) {
                }
                try {
                    pstmt.close();
                } catch (Exception e1) {
                }
                try {
                    con.close();
                } catch (Exception e1) {
                }
            }
        }
        if (excluirTemp) {
            excluirVispageflip();
        }
        return resultado;
    }

    // Exclui as visualizações temporárias tomando como limite a data de sete dias atrás
    private void excluirVispageflip() {
        Query nmdQuery = getNamedQuery("vispageflip.excluirTemp");
        nmdQuery.setDate("dtVisualizacao", DateUtils.addDays(DateUtils.today(), -7));
        nmdQuery.executeUpdate();
    }

    /**
     * Inserts one PENDENTE signature request for cdUsrassina per document code, recorded with the
     * context system, the principal and today's date; an empty argument list inserts nothing.
     */
    @Override
    public void adicionarPendenciaAssinatura(String cdUsrassina, Long... cdDocumentos) {
        HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
        SequenceProvider sqp = provider.getSequenceProvider();
        Session session = provider.getCurrentSession();
        ContextBase contextBase = getContext();
        Integer cdSistema = contextBase.getCdSistema();
        String cdUsuario = contextBase.getPrincipal().getName();
        Date dtAtual = DateUtils.todayAmericaSaoPaulo();

        for (Long cdDocumento : cdDocumentos) {
            Docassina docassina = new Docassina();
            docassina.setUsrassinatura(null);
            docassina.getDocassinaPK().setCdDocumento(cdDocumento);
            docassina.setCdUsrassina(cdUsrassina);
            docassina.setFlSituacao(Docassina.Situacao.PENDENTE.getSigla());
            docassina.setCdSistema(cdSistema);
            docassina.setCdUsuario(cdUsuario);
            docassina.setDtCadastro(dtAtual);
            Long nuDocassina = sqp.generate(docassina, "EECMDOCASSINA");
            docassina.getDocassinaPK().setNuDocassina(nuDocassina);
            session.save(docassina);
            session.flush();
        }
    }

    /**
     * Marks the requests of cdUsrassina on the listed documents as RECUSADO within the context
     * system, whatever their current state.
     */
    @Override
    public void recusarAssinaturaDocumento(String cdUsrassina, Long... cdDocumentos) {
        updateFlSituacaoDocAssina(cdUsrassina, Docassina.Situacao.RECUSADO.getSigla(), getContext().getCdSistema(), false, cdDocumentos);
    }

    // Marca como assinado, mantendo inalteradas as pendências já recusadas
    @Override
    public void updateFlSituacaoAssinadoDocAssinaIgnoraRecusado(String cdUsrassina, Integer cdSistema, Long... cdDocumentos) {
        updateFlSituacaoDocAssina(cdUsrassina, Docassina.Situacao.ASSINADO.getSigla(), cdSistema, true, cdDocumentos);
    }

    /**
     * True when at least one listed document has a PENDENTE request in the context system, as
     * counted by the named query.
     */
    @Override
    public boolean existePendenciaAssinatura(Long... cdDocumento) {

        Query nmdQuery = getNamedQuery("docassina.existePendencia");
        nmdQuery.setParameterList("cdDocumento", cdDocumento);
        nmdQuery.setString("flSituacao", Docassina.Situacao.PENDENTE.getSigla());
        nmdQuery.setInteger("cdSistema", getContext().getCdSistema());
        Number count = (Number) nmdQuery.uniqueResult();
        if (count.intValue() > 0) {
            return true;
        }
        return false;

    }

    /**
     * The request of one signer on one document in one system; more than one match makes
     * uniqueResult throw.
     */
    private Docassina findDocassina(Long cdDocumento, String cdUsrassina, Integer cdSistema) {

        Query nmdQuery = getNamedQuery("docassina.porDocumentoUsrassina");
        nmdQuery.setLong("cdDocumento", cdDocumento);
        nmdQuery.setString("cdUsrassina", cdUsrassina);
        nmdQuery.setInteger("cdSistema", cdSistema);

        return (Docassina) nmdQuery.uniqueResult();
    }

    /**
     *
     * @param cdUsrassina
     * @param flSituacao
     * @param cdSistemaAssina // não é necessáriamente cdSistema do contexto pois já pode ter outro sistema sido indicado
     * @param ignorarRecusado
     * @param cdDocumentos
     */
    private void updateFlSituacaoDocAssina(String cdUsrassina,
            String flSituacao, Integer cdSistemaAssina, boolean ignorarRecusado, Long... cdDocumentos) {
        Session session = getHibernatePersistenceProvider().getCurrentSession();
        for (Long cdDocumento : cdDocumentos) {
            // With ignorarRecusado false every listed request is updated; with it true only a
            // request that is found and whose flSituacao is not RECUSADO, compared ignoring case,
            // is updated.
            Docassina docassina = findDocassina(cdDocumento, cdUsrassina, cdSistemaAssina);
            // Com ignorarRecusado, pendências já recusadas não são alteradas
            if (!ignorarRecusado || (docassina != null && (docassina == null || !Docassina.Situacao.RECUSADO.getSigla().equalsIgnoreCase(docassina.getFlSituacao())))) {
                docassina.setFlSituacao(flSituacao);
                session.update(docassina);
                session.flush();
            }
        }
    }

    /**
     * Extracts plain text from the current version's main file: reloads the file by code,
     * decompresses it when flagged, and hands bytes and extension value to OOConversor; any
     * failure becomes EcmException.
     */
    @Override
    public String getTextoDocumentoAsString(Reference docRef) throws EcmException {
        try {
            Versaodoc versaodoc = findUltimaVersaoDocumento(docRef);

            // Usa o arquivo principal, com a sua extensão original
            Reference arquivoEcmRef = versaodoc.getVersaoArquivoPrincipal().getArquivo().getReference();
            // The main file reached through the version is reloaded by code, together with its
            // extension.
            Arquivoecm arquivoecm = findArquivo(arquivoEcmRef);
            Extensao extensao = findExtensaoByArquivo(arquivoEcmRef);
            OOConversor ooconversor = new OOConversor(153);
            byte[] imArquivo = arquivoecm.getImArquivo();
            if ("S".equals(arquivoecm.getFlCompactado())) {
                imArquivo = SiderEcmUtil.descompactarArquivo(imArquivo);
            }
            String textoExtraido = ooconversor.extractTextAsString(imArquivo, extensao.getVlExtensao());
            return textoExtraido;
        } catch (Exception e) {
            throw new EcmException("Erro ao extrair texto do arquivo", e);
        }
    }

}
