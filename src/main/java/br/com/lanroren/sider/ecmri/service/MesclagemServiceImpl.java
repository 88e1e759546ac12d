/*
 * Merges document templates with values that a client system sends as a serialized map, and can
 * store the result as an ECM document. The merge entry points resolve a published template version
 * through findModeloversaoDoModelo. They pass its file bytes to mesclarModelo, which decodes the
 * parameters, loads the fields, lists and masks for the requested digital document types and runs
 * MescladorModelodoc. prepararDocumentoDTO wraps the merged bytes in a DocumentoDTO. The saving
 * variants then call salvarDocumentoMesclado to create a new document or check in a new version of
 * an existing one, and atualizarVersaodoc stamps the template code and version on the latest
 * version. The remaining methods are Hibernate lookups over templates, template versions, fields,
 * lists, masks and extensions.
 */
package br.com.lanroren.sider.ecmri.service;

import br.com.lanroren.sider.ecm.SiderEcmParameters;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.classedoc.ClassedocPK;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.documento.DocumentoDTO;
import br.com.lanroren.sider.ecm.documento.DocumentoPK;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ecm.mesclador.campo.Campo;
import br.com.lanroren.sider.ecm.mesclador.lista.Lista;
import br.com.lanroren.sider.ecm.mesclador.mascaracampo.Mascaracampo;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.Modelodoc;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.ModelodocPK;
import br.com.lanroren.sider.ecm.mesclador.modeloultversao.Modeloultversao;
import br.com.lanroren.sider.ecm.mesclador.modeloversao.Modeloversao;
import br.com.lanroren.sider.ecm.mesclador.serialization.MescladorSerializationUtils;
import br.com.lanroren.sider.ecm.mesclagem.expose.IMescladorModelodoc;
import br.com.lanroren.sider.ecm.mesclagem.impl.MescladorModelodoc;
import br.com.lanroren.sider.ecm.pasta.PastaPK;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.MesclagemManager;
import br.com.lanroren.sider.ecm.valormetadado.Valormetadado;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;
import br.com.lanroren.sider.ecmri.EcmServiceProvider;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.util.DateUtils;
import br.com.lanroren.sider.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;

public class MesclagemServiceImpl extends EcmDefaultService implements MesclagemManager {

    /**
     * Name of the named query that getExtensaoPorValor runs to find an extension row by its value
     * ("doc", "odt" or "html").
     */
    private static final String EXTENSAO_BY_VL_EXTENSAO = "extensao.byVlExtensao";

    /**
     * "S" and "N" are the flag values written into the DTO and compared against the publication
     * flag of a version filter.
     */
    private static final String SIM = "S";
    private static final String NAO = "N";

    /**
     * Every DTO built by prepararDocumentoDTO gets this version number, whether it is saved as a
     * new document or checked in over an existing one.
     */
    private static final int NU_VERSAO_PADRAO = 1;

    /**
     * System parameter key read through SiderEcmParameters when a merge receives no document
     * class.
     */
    private static final String PRM_CODIGO_CLASSE_DOCUMENTO_MESCLADO = "prmClasseDocumentosMesclados";

    /**
     * Delegates to the full overload with escreverMensagemDeErro set to true.
     */
    @Override
    public DocumentoPK mesclarModeloDocumento(Integer cdSistema, Integer cdModeloDocumento, Integer cdPastaDestino, Integer cdDocumentoMesclado, String paramsSerializados, Integer cdClasseDocMesclado, String nomeDocumentoMesclado, Integer[] cdsTipodocdigital) throws EcmException {
        return mesclarModeloDocumento(cdSistema, cdModeloDocumento, cdPastaDestino, cdDocumentoMesclado, paramsSerializados, cdClasseDocMesclado, nomeDocumentoMesclado, cdsTipodocdigital, true);
    }

    /**
     * Resolves the template version, merges its file, saves the bytes and then stamps the template
     * version on the saved document. cdPastaDestino must be non-null, because its longValue is
     * taken before saving.
     */
    @Override
    public DocumentoPK mesclarModeloDocumento(Integer cdSistema, Integer cdModeloDocumento, Integer cdPastaDestino, Integer cdDocumentoMesclado, String paramsSerializados, Integer cdClasseDocMesclado, String nomeDocumentoMesclado, Integer[] cdsTipodocdigital, boolean escreverMensagemDeErro) throws EcmException {

        // The version is resolved here as well as inside mesclarModeloDocumentoSemSalvar, because
        // the editor type and the version numbers are needed after the merge.
        Modeloversao modeloversao = findModeloversaoDoModelo(cdModeloDocumento, cdSistema);
        Modelodoc modelo = modeloversao.getModelodoc();

        // Only the merged bytes of this DTO are used. salvarDocumentoMesclado builds its own DTO
        // from the arguments, so a null cdClasseDocMesclado stays null there even though the merge
        // step resolved a default class for its own DTO.
        DocumentoDTO documentoDTO = mesclarModeloDocumentoSemSalvar(cdSistema, cdModeloDocumento, cdPastaDestino, cdDocumentoMesclado, paramsSerializados, cdClasseDocMesclado, nomeDocumentoMesclado, cdsTipodocdigital, escreverMensagemDeErro);
        Long cdDocumento = null;

        cdDocumento = salvarDocumentoMesclado(cdSistema, documentoDTO.getArquivo(), cdPastaDestino.longValue(), nomeDocumentoMesclado, cdClasseDocMesclado, modelo.getTpEditordoc(), cdDocumentoMesclado);

        DocumentoPK documentoPK = new DocumentoPK(cdDocumento);

        // atualizar versaodoc de acordo com o modelo utilizado na
        // mesclagem, caso exista
        this.atualizarVersaodoc(documentoPK, modeloversao.getModeloversaoPK().getCdDocumento().intValue(), modeloversao.getVersao().getVersaodocPK().getNuVersao());

        return documentoPK;
    }

    /**
     * Runs the same steps as mesclarModeloDocumento, with the error-message flag supplied by the
     * caller.
     */
    @Override
    public DocumentoPK mesclarModeloDocumentoESalvar(Integer cdSistema, Integer cdModeloDocumento, Integer cdPastaDestino, Integer cdDocumentoMesclado, String paramsSerializados, Integer cdClasseDocMesclado, String nomeDocumentoMesclado, Integer[] cdsTipodocdigital, boolean escreverMensagemDeErro) throws EcmException {

        Modeloversao modeloversao = findModeloversaoDoModelo(cdModeloDocumento, cdSistema);
        Modelodoc modelo = modeloversao.getModelodoc();

        DocumentoDTO documentoDTO = mesclarModeloDocumentoSemSalvar(cdSistema, cdModeloDocumento, cdPastaDestino, cdDocumentoMesclado, paramsSerializados, cdClasseDocMesclado, nomeDocumentoMesclado, cdsTipodocdigital, escreverMensagemDeErro);
        Long cdDocumento = null;

        cdDocumento = salvarDocumentoMesclado(cdSistema, documentoDTO.getArquivo(), cdPastaDestino.longValue(), nomeDocumentoMesclado, cdClasseDocMesclado, modelo.getTpEditordoc(), cdDocumentoMesclado);

        DocumentoPK documentoPK = new DocumentoPK(cdDocumento);

        // atualizar versaodoc de acordo com o modelo utilizado na
        // mesclagem, caso exista
        this.atualizarVersaodoc(documentoPK, modeloversao.getModeloversaoPK().getCdDocumento().intValue(), modeloversao.getVersao().getVersaodocPK().getNuVersao());

        return documentoPK;
    }

    /**
     * Same flow as mesclarModeloDocumentoESalvar, but refuses to store a merge that produced no
     * bytes.
     */
    @Override
    public DocumentoPK mesclarModeloDocumentoESalvarComValidacao(Integer cdSistema, Integer cdModeloDocumento, Integer cdPastaDestino, Integer cdDocumentoMesclado, String paramsSerializados, Integer cdClasseDocMesclado, String nomeDocumentoMesclado, Integer[] cdsTipodocdigital, boolean escreverMensagemDeErro) throws EcmException {

        Modeloversao modeloversao = findModeloversaoDoModelo(cdModeloDocumento, cdSistema);
        Modelodoc modelo = modeloversao.getModelodoc();

        DocumentoDTO documentoDTO = mesclarModeloDocumentoSemSalvar(cdSistema, cdModeloDocumento, cdPastaDestino, cdDocumentoMesclado, paramsSerializados, cdClasseDocMesclado, nomeDocumentoMesclado, cdsTipodocdigital, escreverMensagemDeErro);
        Long cdDocumento = null;

        // The merge step turns a null result into an empty array, so the length check is what
        // catches a merge that produced nothing. Nothing is saved or updated in that case.
        if (documentoDTO.getArquivo() == null || documentoDTO.getArquivo().length == 0) {
            throw new EcmException("Arquivo nulo");
        }

        cdDocumento = salvarDocumentoMesclado(cdSistema, documentoDTO.getArquivo(), cdPastaDestino.longValue(), nomeDocumentoMesclado, cdClasseDocMesclado, modelo.getTpEditordoc(), cdDocumentoMesclado);

        DocumentoPK documentoPK = new DocumentoPK(cdDocumento);

        // atualizar versaodoc de acordo com o modelo utilizado na
        // mesclagem, caso exista
        this.atualizarVersaodoc(documentoPK, modeloversao.getModeloversaoPK().getCdDocumento().intValue(), modeloversao.getVersao().getVersaodocPK().getNuVersao());

        return documentoPK;
    }

    /**
     * Merges raw template bytes without looking up any stored template. The editor type is fixed
     * to "O", so the DTO gets the "odt" extension, and the DTO has no folder or document class.
     */
    @Override
    public DocumentoDTO mesclarModeloDocumentoSemSalvar(Integer cdSistema, byte[] bytesModelo, String paramsSerializados, String nomeDocumentoMesclado, Integer... cdsTipodocdigital) throws EcmException {

        if (cdSistema == null) {
            throw new IllegalArgumentException("O código do sistema de origem é inválido (cdSistema)");
        }
        if (bytesModelo == null || bytesModelo.length == 0) {
            throw new IllegalArgumentException("Os bytes que representam o modelo de documento são inválido ou não foram informados (bytesModelo)");
        }
        if (StringUtil.isNullOrBlank(paramsSerializados)) {
            throw new IllegalArgumentException("Os parametros serializados devem ser informados pelo sistema cliente (paramsSerializados)");
        }
        if (cdsTipodocdigital == null || cdsTipodocdigital.length == 0) {
            throw new IllegalArgumentException("O tipo de docdigital deve ser informado (cdsTipodocdigital)");
        }

        // A blank name becomes "Novo(a) documento".
        if (StringUtil.isNullOrBlank(nomeDocumentoMesclado)) {
            nomeDocumentoMesclado = "Novo(a) documento";
        }
        // Drops everything from the first dot onward, so "ata.final.odt" becomes "ata".
        // prepararDocumentoDTO later appends the extension that matches the editor type.
        if (nomeDocumentoMesclado.indexOf(".") > -1) {
            nomeDocumentoMesclado = nomeDocumentoMesclado.substring(0, nomeDocumentoMesclado.indexOf("."));
        }

        // Error messages are never written into this variant's output (flag false). The processing
        // also receives cdSistema.
        byte[] bytesModeloMesclado = this.mesclarModelo(paramsSerializados, cdsTipodocdigital, "O", bytesModelo, false, cdSistema);
        // A null merge result is replaced by an empty array, so the DTO always carries a non-null
        // array.
        bytesModeloMesclado = bytesModeloMesclado != null ? bytesModeloMesclado : new byte[0];

        return prepararDocumentoDTO(bytesModeloMesclado, null, nomeDocumentoMesclado, null, "O");
    }

    /**
     * A versao do modelo pelo codigo do modelo ou, se nao houver, pelo codigo do documento.
     */
    private Modeloversao findModeloversaoDoModelo(Integer cdModeloDocumento, Integer cdSistema) throws EcmException {
        // The code is first treated as a template code. That query only matches published
        // versions. If nothing matches, the same code is tried as the template's document code.
        Modeloversao modeloversao = this.findModeloversaoByCdModelodocCdSistema(cdModeloDocumento, cdSistema);

        if (modeloversao == null) {
            modeloversao = this.findModeloversaoByCdDocumentoCdSistema(cdModeloDocumento, cdSistema);
        }

        // Callers read getModelodoc without checking it, so a version with no template is rejected
        // here together with a missing version.
        if (modeloversao == null || modeloversao.getModelodoc() == null) {
            throw new EcmException("O modelo informado é inválido ou não existe.");
        }
        return modeloversao;
    }

    /**
     * Merges a stored template and returns the DTO without persisting it. Callers that save the
     * result use only its bytes.
     */
    @Override
    public DocumentoDTO mesclarModeloDocumentoSemSalvar(Integer cdSistema, Integer cdModeloDocumento, Integer cdPastaDestino, Integer cdDocumentoMesclado, String paramsSerializados, Integer cdClasseDocMesclado, String nomeDocumentoMesclado, Integer[] cdsTipodocdigital, boolean escreverMensagemDeErro) throws EcmException {

        HibernatePersistenceProvider provider = getHibernatePersistenceProvider();

        // A missing document class falls back to the system parameter for merged documents of the
        // given cdSistema.
        if (cdClasseDocMesclado == null) {
            cdClasseDocMesclado = SiderEcmParameters.getInstance(provider).getParameterAsInt(cdSistema, PRM_CODIGO_CLASSE_DOCUMENTO_MESCLADO, provider);
        }
        // getDocManager returns the document service of the provider whatever system code it
        // receives.
        DocumentoManager docManager = this.getDocManager(getContext().getCdSistema());
        Modeloversao modeloversao = findModeloversaoDoModelo(cdModeloDocumento, cdSistema);

        // The file may not be loaded on the version itself. In that case it is fetched at the
        // fallback below.
        Arquivoecm arquivo = modeloversao.getArquivo();

        Documento documento = modeloversao.getDocumento();
        Modelodoc modelo = modeloversao.getModelodoc();

        // A null type array falls back to the template's own digital document type. An empty array
        // is not replaced, and mesclarModelo rejects it with IllegalArgumentException.
        if (cdsTipodocdigital == null) {
            cdsTipodocdigital = new Integer[] { modelo.getCdTipodocdigital().intValue() };
        }

        // Builds a default name from the type description. For example, a description "Ofício"
        // gives "Novo(a) Ofício"; without a description the name is "Novo(a) documento".
        if (StringUtil.isNullOrBlank(nomeDocumentoMesclado)) {
            String nomePadrao = "Novo(a) %tipodocdigital%";

            if (modelo.getTipodocdigital() != null && modelo.getTipodocdigital().getDeTipodocdigital() != null) {
                nomePadrao = nomePadrao.replace("%tipodocdigital%", modelo.getTipodocdigital().getDeTipodocdigital());
            } else {
                nomePadrao = nomePadrao.replace("%tipodocdigital%", "documento");
            }

            nomeDocumentoMesclado = nomePadrao;
        }

        if (nomeDocumentoMesclado.indexOf(".") > -1) {
            nomeDocumentoMesclado = nomeDocumentoMesclado.substring(0, nomeDocumentoMesclado.indexOf("."));
        }

        // Fallback source: the main file, with its blob, of the latest version of the template's
        // document.
        if (arquivo == null) {
            arquivo = docManager.findArquivoPrincipalUltimaVersaoDocumentoComBlob(documento.getReference());
        }

        // Both a missing file and a file without content end the merge before any processing.
        if (arquivo == null || arquivo.getImArquivo() == null) {
            throw new EcmException("O modelo informado não possui informações para a mesclagem. Verificar o arquivo associado ao modelo.");
        }

        // The template's editor type drives both how the bytes are processed and which extension
        // the DTO gets.
        byte[] bytesModeloMesclado = this.mesclarModelo(paramsSerializados, cdsTipodocdigital, modelo.getTpEditordoc(), arquivo.getImArquivo(), escreverMensagemDeErro, cdSistema);
        bytesModeloMesclado = bytesModeloMesclado != null ? bytesModeloMesclado : new byte[0];

        // The folder code is widened to Long for the DTO. A null folder leaves the DTO without a
        // folder reference.
        return prepararDocumentoDTO(bytesModeloMesclado, cdPastaDestino != null ? Long.valueOf(cdPastaDestino.longValue()) : null, nomeDocumentoMesclado, cdClasseDocMesclado, modelo.getTpEditordoc());
    }

    /**
     * Validates its inputs with IllegalArgumentException, builds the value map, configures a
     * MescladorModelodoc and returns whatever it produces, which may be null.
     */
    private byte[] mesclarModelo(String paramsSerializados, Integer[] cdTipodocdigital, String tpEditor, byte[] bytesModelo, boolean escreverMensagemDeErro, Integer cdSistema) {

        if (cdTipodocdigital == null || cdTipodocdigital.length == 0) {
            throw new IllegalArgumentException("O tipo de docdigital deve ser informado");
        }
        if (StringUtil.isNullOrBlank(paramsSerializados)) {
            throw new IllegalArgumentException("Os parametros serializados devem ser informados pelo sistema cliente");
        }
        if (StringUtil.isNullOrBlank(tpEditor)) {
            throw new IllegalArgumentException("O tipo de editor deve ser informado");
        }
        if (bytesModelo == null || bytesModelo.length == 0) {
            throw new IllegalArgumentException("Os bytes que representam o modelo de documento são inválido ou não foram informados");
        }

        // The client string decodes to a map. The loop-free helper strips line breaks before
        // decoding, and a decoding failure surfaces as EcmException.
        Map<String, Object> params = this.deserializarStringParaMapa(paramsSerializados);

        System.out.println("Mapa de parâmetros deserializados: " + params);

        Map<String, Object> valores = null;

        // os valores podem vir serializados dentro da chave "dadosMesclagem"
        if (params != null && params.containsKey("dadosMesclagem")) {
            valores = this.deserializarStringParaMapa(params.get("dadosMesclagem").toString());
            System.out.println("Mapa de valores deserializados: " + valores);

        } else {
            valores = params;
        }

        // The merger is created with the values, and its fields, lists and masks are set before
        // processarModeloDocumento is called.
        IMescladorModelodoc mesclador = new MescladorModelodoc(valores);

        // A single IN query loads the fields of every requested type, so a merge with types 3 and
        // 7 sees the fields of both.
        List<Campo> campos = this.findCamposByCdTipodocdigital(cdTipodocdigital);
        System.out.println("Lista de campos para o modelo: " + Arrays.toString(campos.toArray()));

        // Lists for all requested types, with duplicates removed.
        List<Lista> listas = this.findListasByCdTipodocdigital(cdTipodocdigital);

        // Masks are not filtered by type: every merge receives all of them.
        List<Mascaracampo> mascaras = this.findAllMascaras();

        mesclador.setCamposModelo(campos);
        mesclador.setListasModelo(listas);
        mesclador.setMascaras(mascaras);

        byte[] bytesModeloMesclado = null;

        // Any failure of the processing is logged and rethrown as EcmException with the cause
        // attached.
        try {
            bytesModeloMesclado = mesclador.processarModeloDocumento(bytesModelo, tpEditor, escreverMensagemDeErro, cdSistema);
        } catch (Exception e) {
            e.printStackTrace();
            throw new EcmException("Erro ao processar o modelo de documento para a mesclagem", e);
        }

        return bytesModeloMesclado;
    }

    /**
     * Fills a DocumentoDTO for a merged file. The user comes from the current context principal,
     * the file is marked as the main file and not released, and the extension follows the editor
     * type. nomeDocumento must be non-null.
     */
    private DocumentoDTO prepararDocumentoDTO(byte[] bytesModeloMesclado, Long cdPastaDestino, String nomeDocumento, Integer cdClasseDocMesclado, String tpEditor) {

        DocumentoDTO docDto = new DocumentoDTO();

        docDto.setArquivo(bytesModeloMesclado);
        docDto.setCdUsuario(getContext().getPrincipal().getName());

        if (cdPastaDestino != null) {
            docDto.setPastaReferece(new PastaPK(cdPastaDestino));
        }

        docDto.setFlPrincipal(SIM);
        docDto.setFlLiberado(NAO);

        docDto.setNmDocumento(nomeDocumento);

        if (cdClasseDocMesclado != null) {
            docDto.setClassedocReferece(new ClassedocPK(cdClasseDocMesclado));
        }

        Extensao extensao = null;
        // Maps "W" to "doc" and "O" to "odt". Any other editor value gets "html". The matching
        // extension row is expected to exist, because its value and key are read unguarded below.
        if ("W".equals(tpEditor)) {
            extensao = getExtensaoPorValor("doc");
        } else if ("O".equals(tpEditor)) {
            extensao = getExtensaoPorValor("odt");
        } else {
            extensao = getExtensaoPorValor("html");
        }

        // The extension is appended only when the name has no dot. For example, "Relatorio" with
        // editor "O" gives the file name "Relatorio.odt", while the document name set above stays
        // "Relatorio".
        if (nomeDocumento.indexOf(".") == -1) {
            nomeDocumento += "." + extensao.getVlExtensao();
        }

        docDto.setNomeArquivo(nomeDocumento);
        docDto.setExtensaoReference(extensao.getExtensaoPK());

        docDto.setDeDocumento("Documento mesclado a partir de modelo de documento do ECM.");

        // Creation and version dates both use the current day in the America/Sao_Paulo zone, as
        // the DateUtils method name states.
        docDto.setDtCriacao(DateUtils.todayAmericaSaoPaulo());
        docDto.setDtVersao(DateUtils.todayAmericaSaoPaulo());
        docDto.setFlCompactado(NAO);
        docDto.setNuVersao(NU_VERSAO_PADRAO);

        return docDto;
    }

    /**
     * Stores merged bytes either as a new document or as a new version of an existing one, and
     * returns the document code.
     */
    private Long salvarDocumentoMesclado(Integer cdSistema, byte[] bytesModeloMesclado, Long cdPastaDestino, String nomeDocumento, Integer cdClasseDocMesclado, String tpEditor, Integer cdDocumentoMesclado) {

        DocumentoDTO docDto = prepararDocumentoDTO(bytesModeloMesclado, cdPastaDestino, nomeDocumento, cdClasseDocMesclado, tpEditor);

        DocumentoPK refDoc = null;
        // The metadata list stays empty, so no metadata values are stored with the merged
        // document.
        List<Valormetadado> valoresMetadados = new ArrayList<Valormetadado>();

        try {
            // With no target document, a new document is created from the DTO, and its returned
            // reference gives the code.
            if (cdDocumentoMesclado == null) {
                refDoc = (DocumentoPK) this.getDocManager(getContext().getCdSistema()).salveNovoDocumento(docDto, valoresMetadados, false);
            } else {
                // With a target document, the reference is taken from a transient Documento
                // holding that code, so the returned code is the caller's cdDocumentoMesclado. The
                // document is then checked out, and the DTO is pointed at its latest version and
                // checked in.
                Documento doc = new Documento();
                doc.setCdDocumento(cdDocumentoMesclado.longValue());

                refDoc = (DocumentoPK) doc.getReference();

                DocumentoManager dm = this.getDocManager(getContext().getCdSistema());

                dm.checkOutDocumento(doc.getReference());

                Versaodoc tmp = dm.findUltimaVersaoDocumento(doc.getReference());
                docDto.setCdDocumento(cdDocumentoMesclado.longValue());
                // The check-in receives the string form of the latest version's key, which
                // identifies the version being replaced by the merged content.
                docDto.setVersaodocReference(tmp.getVersaodocPK().getString());
                dm.checkinDocumento(docDto, valoresMetadados);

                doc.setCdDocumento(docDto.getCdDocumento());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new EcmException("Erro ao salvar o documento mesclado", e);
        }

        return refDoc.getCdDocumento();
    }

    /**
     * Loads the latest version of the document, records the template code and version on it, and
     * then updates and flushes. The flush writes the change immediately in the current session
     * rather than at commit.
     */
    @Override
    public void atualizarVersaodoc(DocumentoPK documentoPK, Integer cdModelodoc, Integer nuVersaoModelodoc) {

        Documento doc = new Documento();
        doc.setCdDocumento(documentoPK.getCdDocumento());

        Session session = this.getHibernatePersistenceProvider().getCurrentSession();

        Versaodoc ultima = this.getDocManager(getContext().getCdSistema()).findUltimaVersaoDocumento(doc.getReference());
        ultima.setCdDocmodelo(cdModelodoc);
        ultima.setNuVersaomodelo(nuVersaoModelodoc);
        session.update(ultima);
        session.flush();
    }

    /**
     * Fields of a single digital document type, read through a named query.
     */
    @SuppressWarnings("unchecked")
    public List<Campo> findCamposModeloByTipodocdigital(Integer cdTipodocdigital) throws EcmException {
        Query query = this.getNamedQuery("tipodoccampo.allByCdTipodocdigital");
        query.setInteger("cdTipodocdigital", cdTipodocdigital);
        return query.list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Mascaracampo> findAllMascaras() throws EcmException {
        Query query = this.getNamedQuery("mascaracampo.findAll");
        return query.list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Campo> findCamposByCdTipodocdigital(Integer[] cdTipodocdigital) throws EcmException {
        Query query = this.getNamedQuery("campo.findByCdsTipodocdigital");
        query.setParameterList("cdTipodocdigital", cdTipodocdigital);
        return query.list();
    }

    /**
     * Marks the template as out of use ("S") instead of deleting the row, and flushes so the flag
     * is written at once.
     */
    @Override
    public void excluirModelodoc(Integer cdModelodoc) throws EcmException {

        ModelodocPK pk = new ModelodocPK();
        pk.setCdModelodoc(cdModelodoc);

        Modelodoc modelo = (Modelodoc) this.get(Modelodoc.class, pk);
        modelo.setFlForauso("S");

        Session session = this.getHibernatePersistenceProvider().getCurrentSession();
        session.update(modelo);
        session.flush();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Lista> findListasByCdTipodocdigital(Integer[] cdTipodocdigital) throws EcmException {
        Query query = this.getNamedQuery("lista.findByCdsTipodocdigital");
        query.setParameterList("cdTipodocdigital", cdTipodocdigital);
        return removeDuplicates((List<Lista>) query.list());
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Mascaracampo> findMascarasByTipocampo(Integer cdTipocampo) throws EcmException {
        // Masks that belong to one field type.
        Query query = this.getNamedQuery("mascaracampo.findByTipocampo");
        query.setInteger("cdTipocampo", cdTipocampo);
        return query.list();
    }

    /**
     * Picks the folder query when cdPasta is given and the type query otherwise. All three
     * parameters are bound in both cases; Hibernate.INTEGER lets null values be bound.
     */
    public List<Modelodoc> findModelodocByTipodocOrCdPastaAndCdSistema(Integer cdTipodocdigital, Integer cdPasta, Integer cdSistema) throws EcmException {
        String queryName = null;

        if (cdPasta != null) {
            queryName = "modeloversao.findByCdPastaAndCdSistema";
        } else {
            queryName = "modeloversao.search.findByCdTipodocdigitalAndCdSistema";
        }

        Query query = this.getNamedQuery(queryName);
        query.setParameter("cdTipodocdigital", cdTipodocdigital, Hibernate.INTEGER);
        query.setInteger("cdSistema", cdSistema);
        query.setParameter("cdPasta", cdPasta, Hibernate.INTEGER);

        @SuppressWarnings("unchecked")
        List<Modeloversao> mvs = query.list();

        List<Modelodoc> modelos = new ArrayList<Modelodoc>();
        // Only the template of each matched version is returned; the version data is dropped.
        for (Modeloversao mv : mvs) {
            modelos.add(mv.getModelodoc());
        }

        return modelos;
    }

    @Override
    public List<Modelodoc> findModelosdocByListCdTipodocdigitalCdSistema(List<Integer> listCdTipodocdigital, Integer cdSistema) throws EcmException {
        // Same mapping as above, over a list of types bound as an IN parameter.
        Query query = this.getNamedQuery("modeloversao.findByListCdTipodocdigitalCdSistema");
        query.setParameterList("cdsTipodocdigital", listCdTipodocdigital);
        query.setInteger("cdSistema", cdSistema);

        @SuppressWarnings("unchecked")
        List<Modeloversao> mvs = query.list();

        List<Modelodoc> modelos = new ArrayList<Modelodoc>();
        for (Modeloversao mv : mvs) {
            modelos.add(mv.getModelodoc());
        }

        return modelos;
    }

    @Override
    public Modeloversao findModeloversaoByCdDocumentoCdSistema(Integer cdDocumento, Integer cdSistema) throws EcmException {
        Query query = this.getNamedQuery("modeloversao.findByCdDocumentoCdSistema");
        query.setInteger("cdDocumento", cdDocumento);
        query.setInteger("cdSistema", cdSistema);

        return (Modeloversao) query.uniqueResult();
    }

    @Override
    public Modeloultversao findModeloultversaoByCdDocumentoCdSistema(Integer cdDocumento, Integer cdSistema) throws EcmException {
        // Same lookup against the latest-version mapping, returning null when nothing matches.
        Query query = this.getNamedQuery("modeloultversao.findByCdDocumentoCdSistema");
        query.setInteger("cdDocumento", cdDocumento);
        query.setInteger("cdSistema", cdSistema);

        return (Modeloultversao) query.uniqueResult();
    }

    @Override
    public Modeloversao findModeloversaoByCdModelodocCdSistema(Integer cdModelodoc, Integer cdSistema) throws EcmException {

        // Fetch joins load the template, its type, the system, the document, the version and the
        // file in one query, so callers can read them without further loads. Only versions whose
        // flPublicado is 'S' match.
        StringBuilder hql = new StringBuilder();
        hql.append(" select modeloversao ");
        hql.append("\n   from Modeloversao modeloversao ");
        hql.append("\n          left join fetch modeloversao.modelodoc modelodoc  ");
        hql.append("\n          left join fetch modelodoc.tipodocdigital tipodoc ");
        hql.append("\n          left join fetch modelodoc.sistema sistema  ");
        hql.append("\n          left join fetch modeloversao.documento documento ");
        hql.append("\n          left join fetch modeloversao.versao versao  ");
        hql.append("\n          left join fetch modeloversao.arquivo arquivo  ");
        hql.append("\n where 1=1  ");
        hql.append("\n   and modeloversao.modeloversaoPK.cdModelodoc = ").append(cdModelodoc);
        hql.append("\n   and modelodoc.cdSistema = :cdSistema  ");
        hql.append("\n   and versao.flPublicado = 'S' ");

        Session session = this.getHibernatePersistenceProvider().getCurrentSession();
        Query query = session.createQuery(hql.toString());
        query.setInteger("cdSistema", cdSistema);

        return (Modeloversao) query.uniqueResult();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> deserializarStringParaMapa(String str) {

        Map<String, Object> params = null;
        try {
            params = (Map<String, Object>) MescladorSerializationUtils.fromString(str.replace("\n", ""));
            return params;
        } catch (Exception e) {
            e.printStackTrace();
            throw new EcmException("Erro ao recuperar e converter os parâmetros para a mesclagem", e);
        }
    }

    @Override
    public Modelodoc findModelodocByCdSistemaCdModelodoc(Integer cdSistema, Integer cdModelodoc) {
        // Template by system and template code; returns null when none exists.
        Query q = this.getNamedQuery("modelodoc.ByCdSistemaCdModelodoc");
        q.setInteger("cdModelodoc", cdModelodoc);
        q.setInteger("cdSistema", cdSistema);

        return (Modelodoc) q.uniqueResult();
    }

    @Override
    public Modelodoc findModelodocByCdSistemaCdModelodocNoFetch(Integer cdSistema, Integer cdModelodoc) {
        // Same lookup through the NoFetch named query.
        Query q = this.getNamedQuery("modelodoc.ByCdSistemaCdModelodocNoFetch");
        q.setInteger("cdModelodoc", cdModelodoc);
        q.setInteger("cdSistema", cdSistema);

        return (Modelodoc) q.uniqueResult();
    }

    @Override
    public Modelodoc findModelodocByCdSistemaCdDocumento(Integer cdSistema, Integer cdDocumento) {
        // Template by system and the code of its document.
        Query q = this.getNamedQuery("modelodoc.ByCdSistemaCdDocumento");
        q.setInteger("cdDocumento", cdDocumento);
        q.setInteger("cdSistema", cdSistema);

        return (Modelodoc) q.uniqueResult();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Modeloversao> findAllModeloversaoByCdSistemaCdsGruposAndModelodoc(Integer cdSistema, List<Integer> cdsGrupos, Modeloversao modeloversao) {

        Modelodoc modelodoc = modeloversao.getModelodoc();
        Documento docModeloversao = modeloversao.getDocumento();
        Versaodoc versaodoc = modeloversao.getVersao();

        StringBuilder query = new StringBuilder();

        query.append("select modeloversao from Modeloversao modeloversao ").append("left join fetch modeloversao.documento docModeloversao ").append("left join fetch modeloversao.versao versaodoc ").append("left join fetch modeloversao.modelodoc modelodoc ").append("left join fetch modelodoc.tipodocdigital tipodoc ").append("left join fetch modelodoc.documento documento ").append("where 1=1 ").append("and modelodoc.cdSistema = :cdSistema ");

        if (modelodoc != null && modelodoc.getModelodocPK().getCdModelodoc() != null) {
            query.append("and modelodoc = :modelo ");
        }

        if (modelodoc != null && modelodoc.getTpEditordoc() != null) {
            query.append("and modelodoc.tpEditordoc = :tpEditordoc ");
        }

        if (modelodoc != null && modelodoc.getCdTipodocdigital() != null) {
            query.append("and modelodoc.cdTipodocdigital = :cdTipodocdigital ");
        }

        if (docModeloversao != null && docModeloversao.getCdDocumento() != null) {
            query.append("and docModeloversao.cdDocumento = :cdDocumento ");
        }

        // Name matching is a case-insensitive substring match. For example, a probe name
        // "contrato" matches "Minuta de CONTRATO".
        if (versaodoc != null && StringUtil.isNotNullOrBlank(versaodoc.getNmDocumento())) {
            query.append("and upper(versaodoc.nmDocumento) like upper('%' || :nmDocumento || '%') ");
        }

        if (!cdsGrupos.isEmpty()) {
            query.append("and modelodoc.tipodocdigital.cdGrupodoc in (:cdsGrupos) ");
        }

        // Published versions are searched unless the probe version explicitly carries flPublicado
        // "N".
        if (versaodoc != null && NAO.equals(versaodoc.getFlPublicado())) {
            query.append("and versaodoc.flPublicado = 'N' ");
        } else {

            query.append("and versaodoc.flPublicado = 'S' ");
        }

        Query q = this.getHibernatePersistenceProvider().getCurrentSession().createQuery(query.toString());
        q.setParameter("cdSistema", cdSistema);

        if (modelodoc != null && modelodoc.getModelodocPK().getCdModelodoc() != null) {
            q.setParameter("modelo", modelodoc);
        }

        if (modelodoc != null && modelodoc.getTpEditordoc() != null) {
            q.setParameter("tpEditordoc", modelodoc.getTpEditordoc());
        }

        if (modelodoc != null && modelodoc.getCdTipodocdigital() != null) {
            q.setParameter("cdTipodocdigital", modelodoc.getCdTipodocdigital());
        }

        if (docModeloversao != null && docModeloversao.getCdDocumento() != null) {
            q.setParameter("cdDocumento", docModeloversao.getCdDocumento());
        }

        if (versaodoc != null && StringUtil.isNotNullOrBlank(versaodoc.getNmDocumento())) {
            q.setParameter("nmDocumento", versaodoc.getNmDocumento());
        }

        if (!cdsGrupos.isEmpty()) {
            q.setParameterList("cdsGrupos", cdsGrupos);
        }

        return q.list();
    }

    /**
     * The cdSistema argument does not take part in choosing the manager; the provider's document
     * service is always returned.
     */
    protected DocumentoManager getDocManager(Integer cdSistema) {

        return ((EcmServiceProvider) this.getServiceProvider()).getDocumentoService();
    }

    /**
     * Returns the extension whose value equals vlExtensao, or null when there is none.
     */
    protected Extensao getExtensaoPorValor(String vlExtensao) {
        Query query = this.getNamedQuery(EXTENSAO_BY_VL_EXTENSAO);
        query.setString("vlExtensao", vlExtensao);

        return (Extensao) query.uniqueResult();
    }
}
