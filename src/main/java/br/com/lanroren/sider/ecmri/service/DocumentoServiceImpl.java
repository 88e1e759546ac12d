package br.com.lanroren.sider.ecmri.service;
import br.com.lanroren.sider.ecm.SiderEcmUtil;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.classedoc.Classedoc;
import br.com.lanroren.sider.ecm.classedoc.ClassedocPK;
import br.com.lanroren.sider.ecm.defmetadado.Defmetadado;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.exception.DocumentAlreadyCheckedException;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.exception.PermissionDeniedException;
import br.com.lanroren.sider.ecm.exception.ResourceNotFoundException;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ecm.lembrete.Lembrete;
import br.com.lanroren.sider.ecm.notificacao.Notificacao;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.PastaManager;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.valormetadado.Valormetadado;
import br.com.lanroren.sider.ecm.valormetadado.ValormetadadoPK;
import br.com.lanroren.sider.ecm.versaoarquivo.Versaoarquivo;
import br.com.lanroren.sider.ecm.versaoarquivo.VersaoarquivoPK;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;
import br.com.lanroren.sider.ecm.versaodoc.VersaodocPK;
import br.com.lanroren.sider.ecmri.EcmServiceProvider;
import br.com.lanroren.sider.ires.persistence.SequenceProvider;
import br.com.lanroren.sider.util.DateUtils;
import br.com.lanroren.sider.util.StringUtil;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Implements copy, move and delete of ECM documents and lookups of their files, versions,
 * metadata, reminders and notifications. All writes use the current Hibernate session and flush
 * right away.
 */
public class DocumentoServiceImpl extends EcmDefaultService implements DocumentoManager {

	@Override
	public PastaManager getPastaManager() throws EcmException {
		return ((EcmServiceProvider) getServiceProvider()).getPastaService();
	}

	@Override
	public Reference copieDocumento(Reference docRef, String nmDocCopiado, Pasta pastaDestino) throws EcmException {

		String cdUsuario = getContext().getPrincipal().getName();
		Documento docOrigem = findDocumento(docRef);
		Versaodoc ultimaVersaoDoc = findUltimaVersaoDocumento(docRef);
		// The destination is reloaded by key, so its permissions and flags come from the session
		// rather than from the caller's instance.
		Pasta pastaDestinoManaged = (Pasta) get(Pasta.class, pastaDestino.getPastaPK());

		if (docOrigem == null) {
			throw new ResourceNotFoundException("ecm.recurso.nao.encontrado", docRef);
		}

		// Folders with a cdSistema skip the user permission check. The source folder is checked at
		// level 0, the destination at level 1.
		if (docOrigem.getPasta().getCdSistema() == null && !docOrigem.getPasta().possuiPermissao(cdUsuario, 0)) {
			throw new PermissionDeniedException("ecm.permissao.negada");
		}
		
		//Verifica status do Documento
		if(StringUtil.isNotNullOrBlank(ultimaVersaoDoc.getFlForaUso()) && "S".equals(ultimaVersaoDoc.getFlForaUso())){
			throw new EcmException("ecm.recurso.inativo");
		}
		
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

		
		// A document under checkout cannot be copied.
		if (docOrigem.getCdUsrcheckout() != null) {
			throw new DocumentAlreadyCheckedException("ecm.documento.em.checkout", docOrigem);
		}

		Session session = getHibernatePersistenceProvider().getCurrentSession();
		Documento docDestino = new Documento();	

		docDestino.setCdPasta(pastaDestinoManaged.getPastaPK().getCdPasta());
		docDestino.setCdUsrcriacao(cdUsuario);
		docDestino.setDtCriacao(DateUtils.todayAmericaSaoPaulo());
		docDestino.setDtArquivinterm(docOrigem.getDtArquivinterm());
		docDestino.setDtArquivfinal(docOrigem.getDtArquivfinal());
		// Document-level flags and archive dates are carried over from the source, while creator
		// and creation date belong to the current user and today.
		docDestino.setFlExcluido(docOrigem.getFlExcluido());
		docDestino.setFlFinal(docOrigem.getFlFinal());
		docDestino.setFlLiberado(docOrigem.getFlLiberado());
		docDestino.setCdTipodocdigital(docOrigem.getCdTipodocdigital());
		// The copied version is keyed by the new document's cdDocumento, so the document is saved
		// and flushed before copiarVersaoDoc reads that key.
		session.save(docDestino);
		session.flush();
		copiarVersaoDoc(ultimaVersaoDoc, docDestino.getCdDocumento(), nmDocCopiado, "S");
		return docDestino.getReference();
	}

	/**
	 * Passes a null name, so the copy keeps the source name.
	 */
	@Deprecated
	public Reference copieDocumento(Reference docRef, Pasta pastaDestino) throws EcmException {
		return copieDocumento(docRef, null, pastaDestino);
	}

	private void copiarVersaoDoc(Versaodoc ultimaVersaoDoc, Long cdDocumento, String nmDocCopiado, String flPublicado) {

		if (ultimaVersaoDoc == null) {
			return;
		}

		Session session = getHibernatePersistenceProvider().getCurrentSession();
		Versaodoc versaoDoc = new Versaodoc();
		VersaodocPK versaoDocPK = versaoDoc.getVersaodocPK();
		versaoDocPK.setCdDocumento(cdDocumento);

		SequenceProvider sqp = getHibernatePersistenceProvider().getSequenceProvider();
		// Version numbers come from the EECMVERSAODOC sequence and are narrowed to int for the
		// key.
		Long codigo = sqp.generate(versaoDoc, "EECMVERSAODOC");
		versaoDoc.getVersaodocPK().setNuVersao(codigo.intValue());

		// A null name keeps the source version's name, as the deprecated two-argument overload
		// does.
		versaoDoc.setNmDocumento(nmDocCopiado != null ? nmDocCopiado : ultimaVersaoDoc.getNmDocumento());
		versaoDoc.setDeDocumento(ultimaVersaoDoc.getDeDocumento());
		versaoDoc.setNuClassedoc(ultimaVersaoDoc.getNuClassedoc());
		versaoDoc.setDtVersao(DateUtils.todayAmericaSaoPaulo());
		versaoDoc.setCdUsuario(getContext().getPrincipal().getName());
		// Copies always get flPublicado "S", whatever the source version had.
		versaoDoc.setFlPublicado(flPublicado);
		versaoDoc.setFlForaUso(ultimaVersaoDoc.getFlForaUso());
		versaoDoc.setFlExcluido(ultimaVersaoDoc.getFlExcluido());

		session.save(versaoDoc);
		session.flush();

		// Only the metadata values and the main file of the latest version are copied, and each
		// copy is keyed by the new version's PK.
		Set<Valormetadado> valoresMetadado = ultimaVersaoDoc.getValoresMetadado();
		copiarValoresMetadado(valoresMetadado, versaoDocPK);
		if (ultimaVersaoDoc.getVersaoArquivoPrincipal() != null) {
			copiarArquivoPrincipal(ultimaVersaoDoc.getVersaoArquivoPrincipal().getArquivo(), ultimaVersaoDoc.getVersaoArquivoPrincipal(), versaoDocPK);
		}
	}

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

			// Each copied value takes its own EECMVALORMETADADO sequence number and is flushed
			// before the next.
			Long codigo = sqp.generate(valorMetadadoCopia, "EECMVALORMETADADO");
			valorMetadadoCopia.getValormetadadoPK().setNuSeqvalormeta(codigo.intValue());
			valorMetadadoCopia.setNuClassedoc(valorMetadado.getNuClassedoc());
			valorMetadadoCopia.setCdDefmetadado(valorMetadado.getCdDefmetadado());
			valorMetadadoCopia.setVlMetadado(valorMetadado.getVlMetadado());

			session.save(valorMetadadoCopia);
			session.flush();
		}
	}

	private void copiarVersaoArquivo(Versaoarquivo versaoArquivo, VersaodocPK versaoDocPK, Arquivoecm copiaArquivo) {

		Versaoarquivo versaoArquivoCopia = new Versaoarquivo();
		SequenceProvider sqp = getHibernatePersistenceProvider().getSequenceProvider();
		Session session = getHibernatePersistenceProvider().getCurrentSession();

		if (versaoArquivo == null) {
			return;
		}
		Long cdDocumento = versaoDocPK.getCdDocumento();
		Integer nuVersao = versaoDocPK.getNuVersao();

		VersaoarquivoPK versaoArquivoPKCopia = versaoArquivoCopia.getVersaoarquivoPK();
		versaoArquivoPKCopia.setNuVersao(nuVersao);
		versaoArquivoPKCopia.setCdDocumento(cdDocumento);

		// The file-version key gets a new EECMVERSAOARQUIVO number under the copied document and
		// version. It points at the new Arquivoecm and keeps flPrincipal.
		Long codigo = sqp.generate(versaoArquivoCopia, "EECMVERSAOARQUIVO");
		versaoArquivoCopia.getVersaoarquivoPK().setNuSeqarquivo(codigo.intValue());
		versaoArquivoCopia.setCdArquivo(copiaArquivo.getCdArquivo());
		versaoArquivoCopia.setFlPrincipal(versaoArquivo.getFlPrincipal());
		versaoArquivoCopia.setArquivo(copiaArquivo);

		session.save(versaoArquivoCopia);
		session.flush();
	}

	private void copiarArquivoPrincipal(Arquivoecm arquivoecm, Versaoarquivo versaoarquivo, VersaodocPK versaoDocPK) {

		Session session = getHibernatePersistenceProvider().getCurrentSession();
		Arquivoecm copiaArquivo = new Arquivoecm();

		if (arquivoecm.getExtensao() != null) {
			copiaArquivo.setCdExtensao(arquivoecm.getExtensao().getExtensaoPK().getCdExtensao());
		} else {
			copiaArquivo.setCdExtensao(null);
		}
		copiaArquivo.setImArquivo(arquivoecm.getImArquivo());
		// vlTamanho is the stored byte count as text, so a compressed file records its compressed
		// size; a 2048-byte array gives "2048".
		copiaArquivo.setVlTamanho(String.valueOf(arquivoecm.getImArquivo().length));
		copiaArquivo.setNmArquivo(arquivoecm.getNmArquivo());
		// Blank or null compression and signature flags are stored as "N" on the copy.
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

		if (arquivoecm.getCdArquivoPDF() != null) {
			copiaArquivo.setCdArquivoPDF(arquivoecm.getCdArquivoPDF());
		}

		if (arquivoecm.getNuPaginasPdf() != null) {
			copiaArquivo.setNuPaginasPdf(arquivoecm.getNuPaginasPdf());
		}

		// The copy is flushed before the PDF step and before the file-version row that refers to
		// its cdArquivo.
		session.save(copiaArquivo);
		session.flush();

		if (copiaArquivo.getCdExtensao() != null) {
			if (isConversivelPDF(copiaArquivo.getCdExtensao())) {
				Arquivoecm arqPDF = arquivoecm.getArquivoecmPDF();
				// The source's PDF bytes are reused only if that PDF has a cdArquivo, no
				// cdArquivoPDF of its own, a "pdf" extension and content other than a single
				// space. Otherwise the overload without bytes is called.
				if (arqPDF != null && arqPDF.getCdArquivo() != null && arqPDF.getCdArquivoPDF() == null && arqPDF.getExtensao() != null && "pdf".equalsIgnoreCase(arqPDF.getExtensao().getVlExtensao())
						&& arqPDF.getImArquivo() != null && !new String(arqPDF.getImArquivo()).equals((new String(" ")))) {

					salveNovoDocumentoPDF(copiaArquivo, session, false, arqPDF.getImArquivo());
				} else {
					salveNovoDocumentoPDF(copiaArquivo, session, false);
				}
			}
		}

		Versaoarquivo versoesArquivo = versaoarquivo;
		copiarVersaoArquivo(versoesArquivo, versaoDocPK, copiaArquivo);
	}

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

		// Unlike copying, moving is refused once the document is final.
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

		// The association and the cdPasta column are both set so they agree. The managed
		// destination was loaded by the same key.
		documento.setPasta(pastaDestinoManaged);
		documento.setCdPasta(pastaDestino.getPastaPK().getCdPasta());

		Session session = getHibernatePersistenceProvider().getCurrentSession();
		session.update(documento);
		session.flush();

		if (nmDocumento != null) {
			ultimaVersaoDoc.setNmDocumento(nmDocumento);
		}

		if (deDocumento != null) {
			ultimaVersaoDoc.setDeDocumento(deDocumento);
		}

		// The latest version is rewritten only when a new name or description was given; null
		// keeps the current value.
		if (nmDocumento != null || deDocumento != null) {
			session.update(ultimaVersaoDoc);
			session.flush();
		}

	}

	@Override
	public void movaDocumento(Reference docRef, String nmDocumento, Pasta pastaDestino) throws EcmException {
		movaDocumento(docRef, nmDocumento, null, pastaDestino);
	}

	@Override
	public void movaDocumento(Reference docRef, Pasta pastaDestino) throws EcmException {
		movaDocumento(docRef, null, null, pastaDestino);
	}

	@Deprecated
	public void excluaDocumento(Reference docRef) throws EcmException {
		excluaDocumento(docRef, "N");
	}

	@Deprecated
	public void excluaDocumento(Reference docRef, String flExclusaoFisica) throws EcmException {

		String cdUsuario = getContext().getPrincipal().getName();
		Documento documento = findDocumento(docRef);

		if ("S".equals(documento.getFlFinal())) {
			throw new PermissionDeniedException("ecm.tramitacao.ocorrida");

		}

		// Deletion is allowed when the context's cdSistema equals the folder's. Otherwise the
		// folder must have a cdSistema or grant the user level 1. The document must also be free
		// of checkout or checked out by this same user.
		if ((getContext().getCdSistema() != null && getContext().getCdSistema().equals(documento.getPasta().getCdSistema())) || ((documento.getPasta().getCdSistema() != null || documento.getPasta().possuiPermissao(cdUsuario, 1)) && (documento.getUsuarioCheckout() == null || documento.getUsuarioCheckout().getUsuarioecmPK().getCdUsuario().equals(cdUsuario)))) {

			Session session = getHibernatePersistenceProvider().getCurrentSession();

			// Only "S" deletes the row; any other value just marks flExcluido "S".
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

	@Override
	public Arquivoecm findArquivo(Reference arquivoEcmRef) throws EcmException {
		Query nmdQuery = getNamedQuery("arquivoecm.findByPK");
		// The reference must parse as a long, or NumberFormatException is thrown. A missing row
		// returns null.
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

	@Override
	public Arquivoecm findArquivoPrincipalUltimaVersaoDocumentoComBlob(Reference docRef) throws EcmException {
		Query nmdQuery = getNamedQuery("arquivoecm.arquivoPrincipalUltimaVersaoDocumentoComBlob");
		nmdQuery.setLong("cdDocumento", Long.valueOf(docRef.referenceGet()));
		Arquivoecm arquivoecm = (Arquivoecm) nmdQuery.uniqueResult();
		if (arquivoecm != null) {
			// Only files flagged "S" are decompressed, and the entity's content is replaced with
			// the result before it is returned.
			if ("S".equals(arquivoecm.getFlCompactado())) {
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

	@Override
	public Versaoarquivo findVersaoarquivo(Reference docRef) throws EcmException {
		// The reference must itself be a VersaoarquivoPK, or the cast throws ClassCastException.
		return (Versaoarquivo) get(Versaoarquivo.class, (VersaoarquivoPK) docRef);
	}

	@Override
	public List<Classedoc> findClassesdocumento() throws EcmException {
		return getNamedQuery("classedoc.todasPorClassedoc").list();
	}

	@Override
	public List<Defmetadado> findDefinicoesMetadado(Reference classeDocRef) throws EcmException {
		// The reference must be a ClassedocPK.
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
		Query nmdQuery = getNamedQuery("lembretes.porDocumento");
		// The reference string is parsed as an int before binding, so values beyond int range
		// throw NumberFormatException.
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
}
