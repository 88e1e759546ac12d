package br.com.lanroren.sider.ecmri.service;
import br.com.lanroren.sider.ecm.SiderEcmEnum;
import br.com.lanroren.sider.ecm.SiderEcmParameters;
import br.com.lanroren.sider.ecm.SiderEcmUtil;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.arquivopagina.Arquivopagina;
import br.com.lanroren.sider.ecm.arquivopagina.ArquivopaginaPK;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.dto.AssinaturaDTO;
import br.com.lanroren.sider.ecm.exception.DocumentAlreadyCheckedException;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.exception.PermissionDeniedException;
import br.com.lanroren.sider.ecm.exception.ResourceNotFoundException;
import br.com.lanroren.sider.ecm.notificacao.Notificacao;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.pasta.PastaPK;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.valormetadado.Valormetadado;
import br.com.lanroren.sider.ecm.versaoarquivo.Versaoarquivo;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;
import br.com.lanroren.sider.ecm.versaodoc.VersaodocPK;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.persistence.SequenceProvider;
import br.com.lanroren.sider.pdfutils.MarcadorDocumento;
import br.com.lanroren.sider.util.DateUtils;
import br.com.lanroren.sider.util.StringUtil;
import br.com.lanroren.sider.util.mail.MailContentType;
import br.com.lanroren.sider.util.mail.MailInfo;
import br.com.lanroren.sider.util.mail.SiderSimpleMail;

import com.lowagie.text.pdf.PdfReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.hibernate.Query;
import org.hibernate.Session;

public class DocumentoServiceImpl extends EcmDefaultService
    implements DocumentoManager {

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
                // docRef must hold a numeric code. Otherwise parseLong fails, and the failure is
                // rethrown as EcmException.
                if (versaodoc.getVersaodocPK().getCdDocumento().equals(
                        Long.parseLong(docRef.getString()))) {
                    return numberOfPages;
                }
                byte[] bytesFile = this.getConteudoArquivoPDF(
                        versaodoc.getReference()).getImArquivo();
                numberOfPages += SiderEcmUtil.getNumberOfPagesPDF(bytesFile);
            }
            return numberOfPages;
        } catch (Exception e) {
            throw new EcmException(e.getMessage(), e);
        }
    }

    @Override
    public void destruirDocumento(Reference docRef) throws EcmException {
        String cdUsuario = this.getContext().getPrincipal().getName();
        Documento documento = this.findDocumento(docRef);
        if (documento == null) {
            throw new ResourceNotFoundException("ecm.recurso.nao.encontrado",
                    docRef);
        }
        // The folder is loaded by code when only the code is set, because the checks below read
        // it.
        if (documento.getPasta() == null && documento.getCdPasta() != null) {
            Pasta pasta = this.getPastaManager().findPasta(
                    new PastaPK(documento.getCdPasta()));
            documento.setPasta(pasta);
        }
        // A folder with a system code skips the user permission check. The final-state and
        // checkout checks below still apply. If the document has neither a folder nor a folder
        // code, getPasta() is null here.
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
                    // Deletes the Documento row itself, not just a version, and flushes right away
                    // so database errors surface here.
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
        // Code 5 deletes each version's document, which runs the same permission, final-state and
        // checkout checks as destruirDocumento.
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
     * Applies one action code to every version in the list, in list order: 1 inactivates, 2
     * activates, 3 eliminates, 4 recovers and 5 destroys. Codes 1 to 4 write a new version that
     * carries the resulting flags. Any other code still writes a new version, with the flags
     * copied unchanged. An empty list does nothing. If an element fails, the elements before it
     * stay processed.
     */
    private void acaoDocumento(List<Versaodoc> docs, int acao, String cdUsuario) {

        for (int i = 0; i < docs.size(); i++) {
            Versaodoc versaodoc = docs.get(i);
            String flExcluido = versaodoc.getFlExcluido();
            String flForaUso = versaodoc.getFlForaUso();

            if (acao == 2 || acao == 4)
            // Ativando documento (2) ou recuperando(4)
            {
                // Recovering (4) sets flForaUso to "S", so a recovered document comes back
                // inactive and needs a separate activation. Activating (2) sets it to "N".
                flForaUso = (acao == 2) ? "N" : "S";
                flExcluido = "N";

                Pasta pasta = versaodoc.getDocumento().getPasta();

                // Activation reopens only an inactive folder, and recovery reopens only an
                // eliminated folder. Activating a document in an eliminated folder does not
                // recover that folder.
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
                // The checkout comes first so that the permission and final-state checks run
                // before any version is written. The checkin then clears the checkout.
                checkoutDocInativoEliminado(versaodoc.getDocumento().getReference(),
                        cdUsuario);
                checkinDocInativoEliminado(versaodoc, flForaUso, flExcluido,
                        cdUsuario);
            }
        }
    }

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
                // An existing checkout, whoever holds it, is left as it is and causes no error.
                // The checkin at the end of the action still clears it.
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
     * Writes a copy of the latest version that differs only in the given flags, the user and the
     * date. It then points the same files and metadata at the copy and releases the document's
     * checkout.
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
        // The generated Long is narrowed to int, so values above Integer.MAX_VALUE would wrap.
        versaodoc.getVersaodocPK().setNuVersao(codigo.intValue());

        // The version must be saved before the file and metadata rows because their keys take its
        // nuVersao.
        session.save(versaodoc);
        session.flush();
        // Gravando VersaoArquivo para o documento inserido
        for (Versaoarquivo va : ultimaVersao.getVersoesArquivo()) {
            Versaoarquivo novaVA = new Versaoarquivo();
            // The new row points to the same cdArquivo, so file content is shared with the
            // previous version and not duplicated.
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

        List<Valormetadado> valores = findValoresMetadadosDaVersao(ultimaVersao.getReference());
        if (valores != null) {
            for (Valormetadado valormetadado : valores) {
                // A value without a definition aborts the action. By then the new version and its
                // file rows have already been flushed.
                if (valormetadado.getCdDefmetadado() == null) {
                    throw new EcmException(
                            "ecm.metadado.cddefmetadado.esperado");
                }

                valormetadado.setNuClassedoc(ultimaVersao.getNuClassedoc());
                // The existing metadata objects are re-keyed to the new version and receive a new
                // sequence number.
                valormetadado.getValormetadadoPK().setCdDocumento(
                        ultimaVersao.getVersaodocPK().getCdDocumento());
                valormetadado.getValormetadadoPK().setNuVersao(
                        versaodoc.getVersaodocPK().getNuVersao());
                valormetadado.getValormetadadoPK().setNuSeqvalormeta(null);
                codigo = sqp.generate(valormetadado, "EECMVALORMETADADO");
                valormetadado.getValormetadadoPK().setNuSeqvalormeta(
                        codigo.intValue());
                session.save(valormetadado);
                session.flush();
            }
        }

        // Retirando o CHECKOUT do documento
        Documento doc = new Documento();
        doc.setCdDocumento(ultimaVersao.getVersaodocPK().getCdDocumento());
        // The document is reloaded by code only. If it is not found, the checkout set earlier
        // stays in place.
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

    @Override
    public void enviarNotificacoes(String cdDocumento, String tipoDeAcao,
            String nmUsuario) {

        HibernatePersistenceProvider provider = getHibernatePersistenceProvider();

        try {
            String emailFrom = SiderEcmParameters.getInstance(provider).getParameterAsString("prmEmailConfigEmailFrom", provider);
            String smtpServer = SiderEcmParameters.getInstance(provider).getParameterAsString("prmServidorSMTP", provider);
            String assunto = SiderEcmParameters.getInstance(provider).getParameterAsString("prmAssuntoEmailNotificacaoECM", provider);
            String textoEmail = SiderEcmParameters.getInstance(provider).getParameterAsString("prmConteudoEmailNotificacaoECM", provider);
            // "LIBERADO" and "DESOCUPADO" both map to notification type "I", and "OCUPADO" maps to
            // "O". Any other action gives "". A null tipoDeAcao throws, and the error is rethrown
            // as EcmException.
            String tipoNotific = tipoDeAcao.equals("LIBERADO") ? "I" : tipoDeAcao.equals("OCUPADO") ? "O" : tipoDeAcao.equals("DESOCUPADO") ? "I" : "";
            Documento doc = new Documento();
            doc.setCdDocumento(Long.valueOf(cdDocumento));
            List<Notificacao> notificacoes = this.findNotificacoesPorAcao(
                    doc.getReference(), tipoNotific);
            if (notificacoes.size() > 0)
            {
                Versaodoc verasodoc = this.findUltimaVersaoDocumento(doc.getReference());
                String nmDocumento = verasodoc.getNmDocumento();
                String deDocumento = (verasodoc.getDeDocumento() != null) ? verasodoc.getDeDocumento() : "";
                String nuVersao = verasodoc.getVersaodocPK().getNuVersao().toString();
                String nmPasta = this.findDocumento(doc.getReference()).getPasta().getNmPasta();
                // Formatted with the JVM's default locale and style.
                String dtAlteracao = DateFormat.getDateTimeInstance().format(DateUtils.todayAmericaSaoPaulo());
                // Only nmDocumento is substituted in the subject. The body takes all of the
                // placeholders below, and "%n" and "%t" become a newline and a tab.
                assunto = assunto.replaceAll(Matcher.quoteReplacement("nmDocumento"), nmDocumento);
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("nmDocumento"), nmDocumento);
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("deDocumento"), deDocumento);
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("nuVersao"), nuVersao);
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("nmPasta"), nmPasta);
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("dtAlteracao"), dtAlteracao);
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("nmTipoNotificacao"), tipoDeAcao);
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("%n"), "\n");
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("%t"), "\t");
                textoEmail = textoEmail.replaceAll(Matcher.quoteReplacement("nmUsuario"), nmUsuario);

                for (Notificacao n : notificacoes) {
                    // Recipients without an e-mail address are skipped. A send failure ends the
                    // loop, so later recipients receive nothing.
                    if (n.getUsuario().getDeEmail() != null) {
                        // nmUserNotific is replaced per recipient on a copy, which keeps the
                        // shared text reusable for the next one.
                        String aux = textoEmail.replaceAll(Matcher.quoteReplacement("nmUserNotific"), n.getUsuario().getNmUsuario());

                        MailInfo info = new MailInfo();
                        info.setContentType(MailContentType.TEXTO_SIMPLES).
                                setFromAddress(emailFrom).
                                setSmtpServer(smtpServer).
                                setAssunto(assunto).
                                setTextoEmail(aux).
                                setToAddress(n.getUsuario().getDeEmail());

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

    @Override
    public void liberaDocumento(Reference docRef) {
        Session session = getHibernatePersistenceProvider().getCurrentSession();
        Documento docBloqueado = this.findDocumento(docRef);
        Versaodoc ultimaVersao = this.findUltimaVersaoDocumento(docRef);

        // Inactive and eliminated documents can be neither released nor blocked. These checks read
        // the latest version, not the Documento row.
        if ("S".equals(ultimaVersao.getFlForaUso())) {
            throw new EcmException("ecm.recurso.inativo");
        }
        if ("S".equals(ultimaVersao.getFlExcluido())) {
            throw new EcmException("ecm.recurso.eliminado");
        }
        // Anything other than "S", null included, counts as blocked. Releasing an already released
        // document writes nothing.
        if (!"S".equals(docBloqueado.getFlLiberado())) {
            docBloqueado.setFlLiberado("S");
            session.save(docBloqueado);
            session.flush();
        }
    }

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
        // Only an explicit "N" counts as already blocked. A null flag is treated as released and
        // gets blocked.
        if ("N".equals(docBloqueado.getFlLiberado())) {
            throw new EcmException("ecm.recurso.nao.liberado");
        }
        docBloqueado.setFlLiberado("N");
        session.save(docBloqueado);
        session.flush();
    }

    /**
     * Only cdArquivo is used and nuSeqpagina is ignored. The reference must be an ArquivopaginaPK
     * or the cast fails.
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

    public Arquivopagina getArquivoPaginaPDF(Reference arquivopaginaRef) {
        Query nmdQuery = getNamedQuery("arquivopagina.arquivoPDF");

        ArquivopaginaPK arquivopaginaPK = (ArquivopaginaPK) arquivopaginaRef;

        nmdQuery.setLong("cdArquivo", arquivopaginaPK.getCdArquivo());
        nmdQuery.setInteger("nuSeqpagina", arquivopaginaPK.getNuSeqpagina());

        // Returns null when no page matches the file code and page sequence.
        return (Arquivopagina) nmdQuery.uniqueResult();
    }

    @Override
    public List<String> getCpfsAssinatura(Reference versaoDocRef) {
        // Each call reads and parses the PDF again. The result keeps the order of the signatures.
        List<AssinaturaDTO> assinaturas = getAssinaturaDTO(versaoDocRef);
        List<String> cpfs = new ArrayList<String>();
        for (AssinaturaDTO assinaturaDTO : assinaturas) {
            cpfs.add(assinaturaDTO.getNuCpf());
        }
        return cpfs;
    }

    @Override
    public List<String> getNomesAssinatura(Reference versaoDocRef) {
        List<AssinaturaDTO> assinaturas = getAssinaturaDTO(versaoDocRef);
        List<String> nomes = new ArrayList<String>();
        for (AssinaturaDTO assinaturaDTO : assinaturas) {
            nomes.add(assinaturaDTO.getNmPessoa());
        }
        return nomes;
    }

    @Override
    public List<AssinaturaDTO> getAssinaturaDTO(Reference versaoDocRef) {
        try {
            Arquivoecm arquivoecm = getConteudoArquivoPDF(versaoDocRef);
            // A missing file or empty content gives an empty list instead of an error. Read or
            // parse failures are rethrown as EcmException.
            if (arquivoecm != null && arquivoecm.getImArquivo() != null) {
                byte[] bytesPdf = arquivoecm.getImArquivo();
                return SiderEcmUtil.getAssinaturaDTO(new PdfReader(bytesPdf), false);
            }

        } catch (Exception e) {
            throw new EcmException("Erro ao recuperar arquivo PDF.", e);
        }
        return new ArrayList<AssinaturaDTO>();

    }

    @Override
    public Arquivoecm getArquivoComTarjaSemAssinatura(Reference versaoDocRef, String chave, boolean validaAssinatura) {
        // Defaults to no banner text, no ignored entries and the DIREITA position.
        return getArquivoComTarjaSemAssinatura(versaoDocRef, chave, validaAssinatura, null, MarcadorDocumento.PosicaoVertical.DIREITA, null);
    }

    @Override
    public Arquivoecm getArquivoComTarjaSemAssinatura(Reference versaoDocRef, String chave, boolean validaAssinatura, String textoTarja, List<String> ignorados) {
        return getArquivoComTarjaSemAssinatura(versaoDocRef, chave, validaAssinatura, textoTarja, MarcadorDocumento.PosicaoVertical.DIREITA, ignorados);
    }

    @Override
    public Arquivoecm getArquivoComTarjaSemAssinatura(Reference versaoDocRef, String chave, boolean validaAssinatura, String textoTarja, List<String> ignorados, SiderEcmEnum.PosicaoTarja posicaoTarja) {
        // posicaoTarja must not be null because it is dereferenced to get the marker position.
        return getArquivoComTarjaSemAssinatura(versaoDocRef, chave, validaAssinatura, textoTarja, posicaoTarja.getPosicaoTarja(), ignorados);
    }

    @Override
    public Arquivoecm getArquivoComTarjaSemAssinatura(Reference versaoDocRef, String chave, boolean validaAssinatura, String textoTarja) {
        return getArquivoComTarjaSemAssinatura(versaoDocRef, chave, validaAssinatura, textoTarja, MarcadorDocumento.PosicaoVertical.DIREITA, null);
    }

}
