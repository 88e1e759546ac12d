/*
 * Converts a just-saved non-PDF file to PDF synchronously when its format is flagged for
 * conversion, the counterpart of the queue in ConversorFilaInterceptor. depoisSalvarArquivo passes
 * the bytes to salvarArquivoComoPDF. That method persists a new PDF Arquivoecm named after the
 * original, gets PDF bytes from the configured DocumentConverter, writes them as its binary and
 * links the original through cdArquivoPDF. Conversion and compression failures surface as
 * GerenciadorRepositorioException.
 */
package com.lanroren.gdoc.filtros.impl;

import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.extensao.Extensao;

import com.lanroren.ecm.gdapi.mensagens.GdocErrosExecucao;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosNegocio;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosNulos;
import com.lanroren.ecm.gdapi.vo.FormatoConteudo;
import com.lanroren.gdoc.GDoc;
import com.lanroren.gdoc.exceptions.DocumentCompressorException;
import com.lanroren.gdoc.exceptions.DocumentConverterException;
import com.lanroren.gdoc.exceptions.GerenciadorRepositorioException;
import com.lanroren.gdoc.filtros.AbstractGravacaoDocumentoInterceptor;
import com.lanroren.gdoc.filtros.ContextoInterceptor;
import com.lanroren.gdoc.filtros.converter.openoffice.DocumentConverter;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Converte o arquivo em PDF imediatamente quando o formato do conteudo
 * indica conversao.
 */
public class ConversorInlineInterceptor extends AbstractGravacaoDocumentoInterceptor {

    private Logger logger = Logger.getLogger(ConversorInlineInterceptor.class.getName());

    @Override
    public void depoisSalvarArquivo(ContextoInterceptor contexto, InputStream inputStream) {

        String extensaoArquivo = contexto.getFormatoConteudo().getExtensaoArquivo();

        boolean isArquivoPdf = "pdf".equalsIgnoreCase(extensaoArquivo);

        if (!isArquivoPdf && contexto.getFormatoConteudo().isConverter()) {

            byte[] bytesArquivo = getBytesArquivo(inputStream);

            // The new PDF takes the content's signed flag; only "S", in any letter case, counts as
            // signed.
            boolean assinado = "S".equalsIgnoreCase(contexto.getConteudoDocumento().getFlAssinado());

            try {
                // arquivoPdf is passed as false, so here the bytes always go through the
                // converter.
                Arquivoecm arquivo = salvarArquivoComoPDF(contexto.getArquivo(), contexto.getFormatoConteudo(), bytesArquivo, assinado, false);
                contexto.getArquivosEcmDTO().setArquivoPDF(arquivo);
            } catch (DocumentConverterException e) {
                throw new GerenciadorRepositorioException("O documento não pode ser convertido.", e);
            } catch (DocumentCompressorException e) {
                throw new GerenciadorRepositorioException("O documento não pode ser comprimido.", e);
            }
        }
    }

    /**
     * With arquivoPdf true, the given bytes are taken as an existing PDF and only their page count
     * is read; otherwise they are converted. The record is persisted and flushed before its binary
     * is written, and the original's cdArquivoPDF is then set from the new record's code. The name
     * change runs before persist, so a name without an extension aborts before anything is stored.
     */
    protected Arquivoecm salvarArquivoComoPDF(Arquivoecm arquivoecm, FormatoConteudo formatoConteudo, final byte[] bytesArquivo,
            boolean isAssinado, boolean arquivoPdf) throws DocumentConverterException, DocumentCompressorException {

        Arquivoecm novoArquivo = new Arquivoecm();

        // Trocamos a extensao para pdf.
        String nmArquivo = arquivoecm.getNmArquivo();

        Extensao extensao = findExtensaoByVlExtensao("pdf");

        novoArquivo.setNmArquivo(mudaExtensaoNomeArquivo(nmArquivo, "pdf"));
        novoArquivo.setExtensao(extensao);
        novoArquivo.setCdExtensao(extensao.getExtensaoPK().getCdExtensao());
        novoArquivo.setStatusInsert();
        novoArquivo.setFlAssinado(isAssinado ? "S" : "N");
        novoArquivo.setFlProtocolado("N");

        getPersistenceProvider().persist(novoArquivo);

        getPersistenceProvider().flush();

        byte[] bytesConvertidos = null;

        if (arquivoPdf) {

            // Null bytes are rejected only on the PDF path; the conversion path hands them to the
            // converter as they are.
            if (bytesArquivo == null) {
                throw new GerenciadorRepositorioException(GdocErrosNulos.ARQUIVO_SALVAR_PDF);
            }

            bytesConvertidos = bytesArquivo;

            novoArquivo.setNuPaginasPdf(getNumeroPaginasPdf(bytesArquivo));

        } else {
            bytesConvertidos = converterParaPdfInstantaneamente(arquivoecm, novoArquivo, bytesArquivo, formatoConteudo);
        }

        updateBinarioArquivo(bytesConvertidos, novoArquivo);

        arquivoecm.setCdArquivoPDF(novoArquivo.getCdArquivo());

        novoArquivo.setFlCompactado("N");

        novoArquivo = getPersistenceProvider().merge(novoArquivo);

        getPersistenceProvider().flush();

        return novoArquivo;
    }

    /**
     * Replaces the text after the last dot: "a.b.docx" with "pdf" gives "a.b.pdf". A null name, a
     * name without a dot, or one whose only dot is first (".docx", ponto 0) raises
     * ARQUIVO_SEM_EXTENSAO.
     */
    protected String mudaExtensaoNomeArquivo(String nmArquivo, String novaExtensao) {

        int ponto;

        if (nmArquivo != null) {

            ponto = nmArquivo.lastIndexOf(".");

            if (ponto > 0) {
                return new StringBuilder().append(nmArquivo.substring(0, ponto)).append(".").append(novaExtensao).toString();
            } else {
                throw new GerenciadorRepositorioException(GdocErrosExecucao.ARQUIVO_SEM_EXTENSAO);
            }
        } else {
            throw new GerenciadorRepositorioException(GdocErrosExecucao.ARQUIVO_SEM_EXTENSAO);
        }
    }

    /**
     * Checks convertibility first and raises FORMATO_NAO_CONVERSIVEL, where the queue interceptor
     * returns null instead. The converter receives the bytes, the content format and the context's
     * cdSistema. A null result and a DocumentConverterException both become CONVERTER_ARQUIVO.
     */
    private byte[] converterParaPdfInstantaneamente(final Arquivoecm arquivoecm, Arquivoecm novoArquivo, final byte[] bytesArquivo, FormatoConteudo formatoConteudo) {
        byte[] retorno = null;

        try {
            boolean podeSerConvertido = arquivoConversivel(formatoConteudo);

            if (!podeSerConvertido) {
                logger.log(Level.INFO, new StringBuilder().append("Foi passado para converter de imediato o arquivo ").append(formatoConteudo.getNomeArquivo())
                        .append(" mas ele não era conversível.").toString());

                throw new GerenciadorRepositorioException(GdocErrosNegocio.FORMATO_NAO_CONVERSIVEL);
            }

            logger.log(Level.INFO, new StringBuilder().append("Documento ").append(formatoConteudo.getNomeArquivo())
                    .append(" foi imediatamente convertido para pdf.").toString());

            // The converter instance is fetched from the GDoc configuration singleton on every
            // call.
            DocumentConverter converter = GDoc.getInstance().getConfiguration().getDocumentConverterInstance();

            retorno = converter.convertToPDF(bytesArquivo, formatoConteudo, getContext().getCdSistema());

            if (retorno == null) {
                throw new GerenciadorRepositorioException(GdocErrosExecucao.CONVERTER_ARQUIVO);
            }

            return retorno;

        } catch (DocumentConverterException e) {
            throw new GerenciadorRepositorioException(GdocErrosExecucao.CONVERTER_ARQUIVO);
        }
    }
}
