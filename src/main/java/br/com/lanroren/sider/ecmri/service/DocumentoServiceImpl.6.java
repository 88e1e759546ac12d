package br.com.lanroren.sider.ecmri.service;
import br.com.lanroren.sider.ecm.SiderEcmUtil;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.arquivopagina.Arquivopagina;
import br.com.lanroren.sider.ecm.arquivopagina.ArquivopaginaPK;
import br.com.lanroren.sider.ecm.classedoc.ClassedocPK;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.documento.DocumentoDTO;
import br.com.lanroren.sider.ecm.documento.DocumentoPK;
import br.com.lanroren.sider.ecm.exception.DocumentAlreadyCheckedException;
import br.com.lanroren.sider.ecm.exception.DocumentNoFileException;
import br.com.lanroren.sider.ecm.exception.DocumentUnconvertedException;
import br.com.lanroren.sider.ecm.exception.DocumentWaitingConversionException;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.exception.PermissionDeniedException;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ecm.extensao.ExtensaoPK;
import br.com.lanroren.sider.ecm.jobconversao.JobConversao;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.Modelodoc;
import br.com.lanroren.sider.ecm.mesclador.modelosetor.Modelosetor;
import br.com.lanroren.sider.ecm.pasta.Autpastaview;
import br.com.lanroren.sider.ecm.pasta.AutpastaviewPK;
import br.com.lanroren.sider.ecm.pasta.PastaPK;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.usuario.Usuarioecm;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;
import br.com.lanroren.sider.ecm.versaodoc.VersaodocPK;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.persistence.SequenceProvider;
import br.com.lanroren.sider.util.DateUtils;
import br.com.lanroren.sider.util.StringUtil;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;

public class DocumentoServiceImpl extends EcmDefaultService implements DocumentoManager {
    
    @Override
    public Arquivopagina getConteudoArquivoPaginaPDFMaterializacao(Reference versaoDocRef, Integer nuPagina) throws DocumentWaitingConversionException, DocumentNoFileException, DocumentUnconvertedException {
        return getConteudoArquivoPaginaPDF(versaoDocRef, nuPagina, false);
    }

    @Override
    public Arquivopagina getConteudoArquivoPaginaPDF(Reference versaoDocRef, Integer nuPagina) throws DocumentWaitingConversionException, DocumentNoFileException, DocumentUnconvertedException {
        return getConteudoArquivoPaginaPDF(versaoDocRef, nuPagina, true);
    }
    
    /**
     * Page rows are keyed by the PDF copy's id when one exists, otherwise by the original file's
     * id, so the same key is used whether the pages were split earlier or are split now.
     */
    private Arquivopagina getConteudoArquivoPaginaPDF(Reference versaoDocRef, Integer nuPagina, boolean aguardandoSegmentacao) throws DocumentWaitingConversionException, DocumentNoFileException, DocumentUnconvertedException {
        Arquivoecm arquivoecm = getConteudoArquivoPDFSemBlob(versaoDocRef);
        Long cdArquivo = (arquivoecm.getCdArquivoPDF() != null ? arquivoecm.getCdArquivoPDF() : arquivoecm.getCdArquivo());
        ArquivopaginaPK arquivopaginaPK = new ArquivopaginaPK(cdArquivo, nuPagina);

        Arquivopagina arquivopagina;
        if (isArquivoEmPagina(arquivopaginaPK)) {
            arquivopagina = getArquivoPaginaPDF(arquivopaginaPK);
            if (arquivopagina == null) {
                throw new EcmException("ecm.pagina.solicitada.nao.existe");
            }
            arquivopagina.setArquivoecm(arquivoecm);
        } else {
            // On the public path, pages not yet split are not split here: a standard PDF saying
            // the document awaits segmentation is built on the fly and returned without being
            // saved.
            if (aguardandoSegmentacao) {
                VersaodocPK versaodocPK = (VersaodocPK) versaoDocRef;
                Versaodoc versaodoc = findVersaodocPorDocumento(new DocumentoPK(versaodocPK.getCdDocumento()));
                byte[] imPagina = SiderEcmUtil.gerarPDFPadrao("Documento aguardando segmentação", versaodoc.getDeDocumento(), arquivoecm.getNmArquivo(), versaodoc.getDtVersao());
                
                arquivopagina = new Arquivopagina();
                arquivopagina.setArquivopaginaPK(arquivopaginaPK);
                arquivopagina.setNuPagina(nuPagina);
                arquivopagina.setImPagina(imPagina);
            } else {
                arquivopagina = null;
                // Reloads the file with its content, since the earlier lookup skipped the binary
                // and the split needs the bytes.
                arquivoecm = getConteudoArquivoPDF(versaoDocRef);
                
                if (arquivoecm != null) {
                    HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
                    Session session = provider.getCurrentSession();
                    
                    cdArquivo = arquivoecm.getCdArquivoPDF() != null ? arquivoecm.getCdArquivoPDF() : arquivoecm.getCdArquivo();

                    byte[] byteSemAssinatura;
                    // Signed files have their signature removed before splitting. The flag is
                    // compared ignoring case here, unlike the compression flag.
                    if ("S".equalsIgnoreCase(arquivoecm.getFlAssinado())) {
                        byteSemAssinatura = SiderEcmUtil.removerAssinatura(arquivoecm.getImArquivo());
                    } else {
                        byteSemAssinatura = arquivoecm.getImArquivo();
                    }

                    LinkedList<Arquivopagina> paginas = salvarNovaPaginaDocumentoPDF(cdArquivo, byteSemAssinatura, session);

                    // Page numbers are 1-based and the list is 0-based: page 3 maps to index 2,
                    // and asking for page 3 of a two-page file throws.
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
    
    @Override
    public Arquivoecm getConteudoArquivoPDF(Reference versaoDocRef) throws DocumentWaitingConversionException, DocumentNoFileException, DocumentUnconvertedException {
        // A first query skips the binary, so convertibility can be rejected before any content is
        // loaded.
        Query nmdQuery = getNamedQuery("arquivoecm.arquivoPrincipalUltimaVersaoDocumentoSemBlob");
        VersaodocPK versaodocPK = (VersaodocPK) versaoDocRef;
        nmdQuery.setLong("cdDocumento", versaodocPK.getCdDocumento());

        Arquivoecm arquivoSemBlob = (Arquivoecm) nmdQuery.uniqueResult();
        if (arquivoSemBlob == null) {
            throw new DocumentNoFileException("ecm.documento.sem.arquivo");
        }

        // clear() detaches everything loaded so far, so later lookups read fresh rows instead of
        // cached entities.
        getHibernatePersistenceProvider().getCurrentSession().clear();
        
        Extensao extensaoPDF = findExtensaoByVlExtensao("pdf");
        
        getHibernatePersistenceProvider().getCurrentSession().clear();
        
        // A file with no extension code counts as not being a PDF.
        boolean isExtensaoDifPDF = arquivoSemBlob.getCdExtensao() == null || (arquivoSemBlob.getCdExtensao() != null && arquivoSemBlob.getCdExtensao().compareTo(extensaoPDF.getExtensaoPK().getCdExtensao()) != 0);
        // Only a non-PDF file with no PDF copy is rejected, and only when its extension is not
        // marked convertible.
        if (arquivoSemBlob.getCdArquivoPDF() == null && isExtensaoDifPDF) {
            if (!isConversivelPDF(arquivoSemBlob.getCdExtensao())) {
                throw new DocumentUnconvertedException("ecm.documento.nao.conversivel");
            }
        }

        nmdQuery = getNamedQuery("arquivoecm.arquivoPDFDaVersao");
        nmdQuery.setLong("cdDocumento", versaodocPK.getCdDocumento());
        nmdQuery.setInteger("nuVersao", versaodocPK.getNuVersao());

        Arquivoecm arquivo = (Arquivoecm) nmdQuery.uniqueResult();

        // A non-PDF file whose PDF copy is missing or has no content is checked against its
        // conversion job. A pending job throws "waiting". A missing or failed job throws
        // "unconverted" from inside the check.
        if (isExtensaoDifPDF && (arquivo.getArquivoecmPDF() == null || arquivo.getArquivoecmPDF().getImArquivo() == null)) {
            if (isAguardandoConversaoPDF(arquivo.getCdArquivo())) {
                throw new DocumentWaitingConversionException("ecm.documento.aguardando.conversao");
            }
        }
        
        // Detaching here keeps the in-place decompression below from being written back to the
        // stored file on a later flush.
        getHibernatePersistenceProvider().getCurrentSession().clear();

        // A file that is itself a PDF is returned directly. Compressed content ("S",
        // case-sensitive) is expanded first.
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
        
        // Reached when the file is neither a PDF nor linked to a PDF copy.
        return null;
    }
    
    /**
     * Same checks as getConteudoArquivoPDF, but nothing here loads file content. A PDF copy is
     * fetched by its id through a query that also skips the binary.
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
    
    @Override
    public Autpastaview findAutpastaview(Reference pastaRef, String usuario) throws EcmException {
        PastaPK pastaPK = (PastaPK) pastaRef;
        AutpastaviewPK autpastaviewPK = new AutpastaviewPK();
        autpastaviewPK.setCdPasta(pastaPK.getCdPasta());
        autpastaviewPK.setCdUsuario(usuario);

        return (Autpastaview) get(Autpastaview.class, autpastaviewPK);
    }
    
    /**
     * The id comes from the EECMJOBCONVERSAO sequence and is narrowed to int. The flush makes the
     * job visible right away to queries in the same session.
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
     * A null extension is not convertible and is never queried. Only the flag "S" counts, so a
     * missing row also yields false.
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
     * The job is looked up by destination file id. Returns true while the job has no completion
     * date and false once it has one with any flag but "N". Throws when no job exists or when the
     * job finished with flag "N".
     */
    public boolean isAguardandoConversaoPDF(Long cdArquivoecm) throws DocumentUnconvertedException {
        Query nmdQuery = getNamedQuery("jobConversao.aguardandoConversao");
        nmdQuery.setLong("cdArquivoDest", cdArquivoecm);
        
        JobConversao jobConversao = (JobConversao) nmdQuery.uniqueResult();
        
        if (jobConversao == null || (jobConversao.getDtConcluido() != null && "N".equals(jobConversao.getFlConcluido()))) {
           throw new DocumentUnconvertedException("ecm.documento.nao.conversivel");
        }
        
        if (jobConversao.getDtConcluido() == null) {
           return true;
        }
        
        return false;
    }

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
     * Checks out the document, then copies its latest version. Re-reading the latest version
     * returns the new copy, so this relies on the copy becoming the latest.
     */
    @Override
    public Reference gereVersaoDocumentoEdicao(Reference docRef) {
        HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
        Session session = provider.getCurrentSession();

        Documento documento = findDocumento(docRef);
        // A document already checked out by anyone, including the caller, cannot be checked out
        // again.
        if (documento.isCheckedOut()) {
            Usuarioecm usuario = documento.getUsuarioCheckout();
            // loads the user's name before the user is handed to the exception
            usuario.getNmUsuario();
            throw new DocumentAlreadyCheckedException("ecm.documento.ja.checado", documento, usuario);
        }

        documento.setCdUsrcheckout(getContext().getPrincipal().getName());
        documento.setDtCheckout(DateUtils.todayAmericaSaoPaulo());

        // The checkout is flushed before the copy, so it is stored even if the copy step fails
        // afterwards.
        session.update(documento);
        session.flush();

        Versaodoc ultimaVersaoDoc = findUltimaVersaoDocumento(docRef);
        copiarVersaoDoc(ultimaVersaoDoc, Long.valueOf(docRef.referenceGet()), null, "N");

        Versaodoc versaoCopiada = findUltimaVersaoDocumento(docRef);
        return versaoCopiada.getReference();
    }
    
    @Override
    public void checkinModeloDocumento(Reference docRef) {
        Documento documento = findDocumento(docRef);
        // Only the user holding the checkout may publish. Check-in clears the checkout and marks
        // the latest version as published.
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
    
    @Override
    public Modelodoc salveModelodoc(Modelodoc modelodoc) throws EcmException {
        Session session = getHibernatePersistenceProvider().getCurrentSession();
        
        // A null id means a new model. The id is taken from the sequence before the sectors are
        // stamped, since they copy it.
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

            // A blank or "N" flag puts the model back in use and also undeletes and reactivates
            // its latest version. "S" marks only the latest version out of use. Any other value
            // leaves the version unchanged.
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
     * Copies the model id onto every sector. Sectors marked for deletion are removed through the
     * iterator, which avoids a concurrent-modification error, and are then deleted from the
     * session.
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
     * Only the user holding the checkout may save. This changes the latest version and its main
     * file in place and creates no new version.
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
        // The file name is the document name with spaces replaced by underscores plus ".html",
        // e.g. "Termo de Posse" becomes "Termo_de_Posse.html".
        arquivoecm.setNmArquivo(new StringBuilder(documentoDTO.getNmDocumento().replaceAll(" ", "_")).append(".html").toString());
        arquivoecm.setImArquivo(documentoDTO.getArquivo());
        // The size is stored as text, counting the bytes of the new content.
        arquivoecm.setVlTamanho(String.valueOf(documentoDTO.getArquivo().length));
        
        // Without an extension in the DTO, the file keeps its current extension.
        if (documentoDTO.getExtensaoReference() != null) {
            arquivoecm.setCdExtensao(((ExtensaoPK) documentoDTO.getExtensaoReference()).getCdExtensao());
        }
        session.update(arquivoecm);
        session.flush();
    }
    
    @Override
    public boolean isCheckedOut(Reference docRef) {
        // A document counts as checked out exactly when a checkout user is stored for it.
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
}
