/*
 * Queues a PDF conversion for a just-saved non-PDF file whose format is not flagged for immediate
 * conversion, the opposite case of ConversorInlineInterceptor. depoisSalvarArquivo reads the file
 * bytes and hands them to adicionarFilaConversao. That method persists a new PDF Arquivoecm,
 * records a JobConversao row linking the original to it, writes a single-space binary and links
 * the original through cdArquivoPDF. The new record then goes into the context's ArquivosEcmDTO.
 * Each persist is flushed before the next step reads the generated code.
 */
package com.lanroren.gdoc.filtros.impl;

import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ecm.jobconversao.JobConversao;
import br.com.lanroren.sider.ires.persistence.SequenceProvider;

import com.lanroren.ecm.gdapi.vo.FormatoConteudo;
import com.lanroren.gdoc.filtros.AbstractGravacaoDocumentoInterceptor;
import com.lanroren.gdoc.filtros.ContextoInterceptor;

import java.io.InputStream;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Classe para enviar arquivo para conversao em background.
 *
 */
public class ConversorFilaInterceptor extends AbstractGravacaoDocumentoInterceptor {

    private Logger logger = Logger.getLogger(ConversorFilaInterceptor.class.getName());

    @Override
    public void depoisSalvarArquivo(ContextoInterceptor contexto, InputStream inputStream) {

        String extensaoArquivo = contexto.getFormatoConteudo().getExtensaoArquivo();

        boolean isArquivoPdf = "pdf".equalsIgnoreCase(extensaoArquivo);

        // PDFs skip this path, and so do formats flagged for conversion, which
        // ConversorInlineInterceptor handles inline.
        if (!isArquivoPdf && !contexto.getFormatoConteudo().isConverter()) {

            byte[] bytesArquivo = getBytesArquivo(inputStream);

            Arquivoecm arquivoFila = adicionarFilaConversao(contexto.getArquivo(), contexto.getFormatoConteudo(), bytesArquivo);

            // A null result means the format is not convertible, and the DTO is left untouched.
            if (arquivoFila != null) {
                contexto.getArquivosEcmDTO().setArquivoPDF(arquivoFila);
            }

        }

    }

    protected Arquivoecm adicionarFilaConversao(final Arquivoecm arquivoecm, FormatoConteudo formatoConteudo, final byte[] bytesArquivo) {

        // Adicionamos o arquivo ao job conversao e salvamos o arquivo convertido
        // com o binario vazio.
        if (!arquivoConversivel(formatoConteudo)) {

            logger.log(Level.INFO, new StringBuilder().append("O arquivo ").append(formatoConteudo.getNomeArquivo())
                    .append(" não é conversivel, e nao foi salvo no Job Conversão.").toString());

            return null;
        }

        Arquivoecm novoArquivo = new Arquivoecm();

        // Trocamos a extensao para pdf.
        String nmArquivo = arquivoecm.getNmArquivo();

        Extensao extensao = findExtensaoByVlExtensao("pdf");

        // A null name, a name without a dot, or one whose only dot is first (ponto 0, as in
        // ".env") leaves the new record unnamed. "relatorio.docx" becomes "relatorio.pdf".
        if (nmArquivo != null) {
            int ponto = nmArquivo.lastIndexOf(".");
            if (ponto > 0) {
                nmArquivo = nmArquivo.substring(0, ponto);
                novoArquivo.setNmArquivo(nmArquivo.concat(".pdf"));
            }
        }

        novoArquivo.setExtensao(extensao);
        novoArquivo.setCdExtensao(extensao.getExtensaoPK().getCdExtensao());
        novoArquivo.setStatusInsert();
        novoArquivo.setFlAssinado("N");
        novoArquivo.setFlProtocolado("N");

        // The flush comes before novoArquivo.getCdArquivo is read, and both the job row and the
        // original's cdArquivoPDF use that code.
        getPersistenceProvider().persist(novoArquivo);

        getPersistenceProvider().flush();

        salvarJobConversao(arquivoecm.getCdArquivo(), novoArquivo.getCdArquivo());

        // The bytes of a single space are written as the binary; this class produces no PDF
        // content.
        byte[] bytesConvertidos = " ".getBytes();

        updateBinarioArquivo(bytesConvertidos, novoArquivo);

        arquivoecm.setCdArquivoPDF(novoArquivo.getCdArquivo());

        novoArquivo.setFlCompactado("N");

        novoArquivo = getPersistenceProvider().merge(novoArquivo);

        getPersistenceProvider().flush();

        logger.log(Level.INFO, new StringBuilder().append("O arquivo ").append(formatoConteudo.getNomeArquivo())
                .append(" é conversível e foi adicionado ao job conversão.").toString());

        return novoArquivo;
    }

    /**
     * Builds the queue entry. Its key comes from the EECMJOBCONVERSAO sequence and is narrowed to
     * int, the target format is fixed to pdf, and the registration date is the current time.
     */
    protected void salvarJobConversao(Long cdArquivoOrig, Long cdArquivoDest) {

        SequenceProvider sqp = getPersistenceProvider().getSequenceProvider();

        JobConversao jobConversao = new JobConversao();
        jobConversao.setCdArquivoOrig(cdArquivoOrig);
        jobConversao.setCdArquivoDest(cdArquivoDest);
        jobConversao.setDtCadastro(new Date());
        jobConversao.setVlFormatoDest("pdf");
        jobConversao.setStatusInsert();

        Long codigo = sqp.generate(jobConversao, "EECMJOBCONVERSAO");

        jobConversao.getJobConversaoPK().setCdJobConversao(codigo.intValue());

        getPersistenceProvider().persist(jobConversao);

        getPersistenceProvider().flush();
    }
}
