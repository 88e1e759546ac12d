package br.com.lanroren.sider.ecmri.service;

import br.com.lanroren.sider.ecm.SiderEcmParameters;
import br.com.lanroren.sider.ecm.SiderEcmUtil;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.arquivopagina.Arquivopagina;
import br.com.lanroren.sider.ecm.classedoc.ClassedocPK;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.documento.DocumentoDTO;
import br.com.lanroren.sider.ecm.exception.DocumentException;
import br.com.lanroren.sider.ecm.exception.DocumentNoFileException;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ecm.extensao.ExtensaoPK;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.Modelodoc;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.ModelodocPK;
import br.com.lanroren.sider.ecm.pasta.PastaPK;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.valormetadado.Valormetadado;
import br.com.lanroren.sider.ecm.versaoarquivo.Versaoarquivo;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;
import br.com.lanroren.sider.ecm.versaodoc.VersaodocPK;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.persistence.SequenceProvider;
import br.com.lanroren.sider.util.DateUtils;
import br.com.lanroren.sider.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.impl.SessionImpl;

public class DocumentoServiceImpl extends EcmDefaultService
  implements DocumentoManager
{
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
    documento.setDtCriacao(documentoDTO.getDtCriacao() == null ? DateUtils.todayAmericaSaoPaulo() : documentoDTO.getDtCriacao());
    documento.setFlFinal("N");
    documento.setFlLiberado(documentoDTO.getFlLiberado());
    documento.setFlExcluido("N");
    documento.setCdTipodocdigital(documentoDTO.getCdTipodocdigital());

    if ((StringUtil.isNotNullOrBlank(documentoDTO.getFlAssinado())) && ("S".equals(documentoDTO.getFlAssinado()))) {
      // gera códigos até encontrar um que ainda não exista
      String cdVerificacao;
      // Keeps drawing new codes until existeCdVerificacao reports the code unused. Only documents
      // flagged "S" as signed get a verification code.
      for (cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4, 4); existeCdVerificacao(cdVerificacao); cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4, 4));
      documento.setCdVerificacao(cdVerificacao);
    }
    // The document row is saved and flushed before its key is read below, where it is copied into
    // the DTO and into the version and file-version keys.
    session.save(documento);
    session.flush();

    documentoDTO.setCdDocumento(documento.getCdDocumento());

    Versaodoc versaodoc = new Versaodoc();
    versaodoc.setCdUsuario(documento.getCdUsrcriacao());
    versaodoc.setDeDocumento(documentoDTO.getDeDocumento());
    versaodoc.setDtVersao(documento.getDtCriacao());
    versaodoc.setNmDocumento(documentoDTO.getNmDocumento());
    ClassedocPK classedocPK = (ClassedocPK)documentoDTO.getClassedocReferece();

    // This check runs after the document row has already been flushed to the session.
    if (classedocPK == null) {
      throw new DocumentException("A classe do documento não foi informada.");
    }
    versaodoc.setNuClassedoc(classedocPK.getNuClassedoc());

    versaodoc.setFlPublicado(isPublicado ? "S" : "N");
    versaodoc.setFlForaUso("N");
    versaodoc.setFlExcluido("N");

    versaodoc.getVersaodocPK().setCdDocumento(documento.getCdDocumento());

    // The model link is set only when both the model code and its version are given.
    if ((documentoDTO.getCdModelodocumento() != null) && (documentoDTO.getNuVersaomodelo() != null)) {
      ModelodocPK modelodocPK = new ModelodocPK();
      modelodocPK.setCdModelodoc(documentoDTO.getCdModelodocumento());

      Modelodoc modelodoc = (Modelodoc)get(Modelodoc.class, modelodocPK);
      versaodoc.setNuVersaomodelo(documentoDTO.getNuVersaomodelo());
      versaodoc.setCdDocmodelo(modelodoc.getCdDocumento().intValue());
    }

    // Version numbers come from the EECMVERSAODOC sequence, narrowed to int.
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

        // A PDF that is not signed is recompressed before storing, because any change to a signed
        // PDF's bytes would break its signature. The page count is taken after that step.
        if (extPK.getCdExtensao().equals(findExtensaoByVlExtensao("pdf").getExtensaoPK().getCdExtensao())) {
          if (!("S".equalsIgnoreCase(documentoDTO.getFlAssinado()))) {
            bytesArquivo = SiderEcmUtil.comprimirPDF(bytesArquivo, provider);
          }
          arquivoecm.setNuPaginasPdf(SiderEcmUtil.getNumberOfPagesPDF(bytesArquivo));
        }

        ext = findExtensao(extPK.getCdExtensao());

        // The size check sees the PDF-compressed bytes but runs before the generic compaction
        // below.
        validaTamanhoArquivo(ext, bytesArquivo.length, provider);
      }
      else {
        arquivoecm.setCdExtensao(null);
      }

      // Files larger than the parameter are compacted and flagged "S". On read,
      // getConteudoArquivoPrincipal decompacts only when this flag is "S". Example: with a
      // parameter of 1000, a 1500-byte file is compacted and vlTamanho records the compacted
      // length.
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

      // When a ready PDF accompanies the file, the signed flag is passed to that PDF record, and
      // the original is stored as "N".
      if ((StringUtil.isNotNullOrBlank(documentoDTO.getFlAssinado())) && (documentoDTO.getArquivoPDF() == null)) {
        arquivoecm.setFlAssinado(documentoDTO.getFlAssinado());
      } else {
        arquivoecm.setFlAssinado("N");
      }
      // A page count given in the DTO overrides the one computed from the PDF.
      if (documentoDTO.getNuPaginasPdf() != null) {
        arquivoecm.setNuPaginasPdf(documentoDTO.getNuPaginasPdf());
      }
      // The insert runs without content. The bytes, compacted if above the threshold, are then
      // written by a direct JDBC update with a binary stream. These same bytes are what is passed
      // on to the PDF step below.
      bytesArquivo = arquivoecm.getImArquivo();
      arquivoecm.setImArquivo(null);
      session.save(arquivoecm);
      session.flush();
      if (bytesArquivo != null) {
        updateBlobArquivoecm(arquivoecm, bytesArquivo);
      }

      if (documentoDTO.getArquivoPDF() != null)
      {
        salveNovoDocumentoPDF(arquivoecm, bytesArquivo, session, isAssinado, documentoDTO.getArquivoPDF(), documentoDTO.getFlAssinado());
      }
      else if ((arquivoecm.getCdExtensao() != null) && (isConversivelPDF(arquivoecm.getCdExtensao())))
      {
        boolean converteNaHora = documentoDTO.isConverteNaHora();
        // Converting immediately requires a resolved extension. Without one, the request falls
        // back to a scheduled job unless the document is signed.
        if ((converteNaHora) && (ext != null)) {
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
      versaoarquivo.setArquivo(arquivoecm);

      // These in-memory sets hold only the records created by this call.
      versaodoc.setVersoesArquivo(new HashSet());
      versaodoc.getVersoesArquivo().add(versaoarquivo);
    }

    // Checkout happens only after all rows for the document, version and file exist.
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
    // A relative name resolves against the working directory, and an existing file with that name
    // is overwritten.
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
   * Links the original file row to its PDF row through CDARQUIVOPDF. cdArquivoPDF is unboxed, so
   * it must not be null.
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

  public void salveNovoDocumentoPDF(Arquivoecm arquivoecm, Session session, boolean isAssinado, byte[] arquivo) throws EcmException
  {
    salveNovoDocumentoPDF(arquivoecm, arquivoecm.getImArquivo(), session, isAssinado, arquivo, null);
  }

  public void salveNovoDocumentoPDF(Arquivoecm arquivoecm, Session session, boolean isAssinado) throws EcmException {
    salveNovoDocumentoPDF(arquivoecm, arquivoecm.getImArquivo(), session, isAssinado, null, null);
  }

  public void salveNovoDocumentoPDF(Arquivoecm arquivoecm, byte[] bytesArquivo, Session session, boolean isAssinado) throws EcmException
  {
    salveNovoDocumentoPDF(arquivoecm, bytesArquivo, session, isAssinado, null, null);
  }

  /**
   * If arquivo is given, it is a ready PDF: it is stored, compacted above the threshold, and
   * nothing else happens. If arquivo is null, a placeholder record is created and then either
   * converted now (isAssinado) or handed to a conversion job.
   */
  private void salveNovoDocumentoPDF(Arquivoecm arquivoecm, byte[] bytesArquivo, Session session, boolean isAssinado, byte[] arquivo, String flAssinado)
  {
    HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
    Arquivoecm novoArquivo = new Arquivoecm();
    novoArquivo.setArquivoecmPDF(null);
    novoArquivo.setExtensao(null);

    String nmArquivo = arquivoecm.getNmArquivo();
    Extensao extensao = findExtensaoByVlExtensao("pdf");

    // The PDF name replaces everything after the last dot, so "laudo.docx" becomes "laudo.pdf". A
    // name with no dot, or whose only dot is its first character, leaves the PDF name unset.
    if (nmArquivo != null) {
      int ponto = nmArquivo.lastIndexOf(".");
      if (ponto > 0) {
        nmArquivo = nmArquivo.substring(0, ponto);
        novoArquivo.setNmArquivo(nmArquivo.concat(".pdf"));
      }
    }
    novoArquivo.setCdExtensao(extensao.getExtensaoPK().getCdExtensao());
    novoArquivo.setStatusInsert();
    novoArquivo.setFlAssinado(flAssinado == null ? "N" : flAssinado);

    if (arquivo == null) {
      novoArquivo.setFlCompactado("N");
      // Until conversion fills it, the content is a single space, so the recorded size is "1".
      novoArquivo.setImArquivo(new String(" ").getBytes());
    }
    else {
      int tamMax = SiderEcmParameters.getInstance(provider).getParameterAsInt("prmTamanhoArquivoParaCompactar", provider);
      if (arquivo.length > tamMax) {
        arquivo = SiderEcmUtil.compactarArquivo(arquivo);
        novoArquivo.setFlCompactado("S");
      } else {
        novoArquivo.setFlCompactado("N");
      }
      novoArquivo.setImArquivo(arquivo);
      novoArquivo.setNuPaginasPdf(SiderEcmUtil.getNumberOfPagesPDF(arquivo));
    }

    novoArquivo.setVlTamanho(String.valueOf(novoArquivo.getImArquivo().length));
    session.save(novoArquivo);

    session.flush();

    // The PDF row has been flushed, so its key exists before the original row is pointed at it.
    updateCdArquivoPDFArquivoecm(arquivoecm, novoArquivo.getCdArquivo());

    // A supplied PDF needs neither conversion nor a job.
    if (arquivo != null) return;
    if (isAssinado)
      SiderEcmUtil.converteParaPdf(arquivoecm, bytesArquivo, novoArquivo, getContext().getCdSistema(), provider);
    else
      salveJobConversao(arquivoecm.getCdArquivo(), novoArquivo.getCdArquivo(), session);
  }

  private LinkedList<Arquivopagina> salvarNovaPaginaDocumentoPDF(Long cdArquivo, byte[] arquivo, Session session)
  {
    // Each page is inserted by direct JDBC with nuSeqpagina and nuPagina both numbered from 1. Any
    // failure is rethrown as a message key, and the cause is only printed.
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

      getHibernatePersistenceProvider().clear();
      session.flush();
      return arquivospagina;
    }
    catch (Exception e) {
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
    // uniqueResult returns null when nothing matches and throws when more than one row matches.
    // Callers looking up "pdf" dereference the result, so that extension must exist.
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

  @Override
  public Extensao findExtensao(Integer cdExtensao)
    throws EcmException
  {
    Query nmdQuery = getNamedQuery("extensao.byPK");
    // cdExtensao is unboxed and must not be null.
    nmdQuery.setInteger("cdExtensao", cdExtensao.intValue());
    return (Extensao)nmdQuery.uniqueResult();
  }

  @Override
  public List<Valormetadado> findValoresMetadadosDaVersao(Reference versaoDocReference)
  {
    Query nmdQuery = getNamedQuery("valormetadado.byVersaoDoc");
    VersaodocPK versaodocPK = (VersaodocPK)versaoDocReference;
    nmdQuery.setLong("cdDocumento", versaodocPK.getCdDocumento().longValue());
    nmdQuery.setLong("nuVersao", versaodocPK.getNuVersao().intValue());
    return nmdQuery.list();
  }

  @Override
  public String getNomeArquivo(Reference versaoDocRef)throws DocumentNoFileException
  {
    Query nmdQuery = getNamedQuery("versaodoc.nomeArquivoPrincipalDaVersao");
    VersaodocPK versaodocPK = (VersaodocPK)versaoDocRef;
    nmdQuery.setLong("cdDocumento", versaodocPK.getCdDocumento().longValue());
    nmdQuery.setInteger("nuVersao", versaodocPK.getNuVersao().intValue());

    // result[0] is used as the base name and result[1] as the extension. A null row means the
    // version has no main file.
    Object[] result = (Object[])nmdQuery.uniqueResult();

    if (result == null) {
      throw new DocumentNoFileException("ecm.documento.sem.arquivo");
    }
    if ((result != null) && (result[0] != null)) {
      // With no stored extension, it is taken from the main file's name after the last dot.
      // Example: base "contrato" and file "scan.final.tif" give "contrato.tif".
      if (result[1] == null) {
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

    // Reached only when the base name is null.
    return null;
  }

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
    // The name always ends in ".pdf", whatever the original extension.
    return result[0] + "." + "pdf";
  }

  @Override
  public Arquivoecm getConteudoArquivoPrincipal(Reference versaoDocRef)
    throws DocumentNoFileException
  {
    Query nmdQuery = getNamedQuery("arquivoecm.arquivoPrincipalDaVersao");
    VersaodocPK versaodocPK = (VersaodocPK)versaoDocRef;
    nmdQuery.setLong("cdDocumento", versaodocPK.getCdDocumento().longValue());
    nmdQuery.setInteger("nuVersao", versaodocPK.getNuVersao().intValue());

    Arquivoecm arquivoecm = (Arquivoecm)nmdQuery.uniqueResult();
    // The session is cleared right after the query. The returned entity is detached, so
    // decompacting its content below is not written back. Any other entity the caller loaded in
    // this session is detached as well.
    getHibernatePersistenceProvider().getCurrentSession().clear();

    if (arquivoecm == null) {
      throw new DocumentNoFileException("ecm.documento.sem.arquivo");
    }

    if ("S".equals(arquivoecm.getFlCompactado())) {
      arquivoecm.setImArquivo(SiderEcmUtil.descompactarArquivo(arquivoecm.getImArquivo()));
    }
    return arquivoecm;
  }

  private Versaodoc findVersaodocPorDocumento(Reference docRef)
  {
    Query nmdQuery = getNamedQuery("versaodoc.ultimaVersaodocPorDocumento");
    nmdQuery.setLong("cdDocumento", Long.valueOf(docRef.referenceGet()).longValue());
    Versaodoc result = (Versaodoc)nmdQuery.uniqueResult();

    return result;
  }
}
