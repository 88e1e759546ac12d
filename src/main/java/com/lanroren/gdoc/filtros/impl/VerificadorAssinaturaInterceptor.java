/*
 * Handles a just-saved file whose extension is pdf. It reads the whole stream, and if iText finds
 * at least one signature, it marks the file signed and gives the document a verification code that
 * the documento.cdVerificacao query finds no row for. The page count is then stored on the file,
 * and the document is merged and flushed. Non-PDF files pass through untouched.
 */
package com.lanroren.gdoc.filtros.impl;

import br.com.lanroren.sider.ecm.SiderEcmUtil;
import br.com.lanroren.sider.ecm.documento.Documento;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosExecucao;
import com.lanroren.gdoc.exceptions.GerenciadorRepositorioException;
import com.lanroren.gdoc.filtros.AbstractGravacaoDocumentoInterceptor;
import com.lanroren.gdoc.filtros.ContextoInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.hibernate.Query;

/*
 * <p>Algumas acoes devem ser realizadas quando o arquivo enviado ao gdoc for um PDF.
 * Verificar se PDF esta assinado para alterar a flAssinado do arquivo.
 * É gerado o codigo de verificacao de autenticidade do PDF 
 * e registrado o numero de paginas do arquivo.
 */
public class VerificadorAssinaturaInterceptor extends AbstractGravacaoDocumentoInterceptor {

    @Override
    public void depoisSalvarArquivo(ContextoInterceptor contexto, InputStream inputStream) {

        String extensaoArquivo = contexto.getFormatoConteudo().getExtensaoArquivo();

        boolean isArquivoPdf = "pdf".equalsIgnoreCase(extensaoArquivo);

        if (isArquivoPdf) {

            byte[] bytesArquivo = null;

            try {
                // The stream is read to its end here, so it is consumed for any later reader.
                bytesArquivo = IOUtils.toByteArray(inputStream);
            } catch (IOException e) {
                throw new GerenciadorRepositorioException(e);
            }

            boolean pdfAssinado = isPdfAssinado(bytesArquivo);

            if (pdfAssinado) {

                contexto.getArquivo().setFlAssinado("S");

                Documento documento = gerarCodigoVerificacao(contexto.getDocumento());

                contexto.setDocumento(documento);
            }

            // The page count is recorded whether or not the PDF is signed.
            int numeroPaginasPdf = getNumeroPaginasPdf(bytesArquivo);

            contexto.getArquivo().setNuPaginasPdf(numeroPaginasPdf);

            getPersistenceProvider().merge(contexto.getDocumento());

            getPersistenceProvider().flush();
        }
    }

    /**
     * Any name returned by AcroFields.getSignatureNames means the PDF is signed. An unreadable PDF
     * raises VERIFICAR_ASSINATURAS.
     */
    protected boolean isPdfAssinado(byte[] bytesArquivo) {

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

    protected Documento gerarCodigoVerificacao(Documento documento) {

        String cdVerificacao;

        cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4, 4);

        // gera novos codigos ate encontrar um que ainda nao exista
        while (existeCdVerificacao(cdVerificacao)) {
            cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4, 4);
        }

        documento.setCdVerificacao(cdVerificacao);
        return documento;
    }

    /**
     * Returns true when the named query documento.cdVerificacao returns a row for the code.
     */
    protected boolean existeCdVerificacao(String cdVerificacao) {

        Query nmdQuery = getPersistenceProvider().getNamedQuery("documento.cdVerificacao");

        nmdQuery.setString("cdVerificacao", cdVerificacao);

        if (nmdQuery.uniqueResult() != null) {
            return true;
        } else {
            return false;
        }
    }
}
