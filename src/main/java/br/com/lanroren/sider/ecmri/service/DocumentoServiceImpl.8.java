package br.com.lanroren.sider.ecmri.service;

import br.com.lanroren.oo.OOConversor;
import br.com.lanroren.sider.ecm.DBUtil;
import br.com.lanroren.sider.ecm.EcmPdfJoiner;
import br.com.lanroren.sider.ecm.SiderEcmParameters;
import br.com.lanroren.sider.ecm.SiderEcmUtil;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.classeextensao.Classeextensao;
import br.com.lanroren.sider.ecm.docassina.Docassina;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.documento.DocumentoDTO;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ecm.jobconversao.JobConversao;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.valormetadado.Valormetadado;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;
import br.com.lanroren.sider.ecm.versaodoc.VersaodocPK;
import br.com.lanroren.sider.ecm.vispageflip.Vispageflip;
import br.com.lanroren.sider.ires.ContextBase;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.persistence.SequenceProvider;
import br.com.lanroren.sider.ires.util.RIAppConfig;
import br.com.lanroren.sider.pdfutils.MarcadorDocumento;
import br.com.lanroren.sider.util.DateUtils;
import br.com.lanroren.sider.util.StringUtil;

import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;

public class DocumentoServiceImpl extends EcmDefaultService implements
        DocumentoManager {

    private Arquivoecm getArquivoComTarjaSemAssinatura(Reference versaoDocRef,
            String chave, boolean validaAssinatura, String textoTarja, MarcadorDocumento.PosicaoVertical posicaoTarja,
            List<String> ignorados) {
        HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
        try {
            SiderEcmParameters parameters = SiderEcmParameters.getInstance(provider);
            Versaodoc versaodoc = findVersaoDocumento(versaoDocRef);
            // Clearing discards any unflushed changes in the current session and detaches
            // versaodoc, which was loaded just before. The file below is read after the clear.
            this.getHibernatePersistenceProvider().getCurrentSession().clear();
            Arquivoecm arquivoecm = getConteudoArquivoPDF(versaoDocRef);
            // A missing file or empty content returns null instead of throwing.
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
                    // The stored parameter may hold a literal backslash followed by n, and the
                    // regex turns each such pair into a real line break. This parameter takes
                    // precedence over textoTarja, which in turn replaces the default text.
                    tarja = prmTextoTarjaLateral.replaceAll("\\\\n", "\n");
                }

                String url = parameters.getParameterAsString(
                        "prmURLConferenciaDocAssinado", provider);

                String textoTarjaLateral = SiderEcmUtil.getTextoTarja(
                        new PdfReader(arquivoecm.getImArquivo()), tarja, url, chave, codigo,
                        validaAssinatura, ignorados);

                EcmPdfJoiner pdfMerger = new EcmPdfJoiner(false, EcmPdfJoiner.Align.RIGHT_LEFT);
                // Pages are split and compressed one by one so each page can get its own font size
                // and name variant.
                List<ByteArrayOutputStream> paginas = SiderEcmUtil.comprimirPaginasPDF(arquivoecm.getImArquivo(), provider);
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
                            // Shortened-name retries pass values from 1 up to one less than the
                            // signer count. With zero or one signer this loop does nothing, and
                            // the font fallback below runs next.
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
                                // Last resort lowers the smallest font size step by step. With j =
                                // 4 it tries sizes 9 to 4, and with j = 1 it tries 9 to 1, each
                                // over every name variant starting at 0. With n signers the worst
                                // case per page is 5 + 5(n-1) + 30n = 35n stamping attempts, for
                                // example 105 for three signers, and each attempt reparses the
                                // page.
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
            // Any failure, including PDF parsing errors, reaches the caller as an EcmException.
            throw new EcmException("Erro ao recuperar arquivo PDF.", e);
        }
    }

    private byte[] tarjaDiminuirFonte(byte[] bytesDocPdf, String textoTarjaLateral, MarcadorDocumento.PosicaoVertical posicaoTarja) throws IOException {
        return tarjaDiminuirFonte(bytesDocPdf, textoTarjaLateral, 5, posicaoTarja);
    }

    private byte[] tarjaDiminuirFonte(byte[] bytesDocPdf, String textoTarjaLateral, int tamFonte, MarcadorDocumento.PosicaoVertical posicaoTarja) throws IOException {
        byte[] bytesPdf = null;
        // Tries sizes from 9 down to tamFonte inclusive, so the default of 5 gives five attempts.
        // A tamFonte above 9 makes no attempt and returns null.
        for (int i = 9; i >= tamFonte; i--) {
            // A fresh reader per attempt means a failed size leaves no stamp or removed fields
            // behind for the next one.
            PdfReader pdf = new PdfReader(bytesDocPdf);
            SiderEcmUtil.removeSignatureFields(pdf);
            bytesPdf = SiderEcmUtil.adicionarFraseLateral(pdf, textoTarjaLateral, i, posicaoTarja);
            // A null result means this size failed. A null left after the loop is what the callers
            // treat as "did not fit".
            if (bytesPdf != null) {
                break;
            }
        }
        return bytesPdf;
    }

    @Override
    public void salveNovaVersaoDocumentoMesclado(DocumentoDTO dto)
            throws EcmException {
        try {
            // Check-out comes before check-in so the merged content is stored as a new version of
            // the same document, with no metadata values.
            checkOutDocumento(dto.getReference());
            // criar versão e fazer upload do doc mesclado
            checkinDocumento(dto, new ArrayList<Valormetadado>());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Reference criarAtalhoDocumento(Reference docRef,
            Reference pastaDestinoRef) throws EcmException {
        String cdUsuario = getContext().getPrincipal().getName();
        Documento docOrigem = findDocumento(docRef);
        // When the source has no version, the shortcut document is still created, only without a
        // version.
        Versaodoc ultimaVersaoDoc = findUltimaVersaoDocumento(docRef);
        Session session = getHibernatePersistenceProvider().getCurrentSession();

        Documento docDestino = new Documento();
        // pastaDestinoRef must hold a numeric key, since Long.valueOf throws NumberFormatException
        // otherwise.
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
        // Flushing writes the new document row before the shortcut version that refers to it is
        // inserted.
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
        // This works on the key object held by the entity, so setting fields here fills the key of
        // versaoDoc.
        VersaodocPK versaoDocPK = versaoDoc.getVersaodocPK();
        versaoDocPK.setCdDocumento(Long.valueOf(docRef.referenceGet()));

        // Preenche os dados suplementares ...
        versaoDoc.setNmDocumento(ultimaVersaoDoc.getNmDocumento());
        versaoDoc.setDeDocumento(ultimaVersaoDoc.getDeDocumento());
        versaoDoc.setNuClassedoc(ultimaVersaoDoc.getNuClassedoc());
        versaoDoc.setDtVersao(DateUtils.todayAmericaSaoPaulo());
        versaoDoc.setCdUsuario(getContext().getPrincipal().getName());
        versaoDoc.setFlPublicado(ultimaVersaoDoc.getFlPublicado());
        versaoDoc.setFlForaUso(ultimaVersaoDoc.getFlForaUso());
        versaoDoc.setFlExcluido(ultimaVersaoDoc.getFlExcluido());

        // Use the sequence provider to generate the code
        SequenceProvider sqp = provider.getSequenceProvider();
        // The shortcut version gets a fresh sequence number instead of the source's version
        // number.
        Long codigo = sqp.generate(versaoDoc, "EECMVERSAODOC");
        versaoDoc.getVersaodocPK().setNuVersao(codigo.intValue());

        session.save(versaoDoc);
        // The version row is flushed before its metadata values and file version, which are keyed
        // by it, are copied.
        session.flush();

        // Next: copies values metadata associated
        Set<Valormetadado> valoresMetadado = ultimaVersaoDoc.getValoresMetadado();
        // versaoDocPK is the same key object as versaoDoc.getVersaodocPK(), so it already carries
        // the document code and the generated version number.
        copiarValoresMetadado(valoresMetadado, versaoDocPK);

        // Cria a versão do arquivo principal
        copiarVersaoArquivo(ultimaVersaoDoc.getVersaoArquivoPrincipal(),
                versaoDoc.getVersaodocPK(), ultimaVersaoDoc.getVersaoArquivoPrincipal().getArquivo());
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
            // Matching compares cdExtensao only.
            if (extensoesPermitidas.get(i).getExtensao().getExtensaoPK().getCdExtensao().equals(extensao.getExtensaoPK().getCdExtensao())) {
                return true;
            }
        }

        // Não encontrou na lista
        return false;
    }

    private boolean existeCdVerificacao(String cdVerificacao) {
        Query nmdQuery = getNamedQuery("documento.cdVerificacao");
        nmdQuery.setString("cdVerificacao", cdVerificacao);

        if (nmdQuery.uniqueResult() != null) {
            return true;
        }
        return false;
    }

    @Override
    public byte[] converteParaPdfConcluiJobConversao(String cdDocumento)
            throws EcmException {

        try {
            Reference docRef = getReferenceFactory()
                    .createDocumentoReference(cdDocumento);
            Arquivoecm arquivoecm = findArquivoPrincipalUltimaVersaoDocumentoComBlob(docRef);
            Extensao extensaoPdf = findExtensaoByVlExtensao("pdf");
            // A file that is already PDF is returned as is, and no conversion job is consulted.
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

                // Conversion runs only while the job is not concluded. Once the job is marked
                // done, later calls return the stored PDF without converting again.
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
            // The cause's message is kept, so the message key thrown above reaches the caller
            // unchanged.
            throw new EcmException(e.getMessage(), e);
        }
    }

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
            // This entity only serves as input to the sequence generator. The row itself is
            // written by the plain INSERT below, not through the session.
            Vispageflip vispageflip = new Vispageflip();
            vispageflip.setImVisualizacao(pdf);
            vispageflip.setDtVisualizacao(DateUtils.today());

            // Use the sequence provider to generate the code
            Long codigo = sqp.generate(vispageflip, "EECMVISPAGEFLIP");
            vispageflip.getVispageflipPK().setNuSeqvisualizacao(codigo);

            con = session.connection();
            pstmt = con.prepareStatement(sql.toString());

            pstmt.setLong(1, codigo);
            // The stream is given the exact array length. A null pdf fails here and is wrapped as
            // EcmException.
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

    private byte[] getPDFVispageflip(Reference vispageflipRef, boolean excluirTemp) throws EcmException {

        byte[] resultado = null;
        RIAppConfig config = RIAppConfig.getInstance();

        // DB2 reads the image through the mapped entity, while other databases read the BLOB
        // column directly over JDBC.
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
                // With no matching row, blob stays null and the call ends in EcmException, while
                // the DB2 branch returns null in the same case. When several rows match, the last
                // one read wins. Blob positions start at 1, and the length is narrowed to int.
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
        // Runs after the read and only for the Del variant. It removes temporary views by date,
        // not by the key just read.
        if (excluirTemp) {
            excluirVispageflip();
        }
        return resultado;
    }

    // Exclui as visualizações temporárias tomando como limite a data de sete dias atrás
    private void excluirVispageflip() {
        Query nmdQuery = getNamedQuery("vispageflip.excluirTemp");
        // The limit is today minus seven days; for example, a call on the 10th passes the 3rd.
        nmdQuery.setDate("dtVisualizacao", DateUtils.addDays(DateUtils.today(), -7));
        nmdQuery.executeUpdate();
    }

    @Override
    public void adicionarPendenciaAssinatura(String cdUsrassina, Long... cdDocumentos) {
        HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
        SequenceProvider sqp = provider.getSequenceProvider();
        Session session = provider.getCurrentSession();
        ContextBase contextBase = getContext();
        Integer cdSistema = contextBase.getCdSistema();
        String cdUsuario = contextBase.getPrincipal().getName();
        // Timestamp, system and user are read once, so all pending records from one call share
        // them. An empty list of documents creates nothing.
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
            // Each record gets its own sequence number and is flushed on its own.
            Long nuDocassina = sqp.generate(docassina, "EECMDOCASSINA");
            docassina.getDocassinaPK().setNuDocassina(nuDocassina);
            session.save(docassina);
            session.flush();
        }
    }

    @Override
    public void recusarAssinaturaDocumento(String cdUsrassina, Long... cdDocumentos) {
        // Refusal always uses the system of the current context, unlike the signed update, which
        // takes the system as a parameter.
        updateFlSituacaoDocAssina(cdUsrassina, Docassina.Situacao.RECUSADO.getSigla(), getContext().getCdSistema(), false, cdDocumentos);
    }

    // Marca como assinado, mantendo inalteradas as pendências já recusadas
    @Override
    public void updateFlSituacaoAssinadoDocAssinaIgnoraRecusado(String cdUsrassina, Integer cdSistema, Long... cdDocumentos) {
        updateFlSituacaoDocAssina(cdUsrassina, Docassina.Situacao.ASSINADO.getSigla(), cdSistema, true, cdDocumentos);
    }

    @Override
    public boolean existePendenciaAssinatura(Long... cdDocumento) {

        Query nmdQuery = getNamedQuery("docassina.existePendencia");
        nmdQuery.setParameterList("cdDocumento", cdDocumento);
        nmdQuery.setString("flSituacao", Docassina.Situacao.PENDENTE.getSigla());
        // Only pending records of the current context's system are counted.
        nmdQuery.setInteger("cdSistema", getContext().getCdSistema());
        Number count = (Number) nmdQuery.uniqueResult();
        if (count.intValue() > 0) {
            return true;
        }
        return false;

    }

    private Docassina findDocassina(Long cdDocumento, String cdUsrassina, Integer cdSistema) {

        Query nmdQuery = getNamedQuery("docassina.porDocumentoUsrassina");
        nmdQuery.setLong("cdDocumento", cdDocumento);
        nmdQuery.setString("cdUsrassina", cdUsrassina);
        nmdQuery.setInteger("cdSistema", cdSistema);

        // uniqueResult expects at most one record per document, user and system, and Hibernate
        // throws when more than one matches.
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
            Docassina docassina = findDocassina(cdDocumento, cdUsrassina, cdSistemaAssina);
            // Com ignorarRecusado, pendências já recusadas não são alteradas
            if (!ignorarRecusado || (docassina != null && (docassina == null || !Docassina.Situacao.RECUSADO.getSigla().equalsIgnoreCase(docassina.getFlSituacao())))) {
                docassina.setFlSituacao(flSituacao);
                session.update(docassina);
                session.flush();
            }
        }
    }

    @Override
    public String getTextoDocumentoAsString(Reference docRef) throws EcmException {
        try {
            Versaodoc versaodoc = findUltimaVersaoDocumento(docRef);

            // Usa o arquivo principal, com a sua extensão original
            Reference arquivoEcmRef = versaodoc.getVersaoArquivoPrincipal().getArquivo().getReference();
            Arquivoecm arquivoecm = findArquivo(arquivoEcmRef);
            Extensao extensao = findExtensaoByArquivo(arquivoEcmRef);
            OOConversor ooconversor = new OOConversor(153);
            String textoExtraido = ooconversor.extractTextAsString(arquivoecm.getImArquivo(), extensao.getVlExtensao());
            return textoExtraido;
        } catch (Exception e) {
            throw new EcmException("Erro ao extrair texto do arquivo", e);
        }
    }

}
